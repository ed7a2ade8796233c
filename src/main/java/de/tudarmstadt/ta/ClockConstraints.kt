package de.tudarmstadt.ta

import de.imotep.parser.pcc.AndPCC
import de.imotep.parser.pcc.AtomarPCC
import de.imotep.parser.pcc.EmptyPCC
import de.imotep.parser.pcc.PCCVisitor
import de.imotep.parser.pcc.ParametricClockConstraint

object ClockConstraints {
    /** The constraint that always holds. */
    val TRUE: ParametricClockConstraint = EmptyPCC()
}

/**
 * Rebuilds a clock constraint with the clock oldName replaced by newName.
 */
class ClockRenamer(private val oldName: String, private val newName: String) : PCCVisitor<ParametricClockConstraint> {
    /**
     * Every element is rebuilt, so the result is a new AndPCC even when no atom names oldName.
     */
    override fun visit(and: AndPCC) = AndPCC(and.elements.map { it.accept(this) })
    /**
     * Atoms of other clocks are returned as they are, not rebuilt.
     */
    override fun visit(atom: AtomarPCC) =
            if (atom.clock == oldName) AtomarPCC(newName, atom.operator, atom.bound) else atom
    override fun visit(empty: EmptyPCC) = empty
}

/**
 * Rebuilds a clock constraint without the atoms whose clock matches the predicate.
 */
class ClockRemover(private val remove: (String) -> Boolean) : PCCVisitor<ParametricClockConstraint> {
    /**
     * Removed atoms come back as TRUE and are dropped here. If every atom goes, the result is an
     * AndPCC with no elements, not an EmptyPCC.
     */
    override fun visit(and: AndPCC) = AndPCC(and.elements.map { it.accept(this) }.filterNot { it is EmptyPCC })
    /**
     * A removed atom turns into TRUE, which leaves the conjunction unchanged.
     */
    override fun visit(atom: AtomarPCC) = if (remove(atom.clock)) ClockConstraints.TRUE else atom
    override fun visit(empty: EmptyPCC) = empty
}
