package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;

/**
 * Visits a prototype document and hands its template prototypes to attach, each with the name of
 * the property its tree label shows.
 */
abstract class ListenerVisitor extends AbstractVisitor {
    public abstract void attach(Element e, String propname);

    @Override
    public void visitDocument(Document d) {
        // Either prototype may be absent and is then skipped. A prototype without "#tree.label"
        // shows its "name".
        for (String key : new String[] {"#template", "#lscTemplate"}) {
            Element prototype = (Element) d.getPropertyValue(key);
            Object label = prototype == null ? null : prototype.getPropertyValue("#tree.label");
            if (prototype != null) attach(prototype, label != null ? (String) label : "name");
        }
    }
}
