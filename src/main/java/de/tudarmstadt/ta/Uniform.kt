package de.tudarmstadt.ta

/**
 * @param a lower limit
 * @param b upper limit
 */
data class Uniform(val a: Double, val b: Double) : Distribution() {

    override fun toStr(): String {
        // Equal limits are rejected too, since the check is strict: Uniform(2.0, 2.0) throws.
        return if (a < b) {
            "Uniform($a , $b)"
        } else {
            throw IllegalArgumentException("Invalid parameters for uniform distribution: a=$a must not be greater than b=$b")
        }
    }
}
