// Stand-in for the unserved constraint-parser library de.imotep.parser: evaluates a feature constraint on a feature selection.
package de.imotep.parser.fc.visitor;

import de.imotep.parser.fc.AndFC;
import de.imotep.parser.fc.AtomarFC;
import de.imotep.parser.fc.EmptyFC;
import de.imotep.parser.fc.FCVisitor;
import de.imotep.parser.fc.ImplyFC;
import de.imotep.parser.fc.NegatedFC;
import de.imotep.parser.fc.OrFC;

import java.util.Map;
import java.util.Objects;

/**
 * A feature missing from the mapping throws NullPointerException.
 */
public class FCEvaluator implements FCVisitor<Boolean> {
    private final Map<String, Boolean> mapping;

    public FCEvaluator(Map<String, Boolean> mapping) {
        this.mapping = mapping;
    }

    @Override
    public Boolean visit(ImplyFC imply) {
        return !imply.getLeft().accept(this) || imply.getRight().accept(this);
    }

    @Override
    public Boolean visit(OrFC or) {
        return or.getElements().stream().anyMatch(e -> e.accept(this));
    }

    @Override
    public Boolean visit(AndFC and) {
        return and.getElements().stream().allMatch(e -> e.accept(this));
    }

    @Override
    public Boolean visit(AtomarFC atom) {
        return Objects.requireNonNull(mapping.get(atom.getFeature()), () -> "Unknown feature " + atom.getFeature());
    }

    @Override
    public Boolean visit(EmptyFC empty) {
        return true;
    }

    @Override
    public Boolean visit(NegatedFC neg) {
        return !neg.getFeature().accept(this);
    }
}
