/*
 * Reads states, transitions and traces of a TalvitecSystem from line-based UTF-8 text, checking
 * each location and edge index against the system. parseXTRTrace and parseTransitions both loop on
 * parseTransition, which reads an edges line and then calls parseState for the target. All input
 * goes through read, which counts lines so that error can say where parsing stopped. Each call
 * consumes lines from the one shared reader, so calls continue where the previous one ended.
 */
package com.talvitec.engine;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads symbolic states and transitions in the .xtr text form that SymbolicState and
 * SymbolicTransition write: a state is the lines "state", "zone" and "vars" and an empty line; a
 * transition is a line "edges" followed by its target state; a line "." (or the end) ends the list.
 */
public class Parser {
    private final BufferedReader in;
    /**
     * Number of lines read so far, so error messages name the line just read.
     */
    private int lineNo;

    public Parser(InputStream in) {
        this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** A trace: the initial state, then its steps. */
    public SymbolicTrace parseXTRTrace(TalvitecSystem system) throws ProtocolException {
        SymbolicState state = parseState(system);
        SymbolicTrace trace = new SymbolicTrace(state);
        // Each step's target becomes the source of the next; the loop ends at "." or at the end of
        // input.
        for (SymbolicTransition t; (t = parseTransition(system, state)) != null; state = t.getTarget()) trace.add(t);
        return trace;
    }

    /** Transitions that all start from the source. */
    public ArrayList<SymbolicTransition> parseTransitions(TalvitecSystem system, SymbolicState source) throws ProtocolException {
        ArrayList<SymbolicTransition> out = new ArrayList<>();
        // The source stays fixed here, so every transition starts from the same state rather than
        // chaining.
        for (SymbolicTransition t; (t = parseTransition(system, source)) != null; ) out.add(t);
        return out;
    }

    public SymbolicState parseState(TalvitecSystem system) throws ProtocolException {
        // One location index per process, in process order.
        int[] locs = numbers(line("state"));
        if (locs.length != system.getNoOfProcesses()) throw error("expected " + system.getNoOfProcesses() + " locations");
        SystemLocation[] l = new SystemLocation[locs.length];
        for (int i = 0; i < l.length; i++) {
            // Each index must lie within that process's location list.
            if (locs[i] < 0 || locs[i] >= system.getProcess(i).getLocations().size()) throw error("no location " + locs[i]);
            l[i] = system.getProcess(i).getLocations().get(locs[i]);
        }
        int[] zone = numbers(line("zone"));
        int n = system.getNoOfClocks();
        // The zone is n*n ints in row-major order; with 3 clocks, 9 numbers are split into rows
        // 0..2, 3..5 and 6..8.
        if (zone.length != n * n) throw error("expected " + n * n + " zone bounds");
        int[][] dbm = new int[n][];
        for (int i = 0; i < n; i++) dbm[i] = Arrays.copyOfRange(zone, i * n, i * n + n);
        int[] vars = numbers(line("vars"));
        // End of input also fails here, since read then returns null.
        if (!"".equals(read())) throw error("expected an empty line");
        return new SymbolicState(system, l, vars, dbm);
    }

    /** The next transition, or null at the end. */
    private SymbolicTransition parseTransition(TalvitecSystem system, SymbolicState source) throws ProtocolException {
        String line = read();
        if (line == null || line.equals(".")) return null;
        if (!line.startsWith("edges")) throw error("expected edges");
        // Drops the "edges" keyword; an empty remainder splits into one empty item, which the next
        // line counts as zero edges.
        String[] items = line.substring(5).trim().split("\\s+");
        SystemEdgeSelect[] edges = new SystemEdgeSelect[items[0].isEmpty() ? 0 : items.length];
        for (int i = 0; i < edges.length; i++) {
            // An item is a process index, an edge index and select values joined by ':'; "1:4:2"
            // gives process 1, edge 4, select value 2.
            int[] e = numbers(items[i].replace(':', ' '));
            if (e.length < 2 || e[0] < 0 || e[0] >= system.getNoOfProcesses() || e[1] < 0
                    || e[1] >= system.getProcess(e[0]).getEdges().size()) throw error("no edge " + items[i]);
            // The select values are everything after the first two numbers, possibly none.
            edges[i] = new SystemEdgeSelect(system.getProcess(e[0]).getEdge(e[1]), Arrays.copyOfRange(e, 2, e.length));
        }
        // The target state's lines follow the edges line directly.
        return new SymbolicTransition(source, edges, parseState(system));
    }

    /** The rest of the next line, which must start with the keyword. */
    private String line(String keyword) throws ProtocolException {
        String line = read();
        if (line == null || !line.startsWith(keyword)) throw error("expected " + keyword);
        // The keyword is matched only as a prefix; the rest of the line is returned trimmed.
        return line.substring(keyword.length()).trim();
    }

    private String read() throws ProtocolException {
        try {
            // Counted before reading, so the attempt that reaches the end is counted too.
            lineNo++;
            return in.readLine();
        } catch (IOException e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    private int[] numbers(String text) throws ProtocolException {
        // Empty text yields no numbers instead of a failed parse of "".
        String[] items = text.isEmpty() ? new String[0] : text.split("\\s+");
        int[] out = new int[items.length];
        try {
            for (int i = 0; i < items.length; i++) out[i] = Integer.parseInt(items[i]);
        } catch (NumberFormatException e) {
            throw error("not a number: " + e.getMessage());
        }
        return out;
    }

    private ProtocolException error(String message) {
        return new ProtocolException("line " + lineNo + ": " + message);
    }
}
