/*
 * Tests the feature model that FMFactory loads from robot.xml. It covers the model's feature sets,
 * the configurations ConfigurationGenerator counts and lists, and LogicNG's checks of
 * satisfiability, disjointness and equivalence, both under the model's constraints and without
 * them. It also checks that evaluating a constraint in a configuration refuses a feature the model
 * does not have. Constraints are parsed from text by the helper fc.
 */
package de.tudarmstadt.fm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.imotep.parser.ConstraintParser;
import de.imotep.parser.fc.FeatureConstraint;
import de.tudarmstadt.sat.LogicNG;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureModelTest {

    private final FM fm = FMFactory.load(new File("src/test/resources/fm/robot.xml"));
    private final ConstraintParser parser = new ConstraintParser();

    private FeatureConstraint fc(String text) {
        return parser.parseFeatureConstraint(text);
    }

    @Test
    void loadsTheModelWithItsAnalyses() {
        assertEquals("Robot", fm.getRoot());
        assertEquals(Set.of("Robot", "Location", "Left", "Right", "Tool", "PC", "RC"), fm.allFeatures());
        // Robot, Location and Tool are abstract, and only Robot and Location are core, since a
        // configuration may choose no tool at all.
        assertEquals(Set.of("Robot", "Location", "Tool"), fm.abstractFeatures());
        assertEquals(Set.of("Robot", "Location"), fm.coreFeatures());
        assertTrue(fm.deadFeatures().isEmpty());
        assertFalse(fm.isContextFeatureModel());
    }

    @Test
    void countsAndListsTheConfigurations(@TempDir Path tmp) throws Exception {
        ConfigurationGenerator generator = new ConfigurationGenerator();
        List<Configuration> configs = generator.getAllConfigurations(fm);
        // 2 locations times 4 tool choices, less the two with RC on the left
        assertEquals(6, generator.countConfigurations(fm));
        assertEquals(6, new HashSet<>(configs).size());
        // RC is never combined with Left, and each configuration picks exactly one of Left and
        // Right.
        assertTrue(configs.stream().noneMatch(c -> c.get("RC") && c.get("Left")));
        assertTrue(configs.stream().allMatch(c -> c.get("Left") != c.get("Right")));
        // a model whose CNF is one clause: the root alone
        Files.writeString(tmp.resolve("one.xml"), "<featureModel><struct><feature name=\"Robot\"/></struct></featureModel>");
        List<Configuration> one = generator.getAllConfigurations(FMFactory.load(tmp.resolve("one.xml").toFile()));
        assertEquals(1, one.size());
        assertTrue(one.get(0).get("Robot"));
    }

    @Test
    void decidesSatisfiabilityDisjointnessAndEquivalence() {
        LogicNG sat = new LogicNG(fm);
        assertTrue(sat.isSatisfiable(fc("RC && PC")));
        // RC && Left has no model, because the model forbids RC on the left (see above).
        assertFalse(sat.isSatisfiable(fc("RC && Left")));
        assertTrue(sat.disjointFM(fc("Left"), fc("Right")));
        // PC and Right can be selected together, so the two constraints are not disjoint.
        assertFalse(sat.disjointFM(fc("PC"), fc("Right")));
        // equivalent only under the model's constraints
        assertTrue(sat.eqFM(fc("Left"), fc("!Right")));
        // eq ignores the model: Left and !Right differ when both are false, while De Morgan's law
        // holds as plain logic.
        assertFalse(sat.eq(fc("Left"), fc("!Right")));
        assertTrue(sat.eq(fc("!(PC || RC)"), fc("!PC && !RC")));
    }

    @Test
    void refusesAnUnknownFeature() {
        Configuration config = new ConfigurationGenerator().getAllConfigurations(fm).get(0);
        assertTrue(config.eval(fc("Left || Right")));
        // The unknown feature Gripper throws instead of counting as false, so the disjunction is
        // not decided by Left being true.
        assertThrows(IllegalArgumentException.class, () -> config.eval(fc("Gripper || Left")));
    }
}
