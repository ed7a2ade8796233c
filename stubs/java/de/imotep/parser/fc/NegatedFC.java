// Stand-in for the unserved constraint-parser library de.imotep.parser: negation of a feature constraint.
package de.imotep.parser.fc;

import java.util.Objects;

public class NegatedFC extends FeatureConstraint {
    private final FeatureConstraint feature;

    public NegatedFC(FeatureConstraint feature) {
        this.feature = feature;
    }

    public NegatedFC(String feature) {
        this(new AtomarFC(feature));
    }

    /**
     * Returns the negated constraint.
     */
    public FeatureConstraint getFeature() {
        return feature;
    }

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
        return "!" + wrap(feature, 2);
    }

    @Override
    public String toStringP() {
        return "!" + feature.toStringP();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NegatedFC && feature.equals(((NegatedFC) o).feature);
    }

    @Override
    public int hashCode() {
        return Objects.hash("!", feature);
    }
}
