/*
 * Turns an RA into one flat timed automaton and saves it: a core automaton with one location per
 * configuration is composed with the constraint automata of ra.net into a product whose locations
 * stand for vectors of component locations, and the result is written as a document. The
 * constructor checks the blocking sets and merges their clocks before any product is built.
 * buildProduct fills locToConfig while it creates the core locations and productToConfig while it
 * creates the product locations. getLocationMap reads productToConfig, so it returns entries only
 * after a product was built. Declarations added through appendDeclaration are used by every later
 * write.
 */
package de.tudarmstadt.dspl.ra

import com.talvitec.model.core2.Document
import com.talvitec.model.core2.PrototypeDocument
import de.imotep.parser.pcc.AndPCC
import de.imotep.parser.pcc.AtomarPCC
import de.imotep.parser.pcc.ClockOperator
import de.imotep.parser.pcc.EmptyPCC
import de.imotep.parser.pcc.ParametricClockConstraint
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.dspl.rrcl.Requirement
import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.ta.Action
import de.tudarmstadt.ta.BranchPoint
import de.tudarmstadt.ta.ClockConstraints
import de.tudarmstadt.ta.ClockRemover
import de.tudarmstadt.ta.Node
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TALocation
import de.tudarmstadt.ta.TANetwork
import de.tudarmstadt.ta.TATransition
import de.tudarmstadt.util.reverse
import java.io.File
import java.util.function.BiConsumer

/**
 * With smc set, every product transition resets smcInvariant and locations get an upper bound on
 * it of maxSetup + 1; taMap supplies the automaton of each constraint in blockingSets;
 * coreTransformer receives this writer and may change the core automaton just before composition.
 */
class ProductWriter
@JvmOverloads
constructor(
    private val ra: RA,
    private val smc: Boolean = false,
    private val maxSetup: Int = 0,
    private val taMap: Map<ReconfigurationConstraint, TA> = emptyMap(),
    private val blockingSets: List<Set<ReconfigurationConstraint>> = emptyList(),
    private val coreTransformer: BiConsumer<ProductWriter, TA> = BiConsumer { _, _ -> }
) {
    // A copy, so appendDeclaration can add or replace entries without touching the RA; it is read
    // only when a document is written.
    private val declarations: MutableMap<String, String> = ra.getDeclarations().toMutableMap()
    // Core locations mapped to their configuration, filled by genLocation; combineNodes reads it
    // for the core component of each vector.
    val locToConfig: HashMap<TALocation, Configuration> = hashMapOf()
    // Each non-branching product location mapped to the configuration of its core component;
    // branching points never get an entry.
    val productToConfig: HashMap<TALocation, Configuration> = hashMapOf()
    private val ignoredFeatures: Set<String> = ra.fm.abstractFeatures() + ra.fm.coreFeatures()
    // One node set per blocking set, holding the after_reset locations of its SETUP automata;
    // RESIDE constraints and automata without that location add nothing.
    private val blocking: List<Set<Node>>

    init {
        require(blockingSets.flatten().none { it.requirement.type != Requirement.Type.RESIDE && it.requirement.type != Requirement.Type.SETUP }) {
            "ProductWriter only supports SETUP expressions in blocking sets."
        }
        // Every constraint in a blocking set needs an automaton, because reduceClocks and the
        // mapping below dereference taMap with !!.
        require(blockingSets.flatten().firstOrNull { it !in taMap } == null) {
            "taMap is missing the following expression: ${blockingSets.flatten().firstOrNull { it !in taMap }}"
        }
        blocking = blockingSets.map { set ->
            set.filter { it.requirement.type == Requirement.Type.SETUP }
                    .flatMap { listOfNotNull(taMap[it]!!.getLocation("after_reset")) }
                    .toSet()
        }
        // Runs here so the clock names are already merged when composition reads the automata.
        reduceClocks()
    }

    private fun reduceClocks() {
        val taLists = blockingSets.map { set ->
            set.map { taMap[it]!! }
        }
        // Each automaton must reset exactly one distinct clock over all its transitions, else
        // require fails; all automata of a set are then renamed to the clock of the first in
        // iteration order, so they share one clock.
        taLists.forEach { tas ->
            val clkMap = tas.map {
                it to it.locations
                        .flatMap { it.outTransitions }
                        .flatMap { it.clockResets }
                        .toSet()
                        .also { require(it.size == 1) }
                        .first()
            }
            val newClk = clkMap.map { it.second }.first()
            clkMap.forEach { (ta, clk) -> ta.renameClock(clk, newClk)}
        }
    }

    @Throws(java.io.IOException::class)
    fun writeTo(file: File): Map<Int, List<String>> {
        val product = buildProduct()
        val productTA = product.ta
        write(productTA, file)
        // Keys are configuration indices, values the names of the product locations built for that
        // configuration.
        val locationMap = getLocationMap()
        // Reached only if writing did not throw, so an IOException leaves productRA unchanged.
        ra.productRA = productTA
        return locationMap
    }

    fun buildProduct(): Product {
        val coreModel = initCoreModel()
        val product = product(
                coreModel = coreModel,
                constraintAutomata = ra.net.automata
        )
        if (smc) {
            addSMCinvariants(product.ta)
        }
        // Synchronised steps are created without actions and tau steps carry none, so an action
        // here means composition went astray.
        require(product.ta.locations.flatMap { it.outTransitions }.none { it.possibleActions.isNotEmpty() }) {
            "A product should not contain any actions"
        }
        return product
    }

    private fun addSMCinvariants(product: TA) {
        product.locations.forEach {
            // Example with maxSetup = 3: an empty invariant becomes smcInvariant <= 4, one without
            // a '<' gets that bound conjoined, one containing '<' is left as it is.
            if (it.locationInvariant.toString() == "") {
                it.locationInvariant = AtomarPCC("smcInvariant", ClockOperator.LESS_EQUAL, maxSetup + 1)
            } else if (!it.locationInvariant.toString().contains("<")) {
                it.locationInvariant = AndPCC(listOf(it.locationInvariant, AtomarPCC("smcInvariant", ClockOperator.LESS_EQUAL, maxSetup + 1)))
            }
        }
        // Runs after the bounds are set, so they are copied into the incoming guards as well.
        appendInvariantsToGuards(product)
    }

    private fun appendInvariantsToGuards(product: TA) {
        // Transitions into branching points are skipped, since only a TALocation has an invariant
        // to copy.
        product.nodes.flatMap { it.outTransitions }
                .filter { it.targetLocation is TALocation }
                .forEach { tr ->
                    val remover = ClockRemover { tr.clockResets.contains(it) || it.endsWith("'") }
                    listOf(
                            tr.transitionGuard,
                            (tr.targetLocation as TALocation).locationInvariant.accept(remover) as ParametricClockConstraint
                    )
                            .filterNot { it.toString().isEmpty() || it.toString() == "true" }
                            .takeIf { it.isNotEmpty() }
                            ?.let { constraints ->
                                tr.transitionGuard = if (constraints.size == 1) {
                                    constraints.first()
                                } else {
                                    AndPCC(constraints)
                                }
                            }
                }
    }

    fun product(coreModel: TA, constraintAutomata: List<TA>): Product {
        // Only core transitions may carry several actions; matchingTransitions pairs each core
        // action with single-action constraint transitions.
        require(constraintAutomata
                .flatMap { it.locations }
                .flatMap { it.outTransitions }
                .none { it.possibleActions.size > 1 }) {
            "A transition in a constraint automaton is only allowed to have one action at maximum"
        }
        require(coreModel.branchingPoints.isEmpty())
        // Perform modifications
        coreTransformer.accept(this, coreModel)
        // Construct product
        val productTA = TA(coreModel.name)
        // Index 0 of every location vector is the core model; indices 1 and up follow the order of
        // constraintAutomata.
        val automata = listOf(coreModel) + constraintAutomata
        val init = automata.map { it.initialLocation!! }
        val locationMap = buildLocationMap(init)
        locationMap.values.forEach { productTA.add(it) }
        productTA.initialLocation = locationMap[init] as TALocation
        // Needs the complete location map, because every transition looks up its target vector
        // with !!.
        addTransitions(locationMap)
        // The reversed map gives, for every product node, its location vector.
        @Suppress("UNCHECKED_CAST")
        return Product(productTA, locationMap.reverse() as Map<Node, List<Node>>, productToConfig)
    }

    // Union of every blocking set that contains a component of vec; with blocking [{a, b}, {c}]
    // and b in vec the result is {a, b}, and with no component in any set it is empty.
    private fun blockingSetOf(vec: List<Node?>) = blocking
            .filter { set -> vec.any { it in set }}
            .flatten()
            .toSet()

    private fun addTransitions(locationMap: Map<List<Node?>, Node>) {
        // Repeats the successor rules of buildLocationMap, so each target vector looked up below
        // was already discovered.
        for ((vec, productNode) in locationMap) {
            require(vec.count { it is BranchPoint } <= 1) { "Location vector is only allowed to have 1 branching point at maximum" }

            val committedSet = committedSet(vec)
            val blockingSet = blockingSetOf(vec)

            for ((idx, ell) in vec.withIndex()) {
                // From a branching-point product node only the branching component moves; from a
                // location, each committed index moves, or every index if none is committed.
                if (idx in committedSet && (productNode is TALocation || ell is BranchPoint)) {
                    // While one automaton of a blocking set sits in its after_reset location,
                    // another cannot enter its own unless the moving component is itself in such a
                    // location.
                    for (tr1 in ell!!.outTransitions) {
                        // if this is an action step it is added directly at the matching transition
                        if (tr1.possibleActions.isEmpty()
                                && (tr1.targetLocation !in blockingSet || ell in blockingSet)) {
                            val o = locationMap[vec.replace(idx, tr1)]!!
                            val tr = TATransition(o, tr1)
                            if (smc)
                                tr.addClockReset("smcInvariant")
                            if (productNode is TALocation) {
                                productNode.addOutTransition(tr)
                            } else if (productNode is BranchPoint) {
                                require(tr1.action == Action.TAU) { "An outgoing switch of a branching point must not have an action." }
                                require(tr1.transitionGuard == ClockConstraints.TRUE) { "An outgoing switch of a branching point must not have a guard." }
                                require(ell is BranchPoint)
                                // The branch keeps the weight of the original switch, converted
                                // with toInt.
                                val weight = (ell as BranchPoint).weights[tr1]!!
                                productNode.add(tr, weight.toInt())
                            }
                        }
                    }
                }
            }

            if (productNode !is BranchPoint) {
                // Synchronised steps start from the core's action transitions; each action needs
                // one partner transition in a constraint automaton.
                for (tr1 in vec[0]!!.outTransitions) {
                    // if this is an action step it is only added if the matching transitions are reached by committed locations
                    if (tr1.possibleActions.isNotEmpty()) {
                        val pairs = matchingTransitions(tr1, vec)
                        // Fires only if a participant is committed (any index counts when none is)
                        // and there is one partner per action; tr1 on {a, b} with partners in
                        // automata 2 and 3 gives three pairs, matching 2 + 1.
                        if (pairs.any { it.first in committedSet }
                                && pairs.size == tr1.possibleActions.size + 1) {
                            // The count alone would accept two partners for a and none for b; this
                            // check demands that the partners cover every action.
                            require(pairs.drop(1).flatMap { it.second.possibleActions }.containsAll(tr1.possibleActions))
                            val v = pairs.fold(vec) { v, (i, tr) -> v.replace(i, tr) }
                            val o = locationMap[v]!!
                            val tr = TATransition(o)
                            // Guards, resets and updates of all participants are merged, and the
                            // step is controllable only if every participant is.
                            tr.transitionGuard = AndPCC(pairs.map { it.second.transitionGuard }.filterNot { it is EmptyPCC })
                            tr.controllable = tr1.controllable && pairs.all { it.second.controllable }
                            pairs.flatMap { it.second.clockResets }.forEach { tr.addClockReset(it) }
                            pairs.flatMap { it.second.updates }.forEach { tr.addUpdate(it) }
                            if (smc)
                                tr.addClockReset("smcInvariant")
                            productNode.addOutTransition(tr)
                        }
                    }
                }
            }
        }
    }

    private fun buildLocationMap(init: List<TALocation>): HashMap<List<Node?>, Node> {
        // Breadth-first search from the initial vector; duplicates are skipped when taken off the
        // worklist, so ids follow discovery order and loc0 is the initial vector.
        val worklist = mutableListOf<List<Node?>>().apply { add(init) }
        val locationMap = hashMapOf<List<Node?>, Node>()
        var locationId = 0
        while (worklist.isNotEmpty()) {
            val vec = worklist.removeFirst()
            if (vec in locationMap) continue
            val loc = combineNodes(vec, locationId++)
            locationMap[vec] = loc

            val committedSet = committedSet(vec)
            val blockingSet = blockingSetOf(vec)

            for ((idx, ell) in vec.withIndex()) {
                if (idx in committedSet) {
                    for (tr1 in ell!!.outTransitions) {
                        // if this is an action step it is added directly at the matching transition
                        if (tr1.possibleActions.isEmpty()
                                && (tr1.targetLocation !in blockingSet || ell in blockingSet)) {
                            worklist.add(vec.replace(idx, tr1))
                        }
                    }
                }
            }
            // additional step from committed locations
            // for each outgoing feasible action
            // matching outgoing transitions are replaced in order
            // included only if they start by a committed locations
            for (tr1 in vec[0]!!.outTransitions) {
                if (tr1.possibleActions.isNotEmpty()) {
                    val pairs = matchingTransitions(tr1, vec)
                    if (pairs.any { it.first in committedSet }
                            && pairs.size == tr1.possibleActions.size + 1) {
                        val v = pairs.fold(vec) { v, (i, tr) -> v.replace(i, tr) }
                        worklist.add(v)
                    }
                }
            }
        }
        return locationMap
    }

    private fun committedSet(vec: List<Node?>): Set<Int> {
        // If no component is committed, every index may move, so the result then spans the whole
        // range.
        val committed = vec.withIndex().filter { it.value is TALocation && (it.value as TALocation).committed }
        return if (committed.isEmpty()) {
            (0..vec.size).toSet()
        } else {
            committed.map { it.index }.toSet()
        }
    }

    private fun matchingTransitions(tr1: TATransition, vec: List<Node?>): List<Pair<Int, TATransition>> {
        require(tr1.possibleActions.isNotEmpty()) { "Impossible to compute matching transitions for a tau step" }
        // Pair 0 is the core transition; partners follow, ordered by action, then automaton index,
        // then transition.
        val pairs = mutableListOf(0 to tr1)
        for (action in tr1.possibleActions) {
            for (i in 1 until vec.size) {
                for (tr2 in vec[i]!!.outTransitions) {
                    if (tr2.possibleActions.contains(action)) {
                        pairs.add(i to tr2)
                    }
                }
            }
        }
        // Fails when one constraint automaton offers two transitions for the actions of tr1 from
        // its current location.
        require(pairs.map { it.first }
                .distinct().size == pairs.size) {
            "by construction each constraint TA can only contribute one transition"
        }
        return pairs
    }

    private fun initCoreModel(): TA {
        val coreModel = TA(ra.name)
        val locations = ra.configs.mapIndexed { id, cfg -> genLocation(id, cfg) }
        val matrix = ra.transitionMatrix
        // A square matrix over configuration indices is expected; a null entry means no
        // reconfiguration from s to t, and self-loops are skipped.
        for (s in matrix.indices) {
            for (t in matrix.indices) {
                if (s == t) continue
                val actions = matrix[s][t] ?: continue
                val constantContext = WriterUtil.constantContext(ra, s, t)
                // Only pairs with a constant context or a constant system get a transition, and it
                // is controllable exactly when the context is constant.
                if (constantContext || WriterUtil.constantSys(ra, s, t)) {
                    val tr = TATransition(locations[t])
                    tr.controllable = constantContext
                    tr.possibleActions.addAll(actions)
                    locations[s].addOutTransition(tr)
                }
            }
        }
        for (loc in locations) coreModel.add(loc)
        coreModel.initialLocation = locations[ra.initialConfiguration]
        return coreModel
    }

    private fun genLocation(id: Int, config: Configuration): TALocation {
        val name = RA.genLocationName(id)
        val loc = TALocation(name)
        // Abstract and core features are left out of the printed configuration.
        loc.comment = config.toString(ignoredFeatures)
        locToConfig[loc] = ra.configs[id]
        return loc
    }

    private fun combineNodes(nodes: List<Node?>, locationId: Int): Node {
        // A vector with a branching point becomes a bare BranchPoint; any other becomes a fresh
        // location named loc plus the id.
        val bpCtr = nodes.count { it is BranchPoint }
        require(bpCtr <= 1) { "Product construction obtained vector with more than one branching point." }
        if (bpCtr == 1) {
            return BranchPoint()
        } else {
            // Every component must then be a non-null TALocation, or the cast throws.
            val list = nodes.map { it as TALocation }
            val combinedLocation = TALocation(String.format("loc%d", locationId))
            // Urgent if any component is; the invariant is the conjunction of all non-empty
            // component invariants.
            combinedLocation.urgent = list.any { it.urgent }
            combinedLocation.comment = list[0].comment
            val and = mutableListOf<ParametricClockConstraint>().apply {
                list.forEach { loc ->
                    val invariant =
                            loc.locationInvariant
                    if (!(invariant is EmptyPCC)) {
                        add(invariant)
                    }
                }
            }
            combinedLocation.locationInvariant = AndPCC(and)
            // The core component must come from genLocation, otherwise its entry is missing and !!
            // throws.
            val config = locToConfig[list[0]]!!
            productToConfig[combinedLocation] = config
            return combinedLocation
        }
    }

    private fun write(ta: TA, file: File) {
        val net = TANetwork("net", mutableListOf(ta))
        write(net, file)
    }

    private fun write(net: TANetwork, file: File) {
        val doc = Document(PrototypeDocument())
        // The declarations as they are at this moment, appended ones included, go into the
        // conversion.
        val factory = TAtoTalvitec(doc, declarations)
        val templates = factory.convert(net)
        templates.forEach { doc.insert(it, null) }
        doc.setProperty("system", factory.getSystemDecl(templates))
        doc.save(file)
    }

    private fun List<Node?>.replace(index: Int, tr: TATransition): List<Node?> {
        // Returns a new list; [A, B, C] with index 1 and a transition into B2 gives [A, B2, C].
        return this.subList(0, index) + listOf(tr.targetLocation) + this.subList(index + 1, this.size)
    }

    private fun getLocationMap(): Map<Int, List<String>> {
        val result = mutableMapOf<Int, MutableList<String>>()
        // Names are grouped by the index ra.getIndex returns, in the HashMap's iteration order.
        productToConfig.forEach { (loc, conf) ->
            result.putIfAbsent(ra.getIndex(conf), mutableListOf())
            result[ra.getIndex(conf)]!!.add(loc.name)
        }
        return result
    }

    fun appendDeclaration(name: String, declaration: String) {
        // Replaces an entry of the same name and affects only writes made afterwards.
        declarations[name] = declaration
    }
}
