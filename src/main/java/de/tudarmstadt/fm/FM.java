package de.tudarmstadt.fm;

import java.util.Set;

import org.logicng.formulas.Formula;

public interface FM {

    /**
     * Returns the SAT formula of this FM.
     * @return the SAT formula of this FM
     */
    Formula toSAT();

    /**
     * Ids must be consistent with getFeature, because clause literals are converted back into
     * feature names through it.
     */
    int getId(String feature);

    String getFeature(int id);

    String getRoot();

    Set<String> allFeatures();

    Set<String> abstractFeatures();

    Set<String> coreFeatures();

    Set<String> deadFeatures();

    Set<String> getSystemFeatures();

    Set<String> getContextFeatures();

    boolean isContextFeatureModel();

    FM getSystemTree();

    FM getContextTree();
}
