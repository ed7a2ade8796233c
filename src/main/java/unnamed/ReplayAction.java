/*
 * Toggles replay on the owning panel: with no replayTimer it starts replay, otherwise it stops the
 * running timer, whichever kind of run started it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Starts or stops replaying the trace
final class ReplayAction extends AbstractAction
{
    private SymbolicSimulatorPanel owner;

    ReplayAction(SymbolicSimulatorPanel x)
    {
        owner = x;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (owner.replayTimer == null)
        {
            owner.startReplay();
            return;
        }

        owner.stopReplay();
    }
}
