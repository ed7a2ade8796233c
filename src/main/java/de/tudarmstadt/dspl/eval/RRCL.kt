/*
 * Records the outcome of one evaluation over reconfiguration constraints. Each transient list is
 * kept only in memory, and its setter stores a count in a plain field that does get serialized.
 */
package de.tudarmstadt.dspl.eval

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class RRCL(val numOfConfigs: Int, val numOfConstraints: Int): Result() {

    @Transient var equivalentFC: List<List<ReconfigurationConstraint>> = emptyList()
        set(value) {
            field = value
            // Counts the constraints absorbed into groups, e.g. 10 constraints in 7 groups gives
            // 3; this assumes each constraint sits in exactly one group.
            numOfEquivalentFCs = numOfConstraints - value.size
        }
    /**
     * Stays 0 until the list is assigned, and can be set directly without matching the list.
     */
    var numOfEquivalentFCs = 0

    @Transient var resideProgress: List<Pair<ReconfigurationConstraint, ReconfigurationConstraint>> = emptyList()
        set(value) {
            field = value
            numOfResideProgess = value.size
        }
    var numOfResideProgess = 0

    @Transient var setupProgress: List<Pair<ReconfigurationConstraint, ReconfigurationConstraint>> = emptyList()
        set(value) {
            field = value
            numOfSetupProgress = value.size
        }
    var numOfSetupProgress = 0

    @Transient var withFalse: List<Pair<ReconfigurationConstraint, ReconfigurationConstraint>> = emptyList()
        set(value) {
            field = value
            numOfWithFalse = value.size
        }
    var numOfWithFalse = 0

    override fun toString(): String {
        // Reports only the derived counts, not numOfConfigs or numOfConstraints.
        return "numOfEquivalentFCs=%d, numOfResideProgess=%d, numOfSetupProgress=%d, numOfWithFalse=%d".format(numOfEquivalentFCs, numOfResideProgess, numOfSetupProgress, numOfWithFalse)
    }
}
