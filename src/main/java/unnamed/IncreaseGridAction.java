/*
 * Action that enlarges the grid of the owning editor's active view by one fixed step.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IncreaseGridAction extends AbstractAction {
    private TemplateEditor owner;

    IncreaseGridAction (TemplateEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed (ActionEvent event) {
        owner.getActiveView().increaseGrid();
    }

}
