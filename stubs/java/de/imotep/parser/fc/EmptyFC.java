// Stand-in for the unserved constraint-parser library de.imotep.parser: the empty constraint, which always holds.
package de.imotep.parser.fc;

public class EmptyFC extends FeatureConstraint {

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    int precedence() {
        return 3;
    }

    @Override
    public String toString() {
        return "true";
    }

    @Override
    public String toStringP() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmptyFC;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
