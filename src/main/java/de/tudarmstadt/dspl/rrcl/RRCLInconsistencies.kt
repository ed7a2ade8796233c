package de.tudarmstadt.dspl.rrcl

import de.tudarmstadt.fm.FM
import de.tudarmstadt.sat.LogicNG

/**
 * SAT-based checks of a list of constraints against a feature model. Two constraints overlap when
 * some configuration satisfies both sources and some configuration satisfies both targets.
 */
class RRCLInconsistencies(fm: FM) {

    private val sat = LogicNG(fm)

    /** Throws a [DisjointnessException] for the first constraint whose source and target overlap. */
    fun checkDisjointness(constraints: List<ReconfigurationConstraint>) {
        // Normal tasks are skipped. Stops at the first constraint whose source and target share a
        // valid configuration.
        constraints.filterNot { it is NormalTaskExpr }.firstOrNull { !sat.disjointFM(it.src, it.target) }?.let {
            throw DisjointnessException("Source and target of $it are not disjoint")
        }
    }

    /** Groups the constraints whose sources and targets are equivalent in the model, in order. */
    fun equivalentFC(constraints: List<ReconfigurationConstraint>): List<List<ReconfigurationConstraint>> {
        val groups = mutableListOf<MutableList<ReconfigurationConstraint>>()
        for (rc in constraints) {
            // Only the group's first member is compared. Equivalence is transitive, so this stands
            // for all members.
            groups.firstOrNull { sat.eqFM(it[0].src, rc.src) && sat.eqFM(it[0].target, rc.target) }?.add(rc)
                    ?: groups.add(mutableListOf(rc))
        }
        return groups
    }

    /**
     * Pairs are (reside, progress), in the order of the input list.
     */
    fun resideProgress(constraints: List<ReconfigurationConstraint>) = overlapping(constraints, Requirement.Type.RESIDE, Requirement.Type.PROGRESS)

    fun setupProgress(constraints: List<ReconfigurationConstraint>) = overlapping(constraints, Requirement.Type.SETUP, Requirement.Type.PROGRESS)

    /** Pairs of a constraint with a forbidden reconfiguration (FALSE) that it overlaps. */
    fun withFalse(constraints: List<ReconfigurationConstraint>) = constraints.filter { it.requirement.type != Requirement.Type.FALSE }
            .flatMap { rc -> constraints.filter { it.requirement.type == Requirement.Type.FALSE && overlap(rc, it) }.map { rc to it } }

    /**
     * Each pair is (first-type constraint, second-type constraint). A constraint overlapping
     * several others yields several pairs.
     */
    private fun overlapping(constraints: List<ReconfigurationConstraint>, first: Requirement.Type, second: Requirement.Type) =
            constraints.filter { it.requirement.type == first }
                    .flatMap { a -> constraints.filter { it.requirement.type == second && overlap(a, it) }.map { a to it } }

    /**
     * Two separate checks, so the configuration shared by the sources may differ from the one
     * shared by the targets.
     */
    private fun overlap(a: ReconfigurationConstraint, b: ReconfigurationConstraint) =
            !sat.disjointFM(a.src, b.src) && !sat.disjointFM(a.target, b.target)
}
