/*
 * Contract for a painter that draws one LabelKind of a diagram: it is bound to a view and
 * document, paired attach and detach calls tie it to a document or template, and elements are
 * addressed by their index in an ElementModel.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

public interface ElementPainter {

    void bindView(TemplateDiagram template, LabelKind k, Document doc);

    void bindLscView(ElementView template, LscElementType k, Document doc);

    void detachDocument(Document doc);

    void attachDocument(Document doc);

    void attachTemplate(AbstractTemplate t);

    void detachTemplate(AbstractTemplate t);

    void paintElement(ElementModel model, int i, Graphics2D g);

    /**
     * @return true if the element of index i is hit by the given point
     */
    boolean hitTest(ElementModel model, int i, double lx, double rx);

    void setHighlighted(ElementModel model, int ix, boolean b);
}
