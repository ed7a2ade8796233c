package de.tudarmstadt.ta

/**
 * A probabilistic branching point; each outgoing transition carries an integer weight.
 */
class BranchPoint : Node("branchpoint") {

    /**
     * Keeps the order transitions were added in. Adding a transition again keeps its first
     * position but takes the new weight.
     */
    val weights: MutableMap<TATransition, Number> = LinkedHashMap()

    fun add(transition: TATransition, weight: Int) {
        addOutTransition(transition)
        weights[transition] = weight
    }
}
