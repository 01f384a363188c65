package hec2.watershed.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.StudyRegion;

import hec2.watershed.util.WatershedI18n;

/**
 * This class is used by the application UI to manage the
 * <code>hec.watershed.model.ImpactArea</code> class.
 *
 * @see hec.watershed.model.ImpactArea
 */
public class ImpactAreaManager extends StudyManager implements StudyRegionManager {

	public static final String IMPACT_AREA_CLASS = "hec.watershed.model.ImpactArea";

	public ImpactAreaManager() {
		super(WatershedI18n.getI18n("Watershed.ImpactAreaManager.Name").getText());
	}
	
	/**
	 * Return the class name of a <code>ImpactArea</code>.
	 *
	 * @return the class name of a <code>ImpactArea</code>.
	 */
	public String getObjectClass() {
		return IMPACT_AREA_CLASS;
	}
	
	/**
	 * Find the <code>ImpactArea</code> that contains the given world location.
	 * The tolerance parameter is not used by this method.
	 *
	 * @param wpt the world location
	 * @param tol the tolerance in world coordinates.
	 * @return the <code>ImpactArea</code> containing the <code>WorldPt</code>.
	 */
	public ImpactArea findImpactArea(WorldPt wpt, double tol) {
		// loop through all impact areas until one is found that contains
		// the given point
		Object[] projs = getObjects();
		// Returns the first area whose region contains the point, so list order decides overlaps.
		// tol is ignored.
		WorldRegion region;
		for (int i = 0; i < projs.length; i++) {
			region = ((ImpactArea)projs[i]).getRegion();
			if (region == null)
				continue;

			if (region.contains(wpt))
				return (ImpactArea)projs[i];
		}
		return null;
	}

	/**
	 * @see StudyRegionManager#findRegion(WorldPt, double)
	 */
	public StudyRegion findRegion(WorldPt wpt, double tol) {
		return findImpactArea(wpt, tol);
	}
	
	/**
	 * Add a new <code>ImpactArea</code> to this <code>ImpactAreaManager's</code> <code>ObjectList</code>.
	 * The name of the <code>ImpactArea</code> defaults to "ImpactArea" followed
	 * by its id, and its description is left blank.
	 *
	 * @param reg the region of the new <code>ImpactArea</code>.
	 * @param alignment the <code>StreamAlignmentIfc</code> of the current <code>Watershed</code>.
	 * @see #addImpactArea(WorldRegion, StreamAlignmentIfc, String, String)
	 * @return the new <code>ImpactArea</code>.
	 */
	public ImpactArea addImpactArea(WorldRegion reg, StreamAlignmentIfc alignment) {
		return addImpactArea(reg, alignment, null, null);
	}
	
	/**
	 * Add a new <code>ImpactArea</code> with the given name and description
	 * to this <code>ImpactAreaManager's</code> <code>ObjectList</code>.
	 * If the name or description are <code>null</code> then
	 * default values will be supplied.
	 *
	 * @param reg the region of the new <code>ImpactArea</code>.
	 * @param alignment the <code>StreamAlignmentIfc</code> of the current <code>Watershed</code>.
	 * @param name the name of the new <code>ImpactArea</code>.
	 * @param description the description of the new <code>ImpactArea</code>.
	 * @return the new <code>ImpactArea</code>.
	 */
	public ImpactArea addImpactArea(WorldRegion reg, StreamAlignmentIfc alignment, String name, String description) {

		ImpactArea ia;
		if (name != null)
			ia = (ImpactArea)newDataObject(name, description);
		else
			ia = (ImpactArea)newDataObject("ImpactArea", "");

		if (ia == null)
			return ia;
		// Modified events are suppressed during setup. They are re-enabled below, followed by a
		// single setModified.
		ia.setIgnoreModifiedEvents(true);
		ia.setRegion(reg);
	
		if (alignment != null) {
			StreamElement elem;
			elem = alignment.findNearestReach(ia.getReferencePt(), new WorldPt());
			if (elem != null) {
				ia.setStreamId(elem.getIndex());
				// A positive signed distance gives bank 1; zero or negative gives bank 2.
				if (elem.getLine().getNearestLocationSigned(ia.getReferencePt(), new WorldPt()) > 0)
					ia.setBank(1);
				else
					ia.setBank(2);
				double [] stations = getStations(elem, ia);
				// Each auto flag is turned off so the explicit station is stored, then the flag is
				// restored to its prior value.
				boolean oldAuto = ia.getAutoIndexStation();
				ia.setAutoIndexStation(false);
				ia.setIndexStation(stations[0]);
				ia.setAutoIndexStation(oldAuto);
				oldAuto = ia.getAutoBeginStation();
				ia.setAutoBeginStation(false);
				ia.setBeginStation(stations[1]);
				ia.setAutoBeginStation(oldAuto);
				
				oldAuto = ia.getAutoEndStation();
				ia.setAutoEndStation(false);
				ia.setEndStation(stations[2]);
				ia.setAutoEndStation(oldAuto);
			}
			else {
				System.out.println("addImpactArea:Failed to find StreamElement");
			}
		}
		else {
			System.out.println("addImpactArea: failed to find StreamAlignment");
		}
		addNewObject(ia);
		// The id suffix can only be added after the add assigns the id.
		if (name == null)
			ia.setName(ia.getName()+ia.getId());
		if (description != null) {
			ia.setDescription(description);
		}
		ia.updateComputationPoint();
		ia.loadData();
		ia.setIgnoreModifiedEvents(false);
		
		ia.setModified(true);
		return ia;
	}

	/**
	 * Returns {index, begin, end} stations along elem. All three are 0 when elem or ia is null.
	 * The region must not be null. An empty region leaves begin at +infinity and end at -infinity.
	 * For example, vertex stations 120, 80 and 150 give begin 80 and end 150.
	 */
	public static double[] getStations(StreamElement elem, ImpactArea ia) {
		double [] stations = new double[3];
		if (elem == null || ia == null)
			return stations;
		stations[0] = elem.getStationByLocation(ia.getReferencePt());
		double begin = Double.POSITIVE_INFINITY;
		double end = Double.NEGATIVE_INFINITY;
		WorldPt pt;
		
		// find the begin and end stations
		WorldRegion reg = ia.getRegion();
		for (int i=0; i<reg.pts.size(); i++) {
			pt = (WorldPt)reg.pts.elementAt(i);
			double station = elem.getStationByLocation(pt);
			if (station < begin)
				begin = station;
			if (station > end)
				end = station;
		}
		stations[1] = begin;
		stations[2] = end;
		return stations;
	}
}
