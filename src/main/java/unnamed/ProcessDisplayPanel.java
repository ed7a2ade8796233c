/*
 * Bordered panel showing one process of a trace: a bold name label above a padded, filled panel
 * holding a DiagramCanvas that subclasses supply. Subclasses must set canvas before calling
 * buildLayout, which registers this panel as the canvas's mouse listener. The panel carries zoom,
 * hide and export actions for its popup menu and keeps a back-reference to the owning trace panel.
 * Canvas highlighting is cleared when the mouse leaves.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommonConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class ProcessDisplayPanel extends JPanel implements MouseListener
{
    ViewOptions displayOptions = Main.displayOptions;

    // Process name
    String processName;

    /**
     * Must be assigned by the subclass before buildLayout, setZoom or setTemplate run, as each of
     * them uses it directly.
     */
    public DiagramCanvas canvas;
    private AbstractTemplate template;
    Translator translator;
    AbstractTracePanel owner;

    public ProcessDisplayPanel(AbstractTracePanel owner, String processName, Translator translator)
    {
        super(new BorderLayout());
        new DecreaseZoomAction(this);
        new ElementText();
        setBorder(new LineBorder(Color.black));
        this.owner = owner;
        this.processName = processName;
        this.translator = translator;
    }

    public AbstractAction increaseZoomAction = new IncreaseZoomAction(this);
    public AbstractAction hideAction = new HideProcessAction(this);
    public AbstractAction exportAction = new ExportProcessAction(this);


    /**
     * Registers this panel as the canvas's mouse listener and with the shared tooltip manager,
     * applies the grid option, then puts the name label at the top and the canvas panel in the
     * centre.
     */
    protected final void buildLayout()
    {
        // Set up the diagram canvas
        canvas.addMouseListener(this);
        canvas.setGrid(displayOptions.showGrid);
        ToolTipManager.sharedInstance().registerComponent(canvas);

        // Add the diagram canvas
        JPanel canvasPanel = new JPanel();
        canvasPanel.add(canvas);
        canvasPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // Process background colour
        canvasPanel.setBackground(CommonConstants.PROCESS_FILL_COL);

        // Add the process name label
        JLabel nameLabel = new JLabel(processName);
        nameLabel.setBorder(new EmptyBorder(1, 3, 1, 3));
        nameLabel.setOpaque(true);
        nameLabel.setBackground(UIManager.getColor("Panel.background"));
        nameLabel.setForeground(new Color(49, 101, 255));
        nameLabel.setFont(new Font("SansSerif", Font.BOLD, nameLabel.getFont().getSize()));

        // Add name and canvas to the panel
        add(nameLabel, BorderLayout.NORTH);
        add(canvasPanel, BorderLayout.CENTER);
    }

    /**
     * Zoom in.
     */
    public final void zoomIn()
    {
        // Each step multiplies by 1.2, e.g. 1.0 gives 1.2; the 0.25 floor only matters when
        // starting below about 0.21.
        setZoom(Math.max(1.2 * canvas.getZoom(), 0.25));
    }

    /**
     * Zoom out.
     */
    public final void zoomOut()
    {
        // Each step divides by 1.2 with a floor of 0.25, e.g. 1.0 gives about 0.833 and 0.28 gives
        // 0.25 instead of about 0.233.
        setZoom(Math.max(canvas.getZoom() / 1.2, 0.25));
    }

    public final void setZoom(double zoom)
    {
        canvas.setZoom(zoom);
    }

    // **************************************************************
    // ** Methods to implement the MouseListener interface
    // **************************************************************

    @Override
    public Dimension getMinimumSize()
    {
        // Fixed minimum, whatever the zoom or content.
        return new Dimension(160, 120);
    }

    /**
     * Implementing the MouseListener interface.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        // AWT reports the right mouse button with the Meta modifier and the middle button with
        // Alt, so either button opens the popup menu, which is loaded fresh from its XML
        // description on each press.
        if (e.isAltDown() || e.isMetaDown()) {
            ComponentLoader loader = new ComponentLoader(this);
            JPopupMenu menu = (JPopupMenu) loader.load("xml/PTDisplayPanelPopupMenu.xml");
            menu.show(canvas, e.getX(), e.getY());
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Required by the MouseListener interface
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Required by the MouseListener interface
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // Disable highlighting in the Canvas
        canvas.setHighlight(-1);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Required by the MouseListener interface
    }

    /**
     * Sets the canvas document before the template, both taken from the given template.
     */
    public final void setTemplate(AbstractTemplate pe)
    {
        template = pe;
        canvas.setDocument(template.getDocument());
        canvas.setTemplate(template);
    }
}
