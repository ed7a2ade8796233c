/*
 * Flips the owning panel's showAllVariables flag, then has its variable tree redraw constraints
 * for the highlighted state under the new setting.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleVariablesAction extends AbstractAction
{
    private SymbolicSimulatorPanel owner;

    ToggleVariablesAction(SymbolicSimulatorPanel x)
    {
        owner = x;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.showAllVariables = !owner.showAllVariables;
        owner.variableTree.showConstraints(owner.highlightedState, owner.showAllVariables);
    }
}
