/*
 * Single-method callback that TrajectoryModel calls after its plots or data change.
 */
package unnamed;

public interface PlotListener {
	public void update();
}
