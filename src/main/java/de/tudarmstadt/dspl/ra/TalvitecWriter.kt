/*
 * Writes a reconfiguration automaton as a model document: the constructor adds one location per
 * configuration, in order, so a configuration's index is also its index in raLocations. writeTo
 * names the RA template and adds edges between configurations whose system or context features
 * stay the same. It then inserts the templates converted from ra.net plus the RA template and sets
 * the system declaration before saving. Multi-action reconfigurations become chains through
 * committed intermediate locations appended after the configuration locations.
 */
package de.tudarmstadt.dspl.ra

import com.talvitec.model.core2.Document
import com.talvitec.model.core2.Element
import com.talvitec.model.core2.Location
import com.talvitec.model.core2.PrototypeDocument

import java.io.File
import java.io.IOException

internal class TalvitecWriter(private val ra: RA) {

    private val doc: Document = Document(PrototypeDocument() as Element)
    private val templateRA = doc.createTemplate()
    /**
     * Indexed by location id: configuration locations first, then intermediate ones in the order
     * they are created.
     */
    private val raLocations = mutableListOf<Location>()

    init {
        ra.configs.forEachIndexed { i, _ -> addLocation(i) }
    }

    @Throws(IOException::class)
    fun writeTo(file: File) {
        templateRA.setProperty("name", "RA")
        addTransitions()
        addTemplates()

        doc.save(file)
    }

    private fun addTemplates() {
        val factory = TAtoTalvitec(doc)
        val net = ra.net
        // The RA template is only created at construction; it is inserted here after the converted
        // templates, and the system declaration is built from this combined list.
        val templates = factory.convert(net) + templateRA
        templates.forEach { doc.insert(it, null) }
        doc.setProperty("system", factory.getSystemDecl(templates))
    }

    private fun addTransitions() {
        val matrix = ra.transitionMatrix
        val numOfConfigs = matrix.size
        //Offset of locations added, one location per intermediate location
        var locCounter = numOfConfigs
        for (s in 0 until numOfConfigs) {
            for (t in 0 until numOfConfigs) {
                if (s == t) continue

                val actions = matrix[s][t]
                var controllable = true
                // Pairs where both system and context features change are skipped; when only the
                // context changes the edge is uncontrollable, otherwise it is controllable.
                if (!WriterUtil.constantSys(ra, s, t) && !WriterUtil.constantContext(ra, s, t)) continue
                controllable = !WriterUtil.constantSys(ra, s, t)
                if (actions != null) {
                    when (actions.size) {
                        //Reconfiguration without action
                        0 -> addTransition(s, t, "", controllable)
                        //Simple reconfiguration
                        1 -> addTransition(s, t, actions[0], controllable)
                        //Composite reconfiguration
                        else -> {
                            // E.g. with 3 configurations and actions [a, b, c] from 0 to 2,
                            // intermediates 3 and 4 are added, giving 0 -a?-> 3, 3 -b?-> 4 and 4
                            // -c?-> 2; only the first edge takes the computed controllability, the
                            // later ones are controllable.
                            val iter = actions.iterator()
                            var src = s
                            while (iter.hasNext()) {
                                val act = iter.next()
                                //If it's not the last activity to be done on the transition, add transition that leads to new intermediate location
                                if (iter.hasNext()) {
                                    addIntermediateLocation(locCounter)
                                    if (src == s) {
                                        addTransition(src, locCounter, act, controllable)
                                    } else {
                                        addTransition(src, locCounter, act, true)
                                    }
                                    src = locCounter
                                    locCounter++
                                } else {
                                    addTransition(src, t, act, true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addTransition(src: Int, dest: Int, action: String, contr:Boolean, receiving: Boolean = true) {
        // Actions are received ("?") by default; an empty action yields an empty sync label rather
        // than a bare suffix.
        val actionWithSuffix = action + if(receiving) "?" else "!"

        val e = TalvitecLib.addEdge(templateRA, raLocations[src], raLocations[dest], if (action.isEmpty()) "" else actionWithSuffix)
        e.setProperty(EKind.CONTROLLABLE.toString(), contr)
    }

    private fun addLocation(id: Int): Location {
        val name = RA.genLocationName(id)
        val comment = ra.configs[id].toString()

        val loc = TalvitecLib.addLocation(templateRA, name)
        loc.setProperty(LKind.COMMENT, comment)
        if (id == ra.initialConfiguration) {
            loc.setProperty(LKind.INIT, true)
        }

        raLocations.add(loc)
        return loc
    }

    private fun addIntermediateLocation(id: Int): Location {
        val name = RA.genLocationName(id)

        val loc = TalvitecLib.addLocation(templateRA, name)
        // Marked committed and given neither a comment nor an initial flag.
        loc.setProperty(LKind.COMMITTED, true)

        raLocations.add(loc)
        return loc
    }
}
