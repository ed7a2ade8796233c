/*
 * Formats trace list entries as text: states by their trace format, transitions by their
 * description.
 */
package unnamed;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

final class TraceItemRenderer extends TextCellRenderer {
    TraceItemRenderer(AbstractTracePanel panel) {
        super(panel);
    }

    @Override
    public final String format(Object value) {
        String s;
        if (value instanceof SystemState) s = ((SystemState) value).traceFormat();
        else if (value instanceof AbstractTransition) {
            // Concrete transition records also show their delay, e.g. "Delay: 2.5; " followed by
            // the description.
            if (value instanceof ConcreteTransitionRecord) {
                ConcreteTransitionRecord rt = (ConcreteTransitionRecord) value;
                s = "Delay: " + rt.getDelay() + "; " + rt.getTransitionDescription();
            }
            else s = ((AbstractTransition) value).getTransitionDescription();
        }
        else {
            // Any other type, including null, fails the rendering.
            throw new RuntimeException("Unknown type passed to cell-renderer");
        }
        return s;
    }
}
