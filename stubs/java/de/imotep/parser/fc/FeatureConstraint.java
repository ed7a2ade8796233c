// Stand-in for the unserved constraint-parser library de.imotep.parser: base of the feature-constraint tree.
package de.imotep.parser.fc;

/**
 * toString() gives text the parser reads back into an equal tree, e.g. "A && (B || C)";
 * toStringP() parenthesises every operator and drops the spaces, e.g. "(A&&(B||C))".
 */
public abstract class FeatureConstraint {

    public abstract <T> T accept(FCVisitor<T> visitor);

    public abstract String toStringP();

    /**
     * Binding strength for toString: 0 for ->, 1 for ||, 2 for &&, 3 for everything else.
     */
    abstract int precedence();

    /**
     * Puts fc in parentheses unless it binds tighter than level.
     */
    static String wrap(FeatureConstraint fc, int level) {
        return fc.precedence() > level ? fc.toString() : "(" + fc + ")";
    }
}
