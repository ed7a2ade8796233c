// Stand-in for the unserved feature-model library (package de.norvilin.featureide): a feature; toString() gives its name.
package de.norvilin.featureide.fm.core.base;

public interface IFeature {

	String getName();

	IFeatureStructure getStructure();

	boolean isAbstract();

}
