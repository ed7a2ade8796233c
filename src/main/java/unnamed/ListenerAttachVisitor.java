/*
 * For each element and property name the ListenerVisitor reports, registers the owner's structure
 * listener on the element and its property listener on that property.
 */
package unnamed;

import com.talvitec.model.core2.Element;

final class ListenerAttachVisitor extends ListenerVisitor {

    private DocumentTreeModel owner;
    ListenerAttachVisitor(DocumentTreeModel owner) { this.owner = owner; }
    @Override
    public final void attach(Element e, String propname) {
        e.addListener(owner.structureListener);
        e.getProperty(propname).addListener(owner.propertyListener);
    }
}
