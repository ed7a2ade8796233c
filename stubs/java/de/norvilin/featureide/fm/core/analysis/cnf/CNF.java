// Stand-in for the unserved feature-model library (package de.norvilin.featureide): a conjunction of clauses over named variables.
package de.norvilin.featureide.fm.core.analysis.cnf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CNF implements IVariables {

	private final List<String> names;
	private final Map<String, Integer> ids = new HashMap<>();
	private final List<LiteralSet> clauses;

	/** The variable of names.get(i) gets the id i + 1. */
	public CNF(List<String> names, List<LiteralSet> clauses) {
		this.names = names;
		this.clauses = clauses;
		for (int i = 0; i < names.size(); i++) {
			ids.put(names.get(i), i + 1);
		}
	}

	public List<LiteralSet> getClauses() {
		return clauses;
	}

	public IVariables getVariables() {
		return this;
	}

	@Override
	public String getName(int literal) {
		return names.get(Math.abs(literal) - 1);
	}

	@Override
	public int getVariable(String name) {
		return ids.getOrDefault(name, 0);
	}

}
