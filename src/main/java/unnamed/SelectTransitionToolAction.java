/*
 * Switches the owning editor to the transition tool, identified by its command name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectTransitionToolAction extends AbstractAction {
    private TemplateEditor owner;

    SelectTransitionToolAction (TemplateEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed (ActionEvent event) { 
        owner.selectTool("select-transition-tool");
    }

}
