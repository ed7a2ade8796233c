/*
 * Builds the automaton canvas from a map that gives each label kind the object that paints it, and
 * handles tool switching and pasting for that canvas. The location and edge painters list the
 * child label kinds they carry, and each of those kinds also has its own entry in the map.
 * selectTool cancels any running tool before installing the named one. createElementAt records the
 * tool that was active before its first automatic switch. importData turns each node of a cloned
 * template into an insert command, and all of them run in one execute call.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

/**
 * View of a timed automaton: locations, branch points, edges with their labels and nails, and the
 * handles at the edge ends, with the select, location, edge, branch point and nail tools.
 */
public final class GraphicalView extends LscView {

    public GraphicalView(ZoomInAction zoomIn, ZoomOutAction zoomOut) {
        super();
        // Keyed by label kind; the canvas is built from this map below.
        Map painters = new HashMap();
        painters.put(LabelKind.LOCATION, new DiagramLayer(10, LabelKind.STATENAME, LabelKind.INVARIANT,
                LabelKind.EXPONENTIALRATE, LabelKind.COMMENTS));
        painters.put(LabelKind.STATENAME, new PropertyTextView(viewOptions, 12, "#location", "name"));
        painters.put(LabelKind.INVARIANT, new PropertyTextView(viewOptions, 12, "#location", "invariant"));
        painters.put(LabelKind.EXPONENTIALRATE, new PropertyTextView(viewOptions, 12, "#location", "exponentialrate"));
        painters.put(LabelKind.BRANCH_POINT, new BranchPointPainter());
        painters.put(LabelKind.TRANSITION, new EdgePainter(8, LabelKind.SYNC, LabelKind.SELECT, LabelKind.GUARD,
                LabelKind.ASSIGNMENT, LabelKind.PROBABILITY, LabelKind.COMMENTS, LabelKind.NAIL));
        painters.put(LabelKind.SELECT, new PropertyTextView(viewOptions, 12, "#edge", "select"));
        painters.put(LabelKind.GUARD, new PropertyTextView(viewOptions, 12, "#edge", "guard"));
        painters.put(LabelKind.SYNC, new PropertyTextView(viewOptions, 12, "#edge", "synchronisation"));
        painters.put(LabelKind.ASSIGNMENT, new PropertyTextView(viewOptions, 12, "#edge", "assignment"));
        painters.put(LabelKind.PROBABILITY, new PropertyTextView(viewOptions, 12, "#edge", "probability"));
        painters.put(LabelKind.COMMENTS, new CommentsPainter(viewOptions));
        painters.put(LabelKind.NAIL, new NailListenerManager());
        painters.put(LabelKind.START, new NailAwareEdgeArrow());
        painters.put(LabelKind.END, new TransitionEndpoints());
        this.canvas = new MscTooltipView(painters, viewOptions, zoomIn, zoomOut);
        initCanvas();
    }

    /**
     * Selects the tool that fits the element at the point: the location tool on empty space, the
     * edge tool on a location or branch point, else the select tool.
     */
    @Override
    protected final void createElementAt(Point2D point) {
        // Records the tool active before the first automatic switch. While a recorded name is
        // pending, later calls keep it rather than storing a tool chosen here.
        if (pendingToolName == null) {
            pendingToolName = getToolName();
            pendingToolFlag = isSelectToolActive();
        }
        // A negative index means nothing lies under the point, and typeAt is then not called.
        int index = canvas.indexAt(point.getX(), point.getY());
        Object type = index < 0 ? null : canvas.typeAt(index);
        if (index < 0) {
            selectTool("select-location-tool", false);
        } else if (type == LabelKind.LOCATION || type == LabelKind.BRANCH_POINT) {
            selectTool("select-transition-tool", false);
        } else {
            selectTool("select-select-tool", false);
        }
    }

    @Override
    public final void selectTool(String name, boolean longClick) {
        setSelectToolActive(longClick);
        if (toolHolder.current != null) {
            getTool().cancel();
        }
        // An unknown name installs nothing, so the current tool stays: it has still been cancelled
        // above and still gets its editor reset below.
        if ("select-select-tool".equals(name)) {
            toolHolder.set(new SelectTool(this));
        } else if ("select-location-tool".equals(name)) {
            toolHolder.set(new LocationTool(this));
        } else if ("select-transition-tool".equals(name)) {
            toolHolder.set(new TransitionTool(this));
        } else if ("select-branching-point-tool".equals(name)) {
            toolHolder.set(new BranchPointTool(this));
        } else if ("select-nail-tool".equals(name)) {
            toolHolder.set(new NailTool(this));
        }
        getTool().resetEditor();
    }

    /**
     * Does nothing in this view; tools change through selectTool.
     */
    @Override
    public final void setTool(String name, boolean longClick) {
    }

    @Override
    public final boolean canImport(TransferHandler.TransferSupport info) {
        // A paste is accepted only into a plain Template, and only when the transfer offers the
        // template flavour.
        return template instanceof Template && info.isDataFlavorSupported(DiagramTransferable.flavors.templateFlavor);
    }

    /** Pastes copies of the elements of a copied template into this view's template, as one undo step. */
    @Override
    public final boolean importData(TransferHandler.TransferSupport info) {
        if (!canImport(info)) return false;
        try {
            Template copy = (Template) ((Template) info.getTransferable()
                    .getTransferData(DiagramTransferable.flavors.templateFlavor)).clone();
            ArrayList<Command> inserts = new ArrayList<>();
            // The successor is read before the node is removed from the copy, because removal can
            // clear its link. Each removed node then goes into its own insert command.
            for (Node n = copy.getFirst(), next; n != null; n = next) {
                next = n.getNext();
                copy.remove(n);
                inserts.add(new InsertElementCommand(template.getCommandManager(), template, null, n));
            }
            // If the copied template had no nodes, the array is empty and the import still reports
            // true.
            template.getCommandManager().execute(inserts.toArray(new Command[0]));
            return true;
        } catch (Exception ex) {
            Logger.getLogger(EditorLog.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
