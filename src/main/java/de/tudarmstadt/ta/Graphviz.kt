/*
 * Renders a TA as DOT text in one pass over its nodes and then one over their outgoing
 * transitions. Every node gets an identifier from its position. Labels hold the node name plus its
 * configuration if there is one, or the guard and the actions.
 */
package de.tudarmstadt.ta

import de.tudarmstadt.fm.Configuration
import java.io.File

/**
 * Writes a TA as a Graphviz DOT graph: each node is labelled with its name and configuration,
 * the highlighted nodes are filled, uncontrollable transitions are dashed.
 */
class Graphviz(private val highlighted: Set<Node>, private val configs: Map<TALocation, Configuration>) {

    fun writeDOT(ta: TA, file: File) {
        // Identifiers come from the node order, so nodes with repeated names still get distinct
        // ids.
        val ids = ta.nodes.withIndex().associate { it.value to "n${it.index}" }
        file.bufferedWriter().use { out ->
            out.write("digraph \"${ta.name}\" {\n")
            for (node in ta.nodes) {
                // The escaped backslash puts a literal \n into the file, which DOT shows as a line
                // break.
                val label = node.name + (configs[node]?.let { "\\n$it" } ?: "")
                val shape = if (node is BranchPoint) "point" else "ellipse"
                val style = if (node in highlighted) ", style=filled" else ""
                val peripheries = if (node == ta.initialLocation) ", peripheries=2" else ""
                out.write("  ${ids[node]} [label=\"$label\", shape=$shape$style$peripheries];\n")
            }
            for (node in ta.nodes) {
                for (tr in node.outTransitions) {
                    // Empty guards or action lists are dropped, so the label has no blank line.
                    val label = listOf(tr.transitionGuard.toString(), tr.possibleActions.joinToString(","))
                            .filter { it.isNotEmpty() }.joinToString("\\n")
                    val style = if (tr.controllable) "" else ", style=dashed"
                    out.write("  ${ids[node]} -> ${ids[tr.targetLocation]} [label=\"$label\"$style];\n")
                }
            }
            out.write("}\n")
        }
    }
}
