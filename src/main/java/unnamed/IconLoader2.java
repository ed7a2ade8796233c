package unnamed;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path, SVG icons at any size. Paths are relative to the class-path
 * root, such as "com/talvitec/resource/svg/zoom-in.svg".
 */
public final class IconLoader2 {

    private IconLoader2() {
    }

    /** The image of an SVG icon at its own size, e.g. for a window icon. */
    public static Image load(String path) {
        return new FlatSVGIcon(path).getImage();
    }

    public static ImageIcon load(String path, int width, int height) {
        return new FlatSVGIcon(path, width, height);
    }

    public static ImageIcon loadIcon(String path, int width, int height) {
        // Same as load with a width and a height.
        return load(path, width, height);
    }

    public static Icon loadIcon(String path, ClassLoader loader) {
        return new FlatSVGIcon(path, loader);
    }

    /** An SVG icon, or a bitmap icon such as a GIF, at its own size times the scale. */
    public static Icon load(String path, float scale) {
        if (path.endsWith(".svg")) {
            return new FlatSVGIcon(path, scale);
        }
        // Bitmaps are looked up through this class's loader; for a missing path getResource gives
        // null.
        ImageIcon icon = new ImageIcon(IconLoader2.class.getClassLoader().getResource(path));
        // A scale of 1 returns the icon itself. Other scales round the size; e.g. 16 pixels × 1.5
        // gives 24.
        return scale == 1f ? icon : new ImageIcon(icon.getImage().getScaledInstance(
                Math.round(icon.getIconWidth() * scale), Math.round(icon.getIconHeight() * scale), Image.SCALE_SMOOTH));
    }

    /** An icon from a URL, such as one an OSLC server names. */
    public static Icon load(URL url) {
        // Only the URL's path is tested, so a query after ".svg" still gives an SVG icon.
        return url.getPath().endsWith(".svg") ? new FlatSVGIcon(url) : new ImageIcon(url);
    }
}
