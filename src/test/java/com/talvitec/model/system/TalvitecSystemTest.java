package com.talvitec.model.system;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

class TalvitecSystemTest {
    /** Templates T (parameter id; L0 -> L1 with "go[id]!") and R (A -> B with "go[1]?"). */
    private static Document document() {
        Document doc = new Document(new PrototypeDocument());
        for (String name : new String[] {"T", "R"}) {
            Template t = doc.createTemplate();
            t.setProperty("name", name);
            Location a = t.createLocation(), b = t.createLocation();
            t.insert(a, null);
            t.insert(b, null);
            a.setProperty("name", name.equals("T") ? "L0" : "A");
            b.setProperty("name", name.equals("T") ? "L1" : "B");
            Edge e = t.createEdge();
            t.insert(e, null);
            e.setSource(a);
            e.setTarget(b);
            // T's channel index is its parameter. The system declaration instantiates it as P =
            // T(1), so the edge is named go[1]! in the built system.
            e.setProperty("synchronisation", name.equals("T") ? "go[id]!" : "go[1]?");
            doc.insert(t, null);
        }
        doc.findTemplate("T").setProperty("parameter", "const int id");
        // Processes are numbered in the order of the system line: P (from T) is 0 and R is 1.
        doc.setProperty("system", "// two processes\nP = T(1);\nsystem P, R;");
        return doc;
    }

    @Test
    void processesMapLocationsAndEdgesBackToTheDocument() {
        Document doc = document();
        TalvitecSystem sys = new TalvitecSystem(doc);
        assertEquals(2, sys.getNoOfProcesses());
        String[] templates = {"T", "R"};
        for (int i = 0; i < 2; i++) {
            Process p = sys.getProcess(i);
            Template t = (Template) doc.findTemplate(templates[i]);
            assertSame(t, p.getTemplate());
            assertSame(t.getFirst(), p.getLocations().get(0).getLocation());
            assertSame(t.getFirst().getNext(), p.getLocations().get(1).getLocation());
            assertSame(t.getLast(), p.getEdge(0).getEdge());
            assertSame(p, p.getEdge(0).getProcess());
        }
        assertEquals("go[1]!", sys.getProcess(0).getEdge(0).getName());
    }

    @Test
    void xtrTraceHasOneBlockPerStep() throws Exception {
        TalvitecSystem sys = new TalvitecSystem(document());
        // Two clock names go with the 2x2 zone below.
        sys.getClockNames().addAll(List.of("t(0)", "x"));
        List<SystemLocation> p = sys.getProcess(0).getLocations(), r = sys.getProcess(1).getLocations();
        // The zone is written row by row, which gives "0 0 MAX 0" in each state block.
        int[][] zone = {{0, 0}, {Integer.MAX_VALUE, 0}};
        SymbolicState s0 = new SymbolicState(sys, new SystemLocation[] {p.get(0), r.get(0)}, new int[0], zone);
        SymbolicState s1 = new SymbolicState(sys, new SystemLocation[] {p.get(1), r.get(1)}, new int[0], zone);
        SymbolicTrace trace = new SymbolicTrace(s0);
        SystemEdgeSelect[] edges = {new SystemEdgeSelect(sys.getProcess(0).getEdge(0), new int[0]),
                new SystemEdgeSelect(sys.getProcess(1).getEdge(0), new int[] {3})};
        trace.add(new SymbolicTransition(s0, edges, s1));
        trace.add(new SymbolicTransition(s1, edges, s1));

        StringWriter out = new StringWriter();
        BufferedWriter w = new BufferedWriter(out);
        // The initial entry is written as its target state alone, with no edges line; every later
        // transition writes its edges and then its state.
        trace.get(0).getTarget().writeXTRFormat(w);     // as the symbolic simulator saves a trace
        for (int i = 1; i < trace.size(); i++) trace.get(i).writeXTRFormat(w);
        w.write(".\n");
        w.close();

        String[] blocks = out.toString().split("\n\n");
        // Each block ends in a blank line. The initial state, the two transitions and the closing
        // "." give four blocks for a trace of size 3.
        assertEquals(trace.size() + 1, blocks.length);
        // The vars line is empty because both states have no variables.
        assertEquals("state 0 0\nzone 0 0 " + Integer.MAX_VALUE + " 0\nvars", blocks[0]);
        assertEquals("edges 0:0 1:0:3\nstate 1 1\nzone 0 0 " + Integer.MAX_VALUE + " 0\nvars", blocks[1]);
        assertEquals(".\n", blocks[3]);
    }
}
