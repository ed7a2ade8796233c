/*
 * Action that fills the tab's statistics area with the tracker's overall coverage summary, the
 * same text as the "Total Coverage" row.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowTotalCoverageAction extends AbstractAction {
    private CoverageTab tab;

    ShowTotalCoverageAction(CoverageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        tab.covStatistics.setText(tab.coverageRunner.tracker.getSummary());
    }
}
