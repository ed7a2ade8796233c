/*
 * Holds one assignment of features to selected or deselected in a name-to-boolean map and answers
 * queries over it. Callers fill it through the constructors or through set, select and deselect.
 * They then read it back, evaluate feature constraints against it, or print the selected names.
 * Equality and hash code both come from the map alone, so two configurations with the same
 * assignments are equal however they were built.
 */
package de.tudarmstadt.fm;

import de.imotep.parser.fc.FeatureConstraint;
import de.imotep.parser.fc.visitor.FCEvaluator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Configuration {

    private Map<String, Boolean> featureMapping = new HashMap<>();

    public Configuration() {
    }

    /**
     * Keeps the given map itself, not a copy, so later changes through either reference are seen
     * by both.
     */
    public Configuration(Map<String, Boolean> featureMapping) {
        this.featureMapping = featureMapping;
    }

    /**
     * Every name in allFeatures gets an entry, false unless it is also in selected; names only in
     * selected are not added.
     */
    public Configuration(Collection<String> allFeatures, Collection<String> selected) {
        for (String f : allFeatures) {
            featureMapping.put(f, selected.contains(f));
        }
    }

    public List<String> getSelected() {
        return featureMapping.entrySet().stream()
                .filter(Map.Entry::getValue)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    public boolean eval(FeatureConstraint fc) {
        try {
            return fc.accept(new FCEvaluator(featureMapping));
        } catch (NullPointerException ex) {
            throw new IllegalArgumentException("Cannot evaluate " + fc + " on \n" + featureMapping);
        }
    }

    /**
     * Unboxing the lookup throws NullPointerException for a feature with no entry; getOrDefault
     * avoids that.
     */
    public boolean get(String feature) {
        return featureMapping.get(feature);
    }

    public void set(String feature, boolean value) {
        featureMapping.put(feature, value);
    }

    public void select(String feature) {
        set(feature, true);
    }

    public void deselect(String feature) {
        set(feature, false);
    }

    public Set<Map.Entry<String, Boolean>> entrySet() {
        return featureMapping.entrySet();
    }

    /**
     * Returns the backing map, so writes to it change this configuration.
     */
    public Map<String, Boolean> asMap() {
        return featureMapping;
    }

    public boolean getOrDefault(String feature, boolean defaultValue) {
        return featureMapping.getOrDefault(feature, defaultValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof Configuration) {
            Configuration other = (Configuration) obj;
            return featureMapping.equals(other.featureMapping);
        }
        return false;
    }
    
    /**
     * getSelected builds a new list, so removing and sorting leave the map untouched; {a=true,
     * b=true, c=false} with ignore [b] prints [a].
     */
    public String toString(Collection<String> ignore){
    	List<String> selected = getSelected();
    	selected.removeAll(ignore);
    	Collections.sort(selected);
    	return selected.toString();
    }

    @Override
    public String toString() {
        // Sorting makes the text independent of the map's iteration order.
        List<String> selected = getSelected();
        Collections.sort(selected);
        return selected.toString();
    }

    @Override
    public int hashCode() {
        return featureMapping.hashCode();
    }

}
