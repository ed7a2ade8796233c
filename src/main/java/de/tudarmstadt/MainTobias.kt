/*
 * For every .xml model directly in a fixed folder, pairs it with the .rrcl file of the same base
 * name, builds a TALVITEC model file and a strategy-check query file in the output folder, and
 * prints the verifyta command that would check them.
 */
package de.tudarmstadt

import de.imotep.parser.ConstraintParser
import de.norvilin.featureide.fm.core.init.FMCoreLibrary
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.eval.StrategyEval
import de.tudarmstadt.dspl.ra.TGAfactory
import java.io.File

object MainTobias {
    /**
     * Evaluate generated models
     */
    @JvmStatic
    fun main(args: Array<String>) {
        FMCoreLibrary.getInstance().install()
        val modelFolderPath = "/home/user/rrcl/case-studies/caesar/EvaluationModels/"
        val outputFolderPath = "/home/user/EvaluationOutput/"

        //List of model names (without extensions) that are computed
        val modelNames = File(modelFolderPath).walk().maxDepth(1)
            .filter { it.name.endsWith(".xml") }.map { it -> it.name.removeSuffix(".xml") }.toList()

        // A HashMap, so models are processed in no fixed order.
        val fileMap = HashMap<String, Array<String>>()

        for (m in modelNames) {
            val ss = arrayOf(modelFolderPath + m + ".xml", modelFolderPath + m + ".rrcl")
            fileMap.put(m, ss)
        }

        for (model in fileMap.entries) {
            val cs = Casestudy(model.value[0], model.value[1])
            val p = ConstraintParser()
            // Each model starts from the same initial feature constraint.
            val fc = p.parseFeatureConstraint("ServiceStation && PC && None && Idle")

            val talvitecModel = File(outputFolderPath + model.key + "TALVITEC.xml")

            val fm = cs.fm
            val ra = TGAfactory.createFile(fm, fc, cs.constraints, talvitecModel)


            // Create Query
            val evaluator = StrategyEval(ra)
            evaluator.queryToFile(outputFolderPath + model.key + ".q", evaluator.queryCheckStrategy())

            // Print command to run TALVITEC
            println("./verifyta -T -u -q " + outputFolderPath + model.key + "TALVITEC.xml " + outputFolderPath + model.key + ".q")
        }
        println("END")

    }
}
