package hec2.fia.computationpoints.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.spatial.Contains;

/**
 * Command-line check that prints each CCP point together with the holdout polygons that contain
 * it, reading both shapefiles from fixed local paths.
 */
public class TestHoldoutFilter {
	
	public static void main(String[] args) throws IOException {
		// Read the CCP Points Shapefile from  File System
		DataStore ccpDs = getDataStore("C:\\temp\\CCP_Test.shp");
		// getDataStore returns null if the lookup fails, and the calls below do not check for
		// that.
		DataStore holdoutDs = getDataStore("C:\\temp\\HoldoutDistribution.shp");
		
		// Iterate through all of the CCP Points and determine whether they are contained by any Holdout Area polygons.
		SimpleFeatureSource ccpFeatureSource = ccpDs.getFeatureSource(ccpDs.getTypeNames()[0]);
		SimpleFeatureCollection ccps = ccpFeatureSource.getFeatures();
		SimpleFeatureIterator features = ccps.features();
		
		try {
			FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
			SimpleFeatureSource holdoutFeatureSource = holdoutDs.getFeatureSource(holdoutDs.getTypeNames()[0]);
			// The filter has to name the holdout layer's own geometry attribute, so that name is
			// read from its schema.
			String holdoutGeomColumnName = holdoutDs.getSchema(holdoutDs.getTypeNames()[0]).getGeometryDescriptor().getLocalName();
			while ( features.hasNext() ) {
				SimpleFeature ccpFeature = features.next();
                
                // Filter criteria for SimpleFeature contains
                Contains contains = ff.contains(ff.property(holdoutGeomColumnName), ff.literal(ccpFeature.getDefaultGeometry()));
                
                // Filter the Holdout Area Feature Collection to determine if it Contains the CCP Feature
                SimpleFeatureCollection holdoutFeatureCollection = holdoutFeatureSource.getFeatures(contains);
                SimpleFeatureIterator holdoutFeatures = holdoutFeatureCollection.features();
                
                // Loop through filtered list of Holdout Area polygon features and print to console
                while ( holdoutFeatures.hasNext() ) {
                    SimpleFeature holdoutFeature = holdoutFeatures.next();
                    System.out.println("CCP Feature Name: " + ccpFeature.getAttribute("Name") + "  Holdout Feature Name: " + holdoutFeature.getAttribute("Name"));
                }
                // Each inner iterator is closed so the shapefile reader it holds is released
                // before the next point.
                holdoutFeatures.close();				
			}
		} finally {
			// The outer iterator is closed in finally, so it is released even if a query throws.
			features.close();
		}
	}
	
	private static DataStore getDataStore(String path) {
		Map<String, String> params = new HashMap<String, String>();
		// The shapefile store is found from a "url" parameter built from the file path.
		params.put( "url", DataUtilities.fileToURL( new File(path)).toString());
		try {
			return DataStoreFinder.getDataStore(params);
		} catch(IOException ex) {
			Logger.getLogger("TestHoldoutFilter").log(Level.SEVERE, ex.getMessage(), ex);
			return null;
		}
	}

}
