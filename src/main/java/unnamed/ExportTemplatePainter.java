package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Template view whose getGraphics returns the given vector graphics, so painting during export
 * goes there instead of to a screen.
 */
final class ExportTemplatePainter extends TemplateDiagram {
    /**
     * VectorGraphics for use in printing vector file formats.
     */
    private VectorGraphics g;

    ExportTemplatePainter(Map p, ViewOptions vo, VectorGraphics g) {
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
