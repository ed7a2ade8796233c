// Stand-in for the random k-CNF generator createSAT (not served by any registry): writes a
// satisfiable random CNF in DIMACS form to sat.cnf in the working folder.
package standin;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Options as the generator takes them: -c clauses, -k literals a clause, -v variables, -s seed;
 * -f sat plants a random assignment that every clause satisfies. The other options (-g, -u, and
 * the last one, -q) are accepted and ignored.
 */
public class CreateSAT {

    public static void main(String[] args) throws IOException {
        int clauses = 0, length = 3, vars = 0;
        boolean sat = false;
        Random random = new Random();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "-c": clauses = Integer.parseInt(value); break;
                case "-k": length = Integer.parseInt(value); break;
                case "-v": vars = Integer.parseInt(value); break;
                case "-s": random = new Random(Long.parseLong(value)); break;
                case "-f": sat = value.equals("sat"); break;
            }
        }
        if (length > vars) {
            System.err.println("createSAT: clause length " + length + " exceeds " + vars + " variables");
            System.exit(1);
        }
        boolean[] planted = new boolean[vars + 1];
        for (int v = 1; v <= vars; v++) planted[v] = random.nextBoolean();
        List<Integer> ids = new ArrayList<>();
        for (int v = 1; v <= vars; v++) ids.add(v);
        try (PrintWriter out = new PrintWriter("sat.cnf")) {
            out.println("p cnf " + vars + " " + clauses);
            for (int c = 0; c < clauses; c++) {
                Collections.shuffle(ids, random);
                int[] lits = new int[length];
                for (int j = 0; j < length; j++) lits[j] = random.nextBoolean() ? ids.get(j) : -ids.get(j);
                if (sat) {
                    int j = random.nextInt(length), v = Math.abs(lits[j]);
                    lits[j] = planted[v] ? v : -v;
                }
                StringBuilder line = new StringBuilder();
                for (int lit : lits) line.append(lit).append(' ');
                out.println(line.append('0'));
            }
        }
    }
}
