/*
 * Works out the operating system once, when the class loads, and returns that same value on every
 * call.
 */
package unnamed;

import java.util.Locale;

/**
 * Tells which operating system the program runs on, from the system property os.name.
 */
public final class Platform {
    /**
     * Lower-casing with Locale.ROOT keeps the prefix tests free of locale rules; with no os.name,
     * the empty string gives OTHER.
     */
    private static final OperatingSystem OS = detect(System.getProperty("os.name", "").toLowerCase(Locale.ROOT));

    private Platform() {
    }

    private static OperatingSystem detect(String name) {
        if (name.startsWith("linux")) {
            return OperatingSystem.LINUX;
        } else if (name.startsWith("mac")) {
            return OperatingSystem.MACOS;
        } else if (name.startsWith("windows")) {
            return OperatingSystem.WIN;
        }
        return OperatingSystem.OTHER;
    }

    public static OperatingSystem getOperatingSystem() {
        return OS;
    }
}
