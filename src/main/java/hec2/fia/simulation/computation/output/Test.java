/*
 * Opens two shapefiles through GeoTools, joins the first to the second on a CQL filter over their
 * name attributes, then prints the joined schema and every feature.
 */
package hec2.fia.simulation.computation.output;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.Join;
import org.geotools.data.Query;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.opengis.feature.simple.SimpleFeature;

public class Test {

    public static void main(String[] args) throws IOException, CQLException {

        Map params = new HashMap<>();
        params.put("url", new File("C:\\Users\\analyst\\Desktop\\RussianRiver\\RR\\runs\\XsectionAlt_NoUncertainty\\REALTIME\\Calibration\\EconResults.shp").toURI().toURL());
        DataStore ds1 = DataStoreFinder.getDataStore(params);
        SimpleFeatureSource featureSource1 = ds1.getFeatureSource(ds1.getTypeNames()[0]);

        // The same map is reused, so replacing "url" makes the second lookup open the second file.
        params.put("url", new File("C:\\Users\\analyst\\Desktop\\RussianRiver\\RR\\runs\\XsectionAlt_NoUncertainty\\REALTIME\\Calibration\\EconResults2.shp").toURI().toURL());
        DataStore ds2 = DataStoreFinder.getDataStore(params);
        ds2.getFeatureSource(ds2.getTypeNames()[0]);

        CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());


        // Aliasing the first type as A lets the join filter name its attributes as A.attribute.
        Query query = new Query(ds1.getTypeNames()[0]);
        query.setAlias("A");
        Join join = new Join(ds2.getTypeNames()[0],  CQL.toFilter("A.STRUCTNAME = B.ATRUCTNAME"));
        // Setting alias B is what lets the B prefix in the filter refer to the second type.
        join.setAlias("B");
        query.getJoins().add(join);

        SimpleFeatureCollection features = featureSource1.getFeatures(query);
        System.out.println(features.getSchema());

        SimpleFeatureIterator features1 = features.features();
        while (features1.hasNext()) {
            SimpleFeature next = features1.next();
            System.out.println(next);
        }
        // Closing releases the file reader held by the iterator.
        features1.close();

    }
}
