// Stand-in for the unserved feature-model library (package de.norvilin.featureide): numbering of the variables of a CNF, 1..n.
package de.norvilin.featureide.fm.core.analysis.cnf;

public interface IVariables {

	/** The name of the variable of a literal; the sign is ignored. */
	String getName(int literal);

	/** The id of the named variable, or 0 if there is none. */
	int getVariable(String name);

}
