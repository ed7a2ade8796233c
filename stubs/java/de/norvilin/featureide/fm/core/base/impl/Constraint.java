// Stand-in for the unserved feature-model library (package de.norvilin.featureide): a constraint as a tree of operators "imp", "eq", "conj", "disj", "not" over "var" leaves.
package de.norvilin.featureide.fm.core.base.impl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import de.norvilin.featureide.fm.core.base.IConstraint;
import de.norvilin.featureide.fm.core.base.IFeature;

public class Constraint implements IConstraint {

	public final String op;
	public final List<Constraint> args;
	/** Set only for "var". */
	public final IFeature feature;

	Constraint(String op, List<Constraint> args, IFeature feature) {
		this.op = op;
		this.args = args;
		this.feature = feature;
	}

	@Override
	public Collection<IFeature> getContainedFeatures() {
		final Collection<IFeature> features = new LinkedHashSet<>();
		if (feature != null) {
			features.add(feature);
		}
		for (Constraint arg : args) {
			features.addAll(arg.getContainedFeatures());
		}
		return features;
	}

}
