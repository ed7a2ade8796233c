// Stand-in for the unserved constraint-parser library de.imotep.parser: disjunction of feature constraints.
package de.imotep.parser.fc;

import java.util.List;

public class OrFC extends JunctionFC {

    public OrFC(List<FeatureConstraint> elements) {
        super(elements, "||", 1);
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
