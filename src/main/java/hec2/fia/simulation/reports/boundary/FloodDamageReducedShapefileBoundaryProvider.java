/*
 * Sums flood-damage-reduction attributes of features into named boundary polygons read from a
 * shapefile. aggregateRecords first loads each polygon of the shapefile's first feature type into
 * an STR-tree keyed by its envelope, with a prepared geometry and the value of the name attribute.
 * It then walks the given features and finds the first indexed polygon that contains each one. Ten
 * attributes are added into one FloodDamageReducedOutputRecord per boundary name, and "Unassigned"
 * is used when no polygon contains the feature. The data store and shapefile iterator are closed
 * before returning; the passed iterator is read to its end but not closed.
 */
package hec2.fia.simulation.reports.boundary;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec2.fia.simulation.computation.output.FloodDamageReducedBoundaryProvider;
import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.openide.util.Utilities;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class FloodDamageReducedShapefileBoundaryProvider implements FloodDamageReducedBoundaryProvider {

	private final RmaFile mShapefile;
	private final String mName;
	/**
	 * Attribute whose value names each polygon. A polygon with a null value is named with the
	 * empty string, so all such polygons share one name.
	 */
	private final String mNameAttribute;
	
	/**
	 * @param name boundary name
	 * @param shapefile RmaFile representing the shapefile
	 * @param nameAttribute the name of the attribute from which the name of the boundary polygons
	 * are taken 
	 */
	public FloodDamageReducedShapefileBoundaryProvider(String name, RmaFile shapefile, String nameAttribute)
	{
		mName = name;
		mShapefile = shapefile;
		mNameAttribute = nameAttribute;
	}
	
	@Override
	public String toString() {
		// List and combo renderers that call toString show the boundary name.
		return getName();
	}
	
	@Override
	public String getName() {
		return mName;
	}

	@Override
	public Map<String, FloodDamageReducedOutputRecord> aggregateRecords(SimpleFeatureIterator aggregateFeatures) {
		// A missing or null shapefile is logged and gives an empty result.
		if(mShapefile == null || !mShapefile.exists()) {
			String path = mShapefile != null ? mShapefile.getAbsolutePath() : "NULL";
			Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, 
					"Boundary Shapefile does not exist or is null: {0}", path);
			// Collections.emptyMap is immutable, unlike the HashMap returned on the other paths.
			return Collections.emptyMap();
		}

		// data store parameters for the boundary shapefile
		Map params = new HashMap();
		try {
			// The shapefile is passed to DataStoreFinder as a URL under the url key. A conversion
			// failure is logged and gives an empty result.
			params.put("url", Utilities.toURI(mShapefile).toURL());
		} catch (MalformedURLException ex) {
			Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return Collections.emptyMap();
		}
		DataStore ds = null;
		SimpleFeatureIterator features = null;
		Map<String, FloodDamageReducedOutputRecord> dataOutput = new HashMap<String, FloodDamageReducedOutputRecord>();
		
		try {
			PreparedGeometryFactory pgf = new PreparedGeometryFactory();
			// prepared geoms
			STRtree index = new STRtree();
		
			// process all the shapefile portions and add them to the index
			ds = DataStoreFinder.getDataStore(params);
			// Only the first feature type of the data store is read.
			SimpleFeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
			
			features = featureSource.getFeatures().features();
			while(features.hasNext()) {
				SimpleFeature next = features.next();	
				
				// store the name of the attribute
				String name = next.getAttribute(mNameAttribute) != null ?
						next.getAttribute(mNameAttribute).toString() : "";
				
				
				// Assumes the default geometry is a JTS Geometry. Any other type fails the cast.
				Geometry defaultGeometry = (Geometry)next.getDefaultGeometry();
				
				PreparedGeometry pg = pgf.create(defaultGeometry);
				// Every insert happens before the first query below. A JTS STRtree builds itself
				// on first query and rejects inserts after that.
				index.insert(defaultGeometry.getEnvelopeInternal(), new TestGeometry(name, pg));
				
			}		

			// iterate through the aggregate features, and sum them into the boundaries
			while(aggregateFeatures.hasNext()) {
				SimpleFeature aggregateFeature = aggregateFeatures.next();
				
				// access the geometry
				Geometry g = (Geometry)aggregateFeature.getDefaultGeometry();
				
				// The index returns only candidates whose envelopes overlap the feature's
				// envelope. The exact containment test follows.
				List<TestGeometry> pgl = index.query(g.getEnvelopeInternal());
				String bname = null;
				// The first candidate that fully contains the feature wins, so with overlapping
				// boundaries the query order decides. A feature that crosses a border is contained
				// by neither side and falls to "Unassigned".
				for(TestGeometry tg : pgl) {
					if(tg.pg.contains(g)) {
						bname = tg.name;
						break;
					}
				}
				bname = bname != null ? bname : "Unassigned";
				
				// Each boundary name gets one record, created the first time a feature lands in
				// it.
				FloodDamageReducedOutputRecord outputRec = dataOutput.get(bname);
				if(outputRec == null) {
					outputRec = new FloodDamageReducedOutputRecord();
					outputRec.setName(bname);
					dataOutput.put(bname, outputRec);
				}	
				
				// store the actual value
				outputRec.setRegulatedDamage(sumValues(outputRec.getRegulatedDamage(), 
						RMAIO.parseDouble(aggregateFeature.getAttribute("REGDMG"), 0.0)));
			    // All ten fields are built the same way. The feature's attribute is parsed with
			    // 0.0 as the fallback argument, then added to the running total through sumValues.
			    outputRec.setRegulatedWithoutLeveeDamage(sumValues(outputRec.getRegulatedWithoutLeveeDamage(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("REGWOL"), 0.0)));
			    outputRec.setUnregulatedDamage(sumValues(outputRec.getUnregulatedDamage(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("UNREGDMG"), 0.0)));
			    outputRec.setUnregulatedWithoutLeveeDamage(sumValues(outputRec.getUnregulatedWithoutLeveeDamage(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("UNREGWOL"), 0.0)));
			    outputRec.setReserovirBenefits(sumValues(outputRec.getReserovirBenefits(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("RESBEN"), 0.0)));
			    outputRec.setLeveeBenefits(sumValues(outputRec.getLeveeBenefits(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("LEVBEN"), 0.0)));
			    outputRec.setTotalRegulatedDamage(sumValues(outputRec.getTotalRegulatedDamage(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("TOTALDMGREG"), 0.0)));
			    outputRec.setLeveeGivenReservoirDamage(sumValues(outputRec.getLeveeGivenReservoirDamage(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("LEVGVNRES"), 0.0)));
			    outputRec.setReservoirGivenLevee(sumValues(outputRec.getReservoirGivenLevee(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("RESGVNLEV"), 0.0)));
			    outputRec.setTotalDamageReduced(sumValues(outputRec.getTotalDamageReduced(), 
			    		RMAIO.parseDouble(aggregateFeature.getAttribute("DMGREDUCED"), 0.0)));
			}
			
		} catch (IOException e) {
			// The error is logged and the map is returned with whatever was summed before the
			// failure.
			Logger.getLogger(ShapefileBoundaryProvider.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			return dataOutput;
		} finally {
			// This runs on the normal path and on every return inside the try, so both resources
			// are released.
			if(features != null) {
				features.close();
			}
			
			if(ds != null) {
				ds.dispose();
			}
		}
		return dataOutput;
	}
	
	/**
	 * Entry stored in the spatial index: the prepared polygon used for containment tests and the
	 * boundary name it contributes.
	 */
	private class TestGeometry {
		PreparedGeometry pg;
		String name;
		
		public TestGeometry(String name, PreparedGeometry pg) {
			this.pg = pg;
			this.name = name;
		}
	}
	
	/**
	 * Adds two values and treats a value that RMAConst.isValidValue rejects as absent. For
	 * example, 3.0 and 4.5 give 7.5. If one value is invalid, the other is returned unchanged. If
	 * both are invalid, the second branch returns value2.
	 */
	private double sumValues(double value1, double value2) {
		if(RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
			return value1 + value2;
		} else if(!RMAConst.isValidValue(value1)) {
			return value2;
		} else if(!RMAConst.isValidValue(value2)) {
			return value1;
		}
		return 0.0;
	}
}
