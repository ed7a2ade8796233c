package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;

/** A message at "y" from its first anchor to its second; the second is missing while it is drawn. */
public class Message extends LscElement {
    Message() {
        super("message");
    }

    public InstanceLine getSource() {
        return anchors.isEmpty() ? null : anchors.get(0);
    }

    public InstanceLine getTarget() {
        // Null until there is a second anchor, as while the message is still drawn.
        return anchors.size() < 2 ? null : anchors.get(1);
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitMessage(this);
    }
}
