/*
 * Holds the shapefile map and the output coordinate reference system that subclasses read while
 * generating; both stay null until their setters are called.
 */
package hec2.fia.io;

import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;

public class ShapefileInventoryGenerator extends InventoryGenerator {

	private CoordinateReferenceSystem mCrs = null;
	protected AiShapeMap _shapeMap = null;

	public ShapefileInventoryGenerator() {
		super();
	}

	public void setOutputCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
		mCrs = crs;
	}

	public CoordinateReferenceSystem getOutputCoordinateReferenceSystem() {
		return mCrs;
	}

	public void setShapeFileMap(AiShapeMap shapeMap) {
		_shapeMap = shapeMap;
	}
}
