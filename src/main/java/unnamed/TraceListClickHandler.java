/*
 * Mouse listener on the trace list: a double-click on a TraceHolder row puts that holder's
 * symbolic trace into the tab's traceSink. Single clicks and header or text rows are ignored. It
 * relies on the list selection having already moved to the clicked row.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

final class TraceListClickHandler extends MouseAdapter {
    private CoverageTab coverageTab;

    TraceListClickHandler(CoverageTab coverageTab) {
        this.coverageTab = coverageTab;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        final JList list = (JList) e.getComponent();
        final int selectedIndex = list.getSelectedIndex();
        final int clicks = e.getClickCount();
        if (selectedIndex == -1) {
            return;
        }
        // Only a click count of exactly 2 counts, so a triple-click does nothing.
        if (clicks != 2) {
            return;
        }

        CoverageTab session = coverageTab;
        Object o = session.tracesModel.get(selectedIndex);
        if (o instanceof TraceHolder) {
            TraceHolder traceHolder = (TraceHolder) o;
            session.traceSink.put(traceHolder.symbolicTrace);
        }
    }
}
