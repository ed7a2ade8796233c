package de.tudarmstadt.fm

import java.io.File
import kotlin.random.Random

/**
 * Generates random feature models: a tree of and/or/alternative groups with optional and
 * mandatory features and a few cross-tree constraints, written in the XML format that
 * [FMFactory] reads.
 */
class FMGenerator(private val random: Random) {

    private var counter = 0

    /**
     * Writes a model of [numFeatures] features (root included) into [dir]; returns its file, or
     * null when the model has no configuration or a dead feature, in which case no file is left.
     */
    fun generate(dir: File, numFeatures: Int): File? {
        // Feature i hangs below a random earlier feature, so the result is a tree under 0. With 4
        // features, feature 3 gets parent 0, 1 or 2.
        val children = (1 until numFeatures).groupBy { if (it == 1) 0 else random.nextInt(it) }
        // A group kind is drawn for every feature but used only by features with children.
        val groups = (0 until numFeatures).associateWith { listOf("and", "or", "alt")[random.nextInt(3)] }
        fun name(f: Int) = if (f == 0) "Root" else "F$f"
        fun write(f: Int, mandatory: Boolean, indent: String): String {
            val kids = children[f].orEmpty()
            val attrs = "name=\"${name(f)}\"" + if (mandatory) " mandatory=\"true\"" else ""
            if (kids.isEmpty()) return "$indent<feature $attrs/>\n"
            val group = groups.getValue(f)
            // Only children of an "and" group can be mandatory, each by a coin flip.
            return "$indent<$group $attrs>\n" +
                    kids.joinToString("") { write(it, group == "and" && random.nextBoolean(), "$indent\t") } +
                    "$indent</$group>\n"
        }
        val rules = (1..2).joinToString("") {
            // Never the root, and a may equal b. numFeatures below 2 makes nextInt throw.
            val a = name(1 + random.nextInt(numFeatures - 1))
            val b = name(1 + random.nextInt(numFeatures - 1))
            val target = if (random.nextBoolean()) "<var>$b</var>" else "<not><var>$b</var></not>"
            "\t\t<rule><imp><var>$a</var>$target</imp></rule>\n"
        }
        // Files are numbered per generator, and an existing file of that name is overwritten.
        val file = File(dir, "fm${++counter}.xml")
        file.writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<featureModel>\n\t<struct>\n" +
                write(0, true, "\t\t") + "\t</struct>\n\t<constraints>\n" + rules + "\t</constraints>\n</featureModel>\n")
        val fm = FMFactory.load(file)
        // A rejected model still uses up its number.
        if (ConfigurationGenerator().countConfigurations(fm) == 0 || fm.deadFeatures().isNotEmpty()) {
            file.delete()
            return null
        }
        return file
    }
}
