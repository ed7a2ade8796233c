/*
 * Generates a random CNF formula by running an external createSAT program and reading back the
 * file it writes. The chained setters fill in variable count, clause count, clause length and
 * seed, and getCommand turns them into a command line. The generic run starts the process, waits
 * for it, parses each line of sat.cnf with a caller-supplied parser and deletes the file. The
 * three other run methods differ only in how a line becomes a clause: a list of integers, a SAT4J
 * vector, or a disjunction of feature constraints.
 */
package de.tudarmstadt.sat;

import de.imotep.parser.fc.AndFC;
import de.imotep.parser.fc.AtomarFC;
import de.imotep.parser.fc.FeatureConstraint;
import de.imotep.parser.fc.NegatedFC;
import de.imotep.parser.fc.OrFC;
import de.tudarmstadt.util.OSUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVecInt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class CreateSAT enables you to generate a random SAT problem.
 */
public class CreateSAT {
    private static final Logger logger= LoggerFactory.getLogger(CreateSAT.class);
    private int numOfVars;
    private int numOfClauses;
    private int clauseLength;
    /**
     * Zero, the default, leaves the seed option off the command line.
     */
    private long seed;

    public CreateSAT numOfVars(int numOfVars) {
        this.numOfVars = numOfVars;
        return this;
    }

    public CreateSAT numOfClauses(int numOfClauses) {
        this.numOfClauses = numOfClauses;
        return this;
    }

    public CreateSAT clauseLength(int clauseLength) {
        this.clauseLength = clauseLength;
        return this;
    }

    public CreateSAT seed(long seed) {
        this.seed = seed;
        return this;
    }

    /**
     * Only the first clauseLength tokens of a line are read and further tokens are ignored; a
     * shorter line throws ArrayIndexOutOfBoundsException, which the generic run wraps.
     */
    public List<List<Integer>> run() {
        Function<String, List<Integer>> parser = line -> {
            List<Integer> clause = new ArrayList<>(clauseLength);
            String[] arr = line.split(" ");
            for (int i = 0; i < clauseLength; i++) {
                clause.add(Integer.parseInt(arr[i]));
            }
            return clause;
        };
        // Integer.MAX_VALUE seconds makes the wait in practice unbounded.
        return run(Integer.MAX_VALUE, parser);
    }

    public List<IVecInt> run4j() {
        Function<String, IVecInt> parser = line -> {
            IVecInt clause = new VecInt(clauseLength);
            String[] arr = line.split(" ");
            for (int i = 0; i < clauseLength; i++) {
                clause.unsafePush(Integer.parseInt(arr[i]));
            }
            return clause;
        };
        return run(Integer.MAX_VALUE, parser);
    }

    /**
     * Each literal's absolute value is looked up in map for the feature name and its sign chooses
     * negated or plain, so with clauseLength 2 the line "3 -1" becomes map(3) OR NOT map(1). All
     * clauses are then joined in one conjunction.
     */
    public FeatureConstraint run(Map<Integer, String> map) {
        Function<String, FeatureConstraint> parser = line -> {
            OrFC clause = new OrFC(new ArrayList(clauseLength));
            String[] arr = line.split(" ");
            for (int i = 0; i < clauseLength; i++) {
                int lit = Integer.parseInt(arr[i]);
                if (lit < 0) {
                    clause.add(new NegatedFC(map.get(-lit)));
                } else {
                    clause.add(new AtomarFC(map.get(lit)));
                }
            }
            return clause;
        };
        return new AndFC(run(Integer.MAX_VALUE, parser));
    }

    public <T> List<T> run(int timeout, Function<String, T> parser) {
        // The command points at the Linux binary, so other systems are refused before anything
        // starts.
        if (!OSUtil.isLinux()) {
            throw new UnsupportedOperationException("Random generation of SAT formulae only works under Linux currently");
        }
        List<String> cmd = getCommand();
        logger.debug("Running CreateSAT: {}", this);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            // On timeout the process is destroyed and awaited before failing; this
            // RuntimeException is itself caught below and wrapped again.
            if (!p.waitFor(timeout, TimeUnit.SECONDS)) {
                p.destroy();
                p.waitFor();
                throw new RuntimeException("Running CreateSAT failed");
            }
            List<T> cnf = new ArrayList<>(numOfClauses);
            // The result is read from sat.cnf in the current working directory, not from the
            // process output stream.
            try (BufferedReader rd = new BufferedReader(new FileReader("sat.cnf"))) {
                rd.readLine(); // skip the header line
                String line = null;
                while ((line = rd.readLine()) != null) {
                    cnf.add(parser.apply(line));
                }
            }
            // Reached only after a successful read; an exception earlier leaves the file in place.
            Files.delete(Paths.get("sat.cnf"));
            return cnf;
        } catch (Exception e) {
            throw new RuntimeException("Running CreateSAT failed:", e);
        }
    }

    private List<String> getCommand() {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File("executables/linux/createSAT").getAbsolutePath());
        cmd.add("-c");
        cmd.add(String.valueOf(numOfClauses));
        cmd.add("-f");
        cmd.add("sat");
        cmd.add("-g");
        cmd.add("u");
        cmd.add("-k");
        cmd.add(String.valueOf(clauseLength));
        cmd.add("-v");
        cmd.add(String.valueOf(numOfVars));
        if (seed != 0) {
            cmd.add("-s");
            cmd.add(String.valueOf(seed));
        }
        cmd.add("-u");
        cmd.add("0");
        cmd.add("-q");
        return cmd;
    }

    /**
     * Joins the command parts with spaces, leaving a trailing space; run logs this at debug level.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        for (String p : getCommand()) {
            str.append(p).append(' ');
        }
        return str.toString();
    }
}
