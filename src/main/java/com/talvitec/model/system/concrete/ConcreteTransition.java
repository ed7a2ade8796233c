package com.talvitec.model.system.concrete;

import com.talvitec.engine.RangeSet;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

/** A transition the concrete simulator offers from a state. */
public class ConcreteTransition extends AbstractTransition {
    private final int status, player;
    private final boolean selectable;
    private final RangeSet ranges;

    /** status: 1 active, 0 or 2 idle, others shown in the colour of the player; ranges: the delays it is enabled for. */
    public ConcreteTransition(SystemEdgeSelect[] edges, int status, int player, boolean selectable, RangeSet ranges) {
        super(edges);
        this.status = status;
        this.player = player;
        this.selectable = selectable;
        this.ranges = ranges;
    }

    /**
     * The raw code (1 active, 0 or 2 idle, any other value a player colour); interpreting it is
     * left to the view.
     */
    public int getStatus() {
        return status;
    }

    public int getPlayer() {
        return player;
    }

    /**
     * Kept apart from status; neither one is derived from the other here.
     */
    public boolean isSelectable() {
        return selectable;
    }

    public RangeSet getRanges() {
        return ranges;
    }
}
