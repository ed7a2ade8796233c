// Stand-in for the unserved feature-model library (package de.norvilin.featureide): the tree of a feature model.
package de.norvilin.featureide.fm.core.base;

public interface IFeatureModelStructure {

	/** The root, or null for a model without features. */
	IFeatureStructure getRoot();

}
