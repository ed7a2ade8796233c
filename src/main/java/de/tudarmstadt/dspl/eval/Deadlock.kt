/*
 * Serializable result with two counts and a found flag, initially false.
 */
package de.tudarmstadt.dspl.eval

import kotlinx.serialization.Serializable

@Serializable
class Deadlock(val numOfConfigs: Int, val numOfConstraints: Int) : Result() {
    var found: Boolean = false
}
