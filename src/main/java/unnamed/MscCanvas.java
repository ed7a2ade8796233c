/*
 * Chart canvas whose tooltip text depends on whether a drawn element lies under the mouse pointer.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class MscCanvas extends ElementView
{

  private final Point2D point = new Point2D.Double();

  MscCanvas(Map<LscElementType, ElementRenderer> handlers,
            ViewOptions options)
  {
    super(handlers, options);
  }

  @Override
  public final String getToolTipText(MouseEvent mouseEvent)
  {
    try
    {
      // Maps the pointer from screen to drawing coordinates through the inverse of the view
      // transform, reusing one point object on every call.
      transform.inverseTransform(mouseEvent.getPoint(), point);
      int index = indexAt(point.getX(), point.getY());
      // Gives an empty string when indexAt finds an element there and null when it returns -1; a
      // transform that cannot be inverted also gives null.
      return (index != -1) ? "" : null;
    }
    catch (NoninvertibleTransformException ex)
    {
      return null;
    }
  }
}
