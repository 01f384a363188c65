/*
 * Passes every progress and message call straight through to the wrapped listener, except model
 * position, which it rescales from a 0–100 range into the [min, max] range that the parent
 * listener gives this segment. This lets one part of a larger compute report progress as if it ran
 * alone.
 */
package hec2.fia.simulation.model;

import com.rma.model.ComputeProgressListener;

public class SegmentProgressPublisher implements ComputeProgressListener {
    private final double mMax;
    private final double mMin;
    private final ComputeProgressListener mPublisher;
    
    public SegmentProgressPublisher(ComputeProgressListener publisher, int min, int max) {
        mPublisher = publisher;
        mMin = min;
        mMax = max;
    }

    @Override
    public void setComputePosition(int progress) {
        mPublisher.setComputePosition(progress);
    }

    @Override
    public void setStatusMessage(String msg) {
        mPublisher.setStatusMessage(msg);
    }

    @Override
    public void setModelPosition(int currentLocation) {
        // Example: with min 20 and max 60, a position of 50 becomes 20 + 40 × 0.5 = 40. Dividing
        // by 100.0 keeps the math in floating point, and the cast truncates the result.
        int parentProgress = (int)(mMin + (mMax-mMin)*(currentLocation/100.0));
        mPublisher.setModelPosition(parentProgress);
    }

    @Override
    public void addMessage(String msg) {
        mPublisher.addMessage(msg);
    }

    @Override
    public void addWarningMessage(String msg) {
        mPublisher.addWarningMessage(msg);
    }

    @Override
    public void addErrorMessage(String msg) {
        mPublisher.addErrorMessage(msg);
    }

    @Override
    public void addLogMessage(String msg) {
        mPublisher.addLogMessage(msg);

    }

    @Override
    public void addImage(String imageFile) {
        mPublisher.addImage(imageFile);
    }

    @Override
    public void computeComplete(boolean successful) {
       
        mPublisher.computeComplete(successful);
    }
}
