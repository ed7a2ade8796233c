package de.tudarmstadt.ta

/**
 * A node of a TA: a location or a branching point, with its outgoing transitions.
 */
sealed class Node(val name: String) {

    /**
     * Private, so transitions are only added through addOutTransition. Order is kept and
     * duplicates are allowed.
     */
    private val transitions = ArrayList<TATransition>()

    /**
     * Returns the list itself, so later additions show through.
     */
    val outTransitions: Collection<TATransition>
        get() = transitions

    fun addOutTransition(transition: TATransition) {
        transitions.add(transition)
    }
}
