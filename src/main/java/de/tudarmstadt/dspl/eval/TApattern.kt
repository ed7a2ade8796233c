/*
 * Holds the result of one pattern check. Setting any of the three transient lists also sets its
 * flag and count, and only those summaries are serialized along with numOfConfigs and
 * numOfConstraints.
 */
package de.tudarmstadt.dspl.eval

import de.tudarmstadt.fm.Configuration
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class TApattern (
    val numOfConfigs: Int,
    val numOfConstraints: Int,
) : Result() {

    @Transient
    var deadlocks: List<Configuration> = listOf()
        set(value) {
            field = value
            hasDeadlock = value.isNotEmpty()
            numOfDeadlocks = value.size
        }

    @Transient
    var unreachable: List<Configuration> = listOf()
        set(value) {
            field = value
            hasUnreachableLocations = value.isNotEmpty()
            numOfUnreachableLocations = value.size
        }

    @Transient
    var liveness: List<List<Configuration>> = listOf()
        set(value) {
            field = value
            // A run is live when there is exactly one component; an empty list gives false and
            // zero components.
            this.isLive = value.size == 1
            this.numOfComponents = value.size
        }


    var hasDeadlock = false

    var hasUnreachableLocations = false

    /**
     * These defaults stand until the lists are set: live, one component, no deadlocks or
     * unreachable locations.
     */
    var isLive = true

    var numOfDeadlocks = 0

    var numOfUnreachableLocations = 0

    var numOfComponents = 1
}
