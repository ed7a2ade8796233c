// Stand-in for the unserved constraint-parser library de.imotep.parser: gathers the feature names of every constraint it visits.
package de.imotep.parser.fc.visitor;

import de.imotep.parser.fc.AndFC;
import de.imotep.parser.fc.AtomarFC;
import de.imotep.parser.fc.EmptyFC;
import de.imotep.parser.fc.FCVisitor;
import de.imotep.parser.fc.ImplyFC;
import de.imotep.parser.fc.NegatedFC;
import de.imotep.parser.fc.OrFC;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Features add up over all accept calls made with the same collector.
 */
public class FeatureCollector implements FCVisitor<Void> {
    private final Set<String> features = new LinkedHashSet<>();

    public Set<String> getFeatures() {
        return features;
    }

    @Override
    public Void visit(ImplyFC imply) {
        imply.getLeft().accept(this);
        return imply.getRight().accept(this);
    }

    @Override
    public Void visit(OrFC or) {
        or.getElements().forEach(e -> e.accept(this));
        return null;
    }

    @Override
    public Void visit(AndFC and) {
        and.getElements().forEach(e -> e.accept(this));
        return null;
    }

    @Override
    public Void visit(AtomarFC atom) {
        features.add(atom.getFeature());
        return null;
    }

    @Override
    public Void visit(EmptyFC empty) {
        return null;
    }

    @Override
    public Void visit(NegatedFC neg) {
        return neg.getFeature().accept(this);
    }
}
