package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A state of the symbolic simulation: locations, variable values and a zone of clock values. */
public class SymbolicState extends SystemState {
    private final int[] values;
    private final Polyhedron zone;

    /** values in the order of system.getVariables(); dbm as described at Polyhedron. */
    public SymbolicState(TalvitecSystem system, SystemLocation[] locations, int[] values, int[][] dbm) {
        super(locations);
        this.values = values;
        // The DBM needs a row and a column for every index up to its length, and getClockNames
        // must have at least that many names, or constraints fails.
        this.zone = new Polyhedron(system.getClockNames(), dbm);
    }

    public int[] getVariableValues() {
        return values;
    }

    public Polyhedron getPolyhedron() {
        return zone;
    }

    /**
     * Writes the state as lines of the .xtr trace format, then an empty line:
     * "state" and the index of each process's location in Process.getLocations();
     * "zone" and the DBM row by row; "vars" and the variable values.
     */
    public void writeXTRFormat(BufferedWriter w) throws IOException {
        StringBuilder b = new StringBuilder("state");
        // Each index is the position within that process's locations, not a system-wide number.
        for (SystemLocation l : locations) b.append(' ').append(l.getIndex());
        b.append("\nzone");
        // Rows are written with no break between them: {{0, 0}, {5, 0}} gives "zone 0 0 5 0", so
        // reading it back needs the clock count.
        for (int[] row : zone.dbm) for (int d : row) b.append(' ').append(d);
        b.append("\nvars");
        for (int v : values) b.append(' ').append(v);
        // One write for the whole block; the writer is not flushed here.
        w.write(b.append("\n\n").toString());
    }

    /**
     * A closed zone over the clocks, clock 0 being the reference clock t(0), as a matrix of
     * non-strict bounds: for i > j, dbm[i][j] is the upper and dbm[j][i] the lower bound of
     * x_i - x_j, so dbm[x][0] and dbm[0][x] bound clock x; Integer.MAX_VALUE and MIN_VALUE mean none.
     */
    public static class Polyhedron {
        /**
         * The system's own list, shared and not copied.
         */
        private final List<String> clocks;
        private final int[][] dbm;

        Polyhedron(List<String> clocks, int[][] dbm) {
            this.clocks = clocks;
            this.dbm = dbm;
        }

        public int[][] getDBM() {
            return dbm;
        }

        /** Adds every bound as text, e.g. "x >= 0", "x <= 5", "x - y == 2". */
        public void getAllConstraints(ArrayList out) {
            constraints(out, false);
        }

        /** Adds the bounds that the others do not imply; lower bounds 0 of clocks are left out. */
        public void getSufficientConstraints(ArrayList out) {
            constraints(out, true);
        }

        private void constraints(ArrayList<String> out, boolean sufficient) {
            // Each pair is visited once with i > j; index 0 is t(0), so j == 0 yields the bounds
            // of clock i alone.
            for (int i = 1; i < dbm.length; i++) {
                for (int j = 0; j < i; j++) {
                    // Widened to long so the differences below cannot overflow int, e.g. when a
                    // bound lies near Integer.MAX_VALUE.
                    long lo = dbm[j][i], up = dbm[i][j];
                    boolean hasLo = lo != Integer.MIN_VALUE, hasUp = up != Integer.MAX_VALUE;
                    // A lower bound of 0 or below is left out: x >= 0 is dropped, while x >= 2 is
                    // kept.
                    if (sufficient && j == 0) hasLo &= lo > 0;
                    // E.g. x <= 5 and y >= 2 already give x - y <= 3, so x - y <= 3 is dropped and
                    // x - y <= 2 is kept.
                    if (sufficient && j > 0) {
                        // bounds of x_i - x_j that the bounds of x_i and x_j give anyway
                        hasUp &= dbm[i][0] == Integer.MAX_VALUE || dbm[0][j] == Integer.MIN_VALUE
                                || (long) dbm[i][0] - dbm[0][j] > up;
                        // E.g. x >= 4 and y <= 1 already give x - y >= 3, so x - y >= 3 is dropped
                        // and x - y >= 4 is kept.
                        hasLo &= dbm[0][i] == Integer.MIN_VALUE || dbm[j][0] == Integer.MAX_VALUE
                                || (long) dbm[0][i] - dbm[j][0] < lo;
                    }
                    String term = j == 0 ? clocks.get(i) : clocks.get(i) + " - " + clocks.get(j);
                    // Equal bounds print once, as ==, even when pruning kept only one of them: x
                    // between 0 and 0 still gives x == 0, though x >= 0 alone would be dropped.
                    if (lo == up && (hasLo || hasUp)) out.add(term + " == " + up);
                    else {
                        if (hasLo) out.add(term + " >= " + lo);
                        if (hasUp) out.add(term + " <= " + up);
                    }
                }
            }
        }
    }
}
