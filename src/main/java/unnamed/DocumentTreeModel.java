/*
 * Adapts the document held by a Repository into a Swing TreeModel. Each element's children are
 * kept in a "#tree.children" list property that TreeChildrenVisitor builds, and the tree query
 * methods only read those lists. When the repository reports a change other than UPDATED, the
 * listeners are detached from the given document's prototype and attached to the current
 * document's prototype, and then the tree is rebuilt. The structure and property listeners call
 * back into refresh and fireTreeNodesChanged as elements change.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;
import com.talvitec.plugin.Repository;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model extracting the structure of a document
 */
public final class DocumentTreeModel implements TreeModel {

    private final EventListenerList listeners = new EventListenerList();
    final Repository documentHolder;
    final ElementSelection selectionModel;

    private Visitor attachVisitor = new ListenerAttachVisitor(this);
    private Visitor detachVisitor = new ListenerDetachVisitor(this);

    public DocumentTreeModel(Repository documentHolder, ElementSelection selectionModel) {
        this.documentHolder = documentHolder;
        this.selectionModel = selectionModel;
        // Only non-UPDATED events get here, and the document passed on is the one to detach from:
        // the event's old value, or its new value when there is no old one.
        documentHolder.addListener(e -> {
            if(Repository.ChangeType.UPDATED.name().equals(e.getPropertyName())) return;
            final Document old = (Document)e.getOldValue();
            setDocument(old != null ? old : (Document)e.getNewValue());
        });
        // With null there is nothing to detach, so this call only attaches to whatever document
        // the repository already holds and builds the tree from it.
        setDocument((Document)null);
    }

    /**
     * Populates the tree model by traversing the document and storing the
     * children of each node in #tree.children properties, then notifies
     * listeners that the structure changed, so that the view can update.
     */
    final void refresh(Document newDoc) {
        // The children lists are rebuilt before the event is fired, so listeners that query the
        // model while handling treeStructureChanged see the new lists.
        newDoc.acceptSafe(new TreeChildrenVisitor());
        fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    final EventListener structureListener = new TreeStructureListener(this);
    final EventListener propertyListener = new TreeNodePropertyListener(this);

    private void setDocument(Document doc) {
        Document old = doc;
        // Detaching happens first, so when the old document and the current one are the same, the
        // listeners are removed before they are added again.
        if(old != null)old.getPrototype().acceptSafe(detachVisitor);
        doc = (Document)documentHolder.get();
        // A null current document is neither attached nor rebuilt, and getRoot then returns null.
        if(doc != null) {
            doc.getPrototype().acceptSafe(attachVisitor);
            refresh(doc);
        }
    }

    @Override
    public final Object getRoot() {
        return documentHolder.get();
    }

    private static ArrayList getChildren(Object parent) {
        return (ArrayList)((Element)parent).getPropertyValue("#tree.children");
    }

    @Override
    public final boolean isLeaf(Object node) {
        // A node is a leaf exactly when it has no children list; an empty list gives a non-leaf
        // with zero children.
        return getChildren(node) == null;
    }

    @Override
    public final int getChildCount(Object parent) {
        final ArrayList children = getChildren(parent);
        if(children != null) return children.size();
        else return 0;
    }

    @Override
    public final Object getChild(Object parent, int index) {
        // Requires parent to have a children list; for a leaf, getChildren returns null.
        return getChildren(parent).get(index);
    }

    @Override
    public final int getIndexOfChild(Object parent, Object child) {
        // Returns -1 when the child is not in the parent's list.
        return getChildren(parent).indexOf(child);
    }

    @Override
    public final void valueForPathChanged(TreePath tp, Object newValue) {
        final Object o = tp.getLastPathComponent();
        // Only templates accept edits, and the edited text becomes their "name" property; edits on
        // other nodes are dropped.
        if(o instanceof AbstractTemplate)
            ((Element)o).setProperty("name", newValue.toString());
    }

    @Override
    public final void addTreeModelListener(TreeModelListener listener) {
        listeners.add(TreeModelListener.class, listener);
    }

    @Override
    public final void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(TreeModelListener.class, listener);
    }

    final void fireTreeNodesChanged(TreeModelEvent e) {
        final Object[] ll = listeners.getListenerList();
        // getListenerList holds (class, listener) pairs, so stepping back by two from the end
        // notifies the most recently added listener first.
        for(int i = ll.length - 2; i >= 0; i -= 2)
            if(ll[i] == TreeModelListener.class) ((TreeModelListener)ll[i + 1]).treeNodesChanged(e);
    }

    private void fireTreeStructureChanged(TreeModelEvent e) {
        final Object[] ll = listeners.getListenerList();
        for(int i = ll.length - 2; i >= 0; i -= 2)
            if(ll[i] == TreeModelListener.class) ((TreeModelListener)ll[i + 1]).treeStructureChanged(e);
    }
}
