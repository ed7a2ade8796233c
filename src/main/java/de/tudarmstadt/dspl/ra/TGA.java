package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.ConfigurationGenerator;
import de.tudarmstadt.fm.FM;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The configuration spaces of a timed game over a feature model. For a context feature model
 * (System and Context below the root) every system configuration is combined with every context
 * configuration; the valid ones among them also satisfy the constraints that link both trees.
 * For any other model all three spaces are the model's configurations.
 */
public class TGA {

    private final FM fm;
    private final ConfigurationGenerator generator = new ConfigurationGenerator();

    public TGA(FM fm) {
        this.fm = fm;
    }

    public List<Configuration> getAllConfigs() {
        if (!fm.isContextFeatureModel()) {
            return generator.getAllConfigurations(fm);
        }
        List<Configuration> configs = new ArrayList<>();
        // Every pair of system and context configuration is combined, valid or not. For example, 3
        // system and 4 context configurations give 12.
        for (Configuration sys : generator.getAllConfigurations(fm.getSystemTree())) {
            for (Configuration ctx : getContextConfigs()) {
                Set<String> selected = new HashSet<>(sys.getSelected());
                selected.addAll(ctx.getSelected());
                // The root is added to every combination.
                selected.add(fm.getRoot());
                // Built over all features, so every feature not selected counts as deselected.
                configs.add(new Configuration(fm.allFeatures(), selected));
            }
        }
        return configs;
    }

    public Set<Configuration> getValidConfigs() {
        // The whole model's configurations, so the constraints linking both trees apply. As a set,
        // duplicates count once.
        return new HashSet<>(generator.getAllConfigurations(fm));
    }

    public List<Configuration> getContextConfigs() {
        return generator.getAllConfigurations(fm.isContextFeatureModel() ? fm.getContextTree() : fm);
    }
}
