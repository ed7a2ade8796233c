package de.tudarmstadt.dspl.ra

import de.tudarmstadt.dspl.rrcl.NormalTaskExpr
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.Configuration

/**
 * Merges configurations that no constraint tells apart into one [AbstractConfiguration], so they
 * share one RA location.
 */
class RAminimizer(private val configs: List<Configuration>) {

    fun mergeConfigurations(constraints: List<ReconfigurationConstraint>): List<Configuration> {
        // A normal task adds its execution condition. Any other constraint adds its source and its
        // target.
        val conditions = constraints.flatMap { if (it is NormalTaskExpr) listOf(it.task.execCondition) else listOf(it.src, it.target) }
        // Groups by each configuration's truth values over all conditions. A one-member group
        // stays a plain configuration.
        return configs.groupBy { config -> conditions.map { config.eval(it) } }.values
                .map { group -> if (group.size == 1) group[0] else AbstractConfiguration(*group.toTypedArray()) }
    }
}
