// Stand-in for the command-line verifier of the model-checking engine (a whole engine, not rebuilt
// here): decides reachability and invariance queries on the untimed location graph of a model.
package standin;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Usage: verifyta [options] model.xml [queries.q]. Options are accepted and ignored. The states are
 * the location vectors of the processes of the system declaration; an edge without
 * synchronisation moves its process, an edge "c!" moves together with an edge "c?" of another
 * process. Guards, invariants, clocks and data are not evaluated. It prints one verdict line a
 * query, in the form the verifier prints: {@code E<> p.l}, {@code E<> (p.l || q.m)},
 * {@code E<> deadlock}, {@code A[] p.l imply (q.m or r.n)} and {@code A[] not (...)}. Any other
 * query gets an error line instead of a verdict.
 */
public class VerifyTA {

    private final List<Process> processes;
    private final Set<List<AbstractLocation>> reachable = new HashSet<>();
    private final Set<List<AbstractLocation>> deadlocks = new HashSet<>();

    VerifyTA(TalvitecSystem system) {
        processes = system.getProcesses();
        List<AbstractLocation> init = new ArrayList<>();
        for (Process p : processes) {
            init.add(p.getLocations().stream().map(l -> (AbstractLocation) l.getLocation())
                    .filter(l -> l.hasFlag("init")).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Process " + p.getName() + " has no initial location")));
        }
        ArrayDeque<List<AbstractLocation>> work = new ArrayDeque<>(List.of(init));
        reachable.add(init);
        while (!work.isEmpty()) {
            List<AbstractLocation> state = work.remove();
            List<List<AbstractLocation>> next = successors(state);
            if (next.isEmpty()) deadlocks.add(state);
            for (List<AbstractLocation> s : next) {
                if (reachable.add(s)) work.add(s);
            }
        }
    }

    private List<List<AbstractLocation>> successors(List<AbstractLocation> state) {
        List<List<AbstractLocation>> result = new ArrayList<>();
        // Committed and urgent locations get no priority here, so interleavings that the verifier
        // rules out are explored too.
        for (int i = 0; i < processes.size(); i++) {
            for (SystemEdge e : processes.get(i).getEdges()) {
                String sync = e.getName();
                if (e.getEdge().getSource() != state.get(i) || sync.endsWith("?")) continue;
                List<AbstractLocation> s = new ArrayList<>(state);
                s.set(i, e.getEdge().getTarget());
                if (sync.isEmpty()) {
                    result.add(s);
                    continue;
                }
                // Each c? edge of another process gives its own successor, as on a binary channel;
                // the verifier moves every ready receiver of a broadcast channel at once and lets
                // its sender move alone, which this stub does not.
                String receive = sync.substring(0, sync.length() - 1) + "?";
                for (int j = 0; j < processes.size(); j++) {
                    for (SystemEdge r : processes.get(j).getEdges()) {
                        if (j != i && r.getEdge().getSource() == state.get(j) && r.getName().equals(receive)) {
                            List<AbstractLocation> t = new ArrayList<>(s);
                            t.set(j, r.getEdge().getTarget());
                            result.add(t);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** The verdict of one query: satisfied or not; an undecidable query throws. */
    boolean verify(String query) {
        String q = query.trim();
        if (q.startsWith("E<>")) {
            String body = q.substring(3).trim();
            if (body.equals("deadlock")) return !deadlocks.isEmpty();
            return reachable.stream().anyMatch(disjunction(body));
        }
        if (q.startsWith("A[]")) {
            String body = q.substring(3).trim();
            if (body.startsWith("not ")) return reachable.stream().noneMatch(disjunction(body.substring(4)));
            String[] parts = body.split("\\bimply\\b");
            if (parts.length == 2) {
                Predicate<List<AbstractLocation>> left = disjunction(parts[0]), right = disjunction(parts[1]);
                return reachable.stream().allMatch(s -> !left.test(s) || right.test(s));
            }
        }
        throw new IllegalArgumentException("query not supported by this stand-in");
    }

    /** Atoms process.location joined by || or "or", in optional parentheses. */
    private Predicate<List<AbstractLocation>> disjunction(String text) {
        String t = text.trim();
        if (t.startsWith("(") && t.endsWith(")")) t = t.substring(1, t.length() - 1);
        Predicate<List<AbstractLocation>> result = s -> false;
        for (String atom : t.split("\\|\\||\\bor\\b")) {
            String[] name = atom.trim().split("\\.");
            int p = name.length == 2 ? indexOf(name[0]) : -1;
            if (p < 0) throw new IllegalArgumentException("unknown location " + atom.trim());
            AbstractLocation loc = processes.get(p).getLocations().stream().map(l -> (AbstractLocation) l.getLocation())
                    .filter(l -> name[1].equals(l.getPropertyValue("name"))).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("unknown location " + atom.trim()));
            result = result.or(s -> s.get(p) == loc);
        }
        return result;
    }

    private int indexOf(String process) {
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i).getName().equals(process)) return i;
        }
        return -1;
    }

    public static void main(String[] args) throws Exception {
        List<String> files = Arrays.stream(args).filter(a -> !a.startsWith("-")).toList();
        if (files.isEmpty()) {
            System.err.println("usage: verifyta [options] model.xml [queries.q]");
            System.exit(2);
        }
        List<Problem> problems = new ArrayList<>();
        Document doc = new PrototypeDocument().load(new File(files.get(0)).toURI().toURL(), problems);
        if (!problems.isEmpty()) {
            problems.forEach(p -> System.out.println(p.getXPath() + ": " + p.getMessage()));
            System.exit(1);
        }
        VerifyTA verifier = new VerifyTA(new TalvitecSystem(doc));
        List<String> queries = files.size() > 1 ? Files.readAllLines(new File(files.get(1)).toPath()) : List.of();
        int n = 0;
        for (String query : queries) {
            if (query.isBlank() || query.trim().startsWith("//")) continue;
            System.out.println("Verifying formula " + ++n + ": " + query.trim());
            try {
                System.out.println(verifier.verify(query) ? " -- Formula is satisfied." : " -- Formula is NOT satisfied.");
            } catch (IllegalArgumentException e) {
                System.out.println(" -- Error: " + e.getMessage() + ".");
            }
        }
    }
}
