// Stand-in for the unserved constraint-parser library de.imotep.parser: conjunction of clock constraints.
package de.imotep.parser.pcc;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AndPCC extends ParametricClockConstraint {
    private final List<ParametricClockConstraint> elements;

    public AndPCC(List<ParametricClockConstraint> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public List<ParametricClockConstraint> getElements() {
        return elements;
    }

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Empty parts are left out, so a conjunction of nothing gives "".
     */
    @Override
    public String toString() {
        return elements.stream().map(Object::toString).filter(s -> !s.isEmpty()).collect(Collectors.joining(" && "));
    }
}
