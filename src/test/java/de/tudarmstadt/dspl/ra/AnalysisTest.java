/*
 * Runs the reconfiguration analyses on the robot feature model. An RAanalyzer, built by RAfactory
 * from the model, the initial constraint and two reconfiguration constraints, answers
 * reachability, liveness, deadlock and sanity questions and matches raw query verdicts.
 * EvaluationSMC then runs each AnalysisType on a Casestudy, and the printed report is compared
 * with its times masked. The analyzer leaves talvitec_query.q and talvitec_ta.xml in the working
 * directory, so they are deleted after every test. The last test generates the Vamos21 case
 * studies into vamos21/, checks them and deletes that folder again.
 */
package de.tudarmstadt.dspl.ra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.imotep.parser.ConstraintParser;
import de.imotep.parser.fc.FeatureConstraint;
import de.tudarmstadt.dspl.Casestudy;
import de.tudarmstadt.dspl.eval.Analysis;
import de.tudarmstadt.dspl.eval.AnalysisType;
import de.tudarmstadt.dspl.eval.EvaluationSMC;
import de.tudarmstadt.dspl.eval.Liveness;
import de.tudarmstadt.dspl.eval.RRCL;
import de.tudarmstadt.dspl.eval.Reachability;
import de.tudarmstadt.dspl.eval.Result;
import de.tudarmstadt.dspl.eval.ResultPrinter;
import de.tudarmstadt.dspl.eval.Vamos21;
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.fm.FMFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The analyses run the verifier stand-in of stubs/bin (TALVITEC_BIN, set by the build). */
class AnalysisTest {

    /**
     * JUnit makes a new instance for each test method, so these fields are loaded and parsed again
     * for every test.
     */
    private final FM fm = FMFactory.load(new File("src/test/resources/fm/robot.xml"));
    /**
     * The initial configuration selects Left and PC; the liveness and reachability verdicts below
     * all start from it.
     */
    private final FeatureConstraint init = new ConstraintParser().parseFeatureConstraint("Left && PC");
    // Left has no way back once it was left
    private final List<ReconfigurationConstraint> rcs = new de.tudarmstadt.dspl.rrcl.RRCL().parse(
            List.of("[Left >> Right] setup >= 10", "[Right >> Left] false"));

    /**
     * The automaton model ra.xml is written into this per-test folder, so tests never share it.
     */
    @TempDir
    Path tmp;

    /**
     * deleteIfExists keeps this from failing after a test that never ran the verifier and so wrote
     * neither file.
     */
    @AfterEach
    void removeQueryFile() throws Exception {
        Files.deleteIfExists(Path.of("talvitec_query.q"));
        Files.deleteIfExists(Path.of("talvitec_ta.xml"));
    }

    /**
     * The same constraint list goes to the factory that builds the automaton and to the analyzer
     * that queries it; product is passed through to RAfactory.create unchanged.
     */
    private RAanalyzer analyzer(boolean product) {
        File model = tmp.resolve("ra.xml").toFile();
        return new RAanalyzer(RAfactory.create(fm, init, rcs, model, product, false), rcs, model);
    }

    @Test
    void analysesTheAutomatonWithTheVerifier() {
        RAanalyzer analyzer = analyzer(false);
        List<Boolean> left = analyzer.getRA().getConfigs().stream().map(c -> c.get("Left")).toList();
        // One verdict per configuration, in the order of getConfigs; the robot model has six valid
        // configurations, and all are reachable from Left && PC.
        assertEquals(List.of(true, true, true, true, true, true), analyzer.reachability());
        // only the configurations on the left reach all others
        assertEquals(left, analyzer.liveness());
        // the later analyses start from the initial configuration again
        assertEquals(List.of(true, true, true, true, true, true), analyzer.reachability());
        // With no deadlock and a passing sanity check, every configuration has some way on.
        assertFalse(analyzer.deadlocks());
        assertTrue(analyzer.sanityCheck());
        // The automaton built with product set to true gives the same six reachability verdicts.
        assertEquals(List.of(true, true, true, true, true, true), analyzer(true).reachability());
    }

    @Test
    void matchesOneVerdictAQueryInOrder() {
        RAanalyzer analyzer = analyzer(false);
        // generateQuery must come before runTalvitec, which reads back the verdicts: loc_1 is
        // reachable, so true, and the location named nowhere is not, so false.
        analyzer.generateQuery(List.of("E<> proc_RA.loc_1", "E<> proc_RA.nowhere", "A[] not (proc_RA.loc_0)"));
        // the stand-in answers the query it cannot decide with an error line, not a verdict
        assertEquals(List.of(true, false), analyzer.runTalvitec());
    }

    @Test
    void evaluatesEachAnalysis() {
        // Under the model, !Right is equivalent to Left and !Left to Right (see eqFM in
        // FeatureModelTest), so the third constraint restates the first; this gives the one
        // equivalent pair counted below.
        List<ReconfigurationConstraint> overlapping = new de.tudarmstadt.dspl.rrcl.RRCL().parse(List.of(
                "[Left >> Right] setup >= 10", "[Left && PC >> Right && PC] false", "[!Right >> !Left] setup >= 4"));
        // The result type eval.RRCL shares its simple name with the rrcl.RRCL parser, which is why
        // the parser is always written fully qualified in this file.
        RRCL rrcl = (RRCL) new EvaluationSMC(new Casestudy(fm, overlapping, List.of()), new Analysis(AnalysisType.RRCL_SAT, false), init).run();
        assertEquals(1, rrcl.getNumOfEquivalentFCs());
        assertEquals(2, rrcl.getNumOfWithFalse());
        Casestudy cs = new Casestudy(fm, rcs, List.of());
        // merged locations are told apart by the constraints only, so the initial one names Left alone
        Reachability reachability = (Reachability) new EvaluationSMC(cs, new Analysis(AnalysisType.REACHABILITY, true),
                new ConstraintParser().parseFeatureConstraint("Left")).run();
        // With merging switched on (true), all six configurations are still reported reachable.
        assertEquals(6, reachability.getNumOfReachable());
        // The constraint [Right >> Left] false forbids any step back, so a configuration on the
        // right never reaches one on the left and the specification cannot be live.
        Liveness liveness = (Liveness) new EvaluationSMC(cs, new Analysis(AnalysisType.LIVENESS, false), init).run();
        assertFalse(liveness.getLive());
        // the report names the merging only when it ran
        assertEquals("Number of valid configurations: 6\nNumber of RRCL constraints: 2\n"
                + "Time needed for reachability analysis: T seconds\nMerged 4 in T seconds\n"
                + "Result of reachability check is positive\nNumber of reachable configurations: 6\n"
                + "Number of unreachable configurations: 0\n\n"
                + "Number of valid configurations: 6\nNumber of RRCL constraints: 2\n"
                + "Time needed for liveness analysis: T seconds\nSpecification is not live\n\n", printed(reachability, liveness));
        // EvaluationSMC refuses the DEADLOCK analysis with IllegalArgumentException instead of
        // returning a result.
        assertThrows(IllegalArgumentException.class, () -> new EvaluationSMC(cs, new Analysis(AnalysisType.DEADLOCK, false), init).run());
    }

    /** What ResultPrinter prints for the results, with its times as T. */
    private static String printed(Result... results) {
        // System.out is swapped for a buffer and restored in finally, so output goes back to the
        // console even when print throws.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            for (Result r : results) {
                // ResultPrinter is reached through its Companion object, the way a Kotlin
                // companion's members are called from Java.
                ResultPrinter.Companion.print(r);
            }
        } finally {
            System.setOut(out);
        }
        // Times such as 12.345 seconds become T seconds, and platform line separators become \n,
        // so the expected text matches on any system.
        return bytes.toString().replaceAll("\\d+\\.\\d{3} seconds", "T seconds").replace(System.lineSeparator(), "\n");
    }

    @Test
    void generatesCaseStudies() throws Exception {
        // writes vamos21/ and runs the generator stand-in that executables/linux/ links to
        new Vamos21().generateCaseStudies();
        // Every generated case study is a feature model in vamos21/fm with a constraint file of
        // the same base name in vamos21/rrcl.
        File[] models = new File("vamos21/fm").listFiles();
        assertEquals(50, models.length);
        for (File model : models) {
            List<String> lines = Files.readAllLines(new File("vamos21/rrcl", model.getName().replace(".xml", ".rrcl")).toPath());
            // Each generated constraint file holds 50 lines.
            assertEquals(50, lines.size());
            // Loading the pair as a Casestudy checks that both generated files can be read
            // together; a failure throws and fails the test.
            new Casestudy(model, new File("vamos21/rrcl", model.getName().replace(".xml", ".rrcl")));
        }
        try (var files = Files.walk(Path.of("vamos21"))) {
            // Reverse order lists entries before their folders, so every folder is already empty
            // when it is deleted.
            files.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
