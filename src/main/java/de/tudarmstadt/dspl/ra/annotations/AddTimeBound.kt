package de.tudarmstadt.dspl.ra.annotations

import de.imotep.parser.pcc.AndPCC
import de.imotep.parser.pcc.AtomarPCC
import de.imotep.parser.pcc.ClockOperator
import de.imotep.parser.pcc.ParametricClockConstraint
import de.tudarmstadt.dspl.ra.ProductWriter
import de.tudarmstadt.ta.TA
import java.util.function.BiConsumer

/**
 * Adds a clock called [clock] which is constrained
 * by a given time [bound] in all locations.
 *
 * @param bound the time limit of the clock
 * @param clock the name of the time clock. [clock] must not already be declared in the contained product
 */
class AddTimeBound(private val bound: Int, private val clock: String = "time") : BiConsumer<ProductWriter, TA> {
    override fun accept(pw: ProductWriter, coreModel: TA) {
        // Only plain locations are bounded; branching points are rejected rather than left without
        // the bound.
        require(coreModel.branchingPoints.isEmpty())
        // Append clock declaration
        pw.appendDeclaration(clock, "clock $clock;")
        // Add time bounds to locations
        for (l in coreModel.locations) {
            // A fresh constraint is built per location, so no two invariants share one object.
            val timeBound = AtomarPCC(clock, ClockOperator.LESS_EQUAL, bound)
            // Existing invariants are kept and combined with the bound, so every location then
            // forbids the clock exceeding bound.
            if (l.locationInvariant.toString() == "") {
                l.locationInvariant = timeBound
            } else {
                l.locationInvariant = AndPCC(listOf<ParametricClockConstraint>(l.locationInvariant, timeBound))
            }
        }
    }
}
