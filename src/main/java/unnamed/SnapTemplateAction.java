/*
 * Snaps every element of the active view's template to the quarter-grid step, as one command.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SnapTemplateAction extends AbstractAction {
    private TemplateEditor owner;

    SnapTemplateAction (TemplateEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed (ActionEvent event) {
        owner.getActiveView().snapTemplateToGrid();
    }
}
