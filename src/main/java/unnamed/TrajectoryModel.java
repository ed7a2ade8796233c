package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Series;
import com.talvitec.model.core2.Trajectory;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Manages plots in a simulator interface. The class is part the model, as it 
 * keeps track of in which system the simulator is plotting, and when to 
 * refresh the plot. 
 */
public final class TrajectoryModel {

	/**
	 * The dataset to use when creating plots 
	 */
	public DataSet2D dataSet;
	
	/**
	 * Maps the name of a registered plot to a Plot
	 */
	public HashMap<String, Plot> plots = new HashMap<>();
	
	/**
	 * Every entry is cast to PlotListener in notifyListeners, so any other type throws
	 * ClassCastException there.
	 */
	public List listeners = new ArrayList();
	
	/**
	 * Extends the dataSet with some new information
	 * Requires ( newData != null )
	 * @param newData A DataSet which is merged with the current dataSet
	 */
	public final void addTrajectory(final DataSet2D newData) {
		// On the first merge, newData itself becomes the data set, and listeners are notified
		// before the early return.
		if(this.dataSet == null) {
			this.dataSet = newData;
			this.notifyListeners();
			return;
		}
		// Get the start time of newData
		final double newStartTime = newData.getMinimum().getX();
		// Remove extra data;
		this.dataSet.removeAbove(newStartTime);
		// Samples from the new start time onward were removed above, so overlapping data is
		// replaced rather than duplicated. Series are matched by position: the i-th series of
		// newData is appended to the i-th series of dataSet.
		int i = 0;
		// Merge newData into dataSet
		for(Object element : newData) {
			Data2D data = (Data2D)element;
			Data2D previousData = this.dataSet.getData(i);
			for(Object d : data) {
				Point2D.Double sample = (Point2D.Double)d;
				previousData.addSample(sample);
			}
			i++;
		}
		this.notifyListeners();
	}

	/**
	 * Notify observers that model has changed
	 */
	public final void notifyListeners() {
		for(Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
			final PlotListener lis = (PlotListener)iterator.next();
			lis.update();
		}
	}
	
	/**
	 * Load all plots contained in the current system
	 * @param currentSystem the system whose trajectories are loaded, may be null
	 */
	public final void setSystem(final TalvitecSystem currentSystem) {
		// Plots are rebuilt and the data is discarded. Each plot is keyed by its random name, not
		// its title.
		plots = new HashMap();
		this.dataSet = null;
		if(currentSystem != null) {
			for(Trajectory traj : currentSystem.getDocument().getTrajectoryList()) {
				final Plot plot = new Plot(traj.getTitle());
				for( Iterator it = traj.iterator(); it.hasNext();) {
					final Series e = (Series)it.next();
					plot.addVariable(e.getExpression());
				}
				this.plots.put(plot.name,plot);
			}
		}
		// Listeners are notified even when currentSystem is null and no plots exist.
		this.notifyListeners();
	}
	
	
}
