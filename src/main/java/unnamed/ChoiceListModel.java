package unnamed;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The enabled transitions of a symbolic state, listed by their descriptions.
 */
public final class ChoiceListModel extends AbstractListModel {
    /**
     * Holds the list it was given; it is never copied.
     */
    final ArrayList transitions;

    public ChoiceListModel(ArrayList transitions) {
        this.transitions = transitions;
    }

    public final SymbolicTransition transitionAt(int index) {
        return (SymbolicTransition) transitions.get(index);
    }

    /**
     * The index of the transition that takes the same edges with the same select values, or -1;
     * a step of a trace is found among the choices computed again for its source state.
     */
    public final int indexOf(SymbolicTransition t) {
        SystemEdgeSelect[] edges = t.getEdges();

        // A transition without edges matches nothing and gives -1.
        for (int i = 0; edges != null && i < transitions.size(); i++) {
            SystemEdgeSelect[] other = transitionAt(i).getEdges();
            // Edges are compared pairwise in order, so a different count or order never matches;
            // the first match wins.
            boolean same = other.length == edges.length;

            for (int j = 0; same && j < edges.length; j++) {
                same = edges[j].isTheSame(other[j]);
            }

            if (same) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final int getSize() {
        return transitions.size();
    }

    @Override
    public final Object getElementAt(int index) {
        return transitionAt(index).getTransitionDescription();
    }
}
