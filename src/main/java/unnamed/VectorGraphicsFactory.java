package unnamed;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Makes the graphics an export draws on, for a format chosen beforehand.
 */
public interface VectorGraphicsFactory {
    VectorGraphics create(OutputStream out, Dimension size);
}
