/*
 * Copies features from an input shapefile into a newly created output data file, optionally
 * reprojecting each geometry and renaming attribute columns. writeData opens GeoTools data stores
 * for both files from their URLs and builds a math transform from the input schema's CRS to the
 * requested projection. It then streams input features through the caller's filters and appends
 * each kept feature to the output under AUTO_COMMIT. FeatureFilter is the caller's hook for
 * dropping features. The writer, the iterator and both stores are released in the finally block.
 */
package hec2.fia.impactarea.iaimport.ui;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.ImpactAreaColumns;
import hec2.fia.model.ImpactAreaSetUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.geometry.jts.JTS;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class ImportImpactAreaShapefile {
    public void writeData(RmaFile inputFile, RmaFile outputFile, CoordinateReferenceSystem outputProjection, Map<String, ImpactAreaColumns> columnMap, List<FeatureFilter> filters) throws IOException, FactoryException {
        Map<String, Serializable> m = new HashMap<String, Serializable>();
        m.put("url", DataUtilities.fileToURL(inputFile));
        DataStore inputDataStore = DataStoreFinder.getDataStore(m);
        ImpactAreaSetUtil.createDataFile(outputFile, outputProjection);
        // The same parameter map is reused, with "url" overwritten; the output store is opened
        // only after createDataFile has made the file on disk.
        m.put("url", DataUtilities.fileToURL(outputFile));
        DataStore outputDataStore = DataStoreFinder.getDataStore(m);
        Set<Map.Entry<String, ImpactAreaColumns>> entrySet = columnMap.entrySet();
        // With no output projection, or when either CRS is null, mt stays null and geometries are
        // copied unchanged.
        boolean transformGeometry = outputProjection != null;
        MathTransform mt = null;
        if (transformGeometry) {
            org.opengis.referencing.crs.CoordinateReferenceSystem outputCrs = CRS.parseWKT(outputProjection.toWKT());
            // Only the first type name is read, on the assumption that a shapefile store exposes a
            // single feature type.
            org.opengis.referencing.crs.CoordinateReferenceSystem sourceCrs = inputDataStore.getSchema(inputDataStore.getTypeNames()[0]).getCoordinateReferenceSystem();
            if (sourceCrs != null && outputCrs != null) {
                mt = CRS.findMathTransform(sourceCrs, outputCrs);
            } else {
                mt = null;
            }
        }
        FeatureWriter fw = null;
        SimpleFeatureIterator sfi = null;
        try {
            SimpleFeatureType sft = outputDataStore.getSchema(outputDataStore.getTypeNames()[0]);
            fw = outputDataStore.getFeatureWriterAppend(sft.getTypeName(), Transaction.AUTO_COMMIT);
            SimpleFeatureSource featureSource = inputDataStore.getFeatureSource(inputDataStore.getTypeNames()[0]);
            sfi = featureSource.getFeatures().features();
            while (sfi.hasNext()) {
                SimpleFeature feature = sfi.next();
                boolean filter = false;
                // A feature is skipped if any filter returns true; every filter is still evaluated
                // for each feature.
                for (FeatureFilter f : filters) {
                    if (f.filter(feature)) {
                        filter = true;
                    }
                }
                if (filter) {
                    continue;
                }
                Geometry geometry = (Geometry) feature.getDefaultGeometry();
                if (mt != null) {
                    try {
                        geometry = JTS.transform(geometry, mt);
                    } catch (MismatchedDimensionException | TransformException ex) {
                        // A failed transform is logged, and the feature is still written with its
                        // untransformed geometry.
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
                Iterator<Map.Entry<String, ImpactAreaColumns>> iterator = entrySet.iterator();
                // On an append writer, next() yields a new blank feature; geometry and mapped
                // attributes are set on it before write() stores it.
                SimpleFeature simpleFeature = (SimpleFeature) fw.next();
                simpleFeature.setDefaultGeometry(geometry);
                while (iterator.hasNext()) {
                    Map.Entry<String, ImpactAreaColumns> entry = iterator.next();
                    // Each map key names an input attribute, and the value's name is the output
                    // column; output columns not in the map are left unset.
                    Object attribute = feature.getAttribute(entry.getKey());
                    simpleFeature.setAttribute(entry.getValue().getName(), attribute);
                }
                fw.write();
            }
        } finally {
            if (fw != null) {
                fw.close();
            }
            if (sfi != null) {
                sfi.close();
            }
            inputDataStore.dispose();
            outputDataStore.dispose();
        }
    }
    public interface FeatureFilter {
        /**
         * Returning true excludes the feature from the output.
         */
        public boolean filter(SimpleFeature SimpleFeature);
    }
}
