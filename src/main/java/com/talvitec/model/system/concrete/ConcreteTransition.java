package com.talvitec.model.system.concrete;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

/** A transition the concrete simulator offers from a state. */
public class ConcreteTransition extends AbstractTransition {
    private final int status, player;
    private final boolean selectable;

    /** status: 1 active, 0 or 2 idle, others shown in the colour of the player. */
    public ConcreteTransition(SystemEdgeSelect[] edges, int status, int player, boolean selectable) {
        super(edges);
        this.status = status;
        this.player = player;
        this.selectable = selectable;
    }

    public int getStatus() {
        return status;
    }

    public int getPlayer() {
        return player;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
