/*
 * Keeps critical infrastructure records as point features of a shapefile, and keeps a mapping
 * between infrastructure fields and shapefile column names that JAXB saves to and reads from an
 * XML file. The field map list is the saved form, and updateIndexes rebuilds two lookup maps from
 * it; only setFieldMapList and readData call it, so those lookups are current only after one of
 * them has run. Query, lookup, save, extent and coordinate system calls each open the shapefile's
 * data store through the shared repository, work on its first feature type, and close the store in
 * a finally block. Every caught error is logged and turned into an empty list, a partial list,
 * false or null rather than thrown.
 */
package hec2.fia.criticalinfrastructure.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;
import com.rma.model.AbstractManager;
import com.vividsolutions.jts.geom.Point;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.filter.text.ecql.ECQL;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;

/**
 * With access type NONE, JAXB writes only annotated members, which in this class are the shapefile
 * path and the field map list; the index maps and the map identifier are never saved.
 */
@XmlRootElement (name="CriticalInfrastructure")
@XmlAccessorType(XmlAccessType.NONE)
public class CriticalInfrastructureManager extends AbstractManager implements MapObjectInterface2 {
    
    public static final String EXTENSION = "cid";
    
    // saveData and readData install this adapter bound to the XML file's parent directory, so the
    // path is stored relative to where the XML file lives. Every data method dereferences it, so
    // it must be set before query, get, save or the map calls are used.
    @XmlElement (name="ShapefilePath")
    @XmlJavaTypeAdapter(value = RmaFileRelativePathAdapter.class)
    RmaFile mShapefilePath;
    
    // Saved form of the mapping, written inside a FieldMapElements wrapper. query and get walk it
    // to copy attributes, while getValues and save look columns up through mCiToShapeIndex
    // instead.
    @XmlElementWrapper(name = "FieldMapElements")
    @XmlElement (name="FieldMapElement")
    List<FieldMapElement> mFieldMapList = new ArrayList<FieldMapElement>();
    
    // Created lazily by getMapIdentifier and then kept, because setMapIdentifier ignores its
    // argument.
    private MapIdentifier mapId;
    
    /**
     * Maps a Critical Infrastructure Field to Field in the shapeFile.
     */
    @XmlTransient
    Map<CriticalInfrastructureField, String> mCiToShapeIndex = new HashMap<CriticalInfrastructureField, String>();

    /**
     * Maps  a field in the shapefile to a critical infrastructure field.
     */
    @XmlTransient
    Map<String, CriticalInfrastructureField> mShapeToShapeIndex = new HashMap<String, CriticalInfrastructureField>();

    /**
     *
     * @param ecqlExp conforms to the
     * <http://docs.geoserver.org/latest/en/user/filter/ecql_reference.html>
     * <a href="/user/filter/ecql_reference.html">Extended CQL</a>
     * specification.
     * @return critical infrastructure elements that fulfill the query.
     */
    
    public List<CriticalInfrastructure> query(String ecqlExp) {
        List<CriticalInfrastructure> ciList = new ArrayList<CriticalInfrastructure>();
        DataStore dataStore = null;
        SimpleFeatureIterator featuresIter = null;
        try {
            // The expression is parsed before the store is opened, so a bad expression logs a
            // CQLException and returns an empty list without touching the shapefile.
            Filter toFilter = ECQL.toFilter(ecqlExp);
            dataStore = DataStoreRepository.getDefault().getDataStore(getShapefile().toURI().toURL());
            // Only the first type name is read; a shapefile data store exposes a single feature
            // type.
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            SimpleFeatureCollection features = featureSource.getFeatures(toFilter);
            featuresIter = features.features();
            while (featuresIter.hasNext()) {
                SimpleFeature next = featuresIter.next();
                CriticalInfrastructure ci = new CriticalInfrastructure();
                ci.setId(next.getID());
                // Requires Point geometries; any other geometry type throws a ClassCastException
                // that none of the catch blocks handle.
                ci.setLocation((Point) next.getDefaultGeometry());
                // Each mapped field gets the raw attribute object, and fields with no mapping
                // entry are left unset on the record.
                for (hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager.FieldMapElement fieldMapElement : mFieldMapList) {
                    ci.setValue(fieldMapElement.mField, next.getAttribute(fieldMapElement.shapefileField));
                }
                ciList.add(ci);
            }
            featuresIter.close();
        } catch (MalformedURLException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } catch (CQLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            if (featuresIter != null) {
                featuresIter.close();
            }
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
        // After a caught error the list may be empty or hold only the features read so far, so
        // callers cannot tell a failure from an empty result.
        return ciList;

    }
    /**
     * Maps each critical infrastructure field to the associated shape field.
     *
     * @param list The mapping.
     */
    public void setFieldMapList(List<FieldMapElement> list) {
        // The caller's list is copied, so later edits to it do not change the mapping; the indexes
        // are then rebuilt to match.
        mFieldMapList = new ArrayList<FieldMapElement>(list);
        updateIndexes();
    }

    /**
     * Sets the shapefile that contains the critical infrastructure definitions.
     *
     * @param shapefile The new shapefile.
     */
    public void setShapefile(RmaFile shapefile) {
        mShapefilePath = shapefile;
    }

    /**
     *
     * @return A list of names captured in the shapefile. The names can be
     * linked to specific shape IDs.
     */
    public List<String> getNames() {
        // Returns an empty list when the Name field has no mapped column.
        return getValues(CriticalInfrastructureField.Name);
    }

    /**
     *
     * @return A list of occupant types captured in the shapefile. The names can
     * be linked to specific shape IDs.
     */
    public List<String> getOccupancyTypes() {
        return getValues(CriticalInfrastructureField.OccupancyType);
    }

    /**
     *
     * @return A list of damage categories captured in the shapefile. The names
     * can be linked to specific shape IDs.
     */
    public List<String> getDamageCategories() {
        return getValues(CriticalInfrastructureField.DamageCategory);
    }

    /**
     * Gets the distinct shapefile attribute values associated with the input
     * field type. For example, if you call "getValues(
     * CriticalInfrastructureField.Name)", the data is gathered from all
     * features that have a non-null, non-empty name.
     *
     * @param criticalInfrastructureFieldName The field whose mapped shapefile
     * column is read.
     * @return a list of feature data.
     */
    private List<String> getValues(CriticalInfrastructureField criticalInfrastructureFieldName) {
        List<String> ciList = new ArrayList<String>();
        // An unmapped field yields an empty list here, whereas get returns null for the same case.
        String shapeColumn = mCiToShapeIndex.get(criticalInfrastructureFieldName);
        if (shapeColumn == null) {
            return ciList;
        }
        DataStore dataStore = null;
        SimpleFeatureIterator featuresIter = null;
        // Used as a set: putting a value as its own key collapses repeats, so the values Hospital,
        // School, Hospital give the two keys Hospital and School.
        Map<String, String> uniqueMap = new HashMap<String, String>();
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getShapefile().toURI().toURL());
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            SimpleFeatureCollection features = featureSource.getFeatures();
            featuresIter = features.features();
            while (featuresIter.hasNext()) {
                SimpleFeature next = featuresIter.next();
                Object attribute = next.getAttribute(shapeColumn);
                // Values are compared as their toString text, so numeric columns are returned as
                // strings and blank strings are skipped.
                if (attribute != null && !attribute.toString().isEmpty()) {
                    String value = attribute.toString();
                    uniqueMap.put(value, value);
                }
            }
            featuresIter.close();
        } catch (MalformedURLException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } finally {
            if (featuresIter != null) {
                featuresIter.close();
            }
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }

        // The order follows HashMap iteration and is not sorted, and Arrays.asList gives a
        // fixed-size list on which add or remove throws UnsupportedOperationException.
        String[] toArray = uniqueMap.keySet().toArray(new String[0]);
        return Arrays.asList(toArray);
    }

    /**
     * Get the critical infrastructure objects that contain the input value for
     * the field type. If the input value is null, then all structures are
     * returned. If the field is not mapped to a shapefile column, null is
     * returned.
     *
     * @param field
     * @param value
     * @return A list of features that can be linked to input FIA field.
     */
    public List<CriticalInfrastructure> get(CriticalInfrastructureField field, String value) {
        DataStore dataStore = null;
        List<CriticalInfrastructure> ciList = new ArrayList<CriticalInfrastructure>();
        // Returns null when the field has no mapped column, but an empty list when nothing matches
        // or an error is caught.
        String shapeColumn = mCiToShapeIndex.get(field);
        if (shapeColumn == null) {
            return null;
        }
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getShapefile().toURI().toURL());
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            SimpleFeatureCollection features;
            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
            if (value == null) {
                features = featureSource.getFeatures();
            } else {

                // Builds an equality test on the mapped column against a string literal; for
                // example, OccupancyType mapped to OCC_TYPE with value RES1 keeps only features
                // whose OCC_TYPE equals RES1.
                Filter filter = ff.equals(ff.property(shapeColumn), ff.literal(value));
                features = featureSource.getFeatures(filter);
            }
            SimpleFeatureIterator featuresIter = features.features();
            while (featuresIter.hasNext()) {
                SimpleFeature next = featuresIter.next();
                CriticalInfrastructure ci = new CriticalInfrastructure();
                ci.setId(next.getID());
                // As in query, features must carry Point geometries, and every mapping entry is
                // copied onto the record.
                ci.setLocation((Point) next.getDefaultGeometry());
                for (hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager.FieldMapElement fieldMapElement : mFieldMapList) {
                    ci.setValue(fieldMapElement.mField, next.getAttribute(fieldMapElement.shapefileField));
                }
                ciList.add(ci);
            }
            featuresIter.close();
        } catch (MalformedURLException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } finally {
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
        return ciList;
    }

    /**
     * Updates any feature contained in the input list using its connected
     * feature ID. If a feature connected to the input ID is not found, that ID
     * is ignored. Fields of the feature with null values are always set to a
     * single character - " ".
     *
     * @param ciList A list of features.
     */
    public void save(List<CriticalInfrastructure> ciList) {

        DataStore dataStore = null;
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getShapefile().toURI().toURL());

            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
            for (CriticalInfrastructure ci : ciList) {
                // Each record gets its own feature id filter and its own writer. AUTO_COMMIT makes
                // every write final at once, so an error partway through leaves the earlier
                // records already saved.
                Filter filter = ff.id(Collections.singleton(ff.featureId(ci.getId())));
                FeatureWriter<SimpleFeatureType, SimpleFeature> features = dataStore.getFeatureWriter(dataStore.getTypeNames()[0], filter, Transaction.AUTO_COMMIT);
                try {
                    // A record whose id matches no feature is skipped without notice.
                    if (features.hasNext()) {
                        SimpleFeature feature = (SimpleFeature) features.next();
                        // Walks every enum constant and writes only the mapped ones. A null value
                        // is written as a single space, so a record with no Name mapped to NAME
                        // sets NAME to a space rather than clearing it.
                        for (CriticalInfrastructureField ciField : CriticalInfrastructureField.values()) {
                            Object value = ci.getValue(ciField);
                            String shape = mCiToShapeIndex.get(ciField);
                            if (shape != null) {
                                feature.setAttribute(shape, value != null ? value : " ");
                            }
                        }
                        features.write();
                        // Drain the writer before closing it.
                        while (features.hasNext()){
                            features.next();
                        }
                    }
                } finally {
                    // The writer is closed even when no feature matched, before the next record
                    // opens a new one.
                    features.close();

                }
            }

        } catch (MalformedURLException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);

        } finally {
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
    }

    /**
     * Updates the maps called mCiToShapeIndex and mShapeToShapeIndex with the
     * content mFieldMapList.
     */
    private void updateIndexes() {
        // Both maps are cleared first, so entries dropped from the list do not linger.
        mCiToShapeIndex.clear();
        mShapeToShapeIndex.clear();
        for (FieldMapElement element : mFieldMapList) {
            mCiToShapeIndex.put(element.mField, element.shapefileField);
            // With duplicates the later element wins in each map: mapping Name to A and then Name
            // to B leaves Name pointing to B, while both A and B still point back to Name.
            mShapeToShapeIndex.put(element.shapefileField, element.mField);
        }

    }

    @Override
    public boolean saveData(RmaFile file) {
        try {
            // A new JAXB context is built on each save.
            JAXBContext context = JAXBContext.newInstance(CriticalInfrastructureManager.class);
            Marshaller marshaller = context.createMarshaller();
            // The adapter is bound to the target file's parent, so the shapefile path is written
            // relative to that file.
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParent()));
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(this, file);
            // The modified flag is cleared only after marshalling succeeds; a JAXBException
            // returns false and leaves the flag as it was.
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

    }

    @Override
    public boolean readData() {
        try {
            // Reads from the manager's own file; getParent is called on it below, so a file must
            // be set.
            RmaFile file = getFile();
            JAXBContext context = JAXBContext.newInstance(hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager.class);
            Unmarshaller marshaller = context.createUnmarshaller();
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParent()));
            // The XML is read into a separate instance, and its name, description, mapping and
            // shapefile path are copied into this one so this object stays the live manager.
            hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager mgr = (hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager) marshaller.unmarshal(file);
            setName(mgr.getName());
            setDescription(mgr.getDescription());
            // The unmarshalled list is used directly, not copied. A file with no FieldMapElements
            // gives an empty mapping.
            mFieldMapList = mgr.mFieldMapList != null ? mgr.mFieldMapList : new ArrayList<FieldMapElement>();
            mShapefilePath = mgr.mShapefilePath;
            // The indexes are rebuilt here because unmarshalling fills only the list.
            updateIndexes();
            setModified(false);
        } catch (JAXBException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);
            return false;

        }
        return true;

    }

    @Override
    public RmaFile getShapefile() {
        return mShapefilePath;
    }

    @Override
    public MapToolSet getMapTools() {
        return null;
    }

    // Ignored; the identifier is always taken from the manager's file path.
    @Override
    public void setMapIdentifier(MapIdentifier id) {

    }

    @Override
    public MapIdentifier getMapIdentifier() {
        // Built once from the file's absolute path, or from an empty string when there is no file;
        // a later change of file does not refresh the cached identifier.
        if (mapId == null) {
            RmaFile file = getFile();
            mapId = new MapIdentifier(file != null ? file.getAbsolutePath() : "");
        }
        return mapId;
    }

    // Ignored; the extent is always computed from the shapefile bounds.
    @Override
    public void setExtent(WorldRect rc) {

    }

    @Override
    public WorldRect getExtent() {
        DataStore dataStore = null;
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getShapefile().toURI().toURL());
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            ReferencedEnvelope bounds = featureSource.getBounds();
            // Coordinates are passed as minX, maxY, maxX, minY, top edge before bottom; bounds
            // with x from 10 to 20 and y from 5 to 15 give 10, 15, 20, 5.
            return new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
        } catch (MalformedURLException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
        // Reached only after a caught error, so callers must handle a null extent.
        return null;
    }

    // No-op; every data call reads the shapefile when it runs.
    @Override
    public void load() throws IOException {
        //do nothing
    }

    @Override
    public void unload() {
        //do nothing
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        DataStore dataStore = null;
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getShapefile().toURI().toURL());
            org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem = dataStore.getSchema(dataStore.getTypeNames()[0]).getCoordinateReferenceSystem();
            // The GeoTools coordinate system is converted to the application's type by writing it
            // out as WKT text and parsing that text; null is returned if either step fails.
            return CRS.getDefault().parseWkt(coordinateReferenceSystem.toWKT());
        } catch (MalformedURLException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException | CRSException ex) {
            Logger.getLogger(CriticalInfrastructureManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
        return null;
    }

    /**
     * Used by JAXB to store the mapping data
     */
    @XmlRootElement (name="FieldMapElement")
    @XmlAccessorType(XmlAccessType.NONE)
    public static class FieldMapElement {

        // Written as CI_FIELD; JAXB stores an enum by its constant name, so renaming a constant
        // breaks files saved earlier.
        @XmlElement (name="CI_FIELD")
        CriticalInfrastructureField mField;

        @XmlElement (name="ShapefileField")
        String shapefileField;

        // needed for JAXB
        public FieldMapElement() {

        }

        // Pairs an infrastructure field with the shapefile column that holds its value.
        public FieldMapElement(CriticalInfrastructureField f, String shapeField) {
            mField = f;
            shapefileField = shapeField;
        }

        /**
         *
         * @return The field of the critical infrastructure
         */
        public CriticalInfrastructureField getCriticalInfrastructureField() {
            return mField;
        }

        /**
         *
         * @return The name of the field in the shapefile.
         */
        public String getShapefileColumnName() {
            return shapefileField;
        }

    }

}
