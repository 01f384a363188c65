/*
 * Adapts a CriticalInfrastructureManager into both the point source and the id-keyed data source
 * that the compute uses. The constructor fetches the list once. Index-based methods read that list
 * in its order, and getData looks ids up in a map built from it.
 */
package hec2.fia.simulation.computation;

import com.vividsolutions.jts.geom.Point;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.DataProvider;
import hec2.fia.computations.PointProvider;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CriticalInfrastructureDataProvider implements PointProvider<String>, DataProvider<CriticalInfrastructure, String> {

	int numPoints = 0;
	CriticalInfrastructureManager mCi;
	List <CriticalInfrastructure> ciList;
	Map <String, CriticalInfrastructure> mCiMap;
	public CriticalInfrastructureDataProvider( CriticalInfrastructureManager cim ){
		mCi = cim;
		// If two entries share an id, the later one replaces the earlier in the map, while both
		// stay in the list.
		ciList = cim.get(CriticalInfrastructureField.Name,null);
		mCiMap = new HashMap<>();
		for (CriticalInfrastructure criticalInfrastructure : ciList) {
			mCiMap.put(criticalInfrastructure.getId(), criticalInfrastructure);
		}
	}
	
	@Override
	public int getNumberPoints() {
		return ciList.size();
	}
	
	@Override
	public Point2D getPointAt( int idx, Point2D pt ) {
		CriticalInfrastructure ci = ciList.get(idx);
		Point p = ci.getLocation();
		// The caller's Point2D is filled and returned when given; otherwise a new one is created.
		pt = pt != null ? pt : new Point2D.Double();
		pt.setLocation(p.getX(),p.getY());
		return pt;
	}

	/**
	 * Gets the id associated with the point so that the data can be retrieved
	 * from the CriticalInfrastructureManager
	 */
	@Override
	public String getIdAt(int idx) {
		return ciList.get(idx).getId();
	}
	
	@Override
	public CriticalInfrastructure getData(String id) {
		// Returns null for an id that was not in the fetched list.
		return mCiMap.get(id);
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return mCi.getCoordinateReferenceSystem();
	}

}
