/*
 * Gives every structure the same unusable-hours figure: the sum of the duration, cleanup and
 * reconstruction hours passed to the constructor, with invalid components left out. The structure
 * name is ignored.
 */
package hec2.fia.simulation.model;

import rma.util.RMAConst;

/**
 * A default implementation of the {@link ReconstructionInformationProvider} that returns the same value for all requests.
 * 
 */
public class DefaultReconstructionInformationProvider implements ReconstructionInformationProvider {
    private final double mDuration;
    private final double mCleanup;
    private final double mReconstruction;
      
    public DefaultReconstructionInformationProvider(double duration, double cleanup, double reconstruction) {
        mDuration = duration;
        mCleanup = cleanup;
        mReconstruction = reconstruction;
    }

    @Override
    public double getUnuseableHours(String structureName) {
        // Cleanup and reconstruction are summed first and then added to duration. Duration 24, an
        // invalid cleanup and reconstruction 48 give 72.
        return sumValues(mDuration, sumValues(mCleanup, mReconstruction));
    }

    private double sumValues(double value1, double value2) {
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
            return value1 + value2;
        }

        if (!RMAConst.isValidValue(value1)) {
            return value2;
        }

        if (!RMAConst.isValidValue(value2)) {
            return value1;
        }

        return Float.NEGATIVE_INFINITY;
    }
}
