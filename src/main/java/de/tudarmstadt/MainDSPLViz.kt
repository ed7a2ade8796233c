/*
 * Builds a robot case study with three locations and two tools, adds one normally distributed
 * task, turns the feature model and constraints into a timed automaton product and writes it as a
 * Graphviz DOT file.
 */
package de.tudarmstadt

import de.imotep.parser.ConstraintParser
import de.norvilin.featureide.fm.core.init.FMCoreLibrary
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.ra.TGAfactory
import de.tudarmstadt.dspl.rrcl.Normal
import de.tudarmstadt.dspl.rrcl.NormalTask
import de.tudarmstadt.dspl.rrcl.NormalTaskExpr
import de.tudarmstadt.ta.Graphviz
import java.io.File

/**
 * Create visualization for DSPL.
 */
object MainDSPLViz {

    @JvmStatic
    fun main(args: Array<String>) {
        FMCoreLibrary.getInstance().install()
        val execCondition = ConstraintParser().parseFeatureConstraint("RC && Right")
        val cs = Casestudy.robotsV2(locations = 3, tools = 2, tasks = 1, robots = 1)
        val constraints = cs.constraints
        val normal = Normal(mean = 30, std = 5)
        val rrcl = constraints + NormalTaskExpr(NormalTask(normal, 15, 200, execCondition))
        val fcInit = ConstraintParser().parseFeatureConstraint("ServiceStation && PC")
        // Constraint index groups: 0..3 gives indices 0 to 3 and 2..7 gives 2 to 7, so indices 2
        // and 3 fall in both blocking sets.
        val ranges = arrayOf(
                (0..3),
                (2..7)
        ).map { it.toList() }

        val blockingSets = ranges.map { group ->
            group.map { rrcl[it] }.toSet()
        }

        val fm = cs.fm
        val product = TGAfactory.createProduct(fm, fcInit, rrcl, blockingSets)

        Graphviz(setOf(), product.locationToConfig).apply {
            // The file is written to the working directory.
            writeDOT(product.ta, File("dspl-viz.dot"))
        }
    }
}
