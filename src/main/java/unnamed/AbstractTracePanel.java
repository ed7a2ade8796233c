/*
 * Base for a simulator trace view that lays out one ProcessPane per system process in mainArea,
 * alongside a trace list, a variable tree and a message-sequence pane. It listens to the project's
 * document and system repositories. Document edits mark a refresh as pending and update the view
 * only while it is shown. System changes call reset, which empties the process views. Zoom, label
 * and visibility settings are applied to every process view. Trace loading and saving go through
 * the subclass's TraceModel with a lazily built file chooser, and evaluation errors are recorded
 * as problems and shown in a dialog.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.ProtocolException;
import com.talvitec.engine.protocol.ParseException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Repository;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

public abstract class AbstractTracePanel extends BasePanel implements CommonConstants
{
    protected final AbstractAction zoomInKeyAction;
    protected final AbstractAction zoomOutKeyAction;

    public abstract TraceModel getTraceModel();

    public final AppContext simulator;
    public final Repository systemProvider;
    protected JPanel transitionChooser;
    /**
     * Index i of this array is paired with process i of the current system, as
     * selectVisibleProcesses and HideProcessAction both rely on; it starts empty and reset sets it
     * back to empty.
     */
    public ProcessPane[] processViews = {};
    public JPanel mainArea;
    public VariableTree variableTree;
    public JList traceList;
    protected JSlider slider;
    protected MscPane mscPane;
    /**
     * Size seen at the last preferredSizeChanged call; null until the first call, which therefore
     * always reports a change.
     */
    private Dimension lastPreferredSize;
    protected static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Simulator");

    // Dialog messages
    public static final String cannotEvaluateMessage =
            bundle.getString("s_updateThread_cannotEvaluateMessage");
    private static final String cannotEvaluateTitle =
            bundle.getString("s_updateThread_cannotEvaluateMessage_t");

    public final AbstractAction mscZoomInAction = new ZoomInAction2(this);
    public final AbstractAction mscZoomOutAction = new ZoomOutAction2(this);
    public final AbstractAction exportAction = new ExportAction(this);
    public final AbstractAction exportSelectionAction = new ExportSelectionAction(this);

    /**
     * Set true at construction and on every document change, including when the panel is hidden
     * and updateView is skipped.
     */
    protected boolean pendingRefresh = true;
    /**
     * reset sets traceReset to true and layoutInvalid to false; neither flag is read in this
     * class.
     */
    protected boolean traceReset = false;
    protected boolean dirty = false;
    protected boolean layoutInvalid = false;

    /**
     * Compares mainArea's preferred size with the one recorded last time and then records the new
     * one, so each call consumes the change: a first call returns true, and a second call with no
     * size change in between returns false.
     */
    protected final boolean preferredSizeChanged()
    {
        boolean changed = lastPreferredSize == null ||
                !lastPreferredSize.equals(mainArea.getPreferredSize());

        lastPreferredSize = mainArea.getPreferredSize();
        return changed;
    }

    /**
     * Builds parallel name and visibility arrays, taking process i's name from the system and its
     * visibility from processViews[i], and applies the array through setVisibleProcesses only when
     * the dialog returns true.
     */
    public final void selectVisibleProcesses()
    {
        String[] names = new String[processViews.length];
        boolean[] visible = new boolean[processViews.length];

        for (int i = 0; i < processViews.length; ++i) {
            names[i] = ((TalvitecSystem) systemProvider.get()).getProcess(i).getName();
            visible[i] = processViews[i].isVisible();
        }

        if (VisibleVariablesDialog.show(simulator,
                bundle.getString("s_visibleProcesses"), names, visible)) {
            setVisibleProcesses(visible);
        }
    }

    /**
     * Creates the panel, sets up the zoom delegates and listens for document
     * and system changes.
     */
    public AbstractTracePanel(AppContext simulator)
    {
        super();
        this.simulator = simulator;
        zoomInKeyAction = new ZoomInDelegateAction(this);
        zoomOutKeyAction = new ZoomOutDelegateAction(this);
        ProjectDocument projectDocument = simulator.projectDocument;
        systemProvider = projectDocument.systemRepository();
        setActive(true);
        // The view is updated right away only while visible; a hidden panel keeps pendingRefresh
        // set so the change is not lost.
        projectDocument.documentRepository().addListener(e -> {
            pendingRefresh = true;

            if (isVisible()) {
                updateView();
            }
        });

        // Any system change discards every process view through reset.
        systemProvider.addListener(e -> reset());
    }

    /**
     * Refresh components on screen.
     */
    public abstract void refreshView();

    /**
     * An array whose length differs from processViews is ignored, for example one saved before a
     * reset emptied the views; otherwise visibility is applied by index and mainArea is laid out
     * again and repainted.
     */
    protected final void setVisibleProcesses(boolean[] visible)
    {
        if (visible.length == processViews.length) {
            for (int i = 0; i < visible.length; ++i) {
                processViews[i].setVisible(visible[i]);
            }

            mainArea.revalidate();
            mainArea.repaint();
        }
    }

    protected final boolean[] getVisibleProcesses()
    {
        boolean[] visible = new boolean[processViews.length];

        for (int i = 0; i < visible.length; ++i) {
            visible[i] = processViews[i].isVisible();
        }

        return visible;
    }

    @Override
    public final void zoomIn()
    {
        // Each view steps from its own current level, so views at different zooms stay different;
        // mainArea is revalidated so the layout follows the new canvas sizes.
        for (ProcessPane v : processViews) {
            v.zoomIn();
        }

        mainArea.revalidate();
    }

    @Override
    public final void zoomOut()
    {
        for (ProcessPane v : processViews) {
            v.zoomOut();
        }

        mainArea.revalidate();
    }

    @Override
    public final void setZoom(double zoom)
    {
        for (ProcessPane v : processViews) {
            v.setZoom(zoom);
        }

        mainArea.revalidate();
    }

    /**
     * Reads each view's canvas zoom in processViews order; paired with setZoomLevels to restore
     * per-view zoom, which likewise ignores an array of the wrong length.
     */
    protected final double[] getZoomLevels()
    {
        double[] res = new double[processViews.length];

        for (int i = 0; i < processViews.length; ++i) {
            res[i] = processViews[i].canvas.getZoom();
        }

        return res;
    }

    protected final void setZoomLevels(double[] levels)
    {
        if (levels.length == processViews.length) {
            for (int i = 0; i < levels.length; ++i) {
                processViews[i].setZoom(levels[i]);
            }
        }
    }

    /**
     * Maps the kind string to a LabelKind and records the choice in the static
     * Main.displayOptions; an unrecognised kind returns before anything changes.
     */
    @Override
    public final void setLabelVisible(String kind, boolean on)
    {
        ViewOptions ops = Main.displayOptions;
        LabelKind k;

        if (kind.equals("guard")) {
            k = LabelKind.GUARD;
            ops.showGuardLabels = on;
        } else if (kind.equals("select")) {
            k = LabelKind.SELECT;
            ops.showSelectionLabels = on;
        } else if (kind.equals("assign")) {
            k = LabelKind.ASSIGNMENT;
            ops.showUpdateLabels = on;
        } else if (kind.equals("sync")) {
            k = LabelKind.SYNC;
            ops.showSyncLabels = on;
        } else if (kind.equals("invariant")) {
            k = LabelKind.INVARIANT;
            ops.showInvariantLabels = on;
        } else if (kind.equals("exponentialrate")) {
            k = LabelKind.EXPONENTIALRATE;
            ops.showExponentialRateLabels = on;
        } else if (kind.equals("probability")) {
            k = LabelKind.PROBABILITY;
            ops.showProbabilityLabels = on;
        } else if (kind.equals("comments")) {
            k = LabelKind.COMMENTS;
            ops.showCommentsLabels = on;
        } else {
            return;
        }

        // Canvases receive the enum ordinal, so the order of the LabelKind constants decides the
        // index each canvas is given.
        for (ProcessDisplayPanel v : processViews) {
            v.canvas.setLabelVisible(k.ordinal(), on);
        }

        mainArea.revalidate();
        repaint();
    }

    /**
     * Clears the variable tree and mainArea and replaces processViews with an empty array; nothing
     * here revalidates or repaints mainArea.
     */
    public void reset()
    {
        variableTree.clear();
        mainArea.removeAll();
        processViews = new ProcessPane[0];
        traceReset = true;
        layoutInvalid = false;
    }
    /**
     * Displays a dialog showing the reason of the CannotEvaluateException thrown.
     *
     * @param e the exception reason thrown.
     */
    public final void showEvaluationError(CannotEvaluateException e)
    {
        // Builds the line part first, e.g. startLine 3 and endLine 5 give "3-5", while equal lines
        // give just "3".
        String text = Integer.toString(e.startLine);

        if (e.startLine != e.endLine) {
            text += "-" + e.endLine;
        }

        // An endColumn of Integer.MAX_VALUE selects the short form with only title and message,
        // dropping the line text built above.
        if (e.endColumn == Integer.MAX_VALUE) {
            text = cannotEvaluateTitle + "\n" + e.getMessage() + "\n";
        } else {
            // The raw errorPath is replaced by the element's friendly path only when a document is
            // loaded and the path resolves; otherwise the raw path is printed.
            String s = e.errorPath;

            if (s != null && !s.isBlank()) {
                Document d = (Document)simulator.projectDocument.documentRepository().get();

                if (d != null) {
                    Element el = d.resolveXPath(s);

                    if (el != null) {
                        s = el.getFriendlyPath();
                    }
                }
            }

            text = cannotEvaluateTitle + "\n" + e.getMessage() +
                    "\non line " + text + " of " + s;

            if (e.errorContext != null && !e.errorContext.isBlank()) {
                text += ":\n" + e.errorContext;
            }
        }

        // Escapes & before < and > so the entities made by the later replacements are not escaped
        // again; newlines become <br> only after escaping so those tags survive.
        text = text.replace("&", "&amp;").replace("<", "&lt;").
                replace(">", "&gt;");
        text = text.replace("\n", "<br>");

        // The problem repository receives a one-element list with the raw errorPath and the full
        // line and column range, before the dialog is shown.
        ArrayList<Problem> problems = new ArrayList<>();

        problems.add(new Problem("ERROR", e.errorPath, e.startLine, e.startColumn,
                e.endLine, e.endColumn, e.getMessage()));

        simulator.projectDocument.problemRepository().put(problems);

        // The dialog gets the escaped HTML text, plus the unescaped errorContext as its details.
        Main.errorDialog.showWithDetails("<html>" + text + "</html>", e.errorContext);
    }

    @Override
    public final boolean hasMultipleSteps()
    {
        // True only for more than one entry; an empty or single-entry list gives false.
        int size = traceList.getModel().getSize();

        if (size > 1) {
            return true;
        }

        return false;
    }

    /**
     * Selects the given trace list index.
     */
    public final void selectTraceIndex(int index)
    {
        traceList.setSelectedIndex(index);
        // Scrolls the list so the chosen row is on screen; the index is not range-checked here.
        traceList.ensureIndexIsVisible(index);
        traceList.revalidate();
    }


    private FileHelper traceFileChooser;

    public final AbstractAction loadTraceAction = new LoadTraceAction(this);
    public final AbstractAction saveTraceAction = new SaveTraceAction(this);

    /**
     * Created on first use and kept, so the filter built from the trace model's file description
     * is added only once.
     */
    private FileHelper getTraceFileChooser()
    {
        if (traceFileChooser == null) {
            traceFileChooser = new FileHelper(simulator);
            traceFileChooser.addFilter(getTraceModel().getFileDescription(), "TALVITEC Trace File");
            traceFileChooser.setDirectory(Main.getCurrentDir());
        }

        return traceFileChooser;
    }

    public String loadTrace()
    {
        FileHelper chooser = getTraceFileChooser();

        try {
            // The directory is reset to Main's current directory on every load, whereas saveTrace
            // keeps whatever directory the chooser last used.
            chooser.setDirectory(Main.getCurrentDir());

            if (chooser.openFile(bundle.getString("s_openTraceFile"))) {
                InputStream fis = chooser.file == null
                        ? null : new FileInputStream(chooser.file);

                // A null file is turned into FileNotFoundException so it is reported by the same
                // catch as a missing file, with the chooser's path.
                if (fis != null) {
                    try {
                        getTraceModel().load((TalvitecSystem) systemProvider.get(), fis);
                    } finally {
                        fis.close();
                    }
                } else {
                    throw new FileNotFoundException();
                }

                // Only a successful load selects the first entry.
                selectTraceIndex(0);
            }
        } catch (FileNotFoundException fnfe) {
            Main.errorDialog.show(bundle.getString("s_fileNotFoundError") + " " + chooser.getPath());
        } catch (IOException e) {
            Main.errorDialog.show(e.getMessage());
        } catch (ProtocolException | ParseException e) {
            Main.errorDialog.showException(bundle.getString("s_notValidTraceFileError"), e);
        }

        // Runs after a cancel or failure as well, so saving is enabled exactly when the model
        // holds entries.
        saveTraceAction.setEnabled(getTraceModel().getSize() > 0);
        // Returns the chooser's path even when the dialog was cancelled or the load failed.
        return chooser.getPath();
    }

    public String saveTrace()
    {
        FileHelper chooser = getTraceFileChooser();

        try {
            if (chooser.showSaveDialog(bundle.getString("s_saveTraceFile"),
                    getTraceModel().getFileDescription())) {
                OutputStream fos = chooser.openOutputStream();

                if (fos != null) {
                    try {
                        getTraceModel().save(fos);
                    } finally {
                        fos.close();
                    }
                } else {
                    throw new FileNotFoundException();
                }
            }
        } catch (FileNotFoundException e) {
            Main.errorDialog.show(bundle.getString("s_fileNotFoundError") + " " + e.getMessage());
        } catch (IOException e) {
            Main.errorDialog.show(e.getMessage());
        }

        return chooser.getPath();
    }

    public final int getSelectedTraceIndex()
    {
        // The lead index is clamped to the last model entry, e.g. index 7 with 5 entries gives 4;
        // with no selection the lead index -1 passes through, and an empty model gives -1.
        int idx = traceList.getLeadSelectionIndex();
        TraceModel mod = getTraceModel();
        return Math.min(idx, mod.getSize() - 1);
    }
}
