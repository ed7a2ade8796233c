/*
 * Enumerates attribute kinds whose toString yields a fixed keyword, e.g. SYNC prints
 * "synchronisation" rather than its constant name.
 */
package de.tudarmstadt.dspl.ra

enum class EKind(private val keyword: String) {
    SELECT("select"), GUARD("guard"), SYNC("synchronisation"), ASSIGNMENT("assignment"),
    COMMENT("comments"), CONTROLLABLE("controllable"), PROBABILITY("probability");


    override fun toString(): String {
        return keyword
    }
}
