/*
 * Translates a feature-constraint tree into a LogicNG formula by visiting each node and combining
 * its translated children with the matching LogicNG connective. Every result is built in the
 * shared LogicNG.factory, so it can be combined with other formulas from that factory.
 */
package de.tudarmstadt.sat;

import de.imotep.parser.ConstraintParser;
import de.imotep.parser.fc.AndFC;
import de.imotep.parser.fc.AtomarFC;
import de.imotep.parser.fc.EmptyFC;
import de.imotep.parser.fc.FCVisitor;
import de.imotep.parser.fc.FeatureConstraint;
import de.imotep.parser.fc.ImplyFC;
import de.imotep.parser.fc.NegatedFC;
import de.imotep.parser.fc.OrFC;

import java.util.stream.Collectors;

import org.logicng.formulas.Formula;
import org.logicng.formulas.FormulaFactory;

public class FCtoLogicNG implements FCVisitor<Formula> {
    private FormulaFactory f = LogicNG.factory;

    /**
     * Converts back through text, so it succeeds only as far as ConstraintParser reads the
     * formula's printed form.
     */
    public static FeatureConstraint from(Formula formula) {
        String str = formula.toString();
        return new ConstraintParser().parseFeatureConstraint(str);
    }

    @Override
    public Formula visit(ImplyFC imply) {
        return f.implication(imply.getLeft().accept(this), imply.getRight().accept(this));
    }

    @Override
    public Formula visit(OrFC or) {
        return f.or(or.getElements().stream().map(e -> e.accept(this)).collect(Collectors.toList()));
    }

    @Override
    public Formula visit(AndFC and) {
        return f.and(and.getElements().stream().map(e -> e.accept(this)).collect(Collectors.toList()));
    }

    @Override
    public Formula visit(AtomarFC atom) {
        return f.variable(atom.getFeature());
    }

    /**
     * An empty constraint imposes no restriction, so it becomes the constant true.
     */
    @Override
    public Formula visit(EmptyFC empty) {
        return f.constant(true);
    }

    @Override
    public Formula visit(NegatedFC neg) {
        return f.not(neg.getFeature().accept(this));
    }
}
