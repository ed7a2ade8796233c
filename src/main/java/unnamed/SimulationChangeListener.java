/*
 * Keeps the simulator panel in step with the transition selection. On a value change it marks the
 * variables and delay dirty and refreshes the delay spinner. It then moves every trajectory
 * diagram to the new time and updates the transition text and the first and last delay actions. A
 * selection change marks the delay and edges dirty and re-decides whether the delay spinner is
 * enabled.
 */
package unnamed;

final class SimulationChangeListener implements TransitionListener {
    private SimulatorPanel simulator;

    SimulationChangeListener(SimulatorPanel simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void valueChanged(TransitionSelection selection) {
        simulator.markVariablesDirty();
        simulator.markDelayDirty();
        // Tells the delay spinner's listeners to re-read the delay.
        simulator.delayModel.fireStateChanged();
        // Pass the selected time to every trajectory diagram
        TrajectoryPane trajectoryPane = simulator.trajectoryPane;
        // Every tab in the trajectory pane must be a TrajectoryTab, or the cast throws.
        double t = simulator.timeAt(simulator.transitionModel.value);
        for (int i = 0; i < trajectoryPane.tabPane.getTabCount(); i++) {
            ((TrajectoryTab) trajectoryPane.tabPane.getComponentAt(i)).setTime(t);
        }
        try {
            // Any failure, such as no selected transition (index -1), clears the text and disables
            // the first and last delay actions.
            simulator.enabledTransitionTextArea.setText(selection.transitions[selection.selectedIndex].getTransitionDescription());
            simulator.firstDelayAction.setEnabled(true);
            simulator.lastDelayAction.setEnabled(true);
        }
        catch (final Exception e) {
            simulator.enabledTransitionTextArea.setText("");
            simulator.firstDelayAction.setEnabled(false);
            simulator.lastDelayAction.setEnabled(false);
        }
    }

    @Override
    public final void transitionsChanged(TransitionSelection selection) {
        // Do nothing
    }

    @Override
    public final void selectionChanged() {
        simulator.markDelayDirty();
        simulator.markEdgesDirty();
        // The delay spinner can be edited only while a trace step is selected and no automatic run
        // task is set.
        simulator.delaySpinner.setEnabled(simulator.getSelectedTraceIndex() != -1 && simulator.autoRunner.getTask() == null);
    }

    @Override
    public final void limitChanged() {
        // Do nothing
    }
}
