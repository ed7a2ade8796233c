/*
 * Builds an RA from a feature model, its configurations and reconfiguration constraints, writes it
 * to a file and returns it. The other create overloads turn the initial configuration into an
 * index and forward to the Int-index create. The first overload also generates all configurations
 * of fm through ConfigurationGenerator. The Int-index create constructs the RA, adds timed
 * behavior, then chooses a plain or product write.
 */
package de.tudarmstadt.dspl.ra

import de.imotep.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.fm.ConfigurationGenerator
import de.tudarmstadt.fm.FM
import java.io.File

object RAfactory {

    @JvmStatic
    @JvmOverloads
    fun create(fm: FM,
               fcInit: FeatureConstraint,
               rcList: List<ReconfigurationConstraint>,
               output: File,
               product: Boolean = false,
               smc: Boolean = false,
               blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()): RA {
        val configs = ConfigurationGenerator().getAllConfigurations(fm)
        return create(fm, configs, fcInit, rcList, output,
                product, smc, blockingSets)
    }

    @JvmStatic
    @JvmOverloads
    fun create(fm: FM,
               configs: List<Configuration>,
               initialConfig: Configuration,
               rcList: List<ReconfigurationConstraint>,
               output: File,
               product: Boolean = false,
               smc: Boolean = false): RA {
        // blockingSets is not passed here, so the Int overload uses its empty default.
        return create(fm, configs, indexOfInit(configs, initialConfig), rcList, output,
                product, smc)
    }

    @JvmStatic
    @JvmOverloads
    fun create(fm: FM,
               configs: List<Configuration>,
               fcInit: FeatureConstraint,
               rcList: List<ReconfigurationConstraint>,
               output: File,
               product: Boolean = false,
               smc: Boolean = false,
               blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()): RA {
        return create(fm, configs, indexOfInit(configs, fcInit), rcList, output,
                product, smc, blockingSets)
    }

    @JvmStatic
    @JvmOverloads
    fun create(fm: FM,
               configs: List<Configuration>,
               initialConfig: Int,
               rcList: List<ReconfigurationConstraint>,
               output: File,
               product: Boolean = false,
               smc: Boolean = false,
               blockingSets: List<Set<ReconfigurationConstraint>> = emptyList()): RA {
        val ra = RA(configs, fm, initialConfig)

        // Behavior is added first, so either write call below sees the RA after addTimedBehavior.
        ra.addTimedBehavior(rcList, smc)
        // The plain writer is used only when smc and product are both false; if either is true,
        // writeToFileProduct is used.
        if (!smc && !product) {
            ra.writeToFile(output)
        } else {
            ra.writeToFileProduct(output, smc, blockingSets) { _, _ -> }
        }

        return ra
    }

    fun indexOfInit(configs: List<Configuration>, fcInit: FeatureConstraint): Int {
        // Picks the first configuration satisfying fcInit, so matches at indexes 2 and 5 give 2.
        // No match yields -1, which is rejected below.
        val initialConfiguration = configs.withIndex()
                .firstOrNull { (_, config) -> config.eval(fcInit) }
                ?.index ?: -1
        if (initialConfiguration < 0) {
            throw IllegalArgumentException("$fcInit does not specify any valid initial configuration")
        }
        return initialConfiguration
    }

    fun indexOfInit(configs: List<Configuration>, initialConfig: Configuration): Int {
        // indexOf depends on Configuration equality and gives the first equal entry's index, or -1
        // if none is equal.
        val initialConfiguration = configs.indexOf(initialConfig)
        if (initialConfiguration < 0) {
            throw IllegalArgumentException("$initialConfig does not specify a valid initial configuration")
        }
        return initialConfiguration
    }
}
