/*
 * Enumerates whole-run timers, each with a fixed display label returned by getLabel.
 */
package hec2.wat.model;

public enum TimingCollectorTotalType 
{
	OUTPUT_VARIABLE_LOAD("Output Variable LoadTime"),
	TOTAL_COMPUTE("Total Time");
	
	private String _label;
	
	private TimingCollectorTotalType(String label)
	{
		_label = label;
	}
	
	public String getLabel()
	{
		return _label;
	}
}
