// Stand-in for the unserved constraint-parser library de.imotep.parser: the empty clock constraint, which always holds.
package de.imotep.parser.pcc;

public class EmptyPCC extends ParametricClockConstraint {

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmptyPCC;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
