/*
 * Wraps the model checker's Java API: connectToEngine returns an engine on a local server
 * connection, compile turns a document into a system and rejects non-warning problems, and the add
 * helpers build a template's graph. Each add helper creates an element, inserts it into the
 * template and then places it and its labels by x and y. addEdge reads its end locations'
 * coordinates, so those should be set before edges are added.
 */
package de.tudarmstadt.dspl.ra

import com.talvitec.engine.Engine
import com.talvitec.engine.EngineException
import com.talvitec.engine.Protocol
import com.talvitec.engine.connection.LocalConnection
import com.talvitec.model.core2.AbstractLocation
import com.talvitec.model.core2.BranchPoint
import com.talvitec.model.core2.Document
import com.talvitec.model.core2.Edge
import com.talvitec.model.core2.Location
import com.talvitec.model.core2.Property
import com.talvitec.model.core2.Template
import com.talvitec.model.io2.Problem
import com.talvitec.model.system.TalvitecSystem

import de.tudarmstadt.talvitec.TalvitecEngine
import de.tudarmstadt.talvitec.TalvitecUtil

import java.io.IOException

/**
 * Auxiliary class for interacting with the TALVITEC model checker.
 * It provides a wrapper around TALVITEC's native java API.
 */
internal object TalvitecLib {

    /**
     * This method creates new engine connection with talvitec and returns it
     */
    @Throws(EngineException::class, IOException::class)
    fun connectToEngine(): Engine {
        val con = LocalConnection("LocalConnection", TalvitecUtil.getServer().absolutePath)
        // The connection is opened first so its protocol can back the engine, which is then given
        // this connection before it connects.
        val protocol: Protocol = con.connect()
        val engine = TalvitecEngine(protocol)
        engine.resetConnections(listOf(con))
        engine.connect()
        return engine
    }

    /**
     * This method takes engine which is responsible for communication with talvitec and talvitec document
     * and returns talvitec model. If the document has non-warning problems during translation, this method will throw
     * `RuntimeException`.
     */
    @Throws(EngineException::class, IOException::class)
    fun compile(engine: Engine, doc: Document): TalvitecSystem {
        val problems = ArrayList<Problem>()
        val sys = engine.getSystem(doc, problems)
        // if problems.size>0, we should throw a report exception
        if (problems.isNotEmpty()) {
            // Warnings alone are tolerated; any other problem type aborts, and the exception text
            // lists only the non-warning messages.
            if (problems.any { it.type != "warning" }) {
                throw RuntimeException("Could not compile document with Talvitec:\n" + problems.filter { it.type != "warning" }.map { it.message })
            }
        }
        return sys
    }

    fun setLabel(l: Location, kind: LKind, value: Any, x: Int = 0, y: Int = 0) {
        // The label is stored as a property named after the kind, and that property then gets its
        // own x and y so it is drawn at the given spot.
        l.setProperty(kind.toString(), value as Object)
        val p: Property = l.getProperty(kind.toString())
        p.setProperty("x", x)
        p.setProperty("y", y)
    }

    fun addLocation(t: Template, name: String, x: Int = 0, y: Int = 0, exprate: String? = null): Location {
        val loc = t.createLocation()
        t.insert(loc, null)
        loc.setProperty("x", x)
        loc.setProperty("y", y)

        // The name label sits 28 units above the location and the rate label 12 further up, e.g. a
        // location at (100, 50) gets its name at (100, 22) and its rate at (100, 10).
        setLabel(loc, LKind.NAME, name, x, y - 28)

        if (exprate != null)
            setLabel(loc, LKind.EXPONENTIAL_RATE, exprate, x, y - 28 - 12)

        return loc
    }

    fun addBranchPoint(t: Template, x: Int = 0, y: Int = 0): BranchPoint {
        val branchPoint = t.createBranchPoint()
        t.insert(branchPoint, null)
        branchPoint.setProperty("x", x)
        branchPoint.setProperty("y", y)

        return branchPoint
    }

    fun setLabel(e: Edge, kind: EKind, value: String, x: Int = 0, y: Int = 0) {
        e.setProperty(kind.toString(), value as Object)
        val p: Property = e.getProperty(kind.toString())
        p.setProperty("x", x)
        p.setProperty("y", y)
    }

    fun addEdge(t: Template, source: AbstractLocation, target: AbstractLocation, sync: String? = null, guard: String? = null, update: String? = null): Edge {
        val edge = t.createEdge()
        t.insert(edge, null)
        edge.setSource(source)
        edge.setTarget(target)

        // Labels are stacked around the midpoint of the two ends: for ends at (0, 0) and (100, 40)
        // the midpoint is (50, 20), so guard, sync and update go to (35, -8), (35, 6) and (35,
        // 20). A null label is skipped, but an empty string still creates one.
        val x = (source.getX() + target.getX()) / 2
        val y = (source.getY() + target.getY()) / 2

        if (guard != null)
            setLabel(edge, EKind.GUARD, guard, x - 15, y - 28)
        if (sync != null)
            setLabel(edge, EKind.SYNC, sync, x - 15, y - 14)
        if (update != null)
            setLabel(edge, EKind.ASSIGNMENT, update, x - 15, y)

        return edge
    }
}

fun Location.setProperty(property: LKind, value: Any) {
    this.setProperty(property.toString(), value)
}

/**
 * Places the label at the default (0, 0), unlike addEdge, which positions labels from the
 * midpoint.
 */
fun Edge.setLabel(property: EKind, value: String) = TalvitecLib.setLabel(this, property, value)
