// Stand-in for the unserved feature-model library (package de.norvilin.featureide): a feature model: feature tree plus cross-tree constraints.
package de.norvilin.featureide.fm.core.base;

import java.util.List;

public interface IFeatureModel {

	IFeatureModelStructure getStructure();

	/** All feature names, in pre-order of the tree. */
	List<String> getFeatureOrderList();

	/** The feature of that name, or null. */
	IFeature getFeature(String name);

	List<IConstraint> getConstraints();

	void addConstraint(IConstraint constraint);

}
