/*
 * Shows a loaded system's variables as a tree of processes, globals, members and array elements,
 * with current values and, for symbolic states, constraints. setModel or resetVariables first
 * clears the tree, remembering the open paths. They then split each visible variable name into
 * nodes and record its leaf in valueNodes under its index. update and updateVariables later write
 * values through those indices and mark the ones that changed. The popup listener reads plotSet
 * and turns selected nodes back into names with collectPaths and pathName.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VariableTree extends JTree {	
	/**
	 * Loaded once for all trees at 16 pixels scaled by the font scale; the cell renderer puts it
	 * on process nodes.
	 */
	static final Icon processIcon;
	
	static {
		processIcon = IconLoader2.load("com/talvitec/resource/svg/timedauto.svg",
								      Math.round(16 * Main.mainOptions.fontScale),
								      Math.round(16 * Main.mainOptions.fontScale));
	}
	
	private final ExplorerNode rootNode = new ExplorerNode("Root", NodeKind.Section);
	private final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
	private final ExplorerNode globalsNode = new ExplorerNode("Globals", NodeKind.Section); 
	private final ExplorerNode constraintsNode = new ExplorerNode("Constraints", NodeKind.Section);
	/**
	 * Decides whether a variable's first name part gets a top-level process node or goes under
	 * Globals.
	 */
	private final HashSet processNames = new HashSet();
	/**
	 * Open paths stored as node-name arrays, kept across clears so the same branches reopen after
	 * a rebuild.
	 */
	private ArrayList expandedPaths = null;
	private final TreePath constraintsPath = 
		new TreePath(new TreeNode[] {rootNode, constraintsNode});
	private boolean constraintsExpanded = true;
	
	
	TrajectoryModel plotSet;
	
	/**
	 * Maps a variable's index, counted through visFlags, to the node showing its value; hidden
	 * variables have no entry.
	 */
	private HashMap valueNodes = new HashMap();
	
	private MouseAdapter popupListener = new VariableTreeMouseListener(this);
	
	/**
	 * Returns the full names of the leaves at or under n. Under Globals or an empty parent a name
	 * starts fresh, a bracketed part is appended directly, and other parts follow a dot. For
	 * example, parent empty and process P with member a holding [0] and [1] give P.a[0] and
	 * P.a[1].
	 */
	final Set collectPaths(String parent, ExplorerNode n) {
		Set subVars = new HashSet();
		
 		if (n.isLeaf()) {
			if (n.name.charAt(0) != '[')
				if (parent.equals("Globals"))
					subVars.add(n.name);
				else
					subVars.add(parent + "." + n.name);
			else
				subVars.add(parent + n.name);
		} else {
			Enumeration en = n.children();
			while(en.hasMoreElements()) {
				subVars.addAll(collectPaths(parent.isEmpty() || parent.equals("Globals") ? n.name
											: n.name.charAt(0) == '[' ? parent + n.name : parent + "." + n.name,
											(ExplorerNode)en.nextElement()));
			}
		}
		
		return subVars;
	}
	
	/**
	 * Walks up to Root or Globals, joining with a dot unless the name so far starts with a
	 * bracket. For example, f under [0] under s in process P gives P.s[0].f, and a global gets no
	 * prefix.
	 */
	final static String pathName(ExplorerNode n) {
		String path = n.getName();
		ExplorerNode p = (ExplorerNode)n.getParent();
		
		while (p != null && !p.name.equals("Root") && !p.name.equals("Globals")) {
			if (path.charAt(0) == '[')
				path = p.name + path;
			else
				path = p.name + "." + path;
			p = (ExplorerNode)p.getParent();
		} 
		
		return path;
	}
	
	public VariableTree() {
		setFont(UIManager.getFont("TextField.font"));
		setModel(treeModel);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setRootVisible(false);
		setShowsRootHandles(true);
		VariableTreeCellRenderer r = new VariableTreeCellRenderer();
		setCellRenderer(r);
		setRowHeight(r.getHeight());
		addMouseListener(popupListener);
	}
	
	private void expandPaths(ArrayList paths) {
		if (paths.isEmpty())
			return;
		
		for (Iterator p = paths.iterator(); p.hasNext();) {
			String[] path = (String[])p.next();
			ExplorerNode node = rootNode.getChildByPath(path);
			if (node != null)
				expandPath(new TreePath(node.getPath()));
		
		}
	}
	
	public final void clear() {
		
		//
		//	Save expanded paths
		//
		
		ArrayList paths = new ArrayList();
		
		// Saves each open path as node names, because the node objects are discarded below.
		Enumeration en = getExpandedDescendants(new TreePath(rootNode.getPath()));
		
		if (en != null)	
			while (en.hasMoreElements()) {
				TreePath p = (TreePath)en.nextElement();
				String[] segs = new String[p.getPathCount()];
				for (int i = 0; i < p.getPathCount(); i++)
					segs[i] = ((ExplorerNode)p.getPathComponent(i)).getName();
				paths.add(segs);
			}
		
		
		
		// Keeps the earlier set when nothing is open, for example when clear runs twice, so a
		// rebuild still reopens it.
		if (!paths.isEmpty())
			expandedPaths = paths;
		
		//
		//	Clear current info
		//
		processNames.clear();
		valueNodes.clear();		
		globalsNode.removeAllChildren();
		if (constraintsNode.getChildCount() > 0){
			constraintsExpanded = isExpanded(constraintsPath);
			constraintsNode.removeAllChildren();
		}
		
		rootNode.removeAllChildren();
		
		treeModel.reload(rootNode);
	}
	
	private void addProcesses(TalvitecSystem system) {
		// Refills only when the size differs from the process count, which after clear is whenever
		// the system has processes.
		if (processNames.size() != system.getNoOfProcesses())
			for (com.talvitec.model.system.Process p: system.getProcesses())
				processNames.add(p.getName());
	}
	
	/**
	 * index is the visFlags position of the first name and also advances past hidden names and
	 * t(0), so the valueNodes keys stay aligned with the value arrays.
	 */
	private void addVariables(ArrayList variables, boolean[] visFlags, int index) {
		for (Iterator t = variables.iterator(); t.hasNext();) {
			String var = (String)t.next();
			assert visFlags != null;
			assert var != null;
			
			if (!visFlags[index] || var.equals("t(0)")) {
				index++;
				continue;
			}
			
			// Splits at dots, before '[' and after ']': P.x[2] gives P, x and [2].
			String[] tokens = var.split("(\\.)|((?=\\[)|(?<=\\]))");
			
			if (tokens.length == 0)
				continue;
			
			ValueNode parent = (ValueNode)rootNode.getChild(tokens[0]);
			
			if (parent == null) {
				if (processNames.contains(tokens[0])) {
					parent = new ValueNode(tokens[0], NodeKind.Process);				
					rootNode.add(parent);
				} else {
					parent = (ValueNode)globalsNode.getChild(tokens[0]);
					//	Create if it is not a root
					if (parent == null) {
						parent = new ValueNode(tokens[0]);
						globalsNode.add(parent);
					}
				}
			}
			
			// Later parts are found or created one level at a time, so names sharing a prefix
			// share nodes and the last part is the value leaf.
			for (int j = 1; j < tokens.length; j++) {
				ValueNode child = (ValueNode)parent.getChild(tokens[j]);
				
				if (child == null) {
					child = new ValueNode(tokens[j]);
					parent.add(child);
				}
				
				parent = child;
			}
			
			valueNodes.put(index++, parent);
		}
	}
	
	/**
	 * Variables take indices from 0, and clocks continue from the variable count, so with 4
	 * variables the first clock is 4. Globals is inserted first, and only if it has children.
	 */
	public final void setModel(TalvitecSystem system, boolean[] visFlags, TrajectoryModel plotSet) {
		
		clear();
		
		if (system == null)
			return;
		
		this.plotSet = plotSet;
		
		int index = 0;
		
		addProcesses(system);
		addVariables(system.getVariables(), visFlags, index);
		addVariables(system.getClockNames(), visFlags, index = system.getVariables().size());
			
		if (globalsNode.getChildCount() > 0)
			rootNode.insert(globalsNode, 0);
		
		treeModel.reload();		
		expandPath(new TreePath(rootNode.getPath()));
		
		if (expandedPaths != null)
			expandPaths(expandedPaths);
	}
	
	
	/**
	 * Like setModel but adds only variables, not clocks, leaves plotSet unchanged and appends the
	 * constraints branch, reopening it if it was open before.
	 */
	public final void resetVariables(TalvitecSystem system, boolean[] visFlags) {
		
		clear();
		
		if (system == null)
			return;

		int index = 0;
		
		addProcesses(system);
		addVariables(system.getVariables(), visFlags, index); // index = 0, first iter
		
		if (globalsNode.getChildCount() > 0)
			rootNode.insert(globalsNode, 0);
				
		rootNode.add(constraintsNode);	
		
		treeModel.reload();		
		expandPath(new TreePath(rootNode.getPath()));
		
		if (expandedPaths != null)
			expandPaths(expandedPaths);
		
		if (constraintsExpanded)
			expandPath(constraintsPath);
	}
	
	/**
	 * Returns false for indices without a node, such as hidden ones. A marked value also marks and
	 * refreshes every ancestor, flagging the path down to it.
	 */
	private boolean setValueAt(int index, String newValue, boolean selected) {
		ValueNode node = (ValueNode)valueNodes.get(index);
		
		if (node == null)
			return false;
		
		node.setValue(newValue, selected);
		treeModel.nodeChanged(node);
		
		if (selected){ //	Mark process as selected
            for (TreeNode n = node.getParent(); n != null; n = n.getParent()){
                if(n instanceof ExplorerNode)
                    ((ExplorerNode)n).setSelected(true);
                treeModel.nodeChanged(n);
			}
        }
		return true;
	}
	
	private void addConstraints(ArrayList constraints) {
		if (constraintsNode.getChildCount() > 0){
			constraintsExpanded = isExpanded(constraintsPath);
			constraintsNode.removeAllChildren();
		}
	
		for (Iterator c = constraints.iterator(); c.hasNext();)
			constraintsNode.add(new ExplorerNode((String)c.next()));
		treeModel.reload(constraintsNode);
		
		if (constraintsExpanded)
			expandPath(constraintsPath);
	}

	public final void showConstraints(SymbolicState state, boolean closed) {
		ArrayList constraints = new ArrayList();
		
		if (closed)
			state.getPolyhedron().getAllConstraints(constraints);
		else
			state.getPolyhedron().getSufficientConstraints(constraints);

        addConstraints(constraints);
	}
		
	/**
	 * Value i is written to index i while visFlags allows it, or always once visFlags runs out.
	 * Values that differ from diffState are marked.
	 */
	public final void updateVariables(SymbolicState state, SymbolicState diffState, boolean diffclosed, boolean[] visFlags) {
	
		rootNode.setSelected(false);
		
		int index = 0;
		
		int[] data = ((SymbolicState)state).getVariableValues();
		int[] diff = diffState != null ? diffState.getVariableValues() : null;
		
		if (visFlags != null && visFlags.length < data.length)
			System.err.println("the are more variables than visible ones");
		
		for (int i = 0; i < data.length; i++)
			if (visFlags == null || index >= visFlags.length || visFlags[index++])
				setValueAt(i, " = " + data[i], diff != null && diff[i] != data[i]);
		
		showConstraints(state, diffclosed);
		repaint();
	}
	
	public final void update(final ConcreteState botState, ConcreteState diffState, final boolean[] visFlags) {
	
		rootNode.setSelected(false);
	
		if (diffState == null)
			diffState = botState;
						
			// Show variable values
			int[] var = botState.getVars();
			int[] diff = diffState.getVars();
			
			// Ids run through ints, floats, meta values, then clocks. With 3 ints, 2 floats and 1
			// meta value, floats use 3 and 4, meta uses 5 and clocks start at 6; hidden ids are
			// still counted.
			for (int i = 0, id = 0; i < var.length; i++) {
				if (visFlags == null || visFlags[id]) {
					int v = var[i];
					int divff = diff[i];
					setValueAt(id++, " = " + v, v != divff);
				} else
					id++;
			}

			// Show float values
			double[] fp = botState.getFPVars();
			double[] difffp = diffState.getFPVars();
						
			for (int i = 0, id = var.length; i < fp.length; i++) {
				if (visFlags == null || visFlags[id]){
					double v = fp[i];
					double divff = difffp[i];
					setValueAt(id++, " = " + v, v != divff);
				} else
					id++;
			}
			
			// Show meta values
			int[] meta = botState.getMetaVars();
			int[] diffmeta = diffState.getMetaVars();
			
			for (int i = 0, id = var.length + fp.length; i < meta.length; i++) {
				if (visFlags == null || visFlags[id]) {
					int m = meta[i];
					int diffm = diffmeta[i];
					setValueAt(id++, " = " + m, m != diffm);
				} else
					id++;
			}
			
			// Show clocks
			double[] clock = botState.getClocks();
			double[] diffclock = diffState.getClocks();
			
			for (int i = 0, id = var.length + fp.length + meta.length; i < clock.length; i++) {
				if (visFlags == null || visFlags[id]){
					double c = clock[i];
					double diffc = diffclock[i];
					setValueAt(id++, " = " + c, c != diffc);
				} else
					id++;
			}
				
		repaint();
	}
}
