/*
 * Enumerates the valid configurations of a feature model by SAT solving its formula.
 * countConfigurations lets LogicNG's MiniSat list every model and returns how many there are.
 * getAllConfigurations turns the formula into numbered clauses with LogicNG.from and feeds them to
 * a SAT4J solver. It then converts each model found into a Configuration through the feature
 * model's id-to-name mapping.
 */
package de.tudarmstadt.fm;

import de.tudarmstadt.sat.LogicNG;

import java.util.ArrayList;
import java.util.List;

import org.logicng.formulas.Formula;
import org.logicng.solvers.MiniSat;
import org.logicng.solvers.SATSolver;
import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;
import org.sat4j.specs.IVecInt;
import org.sat4j.specs.TimeoutException;
import org.sat4j.tools.GateTranslator;
import org.sat4j.tools.ModelIterator;

public class ConfigurationGenerator {

    public int countConfigurations(FM fm) {
        Formula formula = fm.toSAT();
        SATSolver miniSat = MiniSat.miniSat(formula.factory());
        miniSat.add(formula);
        return miniSat.enumerateAllModels().size();
    }

    public List<Configuration> getAllConfigurations(FM fm) {
        LogicNG sat = new LogicNG(fm);
        List<Configuration> configurations = new ArrayList<>();
        try {
            ISolver solver = SolverFactory.newDefault();
            // wrap the solver to allow iterating over the models
            // (see below).
            solver = new ModelIterator(new GateTranslator(
                    solver));
            for (IVecInt vec : sat.from(fm.toSAT())) {
                solver.addClause(vec);
            }
            // ModelIterator blocks each model once it is read, so the next isSatisfiable looks for
            // a different one and the loop ends after the last.
            while (solver.isSatisfiable()) {
                Configuration config = toConfig(solver.model(), fm);
                configurations.add(config);
            }
            return configurations;
        } catch (ContradictionException | TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each literal's sign picks the state and its absolute value the feature; model [1, -2]
     * selects feature 1 and deselects feature 2.
     */
    private static Configuration toConfig(int[] model, FM fm) {
        Configuration config = new Configuration();
        for (int i : model) {
            if (i < 0) {
                config.deselect(fm.getFeature(-i));
            } else {
                config.select(fm.getFeature(i));
            }
        }
        return config;
    }

}
