/*
 * Public fields holding a reach's stream name and its upstream and downstream stations.
 */
package hec2.rts.plugin.reachJunctionMapper;

public class Reach2StreamInfo
{
	public String streamName;
	public double upstreamStation;
	public double downstreamStation;

}
