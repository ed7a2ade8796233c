package de.tudarmstadt.dspl.ra

import com.talvitec.model.core2.AbstractLocation
import com.talvitec.model.core2.Document
import com.talvitec.model.core2.Template
import de.tudarmstadt.ta.ActionType
import de.tudarmstadt.ta.BranchPoint
import de.tudarmstadt.ta.ClockRemover
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TALocation
import de.tudarmstadt.ta.TANetwork

/**
 * Turns a network of TAs into templates of [doc]: a location per TA location (name, invariant,
 * urgency, comment), a branch point per branching point, an edge per transition (guard,
 * synchronisation, clock resets and updates, controllability, weight). The document's global
 * declaration gets the given [declarations] and every channel, and every clock used by more than one
 * template, that they do not declare; each template declares the other clocks it uses itself.
 */
class TAtoTalvitec @JvmOverloads constructor(private val doc: Document,
                                             private val declarations: Map<String, String> = emptyMap()) {

    /**
     * Filled while each TA is converted. Read only once all are converted, since a clock's scope
     * depends on how many templates use it.
     */
    private val clocks = LinkedHashMap<Template, MutableSet<String>>()
    /**
     * Sorted, so the chan declaration lists names alphabetically.
     */
    private val channels = sortedSetOf<String>()

    fun convert(net: TANetwork): List<Template> {
        val templates = net.map { convert(it) }
        // Each template's set holds a clock once, so this counts templates. For example, x in A
        // and B counts 2 and goes global.
        val uses = clocks.values.flatten().groupingBy { it }.eachCount()
        // Clocks of one template only, and not declared by the caller, are declared locally in
        // that template.
        for ((template, own) in clocks)
            (own.filter { uses[it] == 1 } - declarations.keys).takeIf { it.isNotEmpty() }
                    ?.let { template.setProperty("declaration", "clock ${it.joinToString(", ")};") }
        // The caller's declarations come first, then the generated clock line, then the chan line.
        val decl = declarations.values.toMutableList()
        (uses.filterValues { it > 1 }.keys.toSortedSet() - declarations.keys).takeIf { it.isNotEmpty() }
                ?.let { decl += "clock ${it.joinToString(", ")};" }
        (channels - declarations.keys).takeIf { it.isNotEmpty() }?.let { decl += "chan ${it.joinToString(", ")};" }
        doc.setProperty("declaration", decl.joinToString("\n"))
        return templates
    }

    private fun convert(ta: TA): Template {
        val template = doc.createTemplate()
        template.setProperty("name", ta.name)
        // Registered before the nodes are read, so convert(net) sees every clock of this template.
        val clocks = sortedSetOf<String>().also { this.clocks[template] = it }
        // Stores clock names with one trailing apostrophe stripped.
        val clockCollector = ClockRemover { clocks += it.removeSuffix("'"); false }
        val nodes = HashMap<de.tudarmstadt.ta.Node, AbstractLocation>()
        for ((i, node) in ta.nodes.withIndex()) {
            // Rows of 8 nodes, 160 apart. Node 10 goes to (320, 160).
            val x = i % 8 * 160
            val y = i / 8 * 160
            nodes[node] = when (node) {
                is BranchPoint -> TalvitecLib.addBranchPoint(template, x, y)
                is TALocation -> TalvitecLib.addLocation(template, node.name, x, y).apply {
                    node.locationInvariant.accept(clockCollector)
                    if (node.locationInvariant.toString().isNotEmpty())
                        TalvitecLib.setLabel(this, LKind.INVARIANT, node.locationInvariant.toString(), x, y + 14)
                    if (node.urgent) setProperty(LKind.URGENT, true)
                    if (node.committed) setProperty(LKind.COMMITTED, true)
                    if (node.comment.isNotEmpty()) setProperty(LKind.COMMENT, node.comment)
                    if (node == ta.initialLocation) setProperty(LKind.INIT, true)
                }
            }
        }
        // A second pass, because an edge needs the locations at both of its ends.
        for (node in ta.nodes) {
            for (tr in node.outTransitions) {
                tr.transitionGuard.accept(clockCollector)
                // Reset clocks count as used even if no guard or invariant mentions them.
                clocks += tr.clockResets
                // Only the first possible action becomes the sync, with "!" for OUT and "?"
                // otherwise. For example, "go" as OUT gives "go!". No action means no sync.
                val sync = tr.possibleActions.firstOrNull()?.let { action ->
                    channels += action
                    action + if (tr.action.type == ActionType.OUT) "!" else "?"
                }
                // Resets come first. Resets [x] with update "n = n + 1" give "x = 0, n = n + 1".
                // An empty result becomes null and so no label.
                val updates = tr.clockResets.map { "$it = 0" } + tr.updates
                val edge = TalvitecLib.addEdge(template, nodes.getValue(node), nodes.getValue(tr.targetLocation), sync,
                        tr.transitionGuard.toString().ifEmpty { null }, updates.joinToString(", ").ifEmpty { null })
                edge.setProperty(EKind.CONTROLLABLE.toString(), tr.controllable)
                // getValue throws unless the branch point has a weight for every outgoing
                // transition.
                if (node is BranchPoint) edge.setLabel(EKind.PROBABILITY, node.weights.getValue(tr).toString())
            }
        }
        return template
    }

    /** Instantiates each template as the process `proc_<name>` and lists them all in the system. */
    fun getSystemDecl(templates: List<Template>): String {
        val names = templates.map { it.getPropertyValue("name") }
        // Templates A and B give "proc_A = A();\nproc_B = B();\nsystem proc_A, proc_B;\n".
        return names.joinToString("") { "proc_$it = $it();\n" } + names.joinToString(", ", "system ", ";\n") { "proc_$it" }
    }
}
