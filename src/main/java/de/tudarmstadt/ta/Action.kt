package de.tudarmstadt.ta

enum class ActionType { IN, OUT }

data class Action(val name: String, val type: ActionType) {
    /**
     * Data-class equality: any Action("tau", OUT) equals TAU.
     */
    companion object {
        /** The internal step without synchronisation. */
        @JvmField
        val TAU = Action("tau", ActionType.OUT)
    }
}
