package de.tudarmstadt.dspl.eval

import de.tudarmstadt.fm.Configuration
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
sealed class Result {
    var time: Long
    /**
     * -1 marks that no merge count was recorded.
     */
    var mergedLocations : Int = -1
    var timeMerging: Long = 0

    @Transient
    var configs: List<Configuration> = emptyList()

    init {
        // Start time of the measurement; stopTimer() turns it into the elapsed time
        time = System.nanoTime()
    }

    fun stopTimer() {
        // Until stopTimer() runs, time holds a raw nanoTime start stamp, not a duration; calling
        // it twice yields garbage.
        time = System.nanoTime() - time
    }
}
