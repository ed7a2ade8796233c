// Stand-in for the unserved feature-model library (package de.norvilin.featureide): finds core and dead features with a SAT solver over the model's CNF.
package de.norvilin.featureide.fm.core.analysis;

import java.util.ArrayList;
import java.util.List;

import org.sat4j.core.VecInt;
import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;
import org.sat4j.specs.TimeoutException;

import de.norvilin.featureide.fm.core.analysis.cnf.CNF;
import de.norvilin.featureide.fm.core.analysis.cnf.LiteralSet;
import de.norvilin.featureide.fm.core.analysis.cnf.formula.FeatureModelFormula;
import de.norvilin.featureide.fm.core.base.IFeature;
import de.norvilin.featureide.fm.core.base.IFeatureModel;
import de.norvilin.featureide.fm.core.job.monitor.IMonitor;

public class FeatureModelAnalyzer {

	private final IFeatureModel fm;

	public FeatureModelAnalyzer(IFeatureModel fm) {
		this.fm = fm;
	}

	/** Features in every configuration; the monitor may be null. */
	public List<IFeature> getCoreFeatures(IMonitor<?> monitor) {
		return withoutConfiguration(false, monitor);
	}

	/** Features in no configuration; the monitor may be null. */
	public List<IFeature> getDeadFeatures(IMonitor<?> monitor) {
		return withoutConfiguration(true, monitor);
	}

	/** The features for which the model has no configuration with the feature set to the given value. */
	private List<IFeature> withoutConfiguration(boolean selected, IMonitor<?> monitor) {
		final CNF cnf = new FeatureModelFormula(fm).getCNF();
		final List<String> names = fm.getFeatureOrderList();
		final ISolver solver = SolverFactory.newDefault();
		solver.newVar(names.size());
		boolean satisfiable = true;
		try {
			for (LiteralSet clause : cnf.getClauses()) {
				solver.addClause(new VecInt(clause.getLiterals()));
			}
		} catch (ContradictionException e) {
			satisfiable = false;
		}
		if (monitor != null) {
			monitor.setRemainingWork(names.size());
		}
		final List<IFeature> result = new ArrayList<>();
		try {
			for (String name : names) {
				final int id = cnf.getVariable(name);
				if (!satisfiable || !solver.isSatisfiable(new VecInt(new int[] { selected ? id : -id }))) {
					result.add(fm.getFeature(name));
				}
				if (monitor != null) {
					monitor.step();
				}
			}
		} catch (TimeoutException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

}
