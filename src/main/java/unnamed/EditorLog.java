package unnamed;

/**
 * Names the editor's logger: {@code Logger.getLogger(EditorLog.class.getName())}.
 */
final class EditorLog {

    /**
     * Never instantiated; the class only lends its name.
     */
    private EditorLog() {
    }
}
