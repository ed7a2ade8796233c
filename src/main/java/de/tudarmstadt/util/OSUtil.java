package de.tudarmstadt.util;

import java.util.Locale;

public final class OSUtil {

    private OSUtil() {
    }

    public static boolean isLinux() {
        // A missing property reads as "" and so gives false.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("linux");
    }

    /**
     * Formats a duration given in nanoseconds as seconds with three decimals.
     */
    public static String format(long nanos) {
        // Locale.ROOT keeps the dot as separator. Example: 1500000000 ns gives "1.500".
        return String.format(Locale.ROOT, "%.3f", nanos / 1e9);
    }
}
