/*
 * Mutable pair of stream name and station that places one junction on a stream.
 */
package hec2.rts.plugin.reachJunctionMapper;

public class Junction2StreamInfo 
{
	public String streamName;
	public double streamStation;
}
