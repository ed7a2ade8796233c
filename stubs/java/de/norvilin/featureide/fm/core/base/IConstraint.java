// Stand-in for the unserved feature-model library (package de.norvilin.featureide): a cross-tree constraint.
package de.norvilin.featureide.fm.core.base;

import java.util.Collection;

public interface IConstraint {

	Collection<IFeature> getContainedFeatures();

}
