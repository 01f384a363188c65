package hec2.wat.plugin.hs.hs1.command.realizationcurve;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;

/**
 * Wrapper to pair Secondary Flow Location and Inflow Data for use in Secondary Flow Locations Distribution Sampling
 */
public class SecondaryLocationWrapper extends HsHydroArtFlowData{

	private HsHydroArtLFlowData _loc;

	/**
	 * Public constructor
	 * @param loc
	 * @param data
	 * @throws CloneNotSupportedException
	 */
	public SecondaryLocationWrapper(HsHydroArtLFlowData loc, HsHydroArtFlowData data) throws CloneNotSupportedException{
		// The superclass is built from the inflow data, so flow-data methods answer for the inflow
		// while the location is kept separately in the field.
		super(data);
		_loc = loc;
	}

	/**
	 * 
	 * @return wrapped secondary flow location
	 */
	public HsHydroArtLFlowData getLoc(){
		return _loc;
	}

	/**
	 * overrides superclass to provide the name of the wrapped secondary flow location
	 */
	public String getName(){
		// The name comes from the location's site, not from the inflow data, so reports and lists
		// show the location.
		return _loc.getSiteName();
	}

}
