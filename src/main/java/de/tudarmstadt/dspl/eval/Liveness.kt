/*
 * Holds a liveness result that is live only when every entry is true, so an empty list stays live.
 * Setting list recomputes live, and list is not serialized.
 */
package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Liveness(val numOfConfigs: Int, val numOfConstraints: Int): Result() {
    @Transient
    var list: List<Boolean> = emptyList()
        set(value) {
            field = value
            live = !value.any { !it }
        }
    var live: Boolean = true
}
