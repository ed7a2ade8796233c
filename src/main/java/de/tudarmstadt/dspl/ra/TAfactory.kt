package de.tudarmstadt.dspl.ra

import de.imotep.parser.fc.FeatureConstraint
import de.imotep.parser.fc.visitor.FeatureCollector
import de.imotep.parser.pcc.AndPCC
import de.imotep.parser.pcc.AtomarPCC
import de.imotep.parser.pcc.ClockOperator
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.dspl.rrcl.Requirement
import de.tudarmstadt.ta.Action
import de.tudarmstadt.ta.ActionType
import de.tudarmstadt.ta.Node
import de.tudarmstadt.ta.Normal
import de.tudarmstadt.ta.Poisson
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TALocation
import de.tudarmstadt.ta.TATransition
import de.tudarmstadt.ta.Triangular

/**
 * Factory that generates a TA for a reconfiguration constraint.
 */
class TAfactory(private val ra: RA, private val rc: ReconfigurationConstraint, private val rcCounter: Int,
        private val smc: Boolean) {
    //if true, the transition is controllable
    private val controllable: Boolean

    //our new TA
    private val sys: TA

    //the constraint within the RRCL-ReconfigurationConstraint
    private val fcLambda: FeatureConstraint

    //the requirement within the RRCL-Constraint
    private val req: Requirement

    //the clock (as string) we use
    private val clock: String;

    //our labels (actions)
    private val actLambda: Action
    private val actLambdaPrime: Action
    private val actNot: Action

    //our locations
    private val locLambda: TALocation
    private val locNot: TALocation

    //meta variables used as invariant and guard bounds for the normal distribution
    private val metaInv: String
    private val metaGuard: String

    //value passed to the normal distribution update
    private val env: Double

    init {
        this.controllable = determineReconfigurationType(ra, rc)
        this.sys = TA("system_" + rcCounter)
        this.fcLambda = rc.src
        this.req = rc.requirement

        this.clock = "x" + this.rcCounter

        this.actLambda = Action("lambda" + this.rcCounter, ActionType.OUT)
        this.actLambdaPrime = Action("lambdaPrime" + this.rcCounter, ActionType.OUT)
        this.actNot = Action("not" + this.rcCounter, ActionType.OUT)

        this.locLambda = TALocation("lambda")
        this.locNot = TALocation("not_lambda")
        this.sys.add(this.locLambda)

        this.metaInv = "meta_i" + this.rcCounter
        this.metaGuard = "meta_g" + this.rcCounter

        this.env = 3.0
    }

    private fun addDeclarations () {
        this.ra.declarations.put(this.metaInv, "meta int " + this.metaInv + ";")
        this.ra.declarations.put(this.metaGuard, "meta int " + this.metaGuard + ";")
    }

    /**
     * Builds the TA in which lambda leads via after_reset to not_lambda once the clock reached the bound n.
     */
    fun setup(): TA {
        this.sys.add(this.locNot)
        //we'll need a common after_reset
        val afterReset = this.sys.add(TALocation("after_reset"))

        //common stuff
        tr(this.locNot, this.locNot, this.actLambdaPrime, this.controllable)
        tr(this.locNot, this.locNot, this.actNot, this.controllable)
        tr(this.locNot, this.locLambda, this.actLambda, this.controllable)

        //from lambda -> not_lambda
        tr(this.locLambda, this.locNot, this.actNot, this.controllable)

        // Only a controllable constraint under SMC forces the move: the invariant clock <= n on
        // after_reset makes lambda_prime fire exactly at n, so a strict bound cannot be met and is
        // rejected.
        if (this.controllable && this.smc) {
            //lambda is controllable and we're using SMC
            if (this.req.strict) {
                throw IllegalArgumentException("Failed requirement.")
            }
            // The tau step into after_reset restarts the clock, so n is measured from leaving
            // lambda, not from entering it.
            var tr = tr(this.locLambda, afterReset, Action.TAU, true)
            tr.addClockReset(this.clock)
            // forcing transition to occur
            afterReset.locationInvariant = AtomarPCC(this.clock, ClockOperator.LESS_EQUAL, this.req.n)
            // This edge is marked uncontrollable even though the constraint is controllable, so
            // the environment, not the controller, decides when the forced step happens.
            tr = tr(afterReset, this.locNot, this.actLambdaPrime, false)
            tr.transitionGuard = AtomarPCC(this.clock, ClockOperator.GREATER_EQUAL, this.req.n)
            tr.addClockReset(this.clock)
        } else {
            //this is the common stuff
            var tr = tr(this.locLambda, afterReset, Action.TAU, this.controllable)
            tr.addClockReset(this.clock)
            tr = tr(afterReset, this.locNot, this.actLambdaPrime, this.controllable)
            // Strict requirements need the clock to pass n (x > n); otherwise reaching n (x >= n)
            // suffices.
            tr.transitionGuard = (
                    AtomarPCC(this.clock, if (this.req.strict) ClockOperator.GREATER else ClockOperator.GREATER_EQUAL,
                            this.req.n))
            // For uncontrollable constraints the environment may also abort the wait and go back
            // to not_lambda with the not action.
            if (!this.controllable) {
                tr(afterReset, this.locNot, this.actNot, false)
            }
        }

        // The start location depends only on whether the initial configuration satisfies the
        // source constraint; after_reset is never initial.
        this.sys.initialLocation = if (this.ra.initialConfig.eval(this.fcLambda)) this.locLambda else this.locNot
        return this.sys
    }

    /**
     * Builds the TA in which lambda_prime may only be held while the clock stays within the bound n.
     */
    fun reside(): TA {
        this.sys.add(this.locNot)
        val locLambdaPrime = this.sys.add(TALocation("lambda_prime"))
        // The invariant bounds the stay in lambda_prime; with strict the clock must leave before
        // reaching n.
        locLambdaPrime.locationInvariant = (
                AtomarPCC(this.clock, if (this.req.strict) ClockOperator.LESS else ClockOperator.LESS_EQUAL,
                        this.req.n))

        //from not_lambda -> lambda
        tr(this.locNot, this.locLambda, this.actLambda, this.controllable)

        // from lambda_prime -> lambda
        tr(locLambdaPrime, this.locLambda, this.actLambda, this.controllable)

        // from lambda -> lambda_prime resets clock
        val tr = tr(this.locLambda, locLambdaPrime, this.actLambdaPrime, this.controllable)
        // Resetting here makes the invariant of lambda_prime count from the moment lambda_prime
        // was entered.
        tr.addClockReset(this.clock)

        //from lambda -> not_lambda
        tr(this.locLambda, this.locNot, this.actNot, this.controllable)

        //from lambda_prime -> not_lambda
        tr(locLambdaPrime, this.locNot, this.actNot, this.controllable)

        //from not_lambda -> not_lambda
        tr(this.locNot, this.locNot, this.actNot, this.controllable)

        // Self loops on not_lambda keep the not and lambdaPrime actions enabled there, so they
        // never block while lambda does not hold.
        tr(this.locNot, this.locNot, this.actLambdaPrime, this.controllable)

        this.sys.initialLocation = if (this.ra.initialConfig.eval(this.fcLambda)) this.locLambda else this.locNot
        return this.sys
    }

    /**
     * Normal distribution<br></br>
     */
    fun normal(): TA {
        // Every stochastic builder rejects controllable constraints and non-SMC runs before
        // touching the shared TA, so a failed call adds no locations.
        if (this.controllable) {
            throw IllegalArgumentException(
                    "Stochastic behavior is only allowed for context reconfigurations.\n The following constraints violates this: " + this.rc)
        }
        if (!this.smc) {
            throw IllegalArgumentException("Stochastic properties can only be examined with SMC.")
        }

        // The meta bounds are registered in the shared declarations keyed by name; a second call
        // for the same counter replaces the entry instead of adding a duplicate.
        this.addDeclarations()

        // parameters[0] is used as mean and parameters[1] as standard deviation; fewer than two
        // parameters throws.
        val normal = Normal(this.req.parameters.get(0), this.req.parameters.get(1))
        // The generated call receives the guard and invariant variable names so it can write the
        // sampled bounds into them.
        val updateString = "my_normal(" + normal.mean + "," + normal.std + "," + this.env + "," + this.metaGuard + "," + this.metaInv + ")"

        val locLambdaPrime = this.sys.add(TALocation("lambda_prime"))
        // tmp is urgent and initial, so time cannot pass before the first sample is drawn and the
        // clock reset.
        val tmp = this.sys.add(TALocation("tmp", true))
        tmp.urgent = true

        this.sys.initialLocation = tmp

        // Unlike setup and reside, a false initial evaluation starts in lambda_prime, not
        // not_lambda.
        val init = if (this.ra.initialConfig.eval(this.fcLambda)) this.locLambda else locLambdaPrime

        val tr0 = tr(tmp, init)
        tr0.addClockReset(this.clock)
        tr0.addUpdate(updateString)

        // The invariant uses the sampled meta_i bound, forcing the system out of lambda once the
        // clock reaches it.
        this.locLambda.locationInvariant = AtomarPCC(this.clock, ClockOperator.LESS_EQUAL, this.metaInv)

        val tlphsl = tr(this.locLambda, locLambdaPrime, this.actLambdaPrime)
        tlphsl.transitionGuard = AtomarPCC(this.clock, ClockOperator.GREATER_EQUAL, this.metaGuard)
        tlphsl.addClockReset(this.clock)

        val tlplhs = tr(locLambdaPrime, this.locLambda, this.actLambda)
        tlplhs.addClockReset(this.clock)
        // Returning to lambda draws fresh bounds, so each stay in lambda gets its own sample.
        tlplhs.addUpdate(updateString)

        return this.sys
    }

    /**
     * Triangular distribution
     */
    fun triangular(): TA {
        if (this.controllable) {
            throw IllegalArgumentException(
                    "Stochastic behavior is only allowed for context reconfigurations.\n The following constraints violates this: "
                            + this.rc)
        }
        if (!this.smc) {
            throw IllegalArgumentException(
                    "Stochastic properties can only be examined with SMC.")
        }

        // The delay variable is suffixed with the counter so several generated TAs can share one
        // global declaration space.
        val delay = "delay" + this.rcCounter

        /*
         * keep init only for setup to generate a random time, which is then used within locLambda
         */
        val locInit = this.sys.add(TALocation("locInit"))
        val locLambdaPrime = this.sys.add(TALocation("lambda_prime"))

        /*
         * set up the probability distribution with triangular
         */
        val triangular = Triangular(this.req.parameters.get(0), this.req.parameters.get(1), this.req.parameters.get(2))
        // parameters[0..2] feed the triangular distribution; fewer than three parameters throws.
        val update = triangular.toTalvitecUpdate(delay)

        // Urgency keeps the clock at zero in locInit, so the sampled delay is counted from
        // entering lambda.
        locInit.urgent = true

        this.locLambda.locationInvariant = (
                AndPCC(listOf(AtomarPCC(this.clock,
                        if (this.req.strict) ClockOperator.LESS else ClockOperator.LESS_EQUAL, delay))))

        // so the timer is randomly selected once and the random number generation is only done once
        val init2Lambda = tr(locInit, this.locLambda, Action.TAU)
        init2Lambda.addClockReset(this.clock)
        init2Lambda.updates.add(update)

        // from lambda (when guard is true)
        val tr = tr(this.locLambda, locLambdaPrime, this.actLambdaPrime)
        // The guard demands clock == delay while the invariant caps it at delay, so lambdaPrime
        // fires exactly at the sample; with strict (clock < delay) both can never hold and the
        // edge is unreachable.
        tr.transitionGuard = AtomarPCC(this.clock, ClockOperator.EQUAL, delay)

        // from lambda_prime
        val tlplhs = tr(locLambdaPrime, this.locLambda, this.actLambda)
        tlplhs.addClockReset(this.clock)
        // Each return to lambda resamples the delay and restarts the clock.
        tlplhs.updates.add(update)

        // select the correct initial location fcLambda
        this.sys.initialLocation = if (this.ra.initialConfig.eval(this.fcLambda)) locInit else locLambdaPrime
        return this.sys
    }

    /**
     * Uniform distribution.
     */
    fun uniform(): TA {
        if (this.controllable) {
            throw IllegalArgumentException(
                    "Stochastic behavior is only allowed for context reconfigurations.\n The following constraints violates this: "
                            + this.rc)
        }
        if (!this.smc) {
            throw IllegalArgumentException("Stochastic properties can only be examined with SMC.")
        }

        val locLambdaPrime = this.sys.add(TALocation("lambda_prime"))
        // Bounds are truncated to Int, e.g. 2.9 becomes 2.
        val lowerBound = this.req.parameters.get(0).toInt()
        val upperBound = this.req.parameters.get(1).toInt()

        // The upper bound is enforced by the invariant and the lower one by the guard, so
        // lambdaPrime fires somewhere in [lower, upper].
        this.locLambda.locationInvariant = (AtomarPCC(this.clock,
                if (this.req.strict) ClockOperator.LESS else ClockOperator.LESS_EQUAL,
                upperBound))

        val tlphsr = tr(this.locLambda, locLambdaPrime, this.actLambdaPrime)
        tlphsr.transitionGuard = AtomarPCC(this.clock, ClockOperator.GREATER_EQUAL, lowerBound)

        val tlplhs = tr(locLambdaPrime, this.locLambda, this.actLambda)
        // Only the return edge resets the clock; the initial stay in lambda counts from time zero.
        tlplhs.addClockReset(this.clock)

        this.sys.initialLocation = if (this.ra.initialConfig.eval(this.fcLambda)) this.locLambda else locLambdaPrime
        return this.sys
    }

    /**
     * Poisson distribution
     */
    fun poisson(): TA {
        if (this.controllable) {
            throw IllegalArgumentException(
                    "Stochastic behavior is only allowed for context reconfigurations.\n The following constraints violates this: "
                            + this.rc)
        }
        if (!this.smc) {
            throw IllegalArgumentException(
                    "Stochastic properties can only be examined with SMC.")
        }

        val delay = "delay" + this.rcCounter

        /*
         * keep init only for setup to generate a random time, which is then used within locLambda
         */
        val locInit = this.sys.add(TALocation("locInit"))
        val locLambdaPrime = this.sys.add(TALocation("lambda_prime"))

        /*
         * set up the probability distribution with Poisson
         */
        val poisson = Poisson(this.req.parameters.get(0))
        val update = poisson.toTalvitecUpdate(delay)

        locInit.urgent = true

        this.locLambda.locationInvariant = (
                AndPCC(listOf(AtomarPCC(this.clock,
                        if (this.req.strict) ClockOperator.LESS else ClockOperator.LESS_EQUAL, delay))))

        // so the timer is randomly selected once and the random number generation is only done once
        val init2Lambda = tr(locInit, this.locLambda, Action.TAU)
        init2Lambda.addClockReset(this.clock)
        init2Lambda.updates.add(update)

        // from lambda (when guard is true)
        val tr = tr(this.locLambda, locLambdaPrime, this.actLambdaPrime)
        // Same exact-time firing as the triangular case: guard clock == delay against the
        // invariant bound.
        tr.transitionGuard = AtomarPCC(this.clock, ClockOperator.EQUAL, delay)

        // from lambda_prime
        val tlplhs = tr(locLambdaPrime, this.locLambda, this.actLambda)
        tlplhs.addClockReset(this.clock)
        tlplhs.updates.add(update)

        // select the correct initial location fcLambda
        this.sys.initialLocation = if (this.ra.initialConfig.eval(this.fcLambda)) locInit else locLambdaPrime
        return this.sys
    }

    /**
     * Create a new transition between two locations
     */
    private fun tr(src: TALocation, target: Node, action: Action = Action.TAU,
            controllable: Boolean = this.controllable): TATransition {
        // The transition stores only the target; it is attached to its source through
        // addOutTransition.
        val tr = TATransition(target, action, controllable)
        src.addOutTransition(tr)
        return tr
    }

}

/**
 * Returns true if the RC-Constraint is controllable or false in case of uncontrollable.<br></br>
 * Will throw an exception if the RC-Constraint has a mix of context and system-features and its requirement is not RESIDE.<br></br>
 * NOTE: Always returns true, if the requirement is FALSE.
 *
 * @param ra
 *          The reconfiguration algebra containing the fm.
 * @param rc
 *          The RC-Constraint.
 * @return True, if the RC-Constraint is fully contained within the system features or false if in the context-features.
 */
private fun determineReconfigurationType(ra: RA, rc: ReconfigurationConstraint): Boolean {
    // if false, we're good
    if (rc.requirement.type == Requirement.Type.FALSE) {
        // A FALSE requirement is treated as controllable without inspecting any features.
        return true
    }

    val fs = FeatureCollector()
    rc.src.accept(fs)
    val srcFeatures = fs.features
    val fc = FeatureCollector()
    rc.target.accept(fc)
    val targetFeatures = fc.features

    val fm = ra.fm
    // Empty feature sets satisfy containsAll, so a constraint without features counts as
    // system-controlled.
    return if (fm.systemFeatures.containsAll(srcFeatures) && fm.systemFeatures.containsAll(
            targetFeatures)) {
        true
    } else if (fm.contextFeatures.containsAll(srcFeatures) && fm.contextFeatures.containsAll(targetFeatures)) {
        false
    } else if (rc.requirement.type != Requirement.Type.RESIDE) {
        // Mixed system and context features are allowed only for RESIDE, which is then treated as
        // controllable.
        throw RuntimeException("RRCL constraint has a mix of system and context features")
    } else {
        true
    }
}
