/*
 * Zooms the Gantt chart so that its content fits the width of the viewport holding it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

final class FitGanttWidthAction extends AbstractAction {
    private SimulatorPanel simulator;

    FitGanttWidthAction(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        GanttPaneModel model = simulator.ganttPane.panel;
        // The chart panel must sit directly inside a JViewport, or the cast fails.
        int width = ((JViewport) model.getParent()).getWidth();
        model.zoomFactor = model.getFraction(width);
        // The size is recomputed first, so the scroll pane refresh sees the new zoom.
        model.updateSize();
        model.scrollPane.refreshZoom();
    }
}
