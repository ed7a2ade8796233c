package unnamed;

/**
 * The current tool of a view (the tool role that ElementSelection carried as well).
 */
final class ToolHolder {
    /** The tool, under the two names the callers read. */
    Object current, tool;

    final void set(Tool t) {
        current = tool = t;
    }
}
