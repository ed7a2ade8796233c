/*
 * Builds a popup menu with zoom in and zoom out items, a separator and an export item, all acting
 * on the pane given to the constructor. The zoom items call zoomBy on the pane's chart panel with
 * true or false. The export item builds a GanttExporter for the pane, sets portrait orientation,
 * proposes gantt.eps in the export directory and shows the dialog over the pane's parent. The
 * icons are loaded once for the class.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * The default popup menu for GanttPane 
 * @see GanttPane
 */
public final class GanttPopupMenu extends JPopupMenu {
	/**
	 * Each icon is 16 pixels times the font scale, rounded, so a scale of 1.5 gives 24 by 24.
	 */
	private static final Icon zoomInIcon = 
		IconLoader2.loadIcon("com/talvitec/resource/svg/zoom-in.svg", Math.round(16f * Main.mainOptions.fontScale), Math.round(16f * Main.mainOptions.fontScale));
    private static final Icon zoomOutIcon = 
    	IconLoader2.loadIcon("com/talvitec/resource/svg/zoom-out.svg", Math.round(16f * Main.mainOptions.fontScale), Math.round(16f * Main.mainOptions.fontScale));
    private static final Icon exportIcon =
    	IconLoader2.loadIcon("com/talvitec/resource/svg/export.svg", Math.round(16f * Main.mainOptions.fontScale), Math.round(16f * Main.mainOptions.fontScale));

    /** The 'Zoom In' menu item */
    private final JMenuItem zoomInItem;
    
    /** The 'Zoom out' menu item */
    private final JMenuItem zoomOutItem;
    
    private final JMenuItem exportItem;
    
    /** The pane whose chart is zoomed and exported by this menu */
    private final GanttPane ganttScroll;
    
    /**
     * Creates the zoom and export menu for the given pane
     */
    public GanttPopupMenu(final GanttPane panel) {
    	this.ganttScroll = panel;
    	
        this.zoomInItem = new JMenuItem(GanttPaneModel.strings.getString("ptdp_zoomIn"),zoomInIcon);
        add(this.zoomInItem);

        this.zoomOutItem = new JMenuItem(GanttPaneModel.strings.getString("ptdp_zoomOut"),zoomOutIcon);
        add(this.zoomOutItem);
        
        this.addSeparator();
        
        this.exportItem = new JMenuItem(GanttPaneModel.strings.getString("ptdp_export"),exportIcon);
        add(this.exportItem);

        // The lambdas read the pane's panel field only when an item fires, so it must be set on
        // the pane by then.
        this.zoomInItem.addActionListener(e -> this.ganttScroll.panel.zoomBy(true));
        this.zoomOutItem.addActionListener(e -> this.ganttScroll.panel.zoomBy(false));
        this.exportItem.addActionListener(e -> {
			GanttPane c=this.ganttScroll;
			ExportDialog gExporter = new GanttExporter(c);
			UserProperties properties = new UserProperties();
			properties.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
			// This properties object replaces the exporter's own before the file name is set and
			// the dialog shown.
			gExporter.properties = properties;
			gExporter.setFileName(new File(Main.getExportDir(), "gantt.eps").getAbsolutePath());
			gExporter.show(c.getParent(), "Export MSC", "export");
			});

    }
}
