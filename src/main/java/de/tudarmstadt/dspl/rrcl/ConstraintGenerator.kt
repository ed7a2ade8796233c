package de.tudarmstadt.dspl.rrcl

import de.imotep.parser.fc.AndFC
import de.imotep.parser.fc.FeatureConstraint
import de.imotep.parser.fc.NegatedFC
import de.tudarmstadt.fm.FM
import de.tudarmstadt.sat.CreateSAT
import de.tudarmstadt.sat.LogicNG
import kotlin.random.Random
import org.sat4j.specs.TimeoutException

/**
 * Utility class for generating RRCL constraints given a feature model.
 *
 * @param fm the feature model used by newly created constraints
 * @param random the random generator
 */
class ConstraintGenerator(private val fm: FM, private val random: Random) {

    /**
     * Generates [amount] of constraints.
     * Note that a newly created constraint may equal a previous created
     * constraint.
     *
     * @param amount the amount of requirements to create
     * @return [amount] constraints
     */
    fun gen(amount: Int): List<ReconfigurationConstraint> {
        // Constraints are drawn independently, so duplicates are possible and amount 0 yields an
        // empty list.
        return (0 until amount).map { gen() }.toList()
    }

    /**
     * Generates a random constraint.
     *
     * @return a randomly generated constraint
     */
    fun gen(): ReconfigurationConstraint {
        // Each of the four requirement kinds is chosen with probability one quarter.
        val r = random.nextFloat()
        return when {
            r < 0.25 -> genSetup()
            r < 0.5 -> genReside()
            r < 0.75 -> genProgress()
            else -> genFalse()
        }
    }

    /**
     * Generates a new constraint with the requirement [Requirement.FALSE].
     *
     * @return the newly created constraint
     */
    fun genFalse(): ReconfigurationConstraint {
        return gen(Requirement.FALSE)
    }

    /**
     * Generates a new constraint with a [Requirement] of type [Requirement.Type.PROGRESS].
     *
     * @return the newly created constraint
     */
    fun genProgress(): ReconfigurationConstraint {
        // The count lies between 1 and 1000 inclusive, never 0.
        val n = 1 + random.nextInt(1000)
        val strict = random.nextBoolean()
        val req = Requirement(Requirement.Type.PROGRESS, n, strict)
        return gen(req)
    }

    /**
     * Generates a new constraint with a [Requirement] of type [Requirement.Type.SETUP].
     *
     * @return the newly created constraint
     */
    fun genSetup(): ReconfigurationConstraint {
        val n = 1 + random.nextInt(1000)
        val strict = random.nextBoolean()
        val req = Requirement(Requirement.Type.SETUP, n, strict)
        return gen(req)
    }

    /**
     * Generates a new constraint with a [Requirement] of type [Requirement.Type.RESIDE].
     *
     * @return the newly created constraint
     */
    fun genReside(): ReconfigurationConstraint {
        val n = 1 + random.nextInt(1000)
        val strict = random.nextBoolean()
        val req = Requirement(Requirement.Type.RESIDE, n, strict)
        return gen(req)
    }

    /**
     * Generates a new constraint with the given requirement type [req].
     *
     * @param req the requirement to use for the new constraint
     * @return the newly created constraint
     */
    fun gen(req: Requirement): ReconfigurationConstraint {
        val sat = LogicNG(fm)
        // The root is excluded, so variable ids 1 to n map only to non-root features.
        val features = fm.allFeatures().filter { it != fm.root }
        val idToFeature = features.mapIndexed { index, feature -> index + 1 to feature }.toMap()
        val numOfVars = idToFeature.size
        // Each random constraint uses two clauses of three literals over the non-root features.
        val satCreator = CreateSAT().numOfClauses(2).numOfVars(numOfVars).clauseLength(3)
        // We try to create a valid RRCL constraint at most 100 times
        (0 until 100).forEach {
            try {
                val lambda = randomFC(idToFeature, satCreator)
                val negLambda = NegatedFC(lambda)
                // Lambda must be neither a contradiction nor a tautology, so both the
                // configurations it selects and those it excludes exist.
                if (sat.isSatisfiable(lambda) && sat.isSatisfiable(negLambda)) {
                    val randomConstraint = randomFC(idToFeature, satCreator)
                    // LambdaPrime implies not lambda, so the two constraints never hold in the
                    // same configuration.
                    val lambdaPrime = AndFC(listOf(negLambda, randomConstraint))
                    // Only satisfiable lambdaPrime is accepted; otherwise another pair is drawn.
                    if (sat.isSatisfiable(lambdaPrime)) {
                        // Success!
                        return ReconfigurationConstraint(lambda, lambdaPrime, req)
                    }
                }
            } catch (e: TimeoutException) {
                // A solver timeout ends generation at once instead of counting as a failed try.
                throw RuntimeException(e)
            }
        }
        // We could not create a valid RRCL constraint after 100 tries
        throw RuntimeException("Unable to create random RRCL constraint")
    }


    private fun randomFC(idToFeature: Map<Int, String>, satCreator: CreateSAT): FeatureConstraint {
        // Use a random seed
        satCreator.seed(random.nextLong())
        return satCreator.run(idToFeature)
    }

}
