package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/** A location of a process; it links back to the document's location. */
public class SystemLocation {
    private final Process process;
    private final int index;
    private final Location location;

    /**
     * Made only by Process; index is the number of locations before this one.
     */
    SystemLocation(Process process, int index, Location location) {
        this.process = process;
        this.index = index;
        this.location = location;
    }

    /** The position in its process's getLocations(). */
    public int getIndex() {
        return index;
    }

    /** The location's name, or "" if it has none. */
    public String getName() {
        Object name = location.getPropertyValue("name");
        // The raw property, not passed through the process's translator, unlike
        // SystemEdge.getName.
        return name == null ? "" : name.toString();
    }

    public String getProcessName() {
        return process.getName();
    }

    public Location getLocation() {
        return location;
    }
}
