/*
 * Builds a model file for a case study by parsing an initial feature constraint and picking four
 * groups of the case study's constraints. It picks them by requirement type and by text found in
 * their source or target states. TGAfactory receives the groups as blocking sets and writes
 * model.xml in the working directory. addFlags is passed as a function reference, so it runs
 * inside createFile with that call's ProductWriter and TA.
 */
package de.tudarmstadt

import de.imotep.parser.ConstraintParser
import de.imotep.parser.fc.AtomarFC
import de.tudarmstadt.dspl.Casestudy
import de.tudarmstadt.dspl.ra.ProductWriter
import de.tudarmstadt.dspl.ra.TGAfactory
import de.tudarmstadt.dspl.ra.annotations.AddBooleanFlag
import de.tudarmstadt.dspl.ra.annotations.AddHybridClock
import de.tudarmstadt.dspl.rrcl.Requirement
import de.tudarmstadt.ta.TA
import java.io.File

class Models22Helper(val cs: Casestudy, val fcInit: String){

    private val rrcl = cs.constraints

    fun run(){
        val initConstraint = ConstraintParser().parseFeatureConstraint(fcInit)

        // Keeps only SETUP constraints whose source's toString() contains ServiceStation1, Right1
        // or Left1, matched by substring.
        val b1 = rrcl.filter { it.requirement.type == Requirement.Type.SETUP }.filter { cs ->
            cs.src.toString().contains("ServiceStation1")
                    || cs.src.toString().contains("Right1") || cs.src.toString().contains("Left1")
        }.toSet()

        // Also admits RESIDE constraints and checks both source and target, relying on toStringP()
        // producing the exact text "(Wait1||Exec1)".
        val b2 = rrcl.filter { it.requirement.type == Requirement.Type.SETUP || it.requirement.type == Requirement.Type.RESIDE }.filter { cs ->
            cs.src.toStringP().contains("(Wait1||Exec1)") || cs.target.toStringP().contains("(Wait1||Exec1)")
        }.toSet()

        // Same selection as b1 for the index-2 names.
        val b3 = rrcl.filter { it.requirement.type == Requirement.Type.SETUP }.filter { cs ->
            cs.src.toString().contains("ServiceStation2")
                    || cs.src.toString().contains("Right2") || cs.src.toString().contains("Left2")
        }.toSet()

        // Same selection as b2 for the index-2 names.
        val b4 = rrcl.filter { it.requirement.type == Requirement.Type.SETUP || it.requirement.type == Requirement.Type.RESIDE }.filter { cs ->
            cs.src.toStringP().contains("(Wait2||Exec2)") || cs.target.toStringP().contains("(Wait2||Exec2)")
        }.toSet()

        val blockingSets = listOf(b1,b2,b3,b4)

        // The blocking sets go to createFile in the order b1, b2, b3, b4.
        TGAfactory.createFile(cs.fm,initConstraint, cs.constraints, File("model.xml"), blockingSets,::addFlags)

    }

    /**
     * Adds one boolean flag per feature constraint to the writer and automaton; the tool flags use
     * longer names than their features, e.g. PositioningTool1 for PC1.
     */
    private fun addFlags(pw: ProductWriter, ta: TA){

        // Fail is a single flag covering either Fail1 or Fail2.
        val constraint = ConstraintParser().parseFeatureConstraint("Fail1 || Fail2")
        AddBooleanFlag("Fail",constraint).accept(pw,ta)
        AddBooleanFlag("Wait1", AtomarFC("Wait1")).accept(pw,ta)
        AddBooleanFlag("Idle1", AtomarFC("Idle1")).accept(pw,ta)
        AddBooleanFlag("Exec1", AtomarFC("Exec1")).accept(pw,ta)
        AddBooleanFlag("ServiceStation1", AtomarFC("ServiceStation1")).accept(pw,ta)
        AddBooleanFlag("Right1", AtomarFC("Right1")).accept(pw,ta)
        AddBooleanFlag("Left1", AtomarFC("Left1")).accept(pw,ta)
        AddBooleanFlag("PositioningTool1", AtomarFC("PC1")).accept(pw,ta)
        AddBooleanFlag("RivetingTool1", AtomarFC("RC1")).accept(pw,ta)

        AddBooleanFlag("Wait2", AtomarFC("Wait2")).accept(pw,ta)
        AddBooleanFlag("Idle2", AtomarFC("Idle2")).accept(pw,ta)
        AddBooleanFlag("Exec2", AtomarFC("Exec2")).accept(pw,ta)
        AddBooleanFlag("ServiceStation2", AtomarFC("ServiceStation2")).accept(pw,ta)
        AddBooleanFlag("Right2", AtomarFC("Right2")).accept(pw,ta)
        AddBooleanFlag("Left2", AtomarFC("Left2")).accept(pw,ta)
        AddBooleanFlag("PositioningTool2", AtomarFC("PC2")).accept(pw,ta)
        AddBooleanFlag("RivetingTool2", AtomarFC("RC2")).accept(pw,ta)

        val constraint1 = ConstraintParser().parseFeatureConstraint("Wait1 || Wait2")
        // The Riveting clock is tied to Wait1 || Wait2, with 1 as its third argument.
        AddHybridClock("Riveting",constraint1, 1).accept(pw,ta)
    }
}
