/*
 * Standalone program that opens a shapefile through the DataStoreRepository, deletes every feature
 * whose ST_DMGFUN attribute equals one literal value, and commits the removals in a single
 * transaction. On any exception it logs it and rolls the transaction back.
 */
package hec2.fia.watershedconfiguration.ui;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.Or;

public class TestRemoveData {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        DataStore dataStore = null;
        Transaction transaction = new DefaultTransaction("removeExample");
        try {
            File f = new File("C:\\Users\\user\\Desktop\\CWMS 3.0\\RussianRiver\\maps\\test\\NIS2.shp");
            
            dataStore = DataStoreRepository.getDefault().getDataStore(f.toURI().toURL());

            FilterFactory ff = CommonFactoryFinder.getFilterFactory(GeoTools.getDefaultHints());

            // The single equality filter is wrapped in an Or, so more attribute values can be
            // added to this list and a match on any one of them selects a feature.
            List<org.opengis.filter.Filter> deleteFilters = new ArrayList<>();
            deleteFilters.add(ff.equals(ff.property("ST_DMGFUN"), ff.literal("RES1-1SNB")));

            Or or = ff.or(deleteFilters);

            // The writer covers the store's first type name and yields only features passing the
            // filter; each must be advanced with next before remove deletes it.
            FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = dataStore.getFeatureWriter(dataStore.getTypeNames()[0], or, transaction);
            while (featureWriter.hasNext()) {
                featureWriter.next();
                featureWriter.remove();
            }
            // Removals stay pending in the transaction until this commit.
            transaction.commit();
            featureWriter.close();

        } catch (Exception eek) {
            Logger.getLogger(TestRemoveData.class.getName()).log(Level.INFO, "message", eek);
            transaction.rollback();
        }

    }

}
