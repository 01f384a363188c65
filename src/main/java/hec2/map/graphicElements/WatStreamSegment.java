/*
 * Describes one stretch of a named stream, bounded by upstream and downstream stations and
 * coordinates, and offers hit tests by name and station or by map point. Negative infinity and the
 * minimum int value mark unset fields, and toString omits them. A point test requires the stream
 * name to match, the point to lie within tolerance of the stream line, and the station at that
 * point to lie within the bounds. The stream reference is transient, so after deserialization only
 * the tests that take a stream or alignment can match.
 */
package hec2.map.graphicElements;

import com.rma.model.StreamAlignmentContainer;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.StreamElement;
import hec.model.StreamSegment;

import java.io.Serializable;
import java.util.Objects;

public class WatStreamSegment implements Serializable {
	public String streamName = "";
	public double upstreamStation = Double.NEGATIVE_INFINITY;
	public double downstreamStation = Double.NEGATIVE_INFINITY;
	public double upstreamCoord = Double.NEGATIVE_INFINITY;
	public double downstreamCoord = Double.NEGATIVE_INFINITY;
	/**
	 * Not serialized; contains(wpt, tol) returns false until it is assigned again.
	 */
	public transient StreamElement stream;
	public int numberOfSegments = Integer.MIN_VALUE;
	
	public WatStreamSegment() {
	}
	
	/**
	 * Copies only the four station and coordinate values; the stream reference and segment count
	 * stay unset.
	 */
	public WatStreamSegment(StreamSegment hecStreamSegment, String strmName) {
		this.streamName = strmName;
		this.upstreamStation = hecStreamSegment.upstreamStation;
		this.upstreamCoord = hecStreamSegment.upstreamCoord;
		this.downstreamStation = hecStreamSegment.downstreamStation;
		this.downstreamCoord = hecStreamSegment.downstreamCoord;
	}

	/**
	 * Compares the name and the four station and coordinate values; the stream reference and
	 * segment count are ignored, and a NaN value never compares equal.
	 */
	public boolean equals(WatStreamSegment s) {
		if(!Objects.equals(streamName, s.streamName)) return false;
		if(upstreamStation != s.upstreamStation) return false;
		if(upstreamCoord != s.upstreamCoord) return false;
		if(downstreamStation != s.downstreamStation) return false;
		if(downstreamCoord != s.downstreamCoord) return false;
		return true;
	}
	
	public String toString() {
		return "StreamSegment: "
				+ "StreamName=" + streamName
				+ (stream != null ? " Stream=" + stream.getName() : "")	
				+ (upstreamStation != Double.NEGATIVE_INFINITY ? " UpStation=" + upstreamStation : "")
				+ (downstreamStation != Double.NEGATIVE_INFINITY ? " DownStation=" + downstreamStation : "")
				+ (upstreamCoord != Double.NEGATIVE_INFINITY ? " UpCoord=" + upstreamCoord : "")
				+ (downstreamCoord != Double.NEGATIVE_INFINITY ? " DownCoord=" + downstreamCoord : "")	
				+ (numberOfSegments != Integer.MIN_VALUE ? " Segments=" + numberOfSegments : "");
	}
	
	/**
	 * strmName must not be null. The bounds are inclusive: with downstream 100 and upstream 250,
	 * station 100 matches and 99 does not.
	 */
	public boolean contains(String strmName, double streamStation){
		if(!strmName.equals(streamName)){
			return false;
		}
		if(streamStation < downstreamStation || streamStation > upstreamStation){
			return false;
		}
		return true;
	}
	
	public boolean contains(WorldPt wpt, double tol) {
		if(stream == null){
			return false;
		}
		return contains(wpt, tol, stream);
	}	
	
	public boolean contains(WorldPt wpt, double tol, StreamElement strmElement) {		
		if(strmElement == null) {
			return false;
		}
		// A reach with a different name never matches, even if the point lies on it.
		if(!strmElement.getName().equals(streamName)) {
			return false;
		}
		WorldLine line = strmElement.getLine();
		if(line.nearPt(wpt, tol)) {
			// The station is computed only after the near-line test passes, so points far from the
			// line are rejected without it.
			double streamStation = strmElement.getStationByLocation(wpt);
			if(streamStation < downstreamStation || streamStation > upstreamStation) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public boolean contains(WorldPt wpt, double tol, StreamAlignmentContainer alignment) {		
		// Resolves the reach by this segment's own name; an unknown name returns false.
		StreamElement strmElement = alignment.findReach(streamName);
		if(strmElement != null){
			return contains(wpt, tol, strmElement);
		}
		return false;
	}
	
}
