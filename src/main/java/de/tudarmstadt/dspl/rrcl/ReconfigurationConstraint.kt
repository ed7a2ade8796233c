package de.tudarmstadt.dspl.rrcl

import de.imotep.parser.fc.FeatureConstraint

/**
 * A reconfiguration from configurations satisfying [src] to ones satisfying [target] under a
 * [requirement]; toString() gives its `.rrcl` line.
 */
open class ReconfigurationConstraint(val src: FeatureConstraint, val target: FeatureConstraint, val requirement: Requirement) {
    /**
     * Example: "[A >> B] reside <= 5", the line form RRCL.parse reads.
     */
    override fun toString() = "[$src >> $target] $requirement"
}
