/*
 * Decides whether a reconfiguration between two configurations leaves the selected system
 * features, or the selected context features, unchanged.
 */
package de.tudarmstadt.dspl.ra

internal object WriterUtil {

    fun constantSys(ra: RA, src: Int, dest: Int): Boolean {
        val srcConfig = ra.configs[src].selected
        val destConfig = ra.configs[dest].selected

        val sysFeatures = ra.fm.systemFeatures
        val selectedSysFeaturesSrc = srcConfig.filter { it in sysFeatures }
        val selectedSysFeaturesDest = destConfig.filter { it in sysFeatures }

        // The selections count as equal when both filtered lists have the same size and each
        // source feature appears in the target, e.g. {A, B} against {B, A} is true and {A} against
        // {A, B} is false. With no system features both lists are empty and the result is true.
        return if (selectedSysFeaturesSrc.size == selectedSysFeaturesDest.size) {
            selectedSysFeaturesSrc.all { it in selectedSysFeaturesDest }
        } else {
            false
        }
    }

    fun constantContext(ra: RA, src: Int, dest: Int): Boolean {
        val contextFeatures = ra.fm.contextFeatures
        if (contextFeatures.isEmpty()) return true

        val srcConfig = ra.configs[src].selected
        val destConfig = ra.configs[dest].selected

        val selectedContextFeaturesSrc = srcConfig.filter { it in contextFeatures }
        val selectedContextFeaturesDest = destConfig.filter { it in contextFeatures }

        return if (selectedContextFeaturesSrc.size == selectedContextFeaturesDest.size) {
            selectedContextFeaturesSrc.all { it in selectedContextFeaturesDest }
        } else {
            false
        }
    }
}
