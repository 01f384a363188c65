package hec2.fia.simulation.computation;

import com.rma.model.ComputeProgressListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Class to implement the ComputeProgressListener interface for the purpose of 
 * coordinating multiple simultaneous computes.
 */
public class SummingComputeProgressListener implements ComputeProgressListener{

    /**
     * Every event is passed through to all listeners in this list; progress is sent as an average
     * through setComputePosition.
     */
    private final List<ComputeProgressListener> mOutputProgressListeners;
    /**
     * One entry per input listener; the number of entries is the divisor for the average, so each
     * input must be registered before it reports.
     */
    private Map<ComputeProgressListener, Integer> mProgress;

    /**
     * Create a new SummingComputeProgressListener.  Ambiguous event details 
     * such as statusMessage is passed through to each of the 
     * outputProgressListeners.
     * @param outputProgressListeners the progress listeners that receive the forwarded events
     */
    public SummingComputeProgressListener(List<ComputeProgressListener> outputProgressListeners) {
        mOutputProgressListeners = outputProgressListeners;
        mProgress = new HashMap<>();
    }

    /**
     * Allow a new cpl to be added prior to executing the computes.
     * @param cpl
     */
    public void addInputComputeProgressListener(ComputeProgressListener cpl) {
        if (cpl == null) {
            return;
        }
        // Registering starts the input at 0 so it counts toward the average even before it
        // reports.
        mProgress.put(cpl, 0);
    }

    int mTotalProgress = 0;

    /**
     * replace the progress with the given value, and recompute the average
     * and notify listeners.
     * @param cpl
     * @param progress
     */
    public void setProgress(ComputeProgressListener cpl, int progress) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            }
        });
        // An unregistered cpl is added here, which raises the divisor from then on.
        mProgress.put(cpl, progress);

        Collection<Integer> values = mProgress.values();
        int totalProgress = 0;
        // Null entries add nothing but are still counted in the divisor.
        for (Integer integer : values) {
            if (integer == null) {
                continue;
            }
            totalProgress+= integer;
        }

        // Integer division truncates; inputs at 50 and 75 give 62. The map is never empty here
        // because of the put above.
        totalProgress /= values.size();
        mTotalProgress = totalProgress;

        // notify listeners of the computed total progress.
        setComputePosition(totalProgress);
    }

    @Override
    public void setStatusMessage(String msg) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.setStatusMessage(msg);
        }
    }

    @Override
    public void setModelPosition(int currentLocation) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.setModelPosition(currentLocation);
        }
    }

    @Override
    public void addMessage(String msg) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.addMessage(msg);
        }
    }

    @Override
    public void addWarningMessage(String msg) {
         for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.addWarningMessage(msg);
        }
    }

    @Override
    public void addErrorMessage(String msg) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.addErrorMessage(msg);
        }
    }

    @Override
    public void setComputePosition(int computePosition) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.setComputePosition(computePosition);
        }    
    }

    @Override
    public void addLogMessage(String msg) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.addLogMessage(msg);
        }    
    }

    @Override
    public void addImage(String imageFile) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.addImage(imageFile);
        }    
    }

    @Override
    public void computeComplete(boolean successful) {
        for (ComputeProgressListener mOutputProgressListener : mOutputProgressListeners) {
            mOutputProgressListener.computeComplete(successful);
        }    
    }
    
}
