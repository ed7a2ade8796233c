/*
 * Builds query text for a synthesis engine from a reconfiguration model and can run a query
 * against that engine. Most builders walk model.locationMap, look up each key's configuration in
 * model.configs, test it against the feature model, a feature constraint or a feature list, and
 * append the entry's locations as proc_RA.<name> terms joined by ||. runTalvitecQuery turns
 * model.productRA into an engine document, compiles it and queries it, sending engine messages
 * through qf. The class keeps no state beyond model and qf, so its methods can be called in any
 * order.
 */
package de.tudarmstadt.dspl.eval

import com.talvitec.engine.EngineException
import com.talvitec.engine.QueryFeedback
import com.talvitec.model.core2.Document
import com.talvitec.model.core2.Element
import com.talvitec.model.core2.Node
import com.talvitec.model.core2.PrototypeDocument
import com.talvitec.model.core2.Query
import com.talvitec.model.core2.QueryResult
import com.talvitec.model.system.TalvitecSystem
import com.talvitec.model.system.concrete.ConcreteTrace
import com.talvitec.model.system.symbolic.SymbolicTrace

import de.imotep.parser.fc.FeatureConstraint
import de.tudarmstadt.dspl.ra.RA
import de.tudarmstadt.dspl.ra.TAtoTalvitec
import de.tudarmstadt.dspl.ra.TGA
import de.tudarmstadt.dspl.ra.TalvitecLib
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TANetwork

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException

class StrategyEval(val model: RA) {
    /**
     * Feedback sink passed to engine.query; feedback, appended text and result text go to standard
     * output, and empty strings are dropped so they add no blank lines.
     */
    var qf: QueryFeedback = object : QueryFeedback {
        override fun setProgressAvail(availability: Boolean) {}
        override fun setLength(length: Int) {}
        override fun setFeedback(feedback: String) {
            if (feedback.isNotEmpty()) println(feedback)
        }

        override fun setCurrent(pos: Int) {}
        override fun setTrace(type: Char, name: String?, trace: SymbolicTrace?, result: QueryResult?) {
            TODO("Not yet implemented")
        }

        override fun setTrace(type: Char, name: String?, trace: ConcreteTrace?, result: QueryResult?) {
            TODO("Not yet implemented")
        }

        override fun appendText(s: String) {
            if (s.isNotEmpty()) println(s)
        }

        override fun setSystemInfo(vmsize: Long, physsize: Long, swapsize: Long) {}

        override fun setResultText(s: String) {
            if (s.isNotEmpty())
                println(s)
        }

        override fun setProgress(
            load: Int,
            vm: Long,
            rss: Long,
            cached: Long,
            avail: Long,
            swap: Long,
            swapfree: Long,
            user: Long,
            sys: Long,
            timestamp: Long
        ) {
        }
    }


    /**
     * Steps must run in this order: templates are inserted and the system and declaration
     * properties set before compiling, and compiling needs a connected engine. The document is
     * rebuilt from scratch on every call.
     */
    @Throws(EngineException::class, IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun runTalvitecQuery(query: String) {
        var doc = Document(PrototypeDocument() as Element)
        val talvitec = TAtoTalvitec(doc)
        // The product automaton is wrapped as the only member of a network named "test", so the
        // system declaration lists just its templates.
        val templates = talvitec.convert(TANetwork("test", mutableListOf<TA>(model.productRA)))
        for (template in templates) {
            doc.insert(template as Node, null)
        }
        doc.setProperty("system", talvitec.getSystemDecl(templates))
        // Read relative to the process working directory; if the file is missing, readText throws
        // and no engine connection is opened.
        val distributionDeclaration = File("Distributions.txt").readText()
        doc.setProperty("declaration", distributionDeclaration)
        val engine = TalvitecLib.connectToEngine()
        val sys: TalvitecSystem = TalvitecLib.compile(engine, doc)

        val talvitecQuery = Query(query, "")
        // The engine streams progress text through qf while the query runs; the returned result is
        // printed once it finishes.
        val result = engine.query(sys, talvitecQuery, qf)
        println(result)
        engine.disconnect()
    }

    /**
     * Builds a safety strategy: always avoid every location whose configuration is not valid. With
     * invalid locations a and b, the text ends "not (proc_RA.a || proc_RA.b )", because
     * removeSuffix strips "|| " but leaves the space before it. If every configuration is valid,
     * nothing is appended and the parentheses stay empty.
     */
    fun queryAvoidInvalid(): String {
        val result = StringBuilder()
        result.append("strategy avoidInvalid = control: A[] not (")
        val fm = model.fm
        // Valid configurations are computed afresh from the feature model on every call, not
        // cached.
        val validConfigs = TGA(fm).getValidConfigs()
        val locations = model.locationMap
        for (entry in locations) {
            val conf = model.configs[entry.key]
            if (!validConfigs.contains(conf)) {
                for (s in entry.value) {
                    result.append("proc_RA.").append(s).append(" || ")
                }
            }
        }
        // remove last ||
        var formula = result.toString()
        formula = formula.removeSuffix("|| ") + ")"
        return formula
    }

    /**
     * Produces two lines: the avoidInvalid strategy, then a reachability query asking whether any
     * invalid location can still be reached under that strategy. Both disjunctions list the same
     * locations, because the same filter runs twice.
     */
    fun queryCheckStrategy(): String {
        val result = StringBuilder()
        val strat = queryAvoidInvalid()
        result.append(strat).append("\n")
        result.append("E<> (")
        val fm = model.fm
        val validConfigs = TGA(fm).getValidConfigs()
        val locations = model.locationMap
        for (entry in locations) {
            val conf = model.configs[entry.key]
            if (!validConfigs.contains(conf)) {
                for (s in entry.value) {
                    result.append("proc_RA.").append(s).append(" || ")
                }
            }
        }
        var formula = result.toString()
        // The suffix trim again leaves one space before the closing parenthesis, e.g. "E<>
        // (proc_RA.a ) under avoidInvalid".
        formula = formula.removeSuffix("|| ") + ") under avoidInvalid"
        return formula
    }

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun queryToFile(path: String, query: String) {
        File(path).writeText(query)
    }

    /**
     * Lists, after "A[]", every location whose configuration does not satisfy configFC. Unlike
     * queryAvoidInvalid, no "not" and no parentheses are added around the disjunction.
     */
    fun avoidConfigurations(configFC: FeatureConstraint): String {
        val printString = StringBuilder()
        printString.append("strategy avoidMiss = control : A[] ")
        val locations = model.locationMap
        for (entry in locations) {
            val c = model.configs[entry.key]
            if (!c.eval(configFC)) {
                for (s in entry.value) {
                    printString.append("proc_RA.").append(s).append(" || ")
                }
            }
        }
        // Trims only the last "|| ", so one trailing space remains; with no matching locations the
        // text ends right after "A[] ".
        return printString.toString().removeSuffix("|| ")
    }

    /**
     * Selects locations whose configuration lacks at least one of the given features. An empty
     * list is contained in any selection, so no location matches.
     */
    fun avoidFeatureSelection(features: List<String>): String {
        val printString = StringBuilder()
        var count = 0
        printString.append("strategy avoidMiss = control : A[] ")
        val locations = model.locationMap
        for (entry in locations) {
            val conf = model.configs[entry.key]
            val neededFeatures = conf.selected

            //check whether all features were selected
            if (!neededFeatures.containsAll(features)) {
                for (s in entry.value) {
                    printString.append("proc_RA.").append(s).append(" || ")
                    // count tracks appended location names, not map entries, so an entry with
                    // three names adds 3.
                    count++
                }
            }
        }
        println("$features: $count locations")
        return printString.toString().removeSuffix("|| ")
    }

    /**
     * One line per locationMap entry: the configuration rendered with the feature model's core
     * features, then its locations, each followed by ", ". No entry is filtered out.
     */
    fun writeMapping(): String{
        val printString = StringBuilder()
        val locations = model.locationMap
        for (entry in locations) {
            val conf = model.configs[entry.key]
           printString.append("${conf.toString(model.fm.coreFeatures())}: ")
            for (s in entry.value) {
                printString.append("proc_RA.").append(s).append(", ")
            }
            printString.append("\n")
        }
        return printString.toString()
    }

    /**
     * The inverse filter of avoidFeatureSelection: only configurations selecting every listed
     * feature contribute, prefixed by the feature list itself, e.g. "[A, B]: proc_RA.x ||
     * proc_RA.y ".
     */
    fun writeMapping(features: List<String>): String{
        val printString = StringBuilder()
        printString.append("$features: ")
        val locations = model.locationMap
        for (entry in locations) {
            val conf = model.configs[entry.key]
            if(conf.selected.containsAll(features)) {
                for (s in entry.value) {
                    printString.append("proc_RA.").append(s).append(" || ")
                }
            }
        }
        return printString.toString().removeSuffix("|| ")
    }

}
