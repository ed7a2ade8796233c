package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;

import java.awt.Font;

/** A condition at "y" across its instance lines, centred on the first one. */
public class Condition extends AnchoredElement {
    /** The x an anchor is being dragged to, or null. */
    Integer reach;

    Condition() {
        super("condition");
    }

    /** Wide enough for its text (and 10 more, at least 60) and, 30 beyond them, for every anchor. */
    public int getWidth() {
        Object text = getPropertyValue("condition");
        Font font = (Font) getProperty("condition").getPropertyValue("font");
        // Text 100 wide gives 110; text 40 wide, or no text or font, still gives 60.
        int width = Math.max(60, text == null || font == null ? 0 : getWidth(text.toString(), font, null) + 10);
        int x = getAnchor() == null ? 0 : getAnchor().getX();
        // An anchor 50 from the first needs 2 * 50 + 60 = 160, as the condition is centred on the
        // first.
        for (InstanceLine a : anchors) width = Math.max(width, 2 * Math.abs(a.getX() - x) + 60);
        // A reach 80 from the first gives at least 2 * 80 + 60 = 220.
        return reach == null ? width : Math.max(width, 2 * Math.abs(reach - x) + 60);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitCondition(this);
    }
}
