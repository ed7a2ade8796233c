/*
 * Spinner model for the delay of the selected transition that keeps no value of its own and
 * instead reads from and writes to the SimulatorPanel. Arrow steps move by 0.1 inside the selected
 * transition's ranges, capped by the controller's maxDelay. At a range boundary they jump to the
 * neighbouring range, wrapping around at either end.
 */
package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.engine.RangeSet;

import javax.swing.SpinnerNumberModel;

final class DelaySpinnerModel extends SpinnerNumberModel {
    private SimulatorPanel simulator;

    DelaySpinnerModel(SimulatorPanel simulator) {
        this.simulator = simulator;
        // Only a minimum is set, so the upper bound comes from the step methods alone.
        setMinimum(Double.valueOf(0));
    }

    @Override
    public final void setValue(Object value) {
        // Any value that is not a Double is rejected, so the editor must hand over Doubles, as
        // DelayFormatter does.
        if (value instanceof Double) {
            SimulatorPanel simulator = this.simulator;
            double delay = (double) value;
            simulator.setDelay(delay);
        }
        else throw new IllegalArgumentException();
    }

    @Override
    public final Object getValue() {
        Object delay;
        // With no trace step selected the spinner shows 0.
        if (simulator.getSelectedTraceIndex() < 0) delay = Double.valueOf(0);
        else delay = Double.valueOf(simulator.transitionModel.value);
        return delay;
    }

    @Override
    public final Object getNextValue() {
        SimulatorPanel simulator = this.simulator;
        int edgeIndex = simulator.transitionModel.selectedIndex;
        // Returns Integer 0 rather than a Double when no transition is selected.
        if (edgeIndex == -1) return 0;
        double value = (Double) getValue();
        RangeSet rangeSet = simulator.transitionModel.transitions[edgeIndex].getRanges();
        Range range = rangeSet.getClosestRange(value);
        // At the top of the current range (its end, or maxDelay if lower) the value jumps to the
        // start of the next range, wrapping to the first; e.g. ranges [0,2] and [5,8] with
        // maxDelay 10: value 2 gives 5, value 1.95 gives 2.
        if (Math.min(range.end, simulator.simulationController.maxDelay) == value) {
            int rangeIndex = rangeSet.getRanges().indexOf(range) + 1;
            if (rangeIndex >= rangeSet.getRanges().size()) rangeIndex = 0;
            return rangeSet.getRanges().get(rangeIndex).start;
        }
        else return Math.min(range.end, Math.min(value + 0.1, simulator.simulationController.maxDelay));
    }

    @Override
    public final Object getPreviousValue() {
        SimulatorPanel simulator = this.simulator;
        int edge = simulator.transitionModel.selectedIndex;
        if (edge == -1) return 0;
        double value = (Double) getValue();
        RangeSet rangeSet = simulator.transitionModel.transitions[edge].getRanges();
        Range range = rangeSet.getClosestRange(value);
        // At a range start the value jumps to the end of the previous range, wrapping to the last;
        // e.g. with [0,2] and [5,8], value 5 gives 2 and value 0 gives 8.
        if (range.start == value) {
            int rangeIndex = rangeSet.getRanges().indexOf(range) - 1;
            if (rangeIndex == -1) rangeIndex = rangeSet.getRanges().size() - 1;
            return rangeSet.getRanges().get(rangeIndex).end;
        }
        else return Math.max(range.start, value - 0.1);
    }

    @Override
    public final void fireStateChanged() {
        super.fireStateChanged();
    }
}
