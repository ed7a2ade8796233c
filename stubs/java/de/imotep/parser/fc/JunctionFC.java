// Stand-in for the unserved constraint-parser library de.imotep.parser: common part of conjunction and disjunction.
package de.imotep.parser.fc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

abstract class JunctionFC extends FeatureConstraint {
    private final List<FeatureConstraint> elements;
    private final String operator;
    private final int precedence;

    JunctionFC(List<FeatureConstraint> elements, String operator, int precedence) {
        this.elements = new ArrayList<>(elements);
        this.operator = operator;
        this.precedence = precedence;
    }

    public List<FeatureConstraint> getElements() {
        return elements;
    }

    public void add(FeatureConstraint fc) {
        elements.add(fc);
    }

    @Override
    int precedence() {
        return precedence;
    }

    @Override
    public String toString() {
        return elements.stream().map(e -> wrap(e, precedence)).collect(Collectors.joining(" " + operator + " "));
    }

    @Override
    public String toStringP() {
        return elements.stream().map(FeatureConstraint::toStringP).collect(Collectors.joining(operator, "(", ")"));
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && elements.equals(((JunctionFC) o).elements);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operator, elements);
    }
}
