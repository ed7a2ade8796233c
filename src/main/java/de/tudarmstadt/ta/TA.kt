/*
 * Holds one timed automaton: locations kept in a map by name, branch points in a list, and an
 * optional initial location. `nodes` joins both kinds so that callers can walk every outgoing
 * transition. `renameClock` first checks all update texts and refuses before changing anything. It
 * then rewrites location invariants and transition guards through the renamer's visitor and swaps
 * the reset entry.
 */
package de.tudarmstadt.ta

class TA(val name: String) {

    private val locationMap = HashMap<String, TALocation>()
    private val branchingPointList = ArrayList<BranchPoint>()

    var initialLocation: TALocation? = null

    val locations: Collection<TALocation>
        get() = locationMap.values

    val branchingPoints: Collection<BranchPoint>
        get() = branchingPointList

    val nodes: Collection<Node>
        get() {
            // Builds a new list on each access, with locations first and then branch points, so
            // later additions don't show up in a list already taken.
            return locationMap.values + branchingPointList
        }

    fun renameClock(oldName: String, newName: String) {
        if (oldName == newName) {
            return
        }
        val renamer = ClockRenamer(oldName, newName)
        for (node in nodes) {
            for (transition in node.outTransitions) {
                // Any update text containing oldName, even as part of a longer name, makes the
                // rename fail before anything is renamed.
                val update = transition.updates.find { it.contains(oldName) }
                if (update != null) {
                    throw IllegalArgumentException("Renaming of clocks in updates is not implemented yet")
                }
            }
        }
        // Only locations carry invariants, but guards and resets sit on transitions leaving either
        // kind of node, so the next pass walks all nodes.
        for (loc in locations) {
            loc.locationInvariant = loc.locationInvariant.accept(renamer)
        }
        for (node in nodes) {
            for (transition in node.outTransitions) {
                transition.transitionGuard = transition.transitionGuard.accept(renamer)
                // Resets form a set, so if newName was already reset the two entries collapse into
                // one.
                if (transition.clockResets.contains(oldName)) {
                    transition.clockResets.remove(oldName)
                    transition.clockResets.add(newName)
                }
            }
        }
    }

    fun add(node: Node): Node {
        // The when has no else branch, so every Node must be one of these two kinds.
        return when (node) {
            is BranchPoint -> add(node)
            is TALocation -> add(node)
        }
    }

    fun add(branchPoint: BranchPoint): BranchPoint {
        // Branch points have no key, so the same one can be added twice.
        branchingPointList.add(branchPoint)
        return branchPoint
    }

    fun add(loc: TALocation): TALocation {
        // A location with an existing name replaces the earlier one.
        locationMap[loc.name] = loc
        return loc
    }

    fun getLocation(name: String): TALocation? {
        return locationMap[name]
    }
}
