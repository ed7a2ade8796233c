/*
 * Bundles a loaded feature model with its reconfiguration constraints and optional blocking sets,
 * and checks on construction that every feature a constraint mentions belongs to the model. Each
 * secondary constructor loads the model and parses RRCL constraints, then passes them to the
 * primary constructor, so the check always runs. The companion factories use relative paths under
 * case-studies, which are resolved against the working directory.
 */
package de.tudarmstadt.dspl

import de.imotep.parser.fc.visitor.FeatureCollector
import de.tudarmstadt.dspl.rrcl.RRCL
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.FM
import de.tudarmstadt.fm.FMFactory
import java.io.File

/**
 * Simple utility class for loading the sample feature models.
 */
class Casestudy(val fm: FM, val constraints: List<ReconfigurationConstraint>, val blockingSets: List<Set<ReconfigurationConstraint>> = listOf()) {
    init {
        // Each constraint gets its own collector, which visits both source and target, and all
        // results are merged into one set; with no constraints the set is empty and the check
        // passes.
        val features = constraints.map {
            val collector = FeatureCollector()
            it.src.accept(collector)
            it.target.accept(collector)
            collector.features }.flatten().toSet()
        if (!fm.allFeatures().containsAll(features)) {
            // Only the features missing from the model are listed in the message.
            throw IllegalArgumentException("RRCL constraints contain features which are not part of the feature model: %s".format(features.filter { it !in fm.allFeatures() }))
        }
    }
    
    /**
     * Loads the model alone, with no constraints and no blocking sets.
     */
    constructor(fm: String) : this(FMFactory.load(File(fm)), listOf())
    constructor(fm: String, rrcl: String) : this(File(fm), File(rrcl))
    constructor(fm: File, rrcl: File) : this(FMFactory.load(fm), RRCL().parse(rrcl))
    constructor(fm: File, rrcl: List<String>) : this(FMFactory.load(fm), RRCL().parse(rrcl))
    /**
     * take keeps the first numOfConstraints in parse order: all of them if the count is larger,
     * and it throws if the count is negative.
     */
    constructor(fm: File, rrcl: File, numOfConstraints: Int) : this(FMFactory.load(fm), RRCL().parse(rrcl).take(numOfConstraints))


    companion object {
        @JvmStatic
        fun abc() : Casestudy {
            return Casestudy("case-studies/test/abc.xml")
        }

        @JvmStatic
        fun abcContext() : Casestudy {
            return Casestudy("case-studies/test/abc-context.xml")
        }

        @JvmStatic
        fun robotsSimple() : Casestudy {
            return Casestudy("case-studies/caesar/robot-support-simple.xml")
        }

        @JvmStatic
        fun robotsV1() : Casestudy {
            return Casestudy("case-studies/caesar/roboter-support-V1.xml", "case-studies/caesar/roboter-support-V1.rrcl")
        }

        @JvmStatic
        fun robots(locations: Int, tools: Int, tasks: Int, robots: Int = 1) : Casestudy {
            // The name puts robots first, so robots(3, 2, 4) gives "RBS_R1_L3_To2_Ta4".
            val file = "RBS_R%d_L%d_To%d_Ta%d".format(robots, locations, tools, tasks)
            return Casestudy("case-studies/caesar/EvaluationModels/$file.xml", "case-studies/caesar/EvaluationModels/$file.rrcl")
        }

        @JvmStatic
        fun robotsV2(locations: Int, tools: Int, tasks: Int, robots: Int = 1) : Casestudy {
            val file = "RBS_R%d_L%d_To%d_Ta%d_V2".format(robots, locations, tools, tasks)
            return Casestudy("case-studies/caesar/EvaluationModels/v2/$file.xml", "case-studies/caesar/EvaluationModels/v2/$file.rrcl")
        }

        // Without @JvmStatic, Java callers must reach this through Companion.
        fun vamos(name: String, numOfConstraints: Int) : Casestudy {
            val fm = File("case-studies/vamos-21/fm/$name.xml")
            val rrcl = File("case-studies/vamos-21/rrcl/$name.rrcl")
            return Casestudy(fm, rrcl, numOfConstraints)
        }
    }
}
