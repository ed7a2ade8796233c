/*
 * Wraps a feature model and answers questions about it. The CNF and analyser are taken from the
 * model once, and the init block turns the CNF into a LogicNG formula that toSAT returns. When the
 * root has children named "System" and "Context", each subtree can be split off. The split-off
 * subtree becomes a new FMimpl that keeps only the constraints whose features all lie inside that
 * subtree.
 */
package de.tudarmstadt.fm

import de.norvilin.featureide.fm.core.analysis.cnf.CNF
import de.norvilin.featureide.fm.core.analysis.cnf.formula.FeatureModelFormula
import de.norvilin.featureide.fm.core.base.FeatureUtils
import de.norvilin.featureide.fm.core.base.IFeature
import de.norvilin.featureide.fm.core.base.IFeatureModel
import de.norvilin.featureide.fm.core.base.impl.DefaultFeatureModelFactory
import de.norvilin.featureide.fm.core.base.impl.FeatureModel
import de.tudarmstadt.sat.LogicNG
import org.logicng.formulas.Formula

class FMimpl(private val fm: IFeatureModel) : FM {

    private val cnf : CNF = FeatureModelFormula(fm).cnf
    private val analyzer = FeatureUtils.getAnalyser(fm)

    private val formula : Formula

    init {
        // Translate the CNF clauses into a LogicNG conjunction of disjunctions
        val fac = LogicNG(this as FM).factory
        val clauses = cnf.clauses

        // Each clause becomes an OR of literals, and all clauses are joined by AND. The sign of
        // the integer sets the polarity, so the clause [2, -3] becomes (name of 2) OR NOT (name of
        // the variable named by -3).
        formula = fac.and(clauses.map { clause -> fac.or(clause.literals.map { fac.literal(cnf.variables.getName(it), it >= 0) }) })
    }

    override fun toSAT() = formula

    override fun getId(feature: String) = cnf.variables.getVariable(feature)

    override fun getFeature(id: Int) = cnf.variables.getName(id)

    override fun getRoot() = fm.structure.root.toString()

    override fun allFeatures() = fm.featureOrderList.toMutableSet()
    override fun abstractFeatures() = FeatureUtils.getFeatures(fm).filter { feat -> FeatureUtils.isAbstract(feat) }.map { f -> f.name }.toMutableSet()

    override fun coreFeatures() = analyzer.getCoreFeatures(null).map { f -> f.name }.toMutableSet()

    override fun deadFeatures() = analyzer.getDeadFeatures(null).map { f -> f.name }.toMutableSet()

    override fun isContextFeatureModel(): Boolean {
        val belowRoot = fm.structure.root.children.map { f -> f.feature.name }
        // This is true only when both names are direct children of the root; deeper occurrences do
        // not count.
        return (belowRoot.contains("System") && belowRoot.contains("Context"))
    }

    override fun getSystemFeatures(): Set<String> {
        val feature = fm.getFeature("System")
        if (feature == null) {
            // Without a "System" feature, the whole model counts as the system part.
            return allFeatures()
        }
        else return getFeaturesOfSubtree(feature)
    }

    override fun getContextFeatures(): Set<String> {
        val feature = fm.getFeature("Context")
        if (feature == null) {
            // Without a "Context" feature, there are no context features.
            return mutableSetOf()
        }
        else return getFeaturesOfSubtree(feature)
    }

    // Names of all features below the given root (the root itself is not included)
    private fun getFeaturesOfSubtree(subtreeRoot: IFeature) : MutableSet<String>{
        val subtreeFeatures : MutableSet<IFeature> = mutableSetOf()
        val workList = mutableListOf(subtreeRoot)
        while (workList.isNotEmpty()) {
            val cur = workList.removeFirst()
            val childFeatures = cur.structure.children.map { it.feature }
            // Features already collected are skipped, so each one is queued and added at most
            // once.
            val children = childFeatures.filter{ f -> !subtreeFeatures.contains(f) }
            workList.addAll(children)
            subtreeFeatures.addAll(children)
        }
        return subtreeFeatures.map { f -> f.toString() }.toMutableSet()
    }

    override fun getSystemTree(): FM {
        val sysFeature = fm.getFeature("System")
        val fmFac : FeatureModel = DefaultFeatureModelFactory.getInstance().create()
        val sysModel = fmFac.clone(sysFeature)
        val fmConstraints = fm.constraints
        for (c in fmConstraints) {
            val cFeatures = c.containedFeatures
            var addToSystemTree = true
            for (cf in cFeatures)
                // A constraint is kept only if every feature it mentions is below "System". The
                // "System" feature is not in that set, so any constraint that names it is dropped.
                if (!getSystemFeatures().contains(cf.name))
                    addToSystemTree = false
            if (addToSystemTree)
                sysModel.addConstraint(c)
        }
        // The new instance builds its own CNF, analyser and formula from the pruned model.
        return FMimpl(sysModel)
    }

    override fun getContextTree(): FM {
        val conFeature = fm.getFeature("Context")
        val fmFac : FeatureModel = DefaultFeatureModelFactory.getInstance().create()
        val conModel = fmFac.clone(conFeature)
        val fmConstraints = fm.constraints
        for (c in fmConstraints) {
            val cFeatures = c.containedFeatures
            var addToContextTree = true
            for (cf in cFeatures)
                // Constraints that mention "Context" itself or any feature outside its subtree are
                // left out.
                if (!getContextFeatures().contains(cf.name))
                    addToContextTree = false
            if (addToContextTree)
                conModel.addConstraint(c)
        }
        return FMimpl(conModel)
    }
}
