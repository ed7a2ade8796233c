package unnamed;

/**
 * The operating systems the program tells apart.
 */
public enum OperatingSystem {
    /**
     * OTHER covers any os.name that Platform does not recognise, including a missing one.
     */
    LINUX, MACOS, WIN, OTHER
}
