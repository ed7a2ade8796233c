/*
 * Action that starts the tab's depth search, reading the depth from the text field, when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunDepthAction extends AbstractAction {
    private CoverageTab tab;

    RunDepthAction(CoverageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        tab.runDepthSearch();
    }
}
