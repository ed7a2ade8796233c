package de.tudarmstadt.dspl.eval

enum class AnalysisType { DEADLOCK, REACHABILITY, LIVENESS, TA_PATTERN, RRCL_SAT }

/**
 * An analysis to run; with [mergeLocations] equivalent configurations share one RA location.
 */
class Analysis(val type: AnalysisType, val mergeLocations: Boolean = false)
