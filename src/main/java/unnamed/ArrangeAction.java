/*
 * Builds SetPropertyCommand moves for the label positions of locations and edges in a Template
 * view and runs them in one execute call on its command manager. actionPerformed picks the
 * elements and an anchor point for each. place turns each label's row multiplier into an x and a y
 * offset from that anchor.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Puts the labels of the selected locations and edges (of all, when nothing is selected) in their
 * places: location labels in rows above and below the location, edge labels in rows at the middle
 * of the first segment, spaced by LEVEL as the edge dialog does.
 */
final class ArrangeAction extends AbstractAction {
    private static final String[] LOCATION_LABELS = {"name", "invariant", "exponentialrate", "comments"};
    /**
     * Row multipliers matched by index to LOCATION_LABELS: the name goes two levels above the
     * anchor, and the others one to three levels below.
     */
    private static final double[] LOCATION_ROWS = {-2, 1, 2, 3};
    private static final String[] EDGE_LABELS = {"select", "guard", "synchronisation", "assignment", "probability", "comments"};
    /**
     * Rows for EDGE_LABELS in the same order; comments sit half a level under probability.
     */
    private static final double[] EDGE_ROWS = {-3, -2, -1, 0, 1, 1.5};

    private TemplateEditor editor;

    ArrangeAction(TemplateEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        LscView view = editor.getActiveView();
        // Only a Template holds locations and edges; any other template is left untouched.
        if (!(view.template instanceof Template)) return;
        List<Element> elements = DragAction.selection(view);
        // With nothing selected, every child node of the template is added to the same list.
        if (elements.isEmpty())
            for (Node n = view.template.getFirst(); n != null; n = n.getNext()) elements.add(n);
        ArrayList<Command> moves = new ArrayList<>();
        for (Element el : elements) {
            if (el instanceof Location) {
                // Location labels line up 10 pixels left of the location's x.
                place(moves, el, LOCATION_LABELS, LOCATION_ROWS, el.getX() - 10, el.getY());
            } else if (el instanceof Edge && ((Edge) el).getTarget() != null) {
                // The first segment runs from the source to the edge's first child node, or
                // straight to the target when the edge has none.
                Element a = ((Edge) el).getSource(), b = ((Edge) el).getFirst() == null ? ((Edge) el).getTarget() : ((Edge) el).getFirst();
                // For example, a source at (0,0) and a target at (100,40) give an anchor of x 54
                // and y 20.
                place(moves, el, EDGE_LABELS, EDGE_ROWS, (a.getX() + b.getX()) / 2 + 4, (a.getY() + b.getY()) / 2);
            }
        }
        view.template.getCommandManager().execute(moves.toArray(new Command[0]));
    }

    private static void place(List<Command> moves, Element el, String[] labels, double[] rows, int x, int y) {
        for (int k = 0; k < labels.length; k++) {
            Property p = el.getLocalProperty(labels[k]);
            // Absent or empty labels get no command.
            if (p == null || p.getValue() == null) continue;
            moves.add(new SetPropertyCommand(p, "x", x));
            // With LEVEL as L, a guard at row -2 lands at y - 2L; the int cast truncates a
            // fractional row such as 1.5 toward zero.
            moves.add(new SetPropertyCommand(p, "y", y + (int) (rows[k] * CommonConstants.LEVEL)));
        }
    }
}
