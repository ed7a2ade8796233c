package de.tudarmstadt.ta

/**
 * Names a group of automata; add and iteration act directly on the list passed in.
 */
class TANetwork(val name: String, val automata: MutableList<TA>) : Iterable<TA> {

    fun add(ta: TA) {
        automata.add(ta)
    }

    override fun iterator(): Iterator<TA> {
        return automata.iterator()
    }
}
