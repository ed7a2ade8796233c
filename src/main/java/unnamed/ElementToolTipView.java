/*
 * Supplies tooltip text for diagram elements. The mouse point is mapped through the diagram view's
 * inverse transform into model coordinates, and the element found there provides the tooltip text.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

final class ElementToolTipView extends ElementView {

    private DiagramView view;

    ElementToolTipView(DiagramView view, Map elementToViewMap, ViewOptions options) {
        super(elementToViewMap, options);
        this.view = view;
    }

    @Override
    public final String getToolTipText(MouseEvent event) {
        Point2D pp = view.inverseTransformPoint(event.getPoint());
        int index = getElementIndexAt(pp.getX(), pp.getY());
        // An index of -1 means no element lies under the point, and returning null makes Swing
        // show no tooltip.
        if (index == -1) {
            return null;
        }
        return ElementText.buildTooltip((Element) elementAtIndex(index), null);
    }
}
