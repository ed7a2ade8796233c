package unnamed;

import java.util.ResourceBundle;

/**
 * The simulators' texts (locale.Simulator) for the symbolic simulator.
 */
final class LSResourceBundle {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("locale.Simulator");

    private LSResourceBundle() {
    }

    /**
     * An unknown key throws MissingResourceException; it never returns null.
     */
    static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
