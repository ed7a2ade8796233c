// Stand-in for the unserved feature-model library (package de.norvilin.featureide): a feature together with its place in the tree.
package de.norvilin.featureide.fm.core.base.impl;

import java.util.ArrayList;
import java.util.List;

import de.norvilin.featureide.fm.core.base.IFeature;
import de.norvilin.featureide.fm.core.base.IFeatureStructure;

public class Feature implements IFeature, IFeatureStructure {

	private final String name;
	private final String groupType;
	private final boolean isAbstract;
	private final boolean mandatory;
	final List<IFeatureStructure> children = new ArrayList<>();

	Feature(String name, String groupType, boolean isAbstract, boolean mandatory) {
		this.name = name;
		this.groupType = groupType;
		this.isAbstract = isAbstract;
		this.mandatory = mandatory;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IFeatureStructure getStructure() {
		return this;
	}

	@Override
	public boolean isAbstract() {
		return isAbstract;
	}

	@Override
	public IFeature getFeature() {
		return this;
	}

	@Override
	public List<IFeatureStructure> getChildren() {
		return children;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public String getGroupType() {
		return groupType;
	}

	@Override
	public String toString() {
		return name;
	}

}
