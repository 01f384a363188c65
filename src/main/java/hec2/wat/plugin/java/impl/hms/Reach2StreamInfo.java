package hec2.wat.plugin.java.impl.hms;

/**
 * Helper to store information about what streams are associated with what reaches.
 *
 */
public class Reach2StreamInfo
{
	/**
	 * Empty when the reach has no stream.
	 */
	public String streamName;
	public double upstreamStation;
	public double downstreamStation;
}
