package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a timed-automaton template after the current one, as the main window's action does.
 */
final class AddTemplateAction extends AbstractAction {
    private TemplateEditor editor;

    AddTemplateAction(TemplateEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A new action on each call, bound to the editor's toolbar at that moment. The event is
        // passed on.
        new NewTemplateAction(editor.toolbar).actionPerformed(e);
    }
}
