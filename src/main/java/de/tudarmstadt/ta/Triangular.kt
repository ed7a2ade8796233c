package de.tudarmstadt.ta

/**
 * @param a lower limit
 * @param b upper limit
 * @param c modal value?
 */
data class Triangular(val a: Double, val b: Double, val c: Double) : Distribution() {

    override fun toStr(): String {
        // Requires strictly a < c < b; a mode equal to either limit is rejected.
        return if (a < b && a < c && c < b) {
            "Triangular($a , $b, $c)"
        } else {
            throw IllegalArgumentException("Invalid parameters for triangular distribution (a=$a, b=$b, c=$c)")
        }
    }
}
