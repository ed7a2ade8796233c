// Stand-in for the unserved feature-model library (package de.norvilin.featureide): builds the CNF of a feature model, one variable per feature in feature order.
package de.norvilin.featureide.fm.core.analysis.cnf.formula;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import de.norvilin.featureide.fm.core.analysis.cnf.CNF;
import de.norvilin.featureide.fm.core.analysis.cnf.LiteralSet;
import de.norvilin.featureide.fm.core.base.IConstraint;
import de.norvilin.featureide.fm.core.base.IFeatureModel;
import de.norvilin.featureide.fm.core.base.IFeatureStructure;
import de.norvilin.featureide.fm.core.base.impl.Constraint;

public class FeatureModelFormula {

	private final IFeatureModel fm;

	public FeatureModelFormula(IFeatureModel fm) {
		this.fm = fm;
	}

	/**
	 * The root is selected, a child implies its parent, a mandatory child of an and-group is implied by its parent, an or-group
	 * needs at least one child and an alt-group exactly one. Constraints are brought into CNF by distribution, so no helper
	 * variables are added.
	 */
	public CNF getCNF() {
		final CNF cnf = new CNF(fm.getFeatureOrderList(), new ArrayList<>());
		final IFeatureStructure root = fm.getStructure().getRoot();
		if (root != null) {
			add(cnf, id(cnf, root));
			addTree(cnf, root);
		}
		for (IConstraint c : fm.getConstraints()) {
			for (int[] clause : toCNF((Constraint) c, true, cnf)) {
				add(cnf, clause);
			}
		}
		return cnf;
	}

	private static int id(CNF cnf, IFeatureStructure s) {
		return cnf.getVariable(s.getFeature().getName());
	}

	private static void addTree(CNF cnf, IFeatureStructure parent) {
		final int p = id(cnf, parent);
		final String group = parent.getGroupType();
		final List<IFeatureStructure> children = parent.getChildren();
		final int[] some = new int[children.size() + 1];
		some[0] = -p;
		for (int i = 0; i < children.size(); i++) {
			final int c = id(cnf, children.get(i));
			some[i + 1] = c;
			add(cnf, -c, p);
			if (group.equals("alt")) {
				for (int j = 1; j <= i; j++) {
					add(cnf, -some[j], -c);
				}
			} else if (!group.equals("or") && children.get(i).isMandatory()) {
				add(cnf, -p, c);
			}
			addTree(cnf, children.get(i));
		}
		if (!children.isEmpty() && (group.equals("or") || group.equals("alt"))) {
			add(cnf, some);
		}
	}

	/** Adds the clause without repeated literals, unless it always holds. */
	private static void add(CNF cnf, int... literals) {
		final int[] l = IntStream.of(literals).distinct().toArray();
		if (IntStream.of(l).noneMatch(x -> IntStream.of(l).anyMatch(y -> y == -x))) {
			cnf.getClauses().add(new LiteralSet(l));
		}
	}

	/** The clauses of c, or of its negation if not positive. */
	private static List<int[]> toCNF(Constraint c, boolean positive, CNF cnf) {
		final List<List<int[]>> parts = new ArrayList<>();
		switch (c.op) {
		case "var":
			final int id = cnf.getVariable(c.feature.getName());
			if (id == 0) {
				throw new IllegalArgumentException("Constraint names feature " + c.feature + ", which is not in the model");
			}
			return List.<int[]> of(new int[] { positive ? id : -id });
		case "not":
			return toCNF(c.args.get(0), !positive, cnf);
		case "imp": // a -> b is !a || b; its negation a && !b
			parts.add(toCNF(c.args.get(0), !positive, cnf));
			parts.add(toCNF(c.args.get(1), positive, cnf));
			return positive ? or(parts) : and(parts);
		case "eq": // a <-> b is (!a || b) && (a || !b); its negation (!a || !b) && (a || b)
			final Constraint a = c.args.get(0), b = c.args.get(1);
			parts.add(or(List.of(toCNF(a, false, cnf), toCNF(b, positive, cnf))));
			parts.add(or(List.of(toCNF(a, true, cnf), toCNF(b, !positive, cnf))));
			return and(parts);
		default: // conj, disj
			for (Constraint arg : c.args) {
				parts.add(toCNF(arg, positive, cnf));
			}
			return c.op.equals("conj") == positive ? and(parts) : or(parts);
		}
	}

	private static List<int[]> and(List<List<int[]>> parts) {
		final List<int[]> result = new ArrayList<>();
		parts.forEach(result::addAll);
		return result;
	}

	/** Distributes the disjunction over the clauses of the parts. */
	private static List<int[]> or(List<List<int[]>> parts) {
		List<int[]> result = List.<int[]> of(new int[0]);
		for (List<int[]> part : parts) {
			final List<int[]> next = new ArrayList<>();
			for (int[] x : result) {
				for (int[] y : part) {
					next.add(IntStream.concat(IntStream.of(x), IntStream.of(y)).toArray());
				}
			}
			result = next;
		}
		return result;
	}

}
