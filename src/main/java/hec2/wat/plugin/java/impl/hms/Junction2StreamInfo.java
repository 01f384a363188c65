package hec2.wat.plugin.java.impl.hms;

/**
 * Helper to store information about what streams are associated with what junctions.
 *
 */
public class Junction2StreamInfo
{
	/**
	 * Both fields are public with no checks; a null streamName is not guarded before saving.
	 */
	public String streamName;
	public double streamStation;
}
