/*
 * An edge to a target node that carries an action, guard, sorted clock resets, updates, and a
 * controllable flag printed as system or context. The copy constructor gives a new target the
 * settings of another transition.
 */
package de.tudarmstadt.ta

import de.imotep.parser.pcc.ParametricClockConstraint
import java.util.TreeSet

class TATransition(val targetLocation: Node,
                   val action: Action = Action.TAU,
                   var controllable: Boolean = true) {

    /**
     * The guard and broadcast action are shared by reference. Resets and updates are copied into
     * this transition's own sets, and possibleActions is rebuilt from the action alone.
     */
    constructor(targetLocation: Node, tr: TATransition)
            : this(targetLocation, tr.action, tr.controllable) {
        this.transitionGuard = tr.transitionGuard
        this.broadcastAction = tr.broadcastAction
        tr.clockResets.forEach(this::addClockReset)
        tr.updates.forEach(this::addUpdate)
    }

    /**
     * TreeSet keeps entries unique and sorted, so toString lists resets in name order.
     */
    val clockResets: MutableSet<String> = TreeSet()
    val updates: MutableSet<String> = TreeSet()
    var transitionGuard: ParametricClockConstraint = ClockConstraints.TRUE
    var possibleActions: MutableList<String> = ArrayList()

    /**
     * Initialisers run in declaration order, so possibleActions exists here; a TAU action leaves
     * it empty.
     */
    init {
        if (action != Action.TAU) {
            possibleActions.add(action.name)
        }
    }

    var broadcastAction: Action = Action.TAU

    override fun toString(): String {
        val str = StringBuilder()
        str.append(possibleActions).append(' ').append(transitionGuard)
        str.append(" R=").append(clockResets)
        str.append(" -> ").append(targetLocation.name).append(' ')
        str.append(if (controllable) "system" else "context")
        return str.toString()
    }

    fun addClockReset(clock: String) {
        clockResets.add(clock)
    }

    fun addUpdate(update: String) {
        updates.add(update)
    }
}
