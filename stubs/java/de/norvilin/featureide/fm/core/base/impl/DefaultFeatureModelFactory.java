// Stand-in for the unserved feature-model library (package de.norvilin.featureide): creates empty feature models.
package de.norvilin.featureide.fm.core.base.impl;

public class DefaultFeatureModelFactory {

	private static final DefaultFeatureModelFactory INSTANCE = new DefaultFeatureModelFactory();

	public static DefaultFeatureModelFactory getInstance() {
		return INSTANCE;
	}

	public FeatureModel create() {
		return new FeatureModel();
	}

}
