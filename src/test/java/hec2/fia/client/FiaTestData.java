/*
 * Writes small spatial input files for the FIA tests: a polygon shapefile through GeoTools, and an
 * ESRI float grid as a text header plus raw little-endian floats. The two static methods share no
 * state and each writes to the paths it is given.
 */
package hec2.fia.client;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/** Input data the FIA job tests make: small shapefiles. */
final class FiaTestData
{
	/**
	 * The private constructor keeps the class a holder of static helpers.
	 */
	private FiaTestData()
	{
	}

	/** A polygon shapefile, one 100 x 100 square a name, side by side, with the names in field. */
	static void polygonShapefile(File shp, String field, String[] names) throws Exception
	{
		Map<String, Serializable> params = new HashMap<>();
		params.put("url", shp.toURI().toURL());
		ShapefileDataStore store = (ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);
		SimpleFeatureTypeBuilder tb = new SimpleFeatureTypeBuilder();
		// The type name is the file name with ".shp" removed, so "zones.shp" gives "zones";
		// replace removes every occurrence, not only the suffix.
		tb.setName(shp.getName().replace(".shp", ""));
		tb.add("the_geom", Polygon.class);
		// length(32) applies to the next attribute added, so the text field gets a length of 32.
		tb.length(32);
		tb.add(field, String.class);
		SimpleFeatureType type = tb.buildFeatureType();
		store.createSchema(type);
		GeometryFactory gf = new GeometryFactory();
		// Values are added by position, geometry first and name second, which matches the order of
		// the attributes in the type.
		SimpleFeatureBuilder fb = new SimpleFeatureBuilder(store.getSchema());
		List<SimpleFeature> features = new ArrayList<>();
		for (int i = 0; i < names.length; i++)
		{
			// Square i spans x from i * 100 to i * 100 + 100 and y from 0 to 100, so three names
			// give squares at 0–100, 100–200 and 200–300; the ring repeats its first point to
			// close.
			double x = i * 100;
			fb.add(gf.createPolygon(new Coordinate[] {new Coordinate(x, 0), new Coordinate(x + 100, 0), new Coordinate(x + 100, 100), new Coordinate(x, 100), new Coordinate(x, 0)}));
			fb.add(names[i]);
			features.add(fb.buildFeature(null));
		}
		SimpleFeatureStore fs = (SimpleFeatureStore) store.getFeatureSource(store.getTypeNames()[0]);
		// The features reach the store only at commit; closing the transaction and disposing the
		// store afterwards release them.
		DefaultTransaction t = new DefaultTransaction("create");
		fs.setTransaction(t);
		fs.addFeatures(new ListFeatureCollection(store.getSchema(), features));
		t.commit();
		t.close();
		store.dispose();
	}

	/** An ESRI float grid (.flt with its .hdr), rows from the top, lower-left corner at (xll, yll). */
	static void fltGrid(File flt, int ncols, int nrows, double xll, double yll, double cell, float[] values) throws Exception
	{
		// The header sits beside the .flt with the same base name, and its byte order line matches
		// the little-endian buffer below.
		java.nio.file.Files.write(new File(flt.getPath().replace(".flt", ".hdr")).toPath(), java.util.Arrays.asList("ncols " + ncols, "nrows " + nrows, "xllcorner " + xll,
				"yllcorner " + yll, "cellsize " + cell, "nodata_value -9999", "byteorder LSBFIRST"));
		// Each float takes 4 bytes, and values go row by row from the top row, so with 2 x 2
		// values {a, b, c, d}, a and b are the top row. The caller must pass ncols * nrows values.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * values.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (float v : values)
		{
			b.putFloat(v);
		}
		java.nio.file.Files.write(flt.toPath(), b.array());
	}
}
