// Stand-in for the unserved feature-model library (package de.norvilin.featureide): the place of a feature in the tree; toString() gives the feature name.
package de.norvilin.featureide.fm.core.base;

import java.util.List;

public interface IFeatureStructure {

	IFeature getFeature();

	List<IFeatureStructure> getChildren();

	/** Counts only below an and-group. */
	boolean isMandatory();

	/** How the children are grouped: "and", "or" or "alt" ("feature" for a leaf). */
	String getGroupType();

}
