package hec2.fia.simulation.computation;

import hec2.fia.alternative.model.UncertaintyComputationTypes;

/**
 * Interface class for defining parameters related to a computations run with or without uncertainty
 * Ideally, at some point we may differentiate between computation and computation engine specific
 * settings, given those will probably vary between uncertainty and non-uncertainty runs.
 */
public interface UncertainParameters {

    /**
     * Determines whether to compute with uncertainty or not.
     */
    public boolean computeWithUncertainty();

    /**
     * Determines whether uncertainty computation should use a user-input seed, which ensures
     * consistency in results given the same input data, or instead should use a random seed that
     * will result in different results for each computation. The former is primarily seen as a debugging
     * use case, though could be used in a production environment as well.
     */
    public boolean computeSeeded();

    /**
     * Maximum number of iterations to compute if not using convergence parameters to limit iterations.
     */
    public int getIterationNumber();

    /**
     * Confidence interval used to determine when a convergency parameter is acceptable.
     */
    public double getConfidence();

    /**
     * Relative tolerance used to determine iterative convergence stopping
     */
    public double getRelTolerance();

    /**
     * This value is defined to get an estimate to identify the maximum number of iterations the compute can have.
     */
    public int getEstimatedMaximumNumberIterations();

    /**
     * Determines whether convergency variable is a case depending on whether user selects to run to convergence
     *
     * @param convergenceVariable
     */
    public boolean computeConvergenceVariable(UncertaintyComputationTypes convergenceVariable);

    /**
     * Random seed to be used to generate replicable uncertain computations
     */
    public double getRandomSeed();

    /**
     * Enumeration for variables where user can select whether to output to storage for full MC computations.
     */
    public enum UncertainVariable {

        /**
         * Each constant maps to its own store flag in UncertainParametersImpl; a new constant
         * returns false there until a branch is added.
         */
        FATALITY_RATE,
        FATALITY_RATE_SAMPLES,
        RANDOM_VALUES,
        RANDOM_SAMPLES;

    }

    /**
     * Allow the user to specify which of these can be stored during an MC simulation.
     *
     * @param variable - fatality rates, random samples etc.
     */
    public boolean getStoreUncertainVaraible(UncertainVariable variable);

}
