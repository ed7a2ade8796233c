// Stand-in for the unserved constraint-parser library de.imotep.parser: conjunction of feature constraints.
package de.imotep.parser.fc;

import java.util.List;

public class AndFC extends JunctionFC {

    public AndFC(List<FeatureConstraint> elements) {
        super(elements, "&&", 2);
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
