/*
 * Builds a process from a template by walking the template's child nodes in sibling order and
 * wrapping each Location as a SystemLocation and each Edge as a SystemEdge. Each wrapper keeps
 * this process, so it can reach the process's name and translator.
 */
package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;

import java.util.ArrayList;
import java.util.List;

/** A process of a system: a named instance of a template, with its locations and edges. */
public class Process {
    private final int index;
    private final String name;
    private final AbstractTemplate template;
    /**
     * SystemEdge.getName runs edge synchronisation labels through this translator.
     */
    private final Translator translator;
    /**
     * Each wrapper's index is its position here, because size() is read before add;
     * SystemState.writeXTRFormat writes these location indices.
     */
    private final List<SystemLocation> locations = new ArrayList<>();
    private final List<SystemEdge> edges = new ArrayList<>();

    /** Takes the template's locations and edges in document order. */
    public Process(int index, String name, AbstractTemplate template, Translator translator) {
        this.index = index;
        this.name = name;
        this.template = template;
        this.translator = translator;
        // Nodes that are neither Location nor Edge are skipped, so they take no index.
        for (Node n = template.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof Location) locations.add(new SystemLocation(this, locations.size(), (Location) n));
            else if (n instanceof Edge) edges.add(new SystemEdge(this, edges.size(), (Edge) n));
        }
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public AbstractTemplate getTemplate() {
        return template;
    }

    public Translator getTranslator() {
        return translator;
    }

    public List<SystemLocation> getLocations() {
        return locations;
    }

    public List<SystemEdge> getEdges() {
        return edges;
    }

    public SystemEdge getEdge(int i) {
        return edges.get(i);
    }
}
