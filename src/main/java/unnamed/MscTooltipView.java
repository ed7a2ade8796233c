/*
 * Supplies tool tip text for a template diagram: the mouse position is mapped back through the
 * view transform to an element index, and the tip is built from that element and its visit
 * description.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Very lightweight mouse motion based tool tip text renderer implementation.
 */
final class MscTooltipView extends TemplateDiagram {

  private final Point2D point = new Point2D.Double();


  MscTooltipView(Map curveMap, ViewOptions displayOptions, AbstractAction templateBuildAction, AbstractAction editLabelAction) {
    super(curveMap, displayOptions, templateBuildAction, editLabelAction);
  }


  @Override
  public final String getToolTipText(MouseEvent e) {
    try {
      // Maps the screen point into diagram coordinates, reusing the point field so no object is
      // allocated on each mouse move.
      transform.inverseTransform(e.getPoint(), point);
      int index = indexAt(point.getX(), point.getY());
      // indexAt gives -1 when no element is under the pointer; returning null makes Swing show no
      // tip.
      if (index == -1)
        return null;
      else
        return ElementText.buildTooltip((Element) elementAt(index), describeVisits(index));
    } catch (NoninvertibleTransformException ex) {
      // A non-invertible transform, such as one with zero scale, cannot map the point, so no tip
      // is shown.
      return null;
    }

  }
}
