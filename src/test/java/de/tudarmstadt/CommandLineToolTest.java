package de.tudarmstadt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import de.imotep.parser.ConstraintParser;
import de.tudarmstadt.dspl.Casestudy;
import de.tudarmstadt.dspl.eval.StrategyEval;
import de.tudarmstadt.dspl.ra.RA;
import de.tudarmstadt.dspl.ra.RAfactory;
import de.tudarmstadt.dspl.ra.TGA;
import de.tudarmstadt.dspl.ra.TGAfactory;
import de.tudarmstadt.dspl.rrcl.Normal;
import de.tudarmstadt.dspl.rrcl.NormalTask;
import de.tudarmstadt.dspl.rrcl.NormalTaskExpr;
import de.tudarmstadt.dspl.rrcl.RRCL;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.fm.FMFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineToolTest {

    private static final String MODELS = "case-studies/caesar/EvaluationModels/";

    @TempDir
    Path tmp;

    private static Document load(File file) throws Exception {
        return new PrototypeDocument().load(file.toURI().toURL());
    }

    private static Process process(TalvitecSystem sys, String name) {
        return sys.getProcess(sys.getProcessIndex(name));
    }

    @Test
    void writesTheAutomatonOfASmallFeatureModel() throws Exception {
        FM fm = FMFactory.load(new File("src/test/resources/fm/robot.xml"));
        File out = tmp.resolve("ra.xml").toFile();
        RA ra = RAfactory.create(fm, new ConstraintParser().parseFeatureConstraint("Left && PC"),
                new RRCL().parse(List.of("[Left >> Right] setup >= 10", "[Right >> Left] false")), out);

        TalvitecSystem sys = new TalvitecSystem(load(out));
        Set<String> setup = process(sys, "proc_system_1").getLocations().stream().map(SystemLocation::getName).collect(Collectors.toSet());
        assertEquals(Set.of("lambda", "not_lambda", "after_reset"), setup);
        Process raProcess = process(sys, "proc_RA");
        for (int i = 0; i < ra.getConfigs().size(); i++) {
            Configuration config = ra.getConfigs().get(i);
            SystemLocation loc = raProcess.getLocations().get(i);
            assertEquals("loc_" + i, loc.getName());
            assertEquals(config.toString(), loc.getLocation().getPropertyValue("comments"));
        }
        // the forbidden reconfigurations are gone, the others synchronise with the setup automaton
        List<SystemEdge> edges = raProcess.getEdges();
        assertTrue(edges.stream().noneMatch(e -> comment(e, true).contains("Right") && comment(e, false).contains("Left")));
        assertTrue(edges.stream().anyMatch(e -> e.getName().equals("lambdaPrime1?")));
    }

    @Test
    void eachTaskOfAProductHasItsOwnFlags() throws Exception {
        FM fm = FMFactory.load(new File("src/test/resources/fm/robot.xml"));
        File out = tmp.resolve("tasks.xml").toFile();
        NormalTask task = new NormalTask(new Normal(30, 5), 15, 200, new ConstraintParser().parseFeatureConstraint("Right"));
        RAfactory.create(fm, new ConstraintParser().parseFeatureConstraint("Left && PC"),
                List.of(new NormalTaskExpr(task), new NormalTaskExpr(task)), out, false, true);
        String declaration = load(out).getPropertyValue("declaration").toString();
        for (String flag : List.of("exec", "idle", "miss", "ready")) {
            assertEquals(2, Pattern.compile("bool " + flag + "\\d+ = false;").matcher(declaration).results().count(), flag);
        }
    }

    @Test
    void aModelWrittenFromAnInitialConfigurationDeclaresTheLibraryAndTheClock() throws Exception {
        FM fm = FMFactory.load(new File("src/test/resources/fm/robot.xml"));
        File out = tmp.resolve("init.xml").toFile();
        TGAfactory.createFile(fm, new TGA(fm).getAllConfigs().get(0), new RRCL().parse(List.of("[Left >> Right] setup >= 10")), out);
        String declaration = load(out).getPropertyValue("declaration").toString();
        assertTrue(declaration.contains("externallib.so"));
        assertTrue(declaration.contains("clock time;"));
    }

    private static String comment(SystemEdge edge, boolean source) {
        Object c = (source ? edge.getEdge().getSource() : edge.getEdge().getTarget()).getPropertyValue("comments");
        return c == null ? "" : c.toString();
    }

    @Test
    void mainWritesTheProductModel() throws Exception {
        Casestudy cs = new Casestudy(new File(MODELS + "RBS_R2_L3_To2_Ta1.xml"), new File(MODELS + "RBS_R2_L3_To2_Ta1.rrcl"));
        File model = new File("model.xml");
        try {
            new Models22Helper(cs, "ServiceStation1 && PC1 && ServiceStation2 && PC2 && Idle1 && Idle2").run();
            Document doc = load(model);
            TalvitecSystem sys = new TalvitecSystem(doc);
            assertEquals(1, sys.getNoOfProcesses());
            assertTrue(process(sys, "proc_RA").getLocations().stream().anyMatch(l -> l.getLocation().hasFlag("init")));
            String declaration = doc.getPropertyValue("declaration").toString();
            assertTrue(declaration.contains("meta bool PositioningTool1 = true;"));
            assertTrue(declaration.contains("hybrid clock Riveting;"));
            assertTrue(declaration.contains("externallib.so"));
        } finally {
            Files.deleteIfExists(model.toPath());
        }
    }

    @Test
    void strategyQueriesAvoidTheInvalidConfigurations() throws Exception {
        Casestudy cs = new Casestudy(MODELS + "v2/RBS_R1_L3_To2_Ta1_V2.xml", MODELS + "v2/RBS_R1_L3_To2_Ta1_V2.rrcl");
        RA ra = TGAfactory.createFile(cs.getFm(), new ConstraintParser().parseFeatureConstraint("ServiceStation && PC && None && Idle"),
                cs.getConstraints(), tmp.resolve("m.xml").toFile(), List.of(), (pw, ta) -> { });
        String[] queries = new StrategyEval(ra).queryCheckStrategy().split("\n");
        Set<Configuration> valid = new TGA(cs.getFm()).getValidConfigs();
        ra.getLocationMap().forEach((index, locations) -> {
            boolean invalid = !valid.contains(ra.getConfigs().get(index));
            locations.forEach(l -> assertEquals(invalid, queries[0].contains("proc_RA." + l + " ")
                    || queries[0].contains("proc_RA." + l + ")")));
        });
        assertTrue(queries[0].startsWith("strategy avoidInvalid = control: A[] not (proc_RA.loc"));
        assertTrue(queries[1].endsWith(") under avoidInvalid"));
    }

    @Test
    void strategyQueryOfAProductEndsInTheEnginesLicenceRefusal() throws Exception {
        Casestudy cs = new Casestudy(MODELS + "v2/RBS_R1_L3_To2_Ta1_V2.xml", MODELS + "v2/RBS_R1_L3_To2_Ta1_V2.rrcl");
        RA ra = TGAfactory.createFile(cs.getFm(), new ConstraintParser().parseFeatureConstraint("ServiceStation && PC && None && Idle"),
                cs.getConstraints(), tmp.resolve("m.xml").toFile(), List.of(), (pw, ta) -> { });
        // the product with Distributions.txt compiles in the engine stand-in, which holds no licence
        assertThrows(LicenseMissingException.class, () -> new StrategyEval(ra).runTalvitecQuery("E<> deadlock"));
    }

    @Test
    void mainDSPLVizNamesEveryConfigurationOfTheProduct() throws Exception {
        File dot = new File("dspl-viz.dot");
        try {
            MainDSPLViz.main(new String[0]);
            String text = Files.readString(dot.toPath());
            Casestudy cs = new Casestudy(MODELS + "v2/RBS_R1_L3_To2_Ta1_V2.xml");
            Set<String> configs = new TGA(cs.getFm()).getAllConfigs().stream().map(Configuration::toString).collect(Collectors.toSet());
            Set<String> labels = Pattern.compile("label=\"loc\\d+\\\\n([^\"]*)\"").matcher(text).results()
                    .map(m -> m.group(1)).collect(Collectors.toSet());
            assertEquals(configs, labels);
            assertTrue(text.startsWith("digraph \"RA\" {"));
        } finally {
            Files.deleteIfExists(dot.toPath());
        }
    }
}
