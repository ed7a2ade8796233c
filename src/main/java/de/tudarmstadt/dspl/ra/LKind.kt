/*
 * Lists attribute kinds; toString returns the keyword, so EXPONENTIAL_RATE prints
 * "exponentialrate" and COMMENT prints "comments".
 */
package de.tudarmstadt.dspl.ra

enum class LKind(private val keyword: String) {
    NAME("name"), INIT("init"), URGENT("urgent"), COMMITTED("committed"),
    INVARIANT("invariant"), EXPONENTIAL_RATE("exponentialrate"), COMMENT("comments");


    override fun toString(): String {
        return keyword
    }
}
