package unnamed;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * The box shown over a Gantt chart while the mouse is pressed: the time under the pointer and the
 * bars of each row that span it.
 */
final class HoverInfo {
    private final JToolTip tip = new JToolTip();
    private Popup popup;

    final void showAt(GanttChart chart, Double time, MouseEvent e) {
        // The previous box is hidden first, so at most one box is shown at a time.
        setVisible(false);
        // Two decimals in the default locale; e.g. 3.14159 shows as 3.14.
        StringBuilder text = new StringBuilder("<html>Time: ").append(String.format("%.2f", time));
        for (int r = 0; r < chart.noOfRows(); r++) {
            for (int i = 0; i < chart.getRow(r).noOfBars(); i++) {
                GanttBar bar = chart.getRow(r).getFromNum(i);
                // an unbounded start reaches back to the beginning, an unbounded end has no end
                if ((bar.fromTime.isUnbounded() || bar.fromTime.getValue() <= time) && time <= bar.toTime.getValue()) {
                    // The brackets follow the bounds: a parenthesis for a strict bound, a square
                    // bracket otherwise, e.g. [2.0, 5.0).
                    text.append("<br>Row ").append(r + 1).append(": value ").append(bar.value)
                            .append(bar.fromTime.isStrict() ? " (" : " [")
                            .append(bar.fromTime.isUnbounded() ? "-\u221e" : bar.fromTime.getValue()).append(", ")
                            .append(bar.toTime.isUnbounded() ? "\u221e" : bar.toTime.getValue())
                            .append(bar.toTime.isStrict() ? ")" : "]");
                }
            }
        }
        tip.setTipText(text.toString());
        Point p = e.getLocationOnScreen();
        // The box sits 12 pixels right of and below the pointer, in screen coordinates.
        popup = PopupFactory.getSharedInstance().getPopup(e.getComponent(), tip, p.x + 12, p.y + 12);
        popup.show();
    }

    /** Hides the box; a hidden box is not shown again, the next showAt makes a new one. */
    final void setVisible(boolean visible) {
        // Passing true has no effect; only hiding does anything.
        if (!visible && popup != null) {
            popup.hide();
            popup = null;
        }
    }
}
