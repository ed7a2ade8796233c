/*
 * An ElementView whose getGraphics returns the Graphics given at construction, so renderImage can
 * lay out and measure text off screen before printing.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

final class ImageLscPanel extends ElementView {
  private Graphics graphics;

  ImageLscPanel(Map renderers,
      ViewOptions options,
      Graphics graphics) {
    super(renderers, options);
    ImageLscPanel.this.graphics = graphics;
  }

  @Override
  public final Graphics getGraphics() {
    return graphics;
  }

  @Override
  public final Enum getElementKindEnum(int elementIndex) {
    return super.getElementKind(elementIndex);
  }
}
