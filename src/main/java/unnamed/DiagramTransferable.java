package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a diagram puts on the clipboard: a copy of a template (templateCopy, in a document of its
 * own) holding copies of the selected elements. Visiting the source template copies them: a copied
 * edge needs both its ends copied, a chart element all its instance lines.
 */
public final class DiagramTransferable extends AbstractVisitor implements Transferable {
    static final ClipboardFlavors flavors = ClipboardFlavors.getInstance();
    static final PrototypeDocument prototype = new PrototypeDocument();

    /** A whole template to copy, or null when the elements are copied. */
    AbstractTemplate template;
    AbstractTemplate templateCopy;
    Document document;
    final Collection<Element> elements = new ArrayList<>();
    /** The selected nodes of the source and their copies. */
    final Map<Node, Node> copied = new LinkedHashMap<>();
    /** The zoom of the view the elements come from. */
    final double zoom;

    DiagramTransferable(double zoom) {
        this.zoom = zoom;
    }

    @Override
    public final void visitTemplate(AbstractTemplate source) throws Exception {
        // The clone's children are paired with the source's by position, so this relies on the
        // clone keeping their order.
        Node copy = (Node) source.clone();
        for (Node n = source.getFirst(), c = copy.getFirst(); n != null; n = n.getNext(), c = c.getNext())
            if (elements.contains(n)) copied.put(n, c);
        for (Node c : copied.values()) {
            // An edge is kept only if both its ends were copied, and a chart element only if all
            // its anchors were. Anything skipped stays in the discarded clone.
            if (c instanceof Edge && !(copied.containsValue(((Edge) c).getSource()) && copied.containsValue(((Edge) c).getTarget()))
                    || c instanceof LscElement && !copied.values().containsAll(((LscElement) c).getAnchors())) continue;
            // The node leaves the clone before joining templateCopy. The LinkedHashMap keeps the
            // source order, so templateCopy gets the nodes in that order.
            copy.remove(c);
            templateCopy.insert(c, null);
        }
    }

    private DataFlavor flavor() {
        // Exactly one flavor is offered, chosen by the type of the copy.
        return templateCopy instanceof LscTemplate ? flavors.lscTemplateFlavor : flavors.templateFlavor;
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor()};
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor().equals(flavor);
    }

    @Override
    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavor is refused, even one the copy could be read as.
        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        return templateCopy;
    }
}
