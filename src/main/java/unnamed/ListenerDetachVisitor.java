/*
 * Undoes ListenerAttachVisitor: for each element and property name reported, removes the owner's
 * structure listener from the element and its property listener from that property.
 */
package unnamed;

import com.talvitec.model.core2.Element;

final class ListenerDetachVisitor extends ListenerVisitor {

    private DocumentTreeModel owner;
    ListenerDetachVisitor(DocumentTreeModel owner) { this.owner = owner; }
    @Override
    public final void attach(Element e, String propname) {
        e.removeListener(owner.structureListener);
        e.getProperty(propname).removeListener(owner.propertyListener);
    }
}
