/*
 * Swing action that hides one process view of the owning trace panel, found by its process name.
 */
package unnamed;

import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideProcessAction extends AbstractAction
{
    private ProcessDisplayPanel owner;

    HideProcessAction(ProcessDisplayPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        AbstractTracePanel tracePanel = owner.owner;
        String processName = owner.processName;
        TalvitecSystem sys = (TalvitecSystem) tracePanel.systemProvider.get();
        // The name is mapped to an index in the current system, which is also used as the index
        // into processViews; a negative index means the name is not in the system, and nothing
        // changes.
        int i = sys.getProcessIndex(processName);

        if (i >= 0) {
            tracePanel.processViews[i].setVisible(false);
            tracePanel.mainArea.revalidate();
            tracePanel.mainArea.repaint();
        }
    }
}
