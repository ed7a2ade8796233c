package com.talvitec.model.core2.lsc;

/** A condition or an update: it sits on its instance lines at its "y". */
public abstract class AnchoredElement extends LscElement {
    protected AnchoredElement(String tag) {
        super(tag);
    }

    /** The first anchor, or null. */
    public InstanceLine getAnchor() {
        // Null only with no anchors; for a condition this is the line it centres on.
        return anchors.isEmpty() ? null : anchors.get(0);
    }
}
