package org.logicng;

/**
 * Provides information about the version of LogicNG in use.
 */
public final class LogicNGVersion {

    private LogicNGVersion() {}

    /**
     * Returns the implementation version of the LogicNG package.
     *
     * @return the current version of LogicNG, or {@code null} if it is not known
     */
    public static String version() {
        final Package mainPackage = LogicNGVersion.class.getPackage();
        // Comes from the package's manifest and is null when the manifest gives no implementation
        // version.
        return mainPackage.getImplementationVersion();
    }

    /**
     * Returns the major part of the LogicNG version.
     *
     * @return the major part of the version or {@code -1} if the version is incorrect
     */
    public static int major() {
        // A null version gives -1 rather than an exception.
        return major(version());
    }

    private static int major(final String version) {
        if (version == null)
            return -1;
        try {
            // Example: "2.4.1" gives 2. An empty or non-numeric first part gives -1 through
            // NumberFormatException.
            return Integer.parseInt(version.split("\\.")[0]);
        } catch (final ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the minor part of the LogicNG version.
     *
     * @return the minor part of the version or {@code -1} if the version is incorrect
     */
    public static int minor() {
        return minor(version());
    }

    private static int minor(final String version) {
        if (version == null)
            return -1;
        try {
            // Example: "2.4.1" gives 4. A version without a dot, such as "2", has no second part
            // and gives -1 through the index exception.
            return Integer.parseInt(version.split("\\.")[1]);
        } catch (final ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the patch part of the LogicNG version.
     *
     * @return the patch part of the version or {@code -1} if the version is incorrect
     */
    public static int patch() {
        return patch(version());
    }

    private static int patch(final String version) {
        if (version == null)
            return -1;
        try {
            // The suffix is cut before parsing, so "2.4.1-SNAPSHOT" gives 1. "2.4" gives -1.
            return Integer.parseInt(version.split("\\.")[2].split("-")[0]);
        } catch (final ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns whether the LogicNG version is a snapshot version.
     *
     * @return {@code true} if the version is a snapshot version, {@code false} otherwise
     */
    public static boolean snapshot() {
        return snapshot(version());
    }

    private static boolean snapshot(final String version) {
        // The match is case-sensitive, so "2.4.1-snapshot" is not a snapshot. A null version is
        // not one either.
        return version != null && version.contains("-SNAPSHOT");
    }
}
