// Stand-in for the unserved feature-model library (package de.norvilin.featureide): static helpers over feature models.
package de.norvilin.featureide.fm.core.base;

import java.util.List;
import java.util.stream.Collectors;

import de.norvilin.featureide.fm.core.analysis.FeatureModelAnalyzer;

public final class FeatureUtils {

	private FeatureUtils() {}

	public static FeatureModelAnalyzer getAnalyser(IFeatureModel fm) {
		return new FeatureModelAnalyzer(fm);
	}

	/** All features, in pre-order of the tree. */
	public static List<IFeature> getFeatures(IFeatureModel fm) {
		return fm.getFeatureOrderList().stream().map(fm::getFeature).collect(Collectors.toList());
	}

	public static boolean isAbstract(IFeature feature) {
		return feature.isAbstract();
	}

}
