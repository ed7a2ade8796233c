package unnamed;

/**
 * One row of the editor's problem table: the element the problem is at (or its XPath when that no
 * longer resolves), the message, and the flag the renderers colour by.
 */
final class ProblemRow {
    /**
     * This is an Object because it holds either the element or, when the element no longer
     * resolves, its XPath.
     */
    final Object name;
    final String message;
    final boolean error;

    ProblemRow(Object name, String message, boolean error) {
        this.name = name;
        this.message = message;
        this.error = error;
    }
}
