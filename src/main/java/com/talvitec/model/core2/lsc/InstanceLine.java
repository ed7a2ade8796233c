package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Visitor;

/** An instance of a chart: a head with its "name" at "x", and a line down to its foot. */
public class InstanceLine extends LscElement {
    InstanceLine() {
        super("instance");
    }

    /** The "length" of the chart the line is in, or null. */
    public Integer getLength() {
        AbstractTemplate t = getTemplate();
        return t == null ? null : (Integer) t.getPropertyValue("length");
    }

    /** The middle of the bar at the foot: below half the head (10), the line, and half the bar (2). */
    public int getYFoot() {
        Integer length = getLength();
        // With y 40 and length 200 the foot is at 40 + 12 + 200 = 252; with no length, at 52.
        return getY() + 12 + (length == null ? 0 : length);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitInstanceLine(this);
    }
}
