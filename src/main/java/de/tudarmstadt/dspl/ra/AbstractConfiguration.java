/*
 * Groups several configurations into one configuration that can be iterated, grows through add,
 * and is compared and hashed by its ordered member list, so the same members in another order are
 * unequal.
 */
package de.tudarmstadt.dspl.ra;

import de.imotep.parser.fc.FeatureConstraint;
import de.imotep.parser.fc.visitor.FCEvaluator;
import de.tudarmstadt.fm.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AbstractConfiguration extends Configuration
        implements Iterable<Configuration> {

    private List<Configuration> configs = new ArrayList<>();

    public AbstractConfiguration(Configuration... configs) {
        Collections.addAll(this.configs, configs);
    }

    @Override
    public boolean eval(FeatureConstraint fc) {
        // With no members, every constraint counts as satisfied.
        if (configs.isEmpty()) return true;
        // Only the first member's feature map is evaluated, so when members disagree on a
        // constraint, insertion order decides the result.
        return fc.accept(new FCEvaluator(configs.get(0).asMap()));
    }

    public boolean contains(Configuration config) {
        return configs.contains(config);
    }

    @Override
    public String toString() {
        return configs.toString();
    }

    @Override
    public Iterator<Configuration> iterator() {
        return configs.iterator();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractConfiguration)) return false;
        AbstractConfiguration that = (AbstractConfiguration)o;
        return configs.equals(that.configs);
    }

    @Override
    public int hashCode() {
        return configs.hashCode();
    }

    public boolean add(Configuration c) {
        return configs.add(c);
    }

    /**
     * Returns the live list, so changes made through it also change equals, hashCode and eval.
     */
    public List<Configuration> getConfigs(){
        return configs;
    }
}
