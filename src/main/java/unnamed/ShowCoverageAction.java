/*
 * Swing action that opens a coverage window for the current trace and does nothing when the panel
 * has no processes. For each process it takes the location and edge histories and their totals
 * from that process view's diagram and adds one coverage row. It then adds a system row built from
 * all histories merged and sorted, with the totals summed.
 */
package unnamed;

import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;

final class ShowCoverageAction extends AbstractAction {
	/**
	 * The flag comes from SymbolicSimulatorPanel's assertion status, so the check below runs only
	 * when assertions are enabled for that class.
	 */
	private static boolean assertionsDisabled = !SymbolicSimulatorPanel.class
			.desiredAssertionStatus();
	private SymbolicSimulatorPanel owner;

	ShowCoverageAction(SymbolicSimulatorPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		if (this.owner.processCount <= 0) {
			return;
		} else {
			// Trace rows alternate states and transitions, so 2n+1 rows hold n+1 states. For
			// example, 7 rows give steps 4 and the title "3-step Coverage".
			int steps = (this.owner.traceModel.getSize() + 1) / 2;
			CoverageFrame coverageFrame;
			(coverageFrame = new CoverageFrame(steps - 1 + "-step Coverage"))
					.setSize(400, 600);
			ArrayList allLocations = new ArrayList();
			int totalLocations = 0;
			ArrayList allEdges = new ArrayList();
			int totalEdges = 0;
			int index;
			// Each process index must have a matching view in processViews.
			if (!assertionsDisabled
					&& this.owner.processViews.length != this.owner.processCount) {
				throw new AssertionError();
			}
			for (index = 0; index < this.owner.processCount; ++index) {
				com.talvitec.model.system.Process process = ((TalvitecSystem) this.owner.systemProvider.get()).getProcess(index);
				TraceListener2 diagram;
				// The canvas is cast to TemplateDiagram and used through the TraceListener2 type,
				// which supplies the histories and counts.
				ArrayList locations = (diagram = (TemplateDiagram) this.owner.processViews[index].canvas).getLocationHistory();

				ArrayList edges = diagram.getEdgeHistory();
				int locationCount = diagram.countLocations();
				int edgeCount = diagram.countEdges();
				coverageFrame.addCoverage(process.getName(), steps, locations, locationCount, edges,
						edgeCount);
				allLocations.addAll(locations);
				totalLocations += locationCount;
				allEdges.addAll(edges);
				totalEdges += edgeCount;
			}

			// Per-process lists are concatenated in process order, so sorting is needed to give
			// the system row an ordered history.
			Collections.sort(allLocations);
			Collections.sort(allEdges);
			coverageFrame.addCoverage("system", steps, allLocations, totalLocations, allEdges, totalEdges);
			coverageFrame.validate();
			coverageFrame.setVisible(true);
		}
	}
}
