/*
 * Builds a reconfiguration automaton from a feature model and either writes it as a model file or
 * turns it into a Product. Every entry point takes the same steps in the same order. First it
 * creates the RA over a list of configurations and the index of the initial one. Then it adds
 * timed behavior for the reconfiguration constraints. Last it adds the shared declarations, before
 * anything is written or built, so that the output includes them.
 */
package de.tudarmstadt.dspl.ra

import de.imotep.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.fm.FM
import de.tudarmstadt.ta.TA
import java.io.File
import java.util.function.BiConsumer

object TGAfactory {

    ///// ---------------------- created model.xml files -------------------------

	@JvmStatic
    fun createFile(fm: FM, initialConfig: Configuration, rcList: List<ReconfigurationConstraint>, output: File): RA {
        // The order of this list fixes each configuration's index, so indexOfInit must search this
        // same list.
        val configs = TGA(fm).allConfigs
        val ra = RA(configs, fm, RAfactory.indexOfInit(configs, initialConfig))
        ra.addTimedBehavior(rcList, true)
		addDeclarations(ra)
        // With no blocking sets and a transformer that does nothing, the core automaton is written
        // exactly as built.
        ra.writeToFileProduct(output, true, emptyList(), BiConsumer<ProductWriter, TA> { _, _ -> })
        return ra
    }

	/**
	 * This overload is the same as the one above, but it picks the initial configuration by a
	 * feature constraint and exposes the blocking sets and the core transformer.
	 */
	@JvmStatic
    fun createFile(fm: FM, fcInit: FeatureConstraint, rcList: List<ReconfigurationConstraint>, output: File, blockingSets: List<Set<ReconfigurationConstraint>> = emptyList(), coreTransformer: BiConsumer<ProductWriter, TA> = BiConsumer {_, _ ->}): RA {
        val configs = TGA(fm).allConfigs
        val ra = RA(configs, fm, RAfactory.indexOfInit(configs, fcInit))
        ra.addTimedBehavior(rcList, true)
		addDeclarations(ra)
        ra.writeToFileProduct(output, true, blockingSets, coreTransformer)
        return ra
    }


    ///// ---------------------- created products -------------------------

	@JvmStatic
    fun createProduct(cs: Casestudy, fcInit: FeatureConstraint) = createProduct(cs.fm, fcInit, cs.constraints, cs.blockingSets)
	
	/**
	 * The caller supplies the configurations, and the initial one is turned into its position in
	 * that list before delegating.
	 */
	@JvmStatic
    @JvmOverloads
    fun createProduct(fm: FM, configs: List<Configuration>, initialConfiguration: Configuration, rcList: List<ReconfigurationConstraint>, blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()) =
		createProduct(fm, configs, RAfactory.indexOfInit(configs, initialConfiguration), rcList, blockingSets)
	
	@JvmStatic
    @JvmOverloads
    fun createProduct(fm: FM, fcInit: FeatureConstraint, rcList: List<ReconfigurationConstraint>, blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()): Product {
        val configs = TGA(fm).allConfigs
        return createProduct(fm, configs, RAfactory.indexOfInit(configs, fcInit), rcList, blockingSets)
    }

	/**
	 * Every product path ends here; initialConfig must be a valid index into configs.
	 */
	@JvmStatic
    @JvmOverloads
    fun createProduct(fm: FM, configs: List<Configuration>, initialConfig: Int, rcList: List<ReconfigurationConstraint>, blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()): Product {
        val ra = RA(configs, fm, initialConfig)
        ra.addTimedBehavior(rcList, true)
		addDeclarations(ra)
        val product = ra.buildProduct(blockingSets)
        return product
    }
	
	private fun addDeclarations(ra: RA) {
        // Throws IllegalArgumentException, after printing the message, when RRCL is unset, empty
        // or whitespace.
        val rootDir = System.getenv("RRCL")
        require(!rootDir.isNullOrBlank()) {
            println("Environment variable \$RRCL not set. Generated model.xml is invalid.")
        }
        val lib = File(rootDir, "talvitec-cpp/build/externallib.so").absolutePath
        // The imported my_normal is what TaskFactory's update string calls, with mean, std, env
        // and the two meta ints passed by reference.
        ra.declarations["lib"] = """import "$lib" {
void my_normal(double mean, double std, double env, int& guard_, int& inv);
};"""
        ra.declarations["time"] = "clock time;"
    }
}
