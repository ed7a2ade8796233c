/*
 * Action that generates traces for the E<> queries selected in the tab when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunQueryAction extends AbstractAction {
    private CoverageTab tab;

    RunQueryAction(CoverageTab coverageTab) {
        this.tab = coverageTab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        tab.runQueries();
    }
}
