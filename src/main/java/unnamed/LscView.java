/*
 * Swing panel that shows a diagram canvas in a scroll pane and routes mouse, keyboard and
 * clipboard input to the active tool. Before an event reaches the tool, its point is mapped from
 * screen to model coordinates through the inverse of the canvas transform. Subclasses supply
 * element creation and tool switching, and a queued pending tool is switched to when the current
 * tool is idle. Grid, snapping and zoom settings live on the canvas and on the view options
 * object. Template edits, such as cut and snap, go through the template's command manager.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SnapCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public abstract class LscView extends JPanel
    implements Constants, LscConstants, ClipboardHandler, ActionListener,
               MouseListener, MouseMotionListener
{
    /**
     * Stays null until setTemplate is called; showEditorOptions, snapTemplateToGrid and
     * cutSelection check for null.
     */
    protected AbstractTemplate template = null;
    /**
     * This must be assigned by the subclass before initCanvas runs; nearly every method here
     * dereferences it.
     */
    protected DiagramCanvas canvas;

    private JScrollPane scrollPane;

    /**
     * Holds the active tool; getTool casts it to Tool.
     */
    protected ToolHolder toolHolder = new ToolHolder(); // Tool Selection

    /**
     * When false, activatePendingTool falls back to the select tool.
     */
    private boolean selectToolActive = false;
    /**
     * A tool queued by name together with its flag; activatePendingTool selects it once and then
     * clears both fields.
     */
    protected String pendingToolName = null;
    protected boolean pendingToolFlag = false;

    protected SelectionModel selection = new SelectionModel(this);

    protected abstract void createElementAt (Point2D point);
    public abstract void selectTool (String command, boolean polymorph);
    public abstract void setTool (String command, boolean polymorph);

    /**
     * Loaded when the class initialises; a missing bundle makes that initialisation fail with
     * MissingResourceException.
     */
    static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");

    /**
     * Subclasses call this after creating the canvas. It wires the listeners and the scroll pane,
     * binds the keys, and finally starts the view in the select tool.
     */
    protected final void initCanvas() {
        canvas.addMouseMotionListener(this);
        canvas.addMouseListener(this);

        canvas.setAutoscrolls(true);
        ToolTipManager.sharedInstance().registerComponent(canvas);
            
        scrollPane = new JScrollPane(canvas);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // One arrow click on a scroll bar moves by the smallest grid size.
        scrollPane.getVerticalScrollBar().setUnitIncrement(GRIDMIN);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(GRIDMIN);
        add(scrollPane, BorderLayout.CENTER);
        DragDropHandler.install(this);

        deleteAction = new DeleteAction(this, "Delete");
        deleteAction.putValue(Action.ACTION_COMMAND_KEY, "Delete");
        // Backspace and Delete both fire the same delete action, and only while this panel has
        // focus; mousePressed requests focus for this reason.
        registerKeyboardAction(deleteAction, "Delete", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), WHEN_FOCUSED);
        registerKeyboardAction(deleteAction, "Delete", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_FOCUSED);
        
        selectTool("select-select-tool", true);

        setFocusable(true);
    }

    public LscView() {
        super(new BorderLayout());
        new ElementText();
    }

    public final void setDocument(Document document) {
        // Dropping the template first clears the selection, whose indices refer to the old canvas
        // elements.
        setTemplate((AbstractTemplate) null);
        canvas.setDocument(document);
    }

    public final void setTemplate(AbstractTemplate template) {
        // The selection is cleared before the canvas changes, because its indices would point at
        // the wrong elements afterwards.
        selection.clear();
        canvas.setTemplate(template);
        this.template = template;
    }

    public final AbstractTemplate getTemplate2() {
        return template;
    }

    /** Selects the texts that contain the search text: all of them, or the first only. */
    public final void findText(String search, boolean highlightAll) {
        // The match is a case-sensitive substring test on each Property's value as text. Each
        // match is scrolled into view, and with highlightAll false the loop returns after the
        // first match.
        selection.clear();
        for (int i = 0; i < canvas.model.count; i++) {
            Object e = canvas.elementAt(i);
            if (e instanceof Property && String.valueOf(((Property) e).getValue()).contains(search)) {
                selection.select(i);
                canvas.scrollRectToVisible(canvas.screenBounds(i));
                if (!highlightAll) return;
            }
        }
    }

    public final void setSnapToGrid(boolean snapToGrid) {
        viewOptions.snapToGrid = snapToGrid;
    }

    public final boolean isSnapToGrid() {
        return viewOptions.snapToGrid;
    }

    public final void increaseGrid() {
        // The change is one GRIDCHANGE step; this method applies no bound, so any limit is up to
        // canvas.setGridSize.
        canvas.setGridSize(canvas.gridSize + GRIDCHANGE);
    }

    public final void decreaseGrid() {
        canvas.setGridSize(canvas.gridSize - GRIDCHANGE);
    }

    /**
     * The snap step is a quarter of the canvas grid; for example, a grid of 20 gives 5.0.
     */
    private double getGridSize() {
        return (1.0 * canvas.gridSize) / 4.0;
    }

    /**
     * The value is rounded to the nearest multiple of the step. With a step of 5, 12.4 gives 2.48,
     * which rounds to 2, so 10; 12.6 gives 2.52, which rounds to 3, so 15. A step of zero or less
     * returns the value unchanged, which also avoids dividing by zero.
     */
    public final double snapValue(double value) {
        double gridSize = getGridSize();
        if (gridSize > 0) {
            return Math.round(value / gridSize) * gridSize;
        } else {
            return value;
        }
    }

    public final void setGridVisible(boolean visible) {
        canvas.setGridVisible(visible);
    }

    public final void snapTemplateToGrid() {
        if (template != null) {
            // The whole template is snapped with the same quarter-grid step that snapValue uses
            // for new elements.
            template.getCommandManager().execute(new SnapCommand(template, getGridSize()));
        }
    }

    public final void zoomIn() {
        // Each zoom-in multiplies by 1.2 with no upper limit here; zoomOut divides by 1.2 but
        // never goes below 0.25, so 0.28 becomes 0.25 rather than about 0.233.
        setZoom(1.2 * canvas.getZoom());
    }

    public final void zoomOut() {
        setZoom(Math.max(canvas.getZoom() / 1.2, 0.25));
    }

    public final void setZoom(double z) {
        canvas.setZoom(z);
    }

    public final void zoomToFit() {
        // An empty model has no bounds worth fitting, so nothing changes.
        if (canvas.model.count != 0) {
            Rectangle2D bounds = canvas.model.bounds();
            // border of 10 around the elements
            canvas.zoomToRect(bounds.getMinX() - 10, bounds.getMinY() - 10,
                              bounds.getMaxX() + 10, bounds.getMaxY() + 10);
        }
    }

    public final String getToolName() {
        return getTool().getName();
    }

    public final void setSelectToolActive(boolean active) {
        selectToolActive = active;
    }

    public final boolean isSelectToolActive() {
        return selectToolActive;
    }

    public final void activatePendingTool() {
        // A queued tool takes precedence over the default. If nothing is queued, the select tool
        // is chosen only when it is not already active.
        if (pendingToolName != null) {
            selectTool(pendingToolName, pendingToolFlag);
            pendingToolName = null;
            pendingToolFlag = false;
        } else if (!selectToolActive) {
            selectTool("select-select-tool", true);
        }
    }

    // - --------------------------------------------------------------------------------------------------- CLIPBOARD

    @Override
    public final void cutSelection() {
        // Without a template there is nothing to cut, and there is no command manager to run
        // commands on.
        if (template == null) {
            return;
        }
        // The selected elements are gathered first, then the collector visits the template to
        // build the commands that remove them. All the commands are executed together in one
        // execute call.
        ElementCollector collector = new ElementCollector();

        // collect selected elements
        for (int i = 0; i < canvas.model.count; i++) {
            if (selection.isSelected(i)) {
                Element element = (Element) canvas.elementAt(i);
                collector.elements.add(element);
            }
        }

        // let the collector visit the template to build the commands
        AbstractTemplate source = template;
        // The list's starting capacity matches the number of collected elements.
        collector.commands = new ArrayList<>(collector.elements.size());

        source.acceptSafe(collector);

        // execute collected commands
        Command[] cmds = (Command[]) collector.commands.toArray(new Command[collector.commands.size()]);
        template.getCommandManager().execute(cmds);
    }

    @Override
    public final void pasteSelection() {
        // SelectAllAction calls this when the view owns focus, so it marks every canvas element as
        // selected rather than inserting anything.
        for (int i = 0; i < canvas.model.count; i++) {
            selection.selectElement(i, true);
        }
    }

    @Override
    public final Transferable createTransferable() {
        // The selected elements are copied into a fresh document held by the transferable, with a
        // template copy of the same kind as the source. Returns null when nothing is selected.
        DiagramTransferable transferable = new DiagramTransferable(canvas.getZoom());

        boolean nonempty = false;

        for (int i = 0; i < canvas.model.count; i++) {
            if (selection.isSelected(i)) {
                Element element = (Element) canvas.elementAt(i);
                assert transferable.template == null;
                transferable.elements.add(element);
                nonempty = true;
            }
        }

        if (nonempty) {
            if (transferable.template != null) {
                transferable.document = new Document(DiagramTransferable.prototype);
                if (transferable.template instanceof Template) {
                    transferable.templateCopy = transferable.document.createTemplate();
                } else if (transferable.template instanceof LscTemplate) {
                    transferable.templateCopy = transferable.document.createLscTemplate();
                }
                transferable.templateCopy.importInto(transferable.document);
                transferable.document.insert(transferable.templateCopy, null);
            } else if (!transferable.elements.isEmpty()) {
                // The first selected element's template serves as the source for all the selected
                // elements.
                AbstractTemplate source = ((Element) transferable.elements.iterator().next()).getTemplate();
                transferable.document = new Document(DiagramTransferable.prototype);
                if (source instanceof Template) {
                    transferable.templateCopy = transferable.document.createTemplate();
                } else if (source instanceof LscTemplate) {
                    transferable.templateCopy = transferable.document.createLscTemplate();
                }
                transferable.document.insert(transferable.templateCopy, null);
                transferable.templateCopy.importInto(transferable.document);
                // The copied collection is emptied before the source template visits the
                // transferable to fill it.
                transferable.copied.clear();
                source.acceptSafe(transferable);
            }
            return transferable;
        } else {
            return null;
        }
    }

    @Override
    public final void deleteItems(int id) {
        // Only id 2 has an effect, which is to cut the selection; other ids are ignored.
        switch (id) {
        case 2:
            cutSelection();
            break;
        }
    }

    protected final Tool getTool() {
        return (Tool)toolHolder.tool;
    }

    // - ------------------------------------------------------------------------------------- Mouse Event Processing

    private final Point2D tempPoint = new Point2D.Double();
 
    /**
     * Returns null when the canvas transform cannot be inverted, and tools then receive a null
     * point.
     */
    public final Point2D inverseTransformPoint (Point2D pt) {
        try { 
            canvas.transform.inverseTransform(pt, tempPoint);
            return tempPoint;
        } catch(NoninvertibleTransformException e) {}
        return null;
    }

    /**
     * A pan gesture is a left-button press with Alt held, or any middle-button press.
     */
    static boolean isPanGesture(MouseEvent event) {
        if (   (event.isAltDown() && event.getButton() == MouseEvent.BUTTON1)
            || event.getButton() == MouseEvent.BUTTON2) { 
            return true;
        } 
        return false;
    }

    /**
     * Only horizontal distance counts, with x truncated to int, and ties keep the earlier anchor.
     * For example, x 47.9 becomes 47, and anchors at 40 and 55 give distances 7 and 8, so the
     * first one wins. The anchor list must hold at least one line, because element 0 is read
     * before the size check.
     */
    static InstanceLine nearestInstanceLine(AnchoredElement transition, Point2D point) {
        double x = point.getX();
        ArrayList v = transition.getAnchors();
        int closest = Math.abs((int) x - ((InstanceLine) v.get(0)).getX());
        int index = 0;

        int n;
        if ((n = v.size()) == 1) {
            return (InstanceLine) v.get(0);
        } 
        
        for (int i = 1; i < n; i++) {
            int distance = Math.abs((int) x - ((InstanceLine) v.get(i)).getX());
            if (distance < closest) {
                closest = distance;
                index = i;
            }
        }
        
        return (InstanceLine) v.get(index);
    }

    // - ------------------------------------------------------------------------------------------------ ACTION EVENT

    @Override
    public void actionPerformed(ActionEvent event) {
        getTool().handleAction(event);
    }

    // - ------------------------------------------------------------------------------------------------- MOUSE EVENTS

    @Override
    public void mouseMoved(MouseEvent ev) {
        // While the tool is idle, moving with Alt held creates an element at the pointer;
        // otherwise a queued tool is switched to. The tool is fetched again afterwards so that a
        // newly selected tool receives the move.
        if (getTool().isIdle()) {
            if (ev.isAltDown()) {
                createElementAt(inverseTransformPoint(ev.getPoint()));
            } else if (pendingToolName != null) {
                activatePendingTool();
            }
        }
        getTool().mouseMoved(inverseTransformPoint(ev.getPoint()));
    }

    @Override
    public void mouseExited(MouseEvent ev) {
        Tool tool = getTool(); 
        inverseTransformPoint(ev.getPoint());
        tool.clearHighlight();
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        // Focus is needed because the Delete and Backspace bindings only fire while the panel is
        // focused.
        if (!hasFocus()) {
            requestFocus();
        }

        if (getTool().isIdle()) {
            if (isPanGesture(ev)) {
                createElementAt(inverseTransformPoint(ev.getPoint()));
            } else if (pendingToolName != null) {
                activatePendingTool();
            }
        }

        // Non-select tools get the instance element view pointed at the current template before
        // they handle the press.
        if (!(getTool() instanceof SelectTool) && canvas instanceof ElementView) {
            canvas.getElementView(LscElementType.INSTANCE).setTemplate(template);
        }
        
        // The tool is fetched again because the steps above may have switched it.
        getTool().mousePressed(ev, inverseTransformPoint(ev.getPoint()));
    }
    
    @Override
    public void mouseDragged(MouseEvent ev) {
        getTool().mouseDragged(ev, inverseTransformPoint(ev.getPoint()));
    }
    
    @Override
    public void mouseReleased(MouseEvent ev) {
        getTool().mouseReleased(ev, inverseTransformPoint(ev.getPoint()));
    }
    
    @Override
    public void mouseClicked(MouseEvent ev) {
        getTool().mouseClicked(ev, inverseTransformPoint(ev.getPoint()));
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        getTool();
        inverseTransformPoint(ev.getPoint());
    }

    // - ------------------------------------------------------------------------------------------------- OPTIONS

    protected ViewOptions viewOptions = Main.editorOptions;

    public final void showEditorOptions() {
        if (template != null) {
            // The options are shown only once a template is loaded.
            canvas.showOptions(Main.editorOptions, new EmptyTranslator());
        }
    }

    public Action deleteAction;
    /** The editor tab of this view, set by it. */
    TemplateEditor editor;
}
