/*
 * Runs one analysis on a case study and returns its Result. run first checks that the constraints
 * are disjoint. For RRCL_SAT it answers directly from RRCLInconsistencies queries; every other
 * type goes through analyze. analyze enumerates all configurations, can merge them, builds ra from
 * the list and asks RAanalyzerSMC for reachability or liveness. analyze must set allConfigs and
 * analyzeRA must set ra before replaceAbstractConfigurations runs.
 */
package de.tudarmstadt.dspl.eval

import de.imotep.parser.fc.EmptyFC
import de.imotep.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.ra.RA
import de.tudarmstadt.dspl.ra.RAanalyzerSMC
import de.tudarmstadt.dspl.ra.RAfactory
import de.tudarmstadt.dspl.ra.RAminimizer
import de.tudarmstadt.dspl.rrcl.RRCLInconsistencies
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.fm.ConfigurationGenerator
import java.io.File

class EvaluationSMC(private val cs: Casestudy, private val analysis: Analysis, private val fcInit: FeatureConstraint = EmptyFC()) {
    /**
     * The same relative path is passed to both RAfactory.create and RAanalyzerSMC.
     */
    private val talvitecInput = File("talvitec_ta.xml")

    /**
     * Counted once from the full model, so results report the unmerged count even when merging is
     * on.
     */
    private val numOfConfigs = ConfigurationGenerator().countConfigurations(cs.fm)
    private val numOfConstraints = cs.constraints.size

    var allConfigs: List<Configuration> = emptyList()
    /**
     * Assigned only in analyzeRA; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ra: RA


    fun run(): Result {
        val analyzer = RRCLInconsistencies(cs.fm)
        // sanity check: disjointness of the constraints
        analyzer.checkDisjointness(cs.constraints)

        return when (analysis.type) {
            AnalysisType.RRCL_SAT -> RRCL(numOfConfigs, numOfConstraints).apply {
                equivalentFC = analyzer.equivalentFC(cs.constraints)
                resideProgress = analyzer.resideProgress(cs.constraints)
                setupProgress = analyzer.setupProgress(cs.constraints)
                withFalse = analyzer.withFalse(cs.constraints)
                stopTimer()
            }

            else -> analyze()
        }

    }

    private fun analyze(): Result {
        allConfigs = ConfigurationGenerator().getAllConfigurations(cs.fm)

        // Merge equivalent configurations
        var timeMerging = System.nanoTime()
        val configs = if (analysis.mergeLocations) RAminimizer(allConfigs).mergeConfigurations(cs.constraints) else allConfigs
        timeMerging = System.nanoTime() - timeMerging

        return analyzeRA(configs).also {
            if (analysis.mergeLocations) {
                it.timeMerging = timeMerging
                // For example, 12 configurations merged into 5 give mergedLocations 7.
                it.mergedLocations = allConfigs.size - configs.size
            }
        }
    }

    private fun analyzeRA(configs: List<Configuration>): Result {
        ra = RAfactory.create(cs.fm, configs, fcInit, cs.constraints, talvitecInput, product = true, smc = true)
        val analyzer = RAanalyzerSMC(ra, cs.constraints, talvitecInput)
        return when (analysis.type) {
            // Only REACHABILITY and LIVENESS are handled here; RRCL_SAT never arrives because run
            // answers it first.
            AnalysisType.DEADLOCK -> throw IllegalArgumentException()
            AnalysisType.REACHABILITY -> Reachability(numOfConfigs, numOfConstraints).apply { list = replaceAbstractConfigurations(analyzer.reachability()); stopTimer() }
            AnalysisType.LIVENESS -> Liveness(numOfConfigs, numOfConstraints).apply { list = replaceAbstractConfigurations(analyzer.liveness()); stopTimer() }
            AnalysisType.TA_PATTERN -> throw IllegalArgumentException()
            AnalysisType.RRCL_SAT -> throw IllegalArgumentException()
        }
    }

    // Evaluate verification result for abstract configurations
    private fun <T> replaceAbstractConfigurations(list: List<T>): List<T> = when {
        // Expands the per-merged-configuration results back to one entry per original
        // configuration. For example, indices [0,0,1] over list [true,false] give
        // [true,true,false].
        analysis.mergeLocations -> allConfigs.map { ra.getIndex(it) }.map { list[it] }.toList()
        else -> list
    }
}
