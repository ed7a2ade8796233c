package de.tudarmstadt.dspl.ra.annotations

import de.imotep.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.ra.ProductWriter
import de.tudarmstadt.ta.TA
import java.util.function.BiConsumer

/**
 * Adds a boolean flag which is derived at
 * every transition leading to a configuration
 * satisfying a given feature constraint.
 *
 * @param fc the feature constraint to create the boolean flag for
 * @param name the name of the boolean flag to create
 */
class AddBooleanFlag(private val name: String, private val fc: FeatureConstraint) :
        BiConsumer<ProductWriter, TA> {
    override fun accept(pw: ProductWriter, coreModel: TA) {
        // Only a tree without branching points is handled, so every transition has a single target
        // location whose configuration decides the flag value.
        require(coreModel.branchingPoints.isEmpty())
        // Fails with a null pointer error if the writer has no configuration for the initial
        // location.
        val initialConf = pw.locToConfig[coreModel.initialLocation]!!
        val initialValue = initialConf.eval(fc)
        pw.appendDeclaration(name, "meta bool $name = $initialValue;")
        for (tr in coreModel.locations.flatMap { it.outTransitions }) {
            val conf = pw.locToConfig[tr.targetLocation]!!
            // The update sets the flag on every transition, so after any step it matches the
            // configuration of the location just entered.
            tr.updates.add("$name = ${conf.eval(fc)}")
        }
    }
}
