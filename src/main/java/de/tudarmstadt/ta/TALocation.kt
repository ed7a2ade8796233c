/*
 * A named location that may be committed or urgent, with a TRUE invariant by default and its name
 * as its text.
 */
package de.tudarmstadt.ta

import de.imotep.parser.pcc.ParametricClockConstraint

class TALocation(name: String, val committed: Boolean = false) : Node(name) {

    var locationInvariant: ParametricClockConstraint = ClockConstraints.TRUE
    var comment: String = ""
    var urgent: Boolean = false
    override fun toString(): String {
        return name
    }
}
