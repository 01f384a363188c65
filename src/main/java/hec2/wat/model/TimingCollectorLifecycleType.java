/*
 * Enumerates the timing phases tracked inside a simulation lifecycle. Each constant carries a
 * fixed display label that getLabel returns.
 */
package hec2.wat.model;

public enum TimingCollectorLifecycleType 
{
	MODEL(""),
	EVENT("Event Compute Time"),
	OUTPUT_VARIABLE_COMPUTE("Output Variable Compute Time"),
	SAVE_FLAG_WRITE("Save Flag Write Time"),
	SAVE_FLAG_COMPUTE("Save Flag Compute Time"),
	CONVERGENCE_TRACKING("Convergence Tracking Time");
	
	private String _label;
	
	private TimingCollectorLifecycleType(String label)
	{
		_label = label;
	}
	
	public String getLabel()
	{
		return _label;
	}
}
