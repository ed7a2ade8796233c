/*
 * Action that starts the tab's full coverage run, runAll, when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAllAction extends AbstractAction {
    private CoverageTab tab;

    RunAllAction(CoverageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        tab.runAll();
    }
}
