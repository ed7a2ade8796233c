package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.event.MouseInputAdapter;

final class TransitionMouseHandler extends MouseInputAdapter {

    private TransitionPanel panel;

    TransitionMouseHandler(TransitionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        if (panel.isEnabled()) {
            // Remove mouse cursor line
            if (panel.cursorPoint != null) {
                panel.repaint((int) panel.cursorPoint.getX(), 0, 1, (int) panel.getHeight());
                panel.cursorPoint = null;
            }

            // Remove the highlighting of ranges when the cursor moves out of screen
            int i = panel.model.transitions.length;
            for (int j = 0; j < i; j++) {
                List l = panel.model.transitions[j].getRanges().getRanges();
                for (int k = 0; k < l.size(); k++) {
                    panel.rangeHighlighted[j][k] = false;
                }
                panel.repaint(0, j * panel.rowHeight, panel.getWidth(), panel.rowHeight);
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (panel.isEnabled()) {
            // Row 0 is the timeline, so rows are offset by one; clicks on the timeline give -1.
            int indx = (e.getPoint().y / panel.rowHeight) - 1; // index of transition just under cursor at point of mouse click
            indx = (indx < panel.model.transitions.length) ? indx : -1;

            // Negative x is clamped so time never goes below zero.
            double xPos = Math.max(e.getPoint().x, 0) / panel.pixelsPerUnit;
            if (indx >= 0 && indx < panel.model.transitions.length) {
                // select the transition and snap the time to its closest range
                panel.model.setSelectedIndex(indx);
                ConcreteTransition trans = panel.model.transitions[indx];
                // Only selectable transitions snap the time into their nearest range.
                if (trans.isSelectable()) {
                    Range closestRange = trans.getRanges().getClosestRange(xPos);
                    double startPixelX = panel.toPixelX(closestRange.start, 10);
                    double endPixelX = panel.toPixelX(closestRange.end, panel.getWidth());
                    double clickX = e.getPoint().x;

                    // click outside the closest range: use its nearest bound
                    if (startPixelX >= clickX) {
                        xPos = closestRange.start;
                    } else if (endPixelX <= clickX) {
                        xPos = closestRange.end;
                    }
                }
            } else {
                // Click outside the transition rows
                panel.model.setSelectedIndex(-1);
            }

            // Remove previous cursor line
            panel.repaint((int) (panel.model.value * panel.pixelsPerUnit), 0, 1, (int) panel.getHeight());

            // Set the cursor line and the time value
            panel.model.setValue(xPos);
            panel.repaint((int) (panel.model.value * panel.pixelsPerUnit), 0, 1, (int) panel.getHeight());
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        if (panel.isEnabled()) {
            // Remove previous cursor position line
            if (panel.cursorPoint != null) {
                // Two pixels wide, starting one left, to cover rounding of the previous line.
                panel.repaint((int) panel.cursorPoint.getX() - 1, 0, 2, (int) panel.getHeight());
            }

            // Draw cursor line at current position
            panel.cursorPoint = e.getPoint();
            panel.repaint((int) panel.cursorPoint.getX(), 0, 1, (int) panel.getHeight());

            // Find closest enabledness Range for each line/transition
            double xPos = panel.cursorPoint.getX();
            int i = panel.model.transitions.length;
            for (int j = 0; j < i; j++) {
                // Truncates to a whole pixel before converting to time.
                double pixVal = (int) xPos / panel.pixelsPerUnit;
                ConcreteTransition trans = panel.model.transitions[j];
                Range transRange = trans.getRanges().getClosestRange(pixVal);
                int indx = trans.getRanges().getRanges().indexOf(transRange);

                // Find Range for just this specific time point (These values will be used for highlighting)
                double startPixelX = panel.toPixelX(transRange.start, 10);
                double endPixelX = panel.toPixelX(transRange.end, panel.getWidth());
                // A range is highlighted only when the pointer is inside it horizontally and on
                // that transition's row.
                boolean hgly = (startPixelX <= xPos && xPos <= endPixelX && (int) (panel.cursorPoint.getY() / panel.rowHeight) - 1 == j);
                if (hgly != panel.rangeHighlighted[j][indx]) {
                    panel.rangeHighlighted[j][indx] = hgly;
                }

                panel.repaint(0, j * panel.rowHeight, panel.getWidth(), panel.rowHeight);
            }
        }
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }
}
