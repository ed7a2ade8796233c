package unnamed;

import java.awt.Font;
import java.util.Collections;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * Scales every font of the user interface by the font scale of the main options.
 */
public final class UiScaling {

    private UiScaling() {
    }

    /**
     * Queued on the event thread behind the font set-up, like the icon replacement; the scaled
     * fonts go into the developer defaults, which take precedence over the look and feel set later.
     */
    public static void scale(float factor) {
        SwingUtilities.invokeLater(() -> {
            UIDefaults defaults = UIManager.getDefaults();
            for (Object key : Collections.list(defaults.keys())) {
                if (defaults.get(key) instanceof Font font) {
                    Font scaled = font.deriveFont(font.getSize2D() * factor);
                    UIManager.put(key, font instanceof UIResource ? new FontUIResource(scaled) : scaled);
                }
            }
        });
    }
}
