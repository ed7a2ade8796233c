/*
 * Conjunction node over an ordered set of operand formulas. The constructor stores in the
 * predicate cache whether the node is in CNF and, if it is, registers the node itself as its
 * factorized CNF. evaluate and equals work over the operands held by NAryOperator.
 */
package org.logicng.formulas;

import java.util.LinkedHashSet;

import org.logicng.datastructures.Assignment;
import org.logicng.formulas.cache.PredicateCacheEntry;
import org.logicng.formulas.cache.TransformationCacheEntry;

/**
 * Conjunction of formulas.
 */
public final class And extends NAryOperator {

    And(final LinkedHashSet<? extends Formula> operands, final FormulaFactory f, final boolean isCNF) {
        super(FType.AND, operands, f);
        if (isCNF) {
            this.setPredicateCacheEntry(PredicateCacheEntry.IS_CNF, true);
            this.setTransformationCacheEntry(TransformationCacheEntry.FACTORIZED_CNF, this);
        } else
            this.setPredicateCacheEntry(PredicateCacheEntry.IS_CNF, false);
    }

    @Override
    public boolean evaluate(final Assignment assignment) {
        // Stops at the first false operand; an empty operand set yields true.
        for (final Formula op : this.operands)
            if (!op.evaluate(assignment))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.hashCode(31);
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this)
            return true;
        // formulas of the same factory are unique, so identity was already checked above
        if (other instanceof Formula && this.f == ((Formula) other).f)
            return false;
        // Only formulas from another factory reach here; they are equal when they are also
        // conjunctions whose operands compareOperands accepts.
        if (other instanceof And)
            return this.compareOperands(((And) other).operands);
        return false;
    }
}
