package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

import java.util.List;
import java.util.Map;

/** An assignment ("update") at "y" on one instance line, possibly tied to a condition on that line. */
public class Update extends AnchoredElement {
    public Condition anchoredToCondition;

    Update() {
        super("update");
    }

    /**
     * Replaces the anchors with a one-element list, so an update always sits on exactly one
     * instance line.
     */
    public void setAnchor(InstanceLine line) {
        setAnchors(List.of(line));
    }

    public Condition getAnchoredToCondition() {
        return anchoredToCondition;
    }

    public void setAnchoredToCondition(Condition condition) {
        anchoredToCondition = condition;
    }

    /** Takes the update out of its chart. */
    public void remove() {
        ((Node) getParent()).remove(this);
    }

    @Override
    protected void reconnect(Map<Node, Node> copies) {
        super.reconnect(copies);
        // A condition copied along with the update is swapped for its copy; a condition outside
        // the copied set stays shared with the original.
        anchoredToCondition = (Condition) copies.getOrDefault(anchoredToCondition, anchoredToCondition);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitUpdate(this);
    }
}
