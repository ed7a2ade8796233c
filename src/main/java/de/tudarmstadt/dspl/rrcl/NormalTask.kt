package de.tudarmstadt.dspl.rrcl

import de.imotep.parser.fc.FeatureConstraint

/**
 * Example:
 * ```
 * NormalTask(Normal(12, 2), 2, 5, FC.T)
 * ```
 * A constraint of the form _C_ executes _t_ time units on precondition
 * _fc_ meaning that if _fc_ holds true, the configuration must
 * hold true for
 * a continuous period of time _t_ before it changes again.
 *
 * @param execTime the continuous amount of time units the product must stay in same configuration
 * @param execCondition the feature constraint limiting execution of the task
 */
data class NormalTask(val distribution: Normal, val execTime: Int, val deadline: Int, val execCondition: FeatureConstraint)
