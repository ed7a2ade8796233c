// Stand-in for the model-checking engine server (a whole engine, not rebuilt here): answers the
// engine protocol of com.talvitec.engine and holds no licence.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talvitec.engine.protocol.JsonMessageParser;
import com.talvitec.engine.protocol.JsonMessageWriter;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.TalvitecSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: server [port]. Without a port it serves one client on standard input and output; with one
 * it listens on 127.0.0.1 and serves each client that connects. The requests are those of
 * com.talvitec.engine.Engine. Compiling reads the document and reports unknown templates and
 * processes of the system declaration and identifiers that no declaration names. It holds no
 * licence: the licensee is empty, a lease request gets a request text, every lease is refused, and
 * queries, initial states and simulation steps (successors, trajectories, random transitions) are
 * refused as licence-gated.
 */
public class EngineServer {
    private static final Pattern COMMENT = Pattern.compile("//[^\n]*|/\\*.*?\\*/|\"[^\"\n]*\"", Pattern.DOTALL);
    private static final Pattern STATEMENT = Pattern.compile("([^;{}()]*)([;{}()]|$)");
    private static final Pattern FIRST = Pattern.compile(
            "\\s*((?:(?:const|urgent|broadcast|meta|hybrid|typedef)\\s+)*)(\\w+)(?:\\s+|\\s*&\\s*)(\\w+)\\s*(=.*)?", Pattern.DOTALL);
    private static final Pattern NEXT = Pattern.compile("\\s*&?\\s*(\\w+)\\s*(=.*)?", Pattern.DOTALL);
    private static final Pattern STRUCT = Pattern.compile("typedef\\s+struct\\s*\\{[^}]*\\}\\s*(\\w+)");
    private static final Pattern SELECT = Pattern.compile("(\\w+)\\s*:");
    private static final Pattern IDENTIFIER = Pattern.compile("(?<![\\w.])[A-Za-z_]\\w*");
    private static final Pattern INSTANCE = Pattern.compile("(\\w+)\\s*=\\s*(\\w+)\\s*\\(");
    private static final Pattern SYSTEM = Pattern.compile("\\bsystem\\b([^;]*)");
    private static final Set<String> TYPES = Set.of("int", "bool", "clock", "chan", "double", "void", "scalar");
    private static final Set<String> KEYWORDS = Set.of("const", "urgent", "broadcast", "meta", "hybrid", "typedef",
            "struct", "import", "true", "false", "return", "if", "else", "for", "while", "do", "break", "continue", "forall",
            "exists", "sum", "before_update", "after_update", "imply", "and", "or", "not", "deadlock", "abs", "fabs",
            "fmod", "fmin", "fmax", "exp", "ln", "log", "pow", "sqrt", "sin", "cos", "tan", "ceil", "floor", "round",
            "random", "random_normal", "random_poisson", "random_arcsine", "random_beta", "random_gamma", "random_tri",
            "random_weibull", "INT_MIN", "INT_MAX", "DBL_MIN", "DBL_MAX");
    private static final String[] LABELS = {"invariant", "exponentialrate", "select", "guard", "synchronisation",
            "assignment", "probability"};

    private static final ArrayNode OPTIONS = JsonMessageParser.MAPPER.createArrayNode()
            .add(choice("--search-order", "Search order", "Breadth first", "Depth first", "Random depth first"))
            .add(choice("--diagnostic", "Diagnostic trace", "Some", "Shortest", "Fastest"));


    /** A refused request: its error kind and message. */
    private static final class Refusal extends Exception {
        final String kind;

        Refusal(String kind, String message) {
            super(message);
            this.kind = kind;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) serve(System.in, System.out);
        else listen(new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress()));
    }

    /** Serves each client that connects, each in a session of its own. */
    public static void listen(ServerSocket server) throws IOException {
        for (;;) {
            Socket client = server.accept();
            new Thread(() -> {
                try (client) {
                    serve(client.getInputStream(), client.getOutputStream());
                } catch (IOException e) {
                    System.err.println("engine stand-in: " + e.getMessage());
                }
            }).start();
        }
    }

    /** Serves one client until it says "bye" or its input ends. */
    public static void serve(InputStream in, OutputStream out) throws IOException {
        EngineServer session = new EngineServer();
        JsonMessageParser requests = new JsonMessageParser(in);
        JsonMessageWriter answers = new JsonMessageWriter(out);
        for (;;) {
            JsonNode request;
            try {
                request = requests.visitObject(JsonNode.class);
            } catch (IOException e) {
                return;
            }
            String cmd = request.path("cmd").asText();
            if (cmd.equals("bye")) return;
            if (cmd.equals("cancel")) continue; // every request is answered before the next is read
            JsonNode answer;
            try {
                answer = session.answer(cmd, request);
            } catch (Refusal e) {
                answer = error(e.kind, e.getMessage());
            } catch (Exception e) {
                answer = error("engine", cmd + ": " + e);
            }
            answers.visit(answer);
            answers.flush();
        }
    }

    private static ObjectNode error(String kind, String message) {
        ObjectNode a = JsonMessageParser.MAPPER.createObjectNode();
        a.putObject("error").put("kind", kind).put("message", message);
        return a;
    }

    private JsonNode answer(String cmd, JsonNode r) throws Exception {
        ObjectNode a = JsonMessageParser.MAPPER.createObjectNode();
        switch (cmd) {
            case "version" -> a.put("version", "Engine stand-in 1.0 (no licence)");
            case "options" -> a.set("options", OPTIONS);
            case "set-options" -> checkSettings(r.path("settings"));
            case "compile" -> {
                return compile(r.path("document").asText());
            }
            case "compile-lsc" -> a.putArray("problems");
            case "strategy" -> {
                String name = r.path("name").asText();
                if (!name.isEmpty() && !name.equals("(no strategy)")) throw new Refusal("engine", "No strategy named " + name);
            }
            case "licensee" -> a.put("licensee", "");
            case "lease-request" -> a.put("request", "key=" + r.path("key").asText() + "\nhours=" + r.path("hours").asText() + "\n");
            case "lease-install" -> throw new Refusal("engine", "The lease is refused: this engine holds no licence");
            // All of these requests are refused here with the error kind "license", whereas the
            // engine this server imitates answers them with results.
            case "query", "sym-initial", "conc-initial", "sym-transitions", "conc-successor", "conc-trajectory", "random" ->
                    throw new Refusal("license", "No licence is installed in the engine");
            default -> throw new Refusal("engine", "Unknown request: " + cmd);
        }
        return a;
    }

    /** A choice option with the values 0, 1, ... and default 0. */
    private static ObjectNode choice(String name, String display, String... choices) {
        ObjectNode o = JsonMessageParser.MAPPER.createObjectNode().put("kind", "choice").put("name", name)
                .put("display", display).put("default", "0");
        ArrayNode c = o.putArray("choices");
        for (int i = 0; i < choices.length; i++) c.addObject().put("value", String.valueOf(i)).put("display", choices[i]);
        return o;
    }

    /** Other options are ignored; the options of this engine take no effect, as nothing is searched. */
    private static void checkSettings(JsonNode settings) throws Refusal {
        for (JsonNode o : OPTIONS) {
            String value = settings.path(o.get("name").asText()).asText(null);
            int n = o.get("choices").size();
            if (value != null && (!value.matches("\\d{1,9}") || Integer.parseInt(value) >= n))
                throw new Refusal("engine", "Invalid value " + value + " of option " + o.get("name").asText());
        }
    }

    // ---- compiling

    private JsonNode compile(String xml) throws IOException {
        List<Problem> problems = new ArrayList<>();
        File f = File.createTempFile("model", ".xml");
        Document doc;
        try {
            Files.writeString(f.toPath(), xml);
            doc = new PrototypeDocument().load(f.toURI().toURL(), problems);
        } finally {
            f.delete();
        }
        Set<String> names = new HashSet<>(), types = new HashSet<>(TYPES);
        List<List<String>> vars = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(List.of("t(0)")));
        declare(text(doc, "declaration"), "", names, types, vars);
        declare(text(doc, "system"), "", names, types, vars);
        check(text(doc, "declaration"), doc.getXPath() + "/declaration", names, types, problems);
        checkSystem(doc, problems);
        for (Node n = doc.getFirst(); n != null; n = n.getNext()) {
            if (!(n instanceof Template)) continue;
            Set<String> local = new HashSet<>(names), localTypes = new HashSet<>(types);
            declare(text(n, "parameter"), "", local, localTypes, null);
            declare(text(n, "declaration"), "", local, localTypes, null);
            for (Node c = n.getFirst(); c != null; c = c.getNext())
                for (Matcher m = SELECT.matcher(text(c, "select")); m.find(); ) local.add(m.group(1));
            check(text(n, "declaration"), n.getXPath() + "/declaration", local, localTypes, problems);
            for (Node c = n.getFirst(); c != null; c = c.getNext())
                for (String label : LABELS) check(text(c, label), c.getXPath() + "/" + label, local, localTypes, problems);
        }
        ObjectNode a = JsonMessageParser.MAPPER.createObjectNode();
        ArrayNode list = a.putArray("problems");
        for (Problem p : problems)
            list.addObject().put("type", p.getType()).put("path", p.getXPath()).put("startLine", p.getFirstLine())
                    .put("startColumn", p.getFirstColumn()).put("endLine", p.getLastLine())
                    .put("endColumn", p.getLastColumn()).put("message", p.getMessage());
        if (problems.stream().anyMatch(p -> !p.getType().equals("warning"))) {
            a.putNull("system");
            return a;
        }
        TalvitecSystem sys = new TalvitecSystem(doc);
        for (Process p : sys.getProcesses())
            declare(text(p.getTemplate(), "declaration"), p.getName() + ".", new HashSet<>(), new HashSet<>(types), vars);
        for (int i = 0; i < 3; i++) sys.getVariables().addAll(vars.get(i));
        sys.getClockNames().addAll(vars.get(3));
        ObjectNode s = a.putObject("system").put("symbolic", true).put("stochastic", false);
        s.set("variables", JsonMessageParser.MAPPER.valueToTree(sys.getVariables()));
        s.set("clocks", JsonMessageParser.MAPPER.valueToTree(sys.getClockNames()));
        return a;
    }

    /** The text of the property, comments and strings blanked out so that positions stay; "" if it has none. */
    private static String text(Element e, String property) {
        Object v = e.getPropertyValue(property);
        return v instanceof String ? COMMENT.matcher((String) v).replaceAll(r -> r.group().replaceAll("[^\n]", " ")) : "";
    }

    /**
     * Adds the names that the declarations declare to names, and type names to types. With vars, also
     * the variables declared outside functions, named with the prefix: integers, doubles, meta
     * variables and clocks, in that order of lists.
     */
    private static void declare(String text, String prefix, Set<String> names, Set<String> types, List<List<String>> vars) {
        for (Matcher m = STRUCT.matcher(text); m.find(); ) types.add(m.group(1));
        int depth = 0;
        for (Matcher m = STATEMENT.matcher(text.replaceAll("\\[[^\\]]*\\]", " ")); m.find(); ) {
            String[] parts = m.group(1).split(",");
            Matcher d = FIRST.matcher(parts[0]);
            if (d.matches() && types.contains(d.group(2))) {
                List<String> declared = new ArrayList<>(List.of(d.group(3)));
                for (int i = 1; i < parts.length; i++) {
                    Matcher n = FIRST.matcher(parts[i]);
                    if (n.matches() && types.contains(n.group(2))) declared.add(n.group(3));
                    else if ((n = NEXT.matcher(parts[i])).matches()) declared.add(n.group(1));
                }
                String qualifiers = d.group(1), type = d.group(2);
                (qualifiers.contains("typedef") ? types : names).addAll(declared);
                if (vars != null && depth == 0 && !m.group(2).equals("(") && !qualifiers.contains("typedef")
                        && !qualifiers.contains("const") && !type.equals("chan") && !type.equals("void")) {
                    int kind = type.equals("clock") ? 3 : qualifiers.contains("meta") ? 2 : type.equals("double") ? 1 : 0;
                    for (String name : declared) vars.get(kind).add(prefix + name);
                }
            }
            String end = m.group(2);
            depth += end.equals("{") || end.equals("(") ? 1 : end.equals("}") || end.equals(")") ? -1 : 0;
        }
    }

    /** Adds a problem for each identifier of the text that is neither declared, a type nor a keyword. */
    private static void check(String text, String path, Set<String> names, Set<String> types, List<Problem> problems) {
        for (Matcher m = IDENTIFIER.matcher(text); m.find(); ) {
            String id = m.group();
            if (!names.contains(id) && !types.contains(id) && !KEYWORDS.contains(id))
                problems.add(problem(text, path, m.start(), id.length(), "Unknown identifier: " + id));
        }
    }

    /** Instantiations must name templates, and the system line instances or templates. */
    private static void checkSystem(Document doc, List<Problem> problems) {
        String text = text(doc, "system"), path = doc.getXPath() + "/system";
        Set<String> instances = new HashSet<>();
        for (Matcher m = INSTANCE.matcher(text); m.find(); ) {
            instances.add(m.group(1));
            if (doc.findTemplate(m.group(2)) == null)
                problems.add(problem(text, path, m.start(2), m.group(2).length(), "Unknown template: " + m.group(2)));
        }
        Matcher sys = SYSTEM.matcher(text);
        if (!sys.find()) {
            problems.add(new Problem("error", path, "No system line: system P1, P2, ...;"));
            return;
        }
        for (Matcher m = Pattern.compile("\\w+").matcher(sys.group(1)); m.find(); )
            if (!instances.contains(m.group()) && doc.findTemplate(m.group()) == null)
                problems.add(problem(text, path, sys.start(1) + m.start(), m.group().length(), "Unknown process: " + m.group()));
    }

    /** An error at the text from offset on for length characters, by line and column from 1. */
    private static Problem problem(String text, String path, int offset, int length, String message) {
        int line = 1 + (int) text.substring(0, offset).chars().filter(c -> c == '\n').count();
        int column = offset - text.lastIndexOf('\n', offset - 1);
        return new Problem("error", path, line, column, line, column + length, message);
    }
}
