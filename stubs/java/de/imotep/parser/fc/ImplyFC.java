// Stand-in for the unserved constraint-parser library de.imotep.parser: implication between two feature constraints.
package de.imotep.parser.fc;

import java.util.Objects;

public class ImplyFC extends FeatureConstraint {
    private final FeatureConstraint left;
    private final FeatureConstraint right;

    public ImplyFC(FeatureConstraint left, FeatureConstraint right) {
        this.left = left;
        this.right = right;
    }

    public FeatureConstraint getLeft() {
        return left;
    }

    public FeatureConstraint getRight() {
        return right;
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    int precedence() {
        return 0;
    }

    @Override
    public String toString() {
        return wrap(left, 0) + " -> " + wrap(right, 0);
    }

    @Override
    public String toStringP() {
        return "(" + left.toStringP() + "->" + right.toStringP() + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImplyFC && left.equals(((ImplyFC) o).left) && right.equals(((ImplyFC) o).right);
    }

    @Override
    public int hashCode() {
        return Objects.hash("->", left, right);
    }
}
