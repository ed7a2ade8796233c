package de.tudarmstadt.ta

/**
 * A probability distribution that the engine samples in an update.
 */
abstract class Distribution {

    /**
     * The engine's expression for a sample. For example, Poisson(2.0) gives "Poisson(2.0)".
     */
    abstract fun toStr(): String

    /** The update that draws a sample of this distribution into the variable. */
    fun toTalvitecUpdate(variable: String) = "$variable = ${toStr()}"
}

data class Normal(val mean: Double, val std: Double) : Distribution() {
    /**
     * Doubles always print with a decimal point: Normal(0.0, 1.0) gives "Normal(0.0, 1.0)".
     */
    override fun toStr() = "Normal($mean, $std)"
}

data class Poisson(val lambda: Double) : Distribution() {
    override fun toStr() = "Poisson($lambda)"
}
