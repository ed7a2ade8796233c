/*
 * Action that shrinks the grid of the owning editor's active view by one fixed step.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DecreaseGridAction extends AbstractAction {
    private TemplateEditor owner;

    DecreaseGridAction (TemplateEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed (ActionEvent event) {
        owner.getActiveView().decreaseGrid();
    }

}
