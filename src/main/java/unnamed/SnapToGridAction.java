/*
 * Toggles grid snapping from a check box menu item and applies the new state to the editor's
 * options and to both of its views.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

final class SnapToGridAction extends AbstractAction {
    private TemplateEditor owner;

    SnapToGridAction (TemplateEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed (ActionEvent event) {
        TemplateEditor target = owner;
        // The event source must be a JCheckBoxMenuItem; its new state is copied to all three
        // places so they stay in step.
        boolean state = ((JCheckBoxMenuItem) event.getSource()).getState();
        target.viewOptions.snapToGrid = state;
        target.graphicalView.setSnapToGrid(state);
        target.textualView.setSnapToGrid(state);
    }

}
