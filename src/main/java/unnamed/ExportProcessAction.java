/*
 * Swing action that exports the owning panel's process diagram, handing the canvas the static
 * display options and the panel's translator.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportProcessAction extends AbstractAction
{
    private ProcessDisplayPanel owner;

    ExportProcessAction(ProcessDisplayPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        owner.canvas.exportProcess(Main.displayOptions, owner.translator);
    }
}
