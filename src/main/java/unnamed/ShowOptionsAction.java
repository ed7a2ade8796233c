/*
 * Opens the editor options of the owning editor's active view, which does nothing while that view
 * has no template.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowOptionsAction extends AbstractAction {
    private TemplateEditor owner;

    ShowOptionsAction (TemplateEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed (ActionEvent event) {
        owner.getActiveView().showEditorOptions();
    }

}
