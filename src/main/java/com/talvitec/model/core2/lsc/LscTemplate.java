package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Node;

/**
 * A live sequence chart: instance lines, messages, conditions, updates, a prechart and cuts. Its
 * "length" is that of its instance lines, its "type" and "mode" say how the chart is read.
 */
public class LscTemplate extends AbstractTemplate {
    public LscTemplate() {
        super("lscTemplate");
    }

    public InstanceLine createInstanceLine() {
        return adopt(new InstanceLine());
    }

    public Condition createCondition() {
        return adopt(new Condition());
    }

    public Update createUpdate() {
        return adopt(new Update());
    }

    public Message createMessage() {
        return adopt(new Message());
    }

    public Prechart createPrechart() {
        return adopt(new Prechart());
    }

    @Override
    protected Node createChild(String tag) {
        // Each tag is the one the element passes to its constructor, such as "instance" for an
        // instance line.
        switch (tag) {
            case "instance": return createInstanceLine();
            case "message": return createMessage();
            case "condition": return createCondition();
            case "update": return createUpdate();
            case "prechart": return createPrechart();
            // A cut has no create method of its own and is adopted here directly.
            case "cut": return adopt(new Cut());
            // An unknown tag gives null.
            default: return null;
        }
    }
}
