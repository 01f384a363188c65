/*
 * A plain value object that records a dam position on a reservoir as a stream name and station.
 */
package hec2.map.graphicElements;

import java.io.Serializable;

public class ReservoirDam implements Serializable {
	private String _streamName;
	private double _station;
	
	public ReservoirDam(String streamName, double station){
		_streamName = streamName;
		_station = station;
	}
	
	public String getStreamName() {
		return _streamName;
	}
	
	public double getStation(){
		return _station;
	}
}
