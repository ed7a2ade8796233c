package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

/**
 * Template view whose getGraphics returns the given image graphics, used to render templates into
 * images.
 */
final class ImageTemplatePainter extends TemplateDiagram {
    /**
     * Graphics for use in buffered images.
     */
    private Graphics g;

    ImageTemplatePainter(Map p, ViewOptions vo, Graphics g) {
        super(p, vo);
        this.g = g;
    }

    @Override
    public final Graphics getGraphics() {
        return g;
    }

    /**
     * Kind of the element at the given index.
     */
    @Override
    public final Enum elementKind(int i) {
        return super.kindAt(i);
    }
}
