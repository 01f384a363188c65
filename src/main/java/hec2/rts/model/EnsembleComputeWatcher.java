/*
 * Callback for reporting the model being computed, its stage and text messages.
 */
package hec2.rts.model;

public interface EnsembleComputeWatcher {
	public void setComputingModelName(String modelName);
	public void setComputingState(EnsembleComputeState state);
	public void addMessage(String message);
}
