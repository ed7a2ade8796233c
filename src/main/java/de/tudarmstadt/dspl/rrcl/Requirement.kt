package de.tudarmstadt.dspl.rrcl

/**
 * The requirement of a reconfiguration constraint: a time bound [n] (strict or not) or the
 * [parameters] of a distribution; toString() gives its `.rrcl` form.
 */
class Requirement @JvmOverloads constructor(
        @JvmField val type: Type,
        @JvmField val n: Int = 0,
        val strict: Boolean = false,
        val parameters: List<Double> = emptyList()
) {
    enum class Type { SETUP, RESIDE, PROGRESS, FALSE, NORMAL, TRIANGULAR, UNIFORM, POISSON, NORMAL_TASK }

    companion object {
        @JvmField
        val FALSE = Requirement(Type.FALSE)
        @JvmField
        val NORMAL_TASK = Requirement(Type.NORMAL_TASK)
    }

    /**
     * Distributions print name and parameters, for example "uniform(1.0,3.0)". NORMAL_TASK prints
     * "normal_task()".
     */
    override fun toString() = when (type) {
        Type.FALSE -> "false"
        // Setup is a lower bound, so strict prints ">" where the others print "<".
        Type.SETUP -> "setup ${if (strict) ">" else ">="} $n"
        Type.RESIDE -> "reside ${if (strict) "<" else "<="} $n"
        Type.PROGRESS -> "progress ${if (strict) "<" else "<="} $n"
        else -> type.name.lowercase() + parameters.joinToString(",", "(", ")")
    }
}
