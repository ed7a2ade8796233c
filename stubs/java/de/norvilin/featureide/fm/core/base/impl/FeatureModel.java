// Stand-in for the unserved feature-model library (package de.norvilin.featureide): feature model held in memory; reads the XML format and copies subtrees.
package de.norvilin.featureide.fm.core.base.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import de.norvilin.featureide.fm.core.base.IConstraint;
import de.norvilin.featureide.fm.core.base.IFeature;
import de.norvilin.featureide.fm.core.base.IFeatureModel;
import de.norvilin.featureide.fm.core.base.IFeatureModelStructure;
import de.norvilin.featureide.fm.core.base.IFeatureStructure;

public class FeatureModel implements IFeatureModel, IFeatureModelStructure {

	private static final Set<String> FEATURE_TAGS = Set.of("and", "or", "alt", "feature");
	private static final Set<String> CONSTRAINT_TAGS = Set.of("imp", "eq", "conj", "disj", "not", "var");

	private Feature root;
	/** Filled in pre-order of the tree. */
	private final Map<String, Feature> features = new LinkedHashMap<>();
	private final List<IConstraint> constraints = new ArrayList<>();

	/**
	 * Reads a model from {@code <featureModel><struct>} (nested and/or/alt/feature elements with name, abstract and mandatory)
	 * and {@code <constraints>} (rule elements over imp/eq/conj/disj/not/var); other elements are skipped.
	 *
	 * @throws IllegalArgumentException if the file is no well-formed XML or a var names no feature of the tree
	 */
	public static FeatureModel load(File file) throws IOException {
		final Element doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IllegalArgumentException(file + ": " + e.getMessage(), e);
		}
		final FeatureModel fm = new FeatureModel();
		for (Element struct : children(doc, Set.of("struct"))) {
			for (Element e : children(struct, FEATURE_TAGS)) {
				fm.root = fm.read(e);
			}
		}
		for (Element list : children(doc, Set.of("constraints"))) {
			for (Element rule : children(list, Set.of("rule"))) {
				for (Element e : children(rule, CONSTRAINT_TAGS)) {
					fm.addConstraint(fm.readConstraint(e));
				}
			}
		}
		return fm;
	}

	private static List<Element> children(Element parent, Set<String> tags) {
		final List<Element> result = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tags.contains(((Element) n).getTagName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private Feature read(Element e) {
		final Feature f = add(e.getAttribute("name"), e.getTagName(), "true".equals(e.getAttribute("abstract")),
				"true".equals(e.getAttribute("mandatory")));
		for (Element c : children(e, FEATURE_TAGS)) {
			f.children.add(read(c));
		}
		return f;
	}

	private Constraint readConstraint(Element e) {
		if (e.getTagName().equals("var")) {
			final IFeature f = getFeature(e.getTextContent().trim());
			if (f == null) {
				throw new IllegalArgumentException("Constraint names unknown feature " + e.getTextContent().trim());
			}
			return new Constraint("var", List.of(), f);
		}
		final List<Constraint> args = new ArrayList<>();
		for (Element c : children(e, CONSTRAINT_TAGS)) {
			args.add(readConstraint(c));
		}
		return new Constraint(e.getTagName(), args, null);
	}

	private Feature add(String name, String groupType, boolean isAbstract, boolean mandatory) {
		final Feature f = new Feature(name, groupType, isAbstract, mandatory);
		features.put(name, f);
		return f;
	}

	/**
	 * A new model whose tree is a copy of the subtree rooted at the given feature (of any model), or of this model's tree if it is
	 * null. Constraints are not copied.
	 */
	public FeatureModel clone(IFeature feature) {
		final FeatureModel fm = new FeatureModel();
		final IFeatureStructure from = feature != null ? feature.getStructure() : root;
		if (from != null) {
			fm.root = fm.copy(from);
		}
		return fm;
	}

	private Feature copy(IFeatureStructure s) {
		final Feature f = add(s.getFeature().getName(), s.getGroupType(), s.getFeature().isAbstract(), s.isMandatory());
		for (IFeatureStructure c : s.getChildren()) {
			f.children.add(copy(c));
		}
		return f;
	}

	@Override
	public IFeatureModelStructure getStructure() {
		return this;
	}

	@Override
	public IFeatureStructure getRoot() {
		return root;
	}

	@Override
	public List<String> getFeatureOrderList() {
		return new ArrayList<>(features.keySet());
	}

	@Override
	public IFeature getFeature(String name) {
		return features.get(name);
	}

	@Override
	public List<IConstraint> getConstraints() {
		return constraints;
	}

	@Override
	public void addConstraint(IConstraint constraint) {
		constraints.add(constraint);
	}

}
