/*
 * Clears the "errors" property of each visited element and of each listed text property that the
 * element holds locally.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

/**
 * Takes the errors off every element and off its texts.
 */
final class ErrorClearingVisitor extends AbstractVisitor {
    private static final String[] TEXTS = {"declaration", "system", "name", "parameter", "invariant", "exponentialrate",
            "select", "guard", "synchronisation", "assignment", "probability", "comments", "message", "condition", "update"};

    @Override
    public final void visitElement(Element e) {
        e.setProperty("errors", null);
        // Only local texts are cleared: inherited ones are left as they are, and a missing text is
        // skipped.
        for (String text : TEXTS)
            if (e.getLocalProperty(text) != null) e.getLocalProperty(text).setProperty("errors", null);
    }
}
