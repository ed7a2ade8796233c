/*
 * Tree view of a repository's templates that keeps in step with an ElementSelection both ways.
 * Picking a row selects its element. A change to the selection selects the matching path in the
 * tree, or clears it. Only template nodes can be edited in place. A TemplateTreePopupHandler
 * supplies the context menu and reads the actions field.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.plugin.Repository;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * TemplateTree is a JTree containing the templates of an UppalSystem document.
 */
public final class TemplateTree extends JTree implements PropertyChangeListener {
	static final ResourceBundle strings = ResourceBundle.getBundle("locale.SystemInspector");
	
	/**
	 * Icon edge in pixels, scaled by the font scale option; e.g. a scale of 1.5 gives 24.
	 */
	static final int iconSize = Math.round(16 * Main.mainOptions.fontScale);
	
	// icons
	static protected final Icon timedIcon = IconLoader2.load("com/talvitec/resource/svg/timedauto.svg", iconSize, iconSize);
	static protected final Icon lscIcon = new ImageIcon(ClassLoader.getSystemResource("com/talvitec/resource/images/lsctemplateicon.gif"));
	
	/**
	 * Selection shared with the tree's listeners; propertyChange reads its value.
	 */
	private final ElementSelection selection;
	
	AppContext actions;
	
	/** private MouseListener */
	private MouseListener mouseListener = new TemplateTreePopupHandler(this);
		
	/**
	 * Constructor
	 * 
	 * @param repository
	 *            document to show templates of
	 * @param selection
	 *            correponding selection
	 */
	public TemplateTree(AppContext actions, Repository repository, ElementSelection selection) {
		super(new DocumentTreeModel(repository, selection));
		this.actions = actions;
		
		TemplateCellRenderer renderer = new TemplateCellRenderer();
		setCellRenderer(renderer);
		setCellEditor(new TemplateCellEditor(this, renderer));
		
		// Every row gets the renderer's height.
		setRowHeight(renderer.getHeight());
		setEditable(true);		
		
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setRootVisible(true);
		// Interrupted edits, e.g. by a selection change, are committed rather than cancelled.
		setInvokesStopCellEditing(true);
		// Expands the root row so its children show from the start.
		expandRow(0);
		
		putClientProperty("JTree.lineStyle", "Angled");
		
		// A cleared tree selection passes null to the element selection.
		addTreeSelectionListener(e -> selection.select((Element) getLastSelectedPathComponent()));
		selection.addListener(this);
		this.selection = selection;

		// The TemplateTreeSync instance is not stored here.
		new TemplateTreeSync(this);
		
		addMouseListener(mouseListener);
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		Element element;
		if ((element = (Element) selection.value) != null) {
			// Builds the root-to-element path by counting ancestors first and then filling the
			// array from the end; e.g. a template under the root gives depth 2 and the path [root,
			// template].
			int depth = 0;
			Element elm = element;
			while (elm != null) {
				elm = elm.getParent();
				depth++;
			}
			Object[] path = new Object[depth];

			depth--;
			while (depth >= 0) {
				path[depth] = element;
				depth--;
				element = element.getParent();
			}
			setSelectionPath(new TreePath(path));
		}
		else
			clearSelection();
	}

	@Override
	public final boolean isPathEditable(TreePath path) {
		// Only AbstractTemplate nodes can be renamed in place.
		return path.getLastPathComponent() instanceof AbstractTemplate;
	}
}
