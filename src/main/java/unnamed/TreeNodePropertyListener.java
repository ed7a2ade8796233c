package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

final class TreeNodePropertyListener extends AbstractEventListener {

    private DocumentTreeModel owner;
    TreeNodePropertyListener(DocumentTreeModel owner) { this.owner = owner; }

    @Override
    public final void propertyChanged(Property prop, String name, Object oldValue, Object newValue) {
        // The property's element is the changed tree node; its parent supplies the path and child
        // index.
        final Element t = prop.getParent();
        final Element parent = t.getParent();
        // a template that is not in a document yet is not in the tree
        if(parent == null) return;
        // According to JTree's javadoc, we need to fire different events when
        // the root has changed. However if we are only listening to document
        // property events, then the root is the entire document, hence we will
        // never have to.
        final TreeModelEvent e = new TreeModelEvent(this,
                new TreePath(parent), new int[]{owner.getIndexOfChild(parent, t)},
                new Object[]{t});
        // Fired as a node change, not a structure change, so expansion state is kept.
        owner.fireTreeNodesChanged(e);
    }
}
