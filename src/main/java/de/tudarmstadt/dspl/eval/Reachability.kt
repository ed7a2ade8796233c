/*
 * Records whether configurations are reachable; assigning the per-configuration boolean list
 * derives the serialized summary fields, while the list itself is not serialized.
 */
package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Reachability(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {

    @Transient
    var list: List<Boolean> = emptyList()
    set(value) {
        field = value
        reachable = value.all { it }
        numOfReachable = value.count { it }
        numOfUnreachable = value.count { !it }
    }
    var reachable: Boolean = true
    /**
     * Both counts stay -1 until list is assigned; an empty list gives reachable true and both
     * counts 0.
     */
    var numOfReachable: Int = -1
    var numOfUnreachable: Int = -1



}
