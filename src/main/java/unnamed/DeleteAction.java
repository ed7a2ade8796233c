/*
 * Hands the delete command to the view's current tool, so each tool decides what deleting means.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAction extends AbstractAction {
    private LscView editor;

    DeleteAction (LscView editor, String name) {
        super(name);
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        editor.getTool().handleAction(ev);
    }

}
