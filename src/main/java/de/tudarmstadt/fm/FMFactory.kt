package de.tudarmstadt.fm

import de.norvilin.featureide.fm.core.base.impl.FeatureModel
import java.io.File

object FMFactory {

    /**
     * Loads a feature model from its XML file.
     */
    @JvmStatic
    fun load(file: File): FM = try {
        FMimpl(FeatureModel.load(file))
    } catch (e: IllegalArgumentException) {
        // Keeps the cause and adds the file path to the message.
        throw MalformedFeatureModelException("${file.path}: ${e.message}", e)
    }
}
