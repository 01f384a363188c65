/*
 * Relays every progress and message callback of one compute task to a shared
 * SummingComputeProgressListener, so several tasks can report into one summed progress view. Each
 * method forwards its argument unchanged. Only the model position call also passes this listener,
 * which lets the summing listener tell the tasks apart.
 */
package hec2.fia.simulation.computation;

import com.rma.model.ComputeProgressListener;

/**
 * Forwards MRS Task progress to the relavent SummingComputeProgressListener.
 */
public class TaskProgressListener implements ComputeProgressListener {
    /**
     * Shared target set once in the constructor; several task listeners may point at the same
     * instance.
     */
    SummingComputeProgressListener mSummingProgressListener;

    /**
     *
     * @param summing The SummingCompute progress listener this listener feeds data to.
     */
    public TaskProgressListener(SummingComputeProgressListener summing) {
        mSummingProgressListener = summing;
    }

    @Override
    public void setStatusMessage(String msg) {
        mSummingProgressListener.setStatusMessage(msg);
    }

    @Override
    public void setModelPosition(int currentLocation) {
        // The model position becomes progress tagged with this listener; the other callbacks carry
        // no such tag.
        mSummingProgressListener.setProgress(this, currentLocation);
    }

    @Override
    public void addMessage(String msg) {
        mSummingProgressListener.addMessage(msg);
    }

    @Override
    public void addWarningMessage(String msg) {
        mSummingProgressListener.addWarningMessage(msg);
    }

    @Override
    public void addErrorMessage(String msg) {
        mSummingProgressListener.addErrorMessage(msg);
    }

    @Override
    public void setComputePosition(int computePosition) {
        mSummingProgressListener.setComputePosition(computePosition);
    }

    @Override
    public void addLogMessage(String msg) {
        mSummingProgressListener.addLogMessage(msg);
    }

    @Override
    public void addImage(String imageFile) {
        mSummingProgressListener.addImage(imageFile);
    }

    @Override
    public void computeComplete(boolean successful) {
        mSummingProgressListener.computeComplete(successful);
    }

}
