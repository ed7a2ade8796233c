package de.tudarmstadt.dspl.ra.annotations

import de.imotep.parser.fc.FeatureConstraint
import de.imotep.parser.pcc.AndPCC
import de.imotep.parser.pcc.AtomarPCC
import de.imotep.parser.pcc.ClockOperator
import de.imotep.parser.pcc.ParametricClockConstraint
import de.tudarmstadt.dspl.ra.ProductWriter
import de.tudarmstadt.ta.TA
import java.util.function.BiConsumer

/**
 * Adds a hybrid clock incrementing with a
 * rate of [cost] in every location whose
 * configuration satisfies a given feature constraint,
 * and with a rate of 0 everywhere else.
 *
 * @param fc the feature constraint deciding in which locations the hybrid clock increments
 * @param cost the rate of the hybrid clock where [fc] holds
 * @param name the name of the hybrid clock
 *
 */
class AddHybridClock(private val name: String, private val fc: FeatureConstraint, private val cost: Int = 1) :
        BiConsumer<ProductWriter, TA> {
    /**
     * The primed name denotes the clock's derivative, so constraining it fixes the rate at which
     * the hybrid clock grows.
     */
    private val clock = name + "'"

    override fun accept(pw: ProductWriter, coreModel: TA) {
        // Rates are assigned per location, which needs plain locations without branching points.
        require(coreModel.branchingPoints.isEmpty())
        // 1. Add hybrid clock declaration
        pw.appendDeclaration(name, "hybrid clock $name;")
        // 2. Add "clock = cost" in every location where the configuration evaluates the feature constraint true, "clock = 0" elsewhere.
        for (location in coreModel.locations) {
            val conf = pw.locToConfig[location]!!
            val rate = if (conf.eval(fc)) {
                cost
            } else {
                0
            }
            // An empty invariant is replaced outright; otherwise the rate constraint is conjoined,
            // keeping any existing clock bounds intact.
            if (location.locationInvariant.toString() == "") {
                // For example, with cost 3 a satisfying location gets the invariant name' == 3,
                // any other location name' == 0.
                location.locationInvariant = AtomarPCC(clock, ClockOperator.EQUAL, rate)
            } else {
                location.locationInvariant = AndPCC(
                        listOf<ParametricClockConstraint>(
                                location.locationInvariant,
                                AtomarPCC(clock, ClockOperator.EQUAL, rate)
                        )
                )
            }
        }
    }
}
