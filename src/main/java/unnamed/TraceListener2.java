package unnamed;

import com.talvitec.model.core2.Node;

import java.util.ArrayList;

/**
 * Receives trace and simulation visit counts for the nodes of one template view.
 */
public interface TraceListener2 {
    void clearTrace();

    void stopTrace();

    void startTrace();

    void recordTraceStep(Node node, int i, int j);

    /**
     * Updates the count of times a node has been activated in simulation.
     *
     * @param element the element whose count to update - MUST be either of Location or Edge type, anything else is ignored
     * @param delta   updates count with this value.
     */
    void recordSimulationCount(Node element, int delta);

    ArrayList getLocationHistory();

    ArrayList getEdgeHistory();

    int countLocations();

    int countEdges();
}
