/*
 * Formats an analysis Result as plain text on standard output. The companion print wraps the
 * result in a ResultPrinter and calls the instance print. That method picks one block by the
 * result's runtime type, starts it with the shared printHeader lines and then adds that subtype's
 * own verdicts and counts. It ends with a blank line, which keeps consecutive results apart.
 */
package de.tudarmstadt.dspl.eval

import de.tudarmstadt.util.OSUtil

class ResultPrinter(val result: Result) {
    companion object {
        fun print(result: Result) {
            ResultPrinter(result).print()
        }
    }

    fun print() {
        with(result) {
            // Each branch relies on a smart cast of the read-only result property to its subtype.
            // A Result of none of the listed types prints nothing here, only the trailing blank
            // line.
            when (result) {
                is Deadlock -> {
                    printHeader("deadlock", result.numOfConfigs, result.numOfConstraints)
                    if (result.found) println("Specification contains a deadlock") else println("Specification is deadlock free")
                }
                is Liveness -> {
                    printHeader("liveness", result.numOfConfigs, result.numOfConstraints)
                    println("Specification is ${if (result.live) "live" else "not live"}")
                }
                is Reachability -> {
                    printHeader("reachability", result.numOfConfigs, result.numOfConstraints)
                    println("Result of reachability check is ${if (result.reachable) "positive" else "negative"}")
                    println("Number of reachable configurations: ${result.numOfReachable}")
                    println("Number of unreachable configurations: ${result.numOfUnreachable}")
                }
                is TApattern -> {
                    printHeader("TA pattern", result.numOfConfigs, result.numOfConstraints)
                    println("Number of deadlocks: ${result.numOfDeadlocks}")
                    println("Number of unreachable configurations: ${result.numOfUnreachableLocations}")
                    println("Specification is ${if (result.isLive) "live" else "not live"}")
                    println("Number of strongly connected components: ${result.numOfComponents}")
                }
                is RRCL -> {
                    printHeader("SAT-based RRCL", result.numOfConfigs, result.numOfConstraints)

                    println("Number of equivalent feature constraints: ${result.numOfEquivalentFCs}")
                    println("Number of overlapping reside and progress constraints: ${result.numOfResideProgess}")
                    println("Number of overlapping setup and progress constraints: ${result.numOfSetupProgress}")
                    println("Number of overlapping with forbidden reconfigurations: ${result.numOfWithFalse}")
                }
            }
        }
        println()
    }

    /**
     * The two counts come from the calling branch, but time, mergedLocations and timeMerging are
     * read from result directly, since every subtype exposes them.
     */
    private fun printHeader(name: String, configs: Int, constraints: Int) {
        println("Number of valid configurations: $configs")
        println("Number of RRCL constraints: $constraints")
        println("Time needed for $name analysis: " + OSUtil.format(result.time) + " seconds")
        // A value of -1 or lower leaves the merging line out; 0 or above prints it, so 12 gives
        // "Merged 12 in" followed by the formatted merge time.
        if (result.mergedLocations > -1)
            println("Merged ${result.mergedLocations} in ${OSUtil.format(result.timeMerging)} seconds")
    }

}
