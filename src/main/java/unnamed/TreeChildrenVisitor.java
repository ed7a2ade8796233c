/*
 * Visitor that builds the "#tree.children" lists that DocumentTreeModel reads. The document's list
 * holds its declaration property, then each template node in document order, then its system
 * property. Each template's list holds only its declaration property. Missing properties are
 * created with an empty string value so they can appear as tree nodes.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

/** Recreates the #tree.children property */
final class TreeChildrenVisitor extends AbstractVisitor {

    private static Property getOrCreateProperty(Element e, String propname) {
        // Only a local property counts; when there is none, one is created with an empty value.
        Property p = e.getLocalProperty(propname);
        if(p == null) p = e.setProperty(propname, "");
        return p;
    }

    @Override
    public final void visitDocument(Document e) throws Exception {
        final ArrayList<Object> ts = new ArrayList<>();
        ts.add(getOrCreateProperty(e, "declaration"));
        // Nodes that are not templates are left out of the tree.
        for(Node n = e.getFirst(); n != null; n = n.getNext())
            if(n instanceof AbstractTemplate) ts.add(n);
        // tricky one: this visitor triggers the actual system declaration creation
        ts.add(getOrCreateProperty(e, "system"));
        e.setProperty("#tree.children", ts);
        // The list is stored before the base class continues the traversal.
        super.visitDocument(e);
    }

    @Override
    public final void visitTemplate(AbstractTemplate t) {
        final ArrayList<Object> ts = new ArrayList<>();
        ts.add(getOrCreateProperty(t, "declaration"));
        t.setProperty("#tree.children", ts);
    }
}
