/*
 * Action that starts the tab's edge coverage run for the edges selected in the combos when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunEdgeAction extends AbstractAction {
    private CoverageTab tab;

    RunEdgeAction(CoverageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        tab.runEdgeSearch();
    }
}
