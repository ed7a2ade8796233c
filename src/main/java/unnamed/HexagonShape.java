/*
 * Builds a hexagon whose flat top and bottom span x to x+width, with side points sticking out
 * height/2 to the left and right at mid-height.
 */
package unnamed;

import java.awt.Polygon;

public final class HexagonShape extends Polygon {
  public HexagonShape(
    int x,
    int y,
    int width,
    int height) {
    addPoint(x, y);
    addPoint(x + width, y);
    addPoint(x + width + height / 2, y + height / 2);
    addPoint(x + width, y + height);
    addPoint(x, y + height);
    addPoint(x - height / 2, y + height / 2);
  }
}
