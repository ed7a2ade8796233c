/*
 * Fixed set of label kinds, with a helper that returns a copy of all the constants.
 */
package unnamed;

public enum LabelKind {
    LOCATION,
    STATENAME,
    INVARIANT,
    EXPONENTIALRATE,
    BRANCH_POINT,
    TRANSITION,
    SELECT,
    GUARD,
    SYNC,
    ASSIGNMENT,
    PROBABILITY,
    NAIL,
    START,
    END,
    COMMENTS;

    /**
     * Each call returns a new array, so a caller may reorder or change it without affecting other
     * callers.
     */
    public static LabelKind[] copyValues() {
        return LabelKind.class.getEnumConstants().clone();
    }
}
