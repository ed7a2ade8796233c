package unnamed;

import java.awt.Dimension;
import java.awt.Insets;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * The settings an export hands to FreeHEP's graphics.
 */
public final class ExportProperties {

    private ExportProperties() {
    }

    public static UserProperties create() {
        // Each call gives a new, empty set for the setters below to fill.
        return new UserProperties();
    }

    /** The title the file names the drawing by. */
    public static void setTemplateName(UserProperties properties, String name) {
        // A second call replaces the title set before.
        properties.setProperty(PSGraphics2D.TITLE, name);
    }

    /** Makes the page the drawing's size: no margins and no scaling to a paper size. */
    public static void encapsulate(UserProperties properties, Dimension size) {
        // FreeHEP takes the key of the custom size as the name of the page size that uses it
        properties.setProperty(PSGraphics2D.PAGE_SIZE, PSGraphics2D.CUSTOM_PAGE_SIZE);
        // The size is stored as the Dimension itself: the drawing's width and height.
        properties.setProperty(PSGraphics2D.CUSTOM_PAGE_SIZE, size);
        properties.setProperty(PSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
        // Together with the zero margins this keeps the drawing at its own size on the page.
        properties.setProperty(PSGraphics2D.FIT_TO_PAGE, false);
    }
}
