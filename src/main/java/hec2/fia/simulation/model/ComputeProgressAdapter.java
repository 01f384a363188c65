/*
 * Passes every ComputeProgressListener callback on to a list of listeners, so one compute can
 * report status, positions, messages, images and completion to several consumers. Each method
 * walks the list in order and forwards the same argument unchanged.
 */
package hec2.fia.simulation.model;

import com.rma.model.ComputeProgressListener;

import java.util.List;

/**
 * This class will handle the ComputeProgressListener and distribute to all
 * listeners registered
 */
public class ComputeProgressAdapter implements ComputeProgressListener {
    
    /**
     * The list is stored as given, not copied, so later changes the caller makes to it change who
     * receives calls. An exception thrown by one listener stops delivery to the listeners after
     * it.
     */
    private final List<ComputeProgressListener> mListeners;
    
    /**
     * An empty list makes every method do nothing, and a null list makes every method throw on its
     * first iteration.
     */
    public ComputeProgressAdapter(List<ComputeProgressListener> listeners) {
        mListeners = listeners;
    }

    @Override
    public void setStatusMessage(String msg) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.setStatusMessage(msg);
        }
    }

    @Override
    public void setModelPosition(int currentLocation) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.setModelPosition(currentLocation);
        }
    }

    @Override
    public void addMessage(String msg) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.addMessage(msg);
        }
    }

    @Override
    public void addWarningMessage(String msg) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.addWarningMessage(msg);
        }
    }

    @Override
    public void addErrorMessage(String msg) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.addErrorMessage(msg);
        }
    }

    @Override
    public void setComputePosition(int computePosition) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.setComputePosition(computePosition);
        }
    }

    @Override
    public void addLogMessage(String msg) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.addLogMessage(msg);
        }
    }

    @Override
    public void addImage(String imageFile) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.addImage(imageFile);
        }
    }

    /**
     * Completion is forwarded in the same way as the other calls, with the success flag passed
     * through as is.
     */
    @Override
    public void computeComplete(boolean successful) {
        for (ComputeProgressListener mListener : mListeners) {
            mListener.computeComplete(successful);
        }
    }
    
}
