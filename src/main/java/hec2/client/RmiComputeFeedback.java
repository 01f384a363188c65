package hec2.client;

import hec2.wat.model.progress.rmi.RmiComputeProgressListener;

/**
 * Remote side of compute feedback: a plug-in server reports the progress and messages of a
 * compute back to the client (RmiComputeFeedbackImpl, called through ComputeFeedback). It is the
 * remote compute progress listener under the name these classes use.
 */
public interface RmiComputeFeedback extends RmiComputeProgressListener
{
}
