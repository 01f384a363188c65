package hec2.model;

import hec.map.WorldPt;

import java.io.Serializable;

/** Extends WorldPt to provide a subclass that is serializable */
public class GeoLocation extends WorldPt implements Serializable {
	static final long serialVersionUID = 4182405216094301827L;

	public GeoLocation() {
	}

	/** create a GeoLocation with the given easting and northing */
	public GeoLocation(double pe, double pn) {
		// Easting and northing are stored straight into the inherited fields.
		e = pe;
		n = pn;
	}

	/** copy constructor */
	public GeoLocation(GeoLocation p) {
		// Only e and n are copied; nothing else of the source is carried over.
		e = p.e;
		n = p.n;
	}
}
