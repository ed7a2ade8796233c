// Stand-in for the unserved constraint-parser library de.imotep.parser: conjunction of feature constraints.
package de.imotep.parser.fc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AndFC extends FeatureConstraint {
    private final List<FeatureConstraint> elements;

    public AndFC(List<FeatureConstraint> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public List<FeatureConstraint> getElements() {
        return elements;
    }

    public void add(FeatureConstraint fc) {
        elements.add(fc);
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    int precedence() {
        return 2;
    }

    @Override
    public String toString() {
        return elements.stream().map(e -> wrap(e, 2)).collect(Collectors.joining(" && "));
    }

    @Override
    public String toStringP() {
        return elements.stream().map(FeatureConstraint::toStringP).collect(Collectors.joining("&&", "(", ")"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AndFC && elements.equals(((AndFC) o).elements);
    }

    @Override
    public int hashCode() {
        return Objects.hash("&&", elements);
    }
}
