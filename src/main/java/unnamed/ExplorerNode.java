package unnamed;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A DefaultMutableTreeNode with a name, a kind, a selection flag and a name-to-child map.
 * It also provides overrides that update the map on mutation operations.
 */
public class ExplorerNode extends DefaultMutableTreeNode {

    // --- [Node Switches and User-data] ---------------------------------------------

    protected final String name;
    protected boolean selected = false;
    protected NodeKind kind = NodeKind.Variable;

    // Children by name; names only need to be unique among siblings
    private final HashMap children = new HashMap();


    // --- [Constructor] -------------------------------------------------------------

    public ExplorerNode(String name) {
        this.name = name;
        this.kind = NodeKind.Variable;
    }

    public ExplorerNode(String name, NodeKind type) {
        this.name = name;
        this.kind = type;
    }



    // --- [Direct access tree functions] --------------------------------------------

    /** Get node name */
    public final String getName() {
        return name;
    }

    /** Returns true if this node or any descendant is selected */
    public boolean isAnySelected() {
        if (selected) {
            return true;
        }
        for (ExplorerNode child : (Collection<ExplorerNode>) children.values()) {
            if (child.isAnySelected())
                return true;
        }
        return false;
    }

    /** Select this node, or deselect this node and all children (deep) */
    public final void setSelected(boolean b) {
        selected = b;
        if (!selected)
            for (ExplorerNode child : (Collection<ExplorerNode>) children.values())
                child.setSelected(false);
    }

    public final NodeKind getKind() {
        return kind;
    }



    // --- [Map Interface] -------------------------------------------------------

    /** Removes all children and their lookup keys. */
    @Override
    public void removeAllChildren() {
        children.clear();
        super.removeAllChildren();
    }

    /** Adds the node to this hashmap. */
    @Override
    public void add(MutableTreeNode newChild) {
        ExplorerNode n;
        // A child that is not an ExplorerNode fails this cast; null is kept out of the map.
        if ((n = (ExplorerNode) newChild) != null)
            children.put(n.name, n);
        super.add(newChild);
    }

    /** Adds the node to this hashmap. */
    @Override
    public void insert(MutableTreeNode newChild, int index) {
        ExplorerNode n;
        if ((n = (ExplorerNode) newChild) != null)
            children.put(n.name, n);
        super.insert(newChild, index);
    }

    /** Removes the node from this hashmap; remove(MutableTreeNode) and removeFromParent come here. */
    @Override
    public void remove(int childIndex) {
        children.remove(((ExplorerNode) getChildAt(childIndex)).name);
        super.remove(childIndex);
    }

    /** Get item */
    public final ExplorerNode getChild(String name) {
        return (ExplorerNode) children.get(name);
    }

    // The first path element is this node's own name.
    public final ExplorerNode getChildByPath(String[] path) {
        ExplorerNode node;
        // A path of length 1 that matches this node's name returns this node.
        if (path.length == 0 || path[0] == null || !path[0].equals(name))
            return null;
        node = this;
        int i = 1;

        // Stops with null at the first segment that has no child of that name.
        while (i < path.length && (node = node.getChild(path[i])) != null) {
            i++;
        }
        return node;
    }



    // --- [Object Overrides] -------------------------------------------------------

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean isLeaf() {
        // Leaf status follows the name map, not the inherited child list.
        return children.isEmpty();
    }

}
