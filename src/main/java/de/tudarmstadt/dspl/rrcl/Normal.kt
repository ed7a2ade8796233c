package de.tudarmstadt.dspl.rrcl

/**
 * A normal distribution with standard deviation [std]
 * with mean [mean].
 */
data class Normal(val mean: Double, val std: Double) {
    /**
     * Lets integer mean and deviation be passed directly, as in Normal(12, 2).
     */
    constructor(mean: Int, std: Int) : this(mean.toDouble(), std.toDouble())
}
