// Stand-in for the unserved feature-model library (package de.norvilin.featureide): library initialiser called before models are loaded.
package de.norvilin.featureide.fm.core.init;

public class FMCoreLibrary {

	private static final FMCoreLibrary INSTANCE = new FMCoreLibrary();

	public static FMCoreLibrary getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers nothing: the only model format, XML, is read directly by FeatureModel.load(File).
	 */
	public void install() {}

}
