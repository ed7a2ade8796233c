/*
 * Scroll pane showing a message-sequence chart of a trace: a SelectionPanel body and a ScalePanel
 * column header, both drawn by one MscPainter built from the system and the trace model. Layout is
 * computed lazily on the first paint because it needs a Graphics. Trace model changes reach the
 * views through a repaint listener.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Graphics;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;

public final class MscPane extends JScrollPane
{
    private MscPainter drawing;

    SelectionPanel bodyView;
    ScalePanel headerView;

    TalvitecSystem system;
    final TraceModel model;
    final ListSelectionModel selectionModel;

    /**
     * False while a new painter still needs its layout; set true after paint computes it, and also
     * when there is no system so paint never uses the painter.
     */
    private boolean drawn;

    /**
     * Exportname default
     */
    String exportName = "msc";

    /**
     * The current zoom level
     */
    double zoom = 1.0;

    private final ListDataListener repaintListener = new MscRepaintListener(this);

    public MscPane(TalvitecSystem system, TraceModel model, ListSelectionModel selectionModel)
    {
        super();

        this.model = model;
        this.selectionModel = selectionModel;
        // Registered once for the pane's lifetime, before any system is set, so model changes are
        // seen whichever system is shown.
        model.addListDataListener(repaintListener);
        setSystem(system);
    }

    public final void setSystem(TalvitecSystem system)
    {
        this.system = system;

        if (system != null) {
            drawing = new MscPainter(system, model);
            bodyView = new SelectionPanel(drawing, selectionModel);
            headerView = new ScalePanel(drawing);
            bodyView.setInheritsPopupMenu(true);
            headerView.setInheritsPopupMenu(true);
            setViewportView(bodyView);
            setColumnHeaderView(headerView);

            drawn = false;
            repaint();
        } else {
            drawn = true;
            setViewportView(null);
            setColumnHeaderView(null);
        }
    }

    @Override
    public final void paint(Graphics g)
    {
        if (!drawn) {
            drawing.computeLayout(g);
            drawn = true;
            revalidate();
        }

        super.paint(g);
    }

    public final void exportMsc(boolean selection)
    {
        ExportDialog dia = new MscFileExporter(this, selection);

        dia.setFormat("MSC");
        // The default file name joins the last export directory with exportName, which
        // MscFileExporter updates after each write.
        dia.setFileName(new File(Main.getExportDir(), exportName).getAbsolutePath());
        dia.show(this, "Export MSC", exportName);
    }

}
