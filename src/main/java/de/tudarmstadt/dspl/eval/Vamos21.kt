/*
 * Generates 50 random feature models and writes a file of 50 generated constraints for each.
 * Creating an instance wipes and recreates vamos21/fm and vamos21/rrcl, replacing earlier output.
 * One seeded Random feeds both generators.
 */
package de.tudarmstadt.dspl.eval

import de.tudarmstadt.dspl.rrcl.ConstraintGenerator
import de.tudarmstadt.fm.FM
import de.tudarmstadt.fm.FMFactory
import de.tudarmstadt.fm.FMGenerator
import java.io.File
import kotlin.io.deleteRecursively
import kotlin.random.Random

class Vamos21(private val random: Random = Random(2577512651365090736)) {

    private val fmGenerator = FMGenerator(random)

    private val dir = File("vamos21")
    private val dirFM = File(dir, "fm")
    private val dirRRCL = File(dir, "rrcl")

    private val numOfConstraints = 50

    init {
        // reset output dirs
        dirFM.deleteRecursively()
        dirRRCL.deleteRecursively()
        dirFM.mkdirs()
        dirRRCL.mkdirs()
    }

    fun generateCaseStudies() {
        val featureModels = generateFMs()
        for (fm in featureModels) {
            // A model file named m1.xml becomes m1.rrcl, because substringBeforeLast keeps the dot
            // before "xml".
            val name = fm.name.substringBeforeLast("xml") + "rrcl"
            generateConstraints(FMFactory.load(fm), File(dirRRCL, name))
        }
    }

    private fun generateFMs(): List<File> {
        val featureModels = mutableListOf<File>()
        for (i in 1..50) {
            // retry generation up to 100 times per model
            for (tries in 1..100) {
                // A null result counts as a failed attempt. If all 100 attempts fail, that model
                // is skipped, so fewer than 50 files may be returned.
                val fm = fmGenerator.generate(dirFM, 15)
                if (fm != null) {
                    featureModels.add(fm)
                    break
                }
            }
        }
        return featureModels
    }


    private fun generateConstraints(fm: FM, rrclOutput: File) {
        val generator = ConstraintGenerator(fm, random)
        val constraints = generator.gen(numOfConstraints)
        rrclOutput.bufferedWriter().use { out ->
            for (e in constraints) {
                out.write(e.toString())
                out.write("\n")
            }
        }
    }
}
