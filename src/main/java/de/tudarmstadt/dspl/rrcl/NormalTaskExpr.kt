/*
 * Wraps a NormalTask as a reconfiguration constraint with empty feature constraints and the
 * NORMAL_TASK requirement.
 */
package de.tudarmstadt.dspl.rrcl

import de.imotep.parser.fc.EmptyFC

class NormalTaskExpr(val task: NormalTask) : ReconfigurationConstraint(EmptyFC(), EmptyFC(), Requirement.NORMAL_TASK) {
    override fun toString(): String {
        // Printed form shows only the wrapped task.
        return task.toString()
    }
}
