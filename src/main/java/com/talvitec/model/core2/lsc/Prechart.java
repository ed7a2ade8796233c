package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;

/** The prechart of a chart; its anchors are the instance lines it covers. */
public class Prechart extends LscElement {
    Prechart() {
        super("prechart");
    }

    public void add(InstanceLine line) {
        // Adding a line already covered, or removing one not covered, changes nothing.
        setAnchored(line, true);
    }

    public void remove(InstanceLine line) {
        setAnchored(line, false);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitPrechart(this);
    }
}
