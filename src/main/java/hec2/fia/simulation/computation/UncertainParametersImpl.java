/*
 * Holds the uncertainty settings of one compute as values fixed at construction, apart from the
 * iteration count and the estimated maximum, which have setters. Convergence checks and storage
 * flags are answered by looking up the list and the StoreUncertainVariables object passed to the
 * constructor.
 */
package hec2.fia.simulation.computation;

import hec2.fia.alternative.model.StoreUncertainVariables;
import hec2.fia.alternative.model.UncertaintyComputationTypes;

import java.util.List;

public class UncertainParametersImpl implements UncertainParameters {

    /**
     * Not taken by the constructor, so it reads 0 until setEstimatedMaximumNumberIterations is
     * called.
     */
    int mEstimatedMaximumNumberIterations = 0;
    boolean mComputeWithUncertainty;
    boolean mComputeSeeded;
    int iterationNumber;
    double confidence;
    double relativeTolerance;
    double randomSeed;
    List<UncertaintyComputationTypes> mConvergenceVariables;
    /**
     * May be null; getStoreUncertainVaraible then reports false for every variable.
     */
    StoreUncertainVariables mStoreStoreVariableFlags = null;

    public UncertainParametersImpl(StoreUncertainVariables storeStoreVariableFlags, boolean mComputeWithUncertainty, boolean mComputeSeeded, int iterationNumber, double confidence, double relativeTolerance, double randomSeed, List<UncertaintyComputationTypes> mConvergenceVariables) {

        this.mComputeWithUncertainty = mComputeWithUncertainty;
        this.mComputeSeeded = mComputeSeeded;
        this.iterationNumber = iterationNumber;
        this.confidence = confidence;
        this.relativeTolerance = relativeTolerance;
        this.randomSeed = randomSeed;
        this.mConvergenceVariables = mConvergenceVariables;
        mStoreStoreVariableFlags = storeStoreVariableFlags;
    }

    @Override
    public int getEstimatedMaximumNumberIterations() {
        return mEstimatedMaximumNumberIterations;
    }

    public void setEstimatedMaximumNumberIterations(int estimatedMaximumNumberIterations) {
        this.mEstimatedMaximumNumberIterations = estimatedMaximumNumberIterations;
    }


    @Override
    public boolean computeWithUncertainty() {
        return mComputeWithUncertainty;
    }

    @Override
    public boolean computeSeeded() {
        return mComputeSeeded;
    }

    @Override
    public int getIterationNumber() {
        return iterationNumber;
    }

    public void setIterationNumber(int iterationNumber) {
        this.iterationNumber = iterationNumber;
    }

    @Override
    public double getConfidence() {
        return confidence;
    }

    @Override
    public double getRelTolerance() {
        return relativeTolerance;
    }

    @Override
    public boolean computeConvergenceVariable(UncertaintyComputationTypes variable) {
        // True only when the variable appears in the list given at construction; a variable listed
        // twice still gives true.
        return mConvergenceVariables.contains(variable);
    }

    @Override
    public double getRandomSeed() {
        return randomSeed;
    }

    @Override
    public boolean getStoreUncertainVaraible(UncertainVariable variable) {

        // No flags object means no variable is stored.
        if (mStoreStoreVariableFlags == null) {
            return false;
        }

        // Each enum constant maps to its own getter; equals on a constant is false for a null
        // argument, so null falls through every branch.
        if (UncertainVariable.FATALITY_RATE.equals(variable))
            return mStoreStoreVariableFlags.getStoreFatalityRates();
        if (UncertainVariable.FATALITY_RATE_SAMPLES.equals(variable))
            return mStoreStoreVariableFlags.getStoreFatalityRateSamples();
        if (UncertainVariable.RANDOM_SAMPLES.equals(variable))
            return mStoreStoreVariableFlags.getStoreRandomSamples();
        if (UncertainVariable.RANDOM_VALUES.equals(variable))
            return mStoreStoreVariableFlags.getStoreRandomValues();

        // Reached only for a null variable, since each of the four constants has a branch above.
        return false;

    }

}
