// Stand-in for the unserved constraint-parser library de.imotep.parser: a single feature.
package de.imotep.parser.fc;

import java.util.Objects;

public class AtomarFC extends FeatureConstraint {
    private final String feature;

    public AtomarFC(String feature) {
        this.feature = feature;
    }

    public String getFeature() {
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
        return String.valueOf(feature);
    }

    @Override
    public String toStringP() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AtomarFC && Objects.equals(feature, ((AtomarFC) o).feature);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(feature);
    }
}
