package de.tudarmstadt.dspl.rrcl

import de.imotep.parser.fc.AndFC
import de.imotep.parser.fc.NegatedFC
import java.util.LinkedList
import java.util.Queue

/**
 * Replaces each PROGRESS constraint `[l >> l'] progress <= n` by the RESIDE constraint
 * `[!(l && !l') >> l && !l'] reside <= n`: once l holds without l', it must be left within n.
 * All other constraints are kept as they are, in their order.
 */
object ProgressSubstitution {

    @JvmStatic
    fun apply(constraints: List<ReconfigurationConstraint>): Queue<ReconfigurationConstraint> {
        // A LinkedList serves as the queue and keeps the input order.
        return constraints.mapTo(LinkedList()) { rc ->
            if (rc.requirement.type != Requirement.Type.PROGRESS) rc else {
                // waiting = l && !l': in the source but not yet in the target.
                val waiting = AndFC(listOf(rc.src, NegatedFC(rc.target)))
                // The source is the negation, so the bound starts when waiting is entered. n and
                // strictness are carried over.
                ReconfigurationConstraint(NegatedFC(waiting), waiting,
                        Requirement(Requirement.Type.RESIDE, rc.requirement.n, rc.requirement.strict))
            }
        }
    }
}
