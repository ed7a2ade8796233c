/*
 * An ElementView whose getGraphics returns the VectorGraphics passed in, so exportVectorGraphics
 * lays out and measures text against the export graphics itself.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

final class VectorLscPanel extends ElementView {
  private VectorGraphics graphics;

  VectorLscPanel(Map renderers,
      ViewOptions options,
      VectorGraphics graphics) {
    super(renderers, options);
    this.graphics = graphics;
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
