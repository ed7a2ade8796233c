// Stand-in for the unserved feature-model library (package de.norvilin.featureide): one clause, a disjunction of literals (variable ids, negative when negated).
package de.norvilin.featureide.fm.core.analysis.cnf;

import java.util.Arrays;

public class LiteralSet {

	private final int[] literals;

	public LiteralSet(int... literals) {
		this.literals = literals;
	}

	public int[] getLiterals() {
		return literals;
	}

	@Override
	public String toString() {
		return Arrays.toString(literals);
	}

}
