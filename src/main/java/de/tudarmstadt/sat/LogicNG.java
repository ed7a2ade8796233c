/*
 * Answers satisfiability and equivalence questions about feature constraints, some of them under
 * the feature model, and converts formulas to numbered clauses for SAT4J. Constraints are first
 * translated with FCtoLogicNG. Each check conjoins the needed parts, hands them to a fresh MiniSat
 * solver and reads its verdict. Every formula here uses the one static factory that FCtoLogicNG
 * also uses, so variables match by name.
 */
package de.tudarmstadt.sat;

import de.imotep.parser.fc.FeatureConstraint;
import de.tudarmstadt.fm.FM;

import java.util.ArrayList;
import java.util.List;

import org.logicng.datastructures.Tristate;
import org.logicng.formulas.FType;
import org.logicng.formulas.Formula;
import org.logicng.formulas.FormulaFactory;
import org.logicng.formulas.Literal;
import org.logicng.io.parsers.ParserException;
import org.logicng.solvers.MiniSat;
import org.logicng.solvers.SATSolver;
import org.sat4j.core.VecInt;
import org.sat4j.specs.IVecInt;

public class LogicNG {

    private final FM fm;
    public static FormulaFactory factory = new FormulaFactory();

    public LogicNG(FM fm) {
        this.fm = fm;
    }

    public static Formula from(FeatureConstraint fc) {
        return fc.accept(new FCtoLogicNG());
    }

    public boolean isSatisfiable(FeatureConstraint fc) {
        Formula f = from(fc);
        Formula fm = this.fm.toSAT();
        Formula formula = factory.and(f, fm);
        SATSolver miniSat = MiniSat.miniSat(factory);
        miniSat.add(formula);
        return miniSat.sat() == Tristate.TRUE;
    }

    /**
     * True when no configuration of the model satisfies both constraints at once.
     */
    public boolean disjointFM(FeatureConstraint fc1, FeatureConstraint fc2) {
        Formula f1 = from(fc1);
        Formula f2 = from(fc2);
        Formula fm = this.fm.toSAT();
        Formula formula = factory.and(f1, f2, fm);
        SATSolver miniSat = MiniSat.miniSat(factory);
        miniSat.add(formula);
        return miniSat.sat() != Tristate.TRUE;
    }

    /**
     * Compares the constraints only on configurations the model allows, by conjoining the model
     * formula to each side.
     */
    public boolean eqFM(FeatureConstraint fc1, FeatureConstraint fc2) {
        Formula f1 = from(fc1);
        Formula f2 = from(fc2);
        Formula fm = this.fm.toSAT();
        return eq(factory.and(f1, fm), factory.and(f2, fm));
    }

    public boolean eq(FeatureConstraint fc1, FeatureConstraint fc2) {
        Formula f1 = from(fc1);
        Formula f2 = from(fc2);
        return eq(f1, f2);
    }

    /**
     * The formulas differ exactly when their exclusive-or can be satisfied, so an unsatisfiable
     * exclusive-or means equivalence; for a AND b against b AND a no assignment satisfies it, and
     * the result is true.
     */
    public boolean eq(Formula f1, Formula f2) {
        Formula formula = factory.or(
                factory.and(f1, f2.negate()),
                factory.and(f1.negate(), f2)
        );
        SATSolver miniSat = MiniSat.miniSat(factory);
        miniSat.add(formula);
        return miniSat.sat() != Tristate.TRUE;
    }

    /**
     * Converts to CNF; each operand of a conjunction, or else the whole formula, is taken as a
     * clause, and variables are numbered through
     * fm.getId.
     */
    public List<IVecInt> from(Formula formula) {
        List<IVecInt> clauses = new ArrayList<>();
        formula = formula.cnf();
        // After CNF conversion a top-level AND holds one clause per operand, and any other formula
        // counts as one clause.
        if (formula.type() == FType.AND) {
            for (Formula op : formula) {
                clauses.add(toVec(op));
            }
        } else {
            clauses.add(toVec(formula));
        }
        return clauses;
    }

    /**
     * Accepts a single literal or a disjunction of literals, and any other formula type reaches
     * the Error. Ids come from fm.getId and must be nonzero because the sign carries the phase, so
     * a negative literal with id 3 becomes -3.
     */
    private IVecInt toVec(Formula or) {
        if (or.type() == FType.LITERAL) {
            Literal literal = (Literal) or;
            int id = fm.getId(literal.name());
            return new VecInt(new int[]{literal.phase() ? id : -id});
        } else if (or.type() == FType.OR) {
            VecInt vec = new VecInt(or.numberOfOperands());
            for (Formula lit : or) {
                Literal literal = (Literal) lit;
                int id = fm.getId(literal.name());
                vec.push(literal.phase() ? id : -id);
            }
            return vec;
        }
        throw new Error();
    }
    
    public Formula parse(String string) throws ParserException {
    	return factory.parse(string);
    }
    
    public FormulaFactory getFactory() {
        return factory;
    }
    public FM getFM() {
        return fm;
    }
}
