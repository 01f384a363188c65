/*
 * Manages a shapefile of computation points together with a companion XML file beside it, which
 * holds rating curves, stream alignment, holdout distribution, reservoir set and a
 * string-to-string map. saveData marshals these values into the companion ".ccp" file, writing
 * file paths relative to the shapefile's folder. readData restores them from that file, or only
 * the rating curves from an older ".rcd" file. The query methods open the shapefile through the
 * shared data store repository, filter its first feature type with CQL or ECQL, and turn each
 * match into a ComputationPoint built from its NAME, APART, BPART, CPART, STREAM_NM and STREAM_ST
 * attributes. getExtent and getCoordinateReferenceSystem read the same shapefile for the map
 * interfaces.
 */
package hec2.fia.computationpoints.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;
import com.rma.model.AbstractManager;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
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
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.geotools.data.DataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.filter.text.ecql.ECQL;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.Filter;

import rma.util.RMAIO;

/**
 * Manages Computation Points
 */
public class ComputationPointManager extends AbstractManager implements MapObjectInterface2 {

    /**
     * The file extension for computation point files
     */
    public static final String EXTENSION = ".shp";

    @XmlRootElement(name = "CrossSections")
    private class Data {

        @XmlElement(name = "Name")
        String name;
        @XmlElement(name = "Description")
        String description;
        @XmlElement(name = "Shapefile")
        String fileName;
    }
    RmaFile mCCPShapeFile;
    /**
     * Data List
     */
    List<RatingCurveDefinition> mRatingCurveDefinitions = new ArrayList<>();
    /**
     * String-to-string map persisted as the HoldoutDistributionMap element; it stays null until it
     * is set or read from a ".ccp" file.
     */
    Map<String, String> mHoldoutAreaCCPMap;
    /**
     * Name and path are set together by setStreamAlignment and saved as the StreamAlignment and
     * StreamAlignmentPath elements.
     */
    String mStreamAlignmentName;
    RmaFile mStreamAlignmentPath;

    /**
     * Saved relative to the shapefile's folder by the path adapter that saveData and readData
     * register.
     */
    RmaFile mHoldoutDistributionPath;
    String mHoldoutDistributionName;

    /**
     * Set together with mReservoirSetPath by setReservoirSet and saved as the ReservoirSet
     * element.
     */
    String mReservoirSetName;

    RmaFile mReservoirSetPath;

    /**
     * Built lazily by getMapIdentifier and then cached, so later changes to the file do not change
     * it.
     */
    MapIdentifier mapId;

    /**
     * Sets the Stream Alignment name and path.
     *
     * @param StreamAlignmentName Stream Alignment name
     * @param StreamAlignmentPath Stream Alignment path
     */
    public void setStreamAlignment(String StreamAlignmentName, RmaFile StreamAlignmentPath) {
        mStreamAlignmentName = StreamAlignmentName;
        mStreamAlignmentPath = StreamAlignmentPath;
    }

    public void setHoldoutAreaToCCPMap(Map<String, String> aMap) {
        // Keeps the caller's map object itself, so later changes the caller makes to it are
        // written by the next saveData.
        mHoldoutAreaCCPMap = aMap;
    }

    public Map<String, String> getHoldoutAreaToCCPMap() {
        // Returns the stored map object itself, not a copy; it may be null.
        return mHoldoutAreaCCPMap;
    }

    public String getStreamAlignmentName() {
        return mStreamAlignmentName;
    }

    public RmaFile getStreamAlignmentPath() {
        return mStreamAlignmentPath;
    }

    public String getReservoirSetName() {
        return mReservoirSetName;
    }

    /**
     * Gets holdout distribution path
     *
     * @return holdout distribution path
     */
    public RmaFile getHoldoutDistributionPath() {
        return mHoldoutDistributionPath;
    }

    public void setHoldoutDistributionPath(RmaFile holdoutDistributionPath) {
        this.mHoldoutDistributionPath = holdoutDistributionPath;
    }

    public String getHoldoutDistributionName() {
        return mHoldoutDistributionName;
    }

    public void setHoldoutDistributionName(String aName)
    {
        mHoldoutDistributionName = aName;
    }

    public RmaFile getReservoirSetPath() {
        return mReservoirSetPath;
    }

    /**
     * Sets Reservoir Set name and path.
     * @param rsName Reservoir set name
     * @param rsPath Reservoir Set Path
     */
    public void setReservoirSet(String rsName, RmaFile rsPath) {
        mReservoirSetName = rsName;
        mReservoirSetPath = rsPath;
    }

    /**
     * Saves data.
     *
     * @param file File to save data to
     * @return whether saving the data was successful
     */
    @Override
    public boolean saveData(RmaFile file) {
        // With no target file nothing is written, and the call still counts as a success.
        if (file == null) {
            return true;
        }
        // The ".shp" in the absolute path is swapped for ".ccp", so "/proj/points.shp" is saved to
        // "/proj/points.ccp" in the same folder.
        String ratingCurveDefFile = file.getAbsolutePath().replace(".shp", ".ccp");
        ComputationPointExportObject out = new ComputationPointExportObject();
        // The manager's own list object is handed to the export object by assignment, not copied.
        out.ratingCurveDefinitions = this.mRatingCurveDefinitions;
        out.name = getName();
        out.description = getDescription();
        out.mHoldoutDistributionPath = mHoldoutDistributionPath;
        out.mHoldoutDistributionName = mHoldoutDistributionName;
        out.mReservoirSetName = mReservoirSetName;
        out.mReservoirSetPath = mReservoirSetPath;
        out.mStreamAlignmentName = mStreamAlignmentName;
        out.mStreamAlignmentPath = mStreamAlignmentPath;
        // A null map is still written, as an element with no entries, because HashMapAdapter turns
        // null into an empty MapType.
        out.mMap = mHoldoutAreaCCPMap;
        try {
            File f = new File(ratingCurveDefFile);
            JAXBContext context = JAXBContext.newInstance(ComputationPointExportObject.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The registered adapter instance is what JAXB uses for the RmaFile fields, so their
            // paths are written relative to the shapefile's folder; readData must register the
            // same base folder to resolve them back.
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.marshal(out, f);
            // The modified flag is cleared only after the marshal call returns without an
            // exception.
            this.setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Reads data.
     *
     * @return whether reading the data was successful
     */
    @Override
    public boolean readData() {
        RmaFile file = getFile();
        if (file == null) {
            // Without a backing file there is nothing to derive the companion file names from.
            return false;
        }
        // A ".rcd" rating-curve file is read only when no ".ccp" file exists. When it parses,
        // the method returns at once, and name, description, alignment, holdout and reservoir
        // values keep their current values.
        String ratingCurveDefFile = file.getAbsolutePath().replace(".shp", ".rcd");
        // check to see if a rating curve def file exists, if so load it
        if (new File(ratingCurveDefFile).exists() && !new File(file.getAbsolutePath().replace(".shp", ".ccp")).exists()) {
            // If parsing the ".rcd" file fails, the error is logged and control falls through to
            // the ".ccp" step, which finds no ".ccp" file at that point and returns false.
            try {
                JAXBContext context = JAXBContext.newInstance(RatingCurveDefExportObject.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                // The base folder is the shapefile's parent, matching the one saveData uses.
                unmarshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
                RatingCurveDefExportObject out;
                File f = new File(ratingCurveDefFile);
                if (f.exists()) {
                    out = (RatingCurveDefExportObject) unmarshaller.unmarshal(f);
                    // The whole rating-curve list is replaced by the one read from the file.
                    this.mRatingCurveDefinitions = out.ratingCurveDefinitions;
                }
                this.setModified(false);
                return true;
            } catch (JAXBException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }

        // The ".ccp" file is what saveData writes, rating curves included.
        String ccpDefinitionFile = file.getAbsolutePath().replace(".shp", ".ccp");
        // Checked after the ".rcd" branch, so a ".ccp" file always takes priority when both exist.
        if (new File(ccpDefinitionFile).exists()) {
            try {
                JAXBContext context = JAXBContext.newInstance(ComputationPointExportObject.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                ComputationPointExportObject ccpEo;
                unmarshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
                File f = new File(ccpDefinitionFile);
                ccpEo = (ComputationPointExportObject) unmarshaller.unmarshal(f);
                // Name and description go through the inherited setters; the other values are
                // assigned to the fields directly.
                this.setName(ccpEo.name);
                this.setDescription(ccpEo.description);
                this.mHoldoutDistributionPath = ccpEo.mHoldoutDistributionPath;
                this.mHoldoutDistributionName = ccpEo.mHoldoutDistributionName;
                this.mReservoirSetName = ccpEo.mReservoirSetName;
                this.mReservoirSetPath = ccpEo.mReservoirSetPath;
                this.mStreamAlignmentName = ccpEo.mStreamAlignmentName;
                this.mStreamAlignmentPath = ccpEo.mStreamAlignmentPath;
                // After a successful read this is a new HashMap from HashMapAdapter, or null when
                // the file has no HoldoutDistributionMap element.
                this.mHoldoutAreaCCPMap = ccpEo.mMap;                
                // The list read from the file replaces the current list outright.
                this.mRatingCurveDefinitions = ccpEo.ratingCurveDefinitions;
                this.setModified(false);
                return true;
            } catch (JAXBException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // A parse failure leaves every field as it was before the call.
                return false;
            }
        }
        // Neither companion file exists, so nothing was loaded.
        return false;

    }

    /**
     * Gets map file.
     *
     * @return map file
     */
    @Override
    public RmaFile getMapFile() {
        // The map layer is the manager's own shapefile.
        return this.getFile();
    }

    public List<RatingCurveDefinition> getRatingCurveDefinitions() {
        // Returns a copy, so callers can change the returned list without touching the manager's
        // list.
        return new ArrayList<>(mRatingCurveDefinitions);
    }

    public void setRatingCurveDefinitions(List<RatingCurveDefinition> ratingCurveDefinitions) {
        // Stores a copy of the argument; a null argument throws NullPointerException from the
        // ArrayList constructor.
        this.mRatingCurveDefinitions = new ArrayList<>(ratingCurveDefinitions);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Implements MapObjectInterface2">
    /**
     * Returns map tools
     *
     * @return The maptools associated with this resource
     */
    @Override
    public MapToolSet getMapTools() {
        // This resource supplies no map tools.
        return null;
    }

    /**
     * Sets map identifier
     *
     * @param id The id of the map
     */
    @Override
    public void setMapIdentifier(MapIdentifier id) {
    }

    /**
     * Gets map identifier.
     *
     * @return map identifier
     */
    @Override
    public MapIdentifier getMapIdentifier() {
        // The identifier is built on first request and reused after that.
        if (mapId == null) {
            RmaFile file = getFile();
            // With no backing file, the identifier is built from an empty path.
            mapId = new MapIdentifier(file != null ? file.getAbsolutePath() : "");
        }
        return mapId;
    }

    /**
     * Sets extent.
     *
     * @param rc
     */
    @Override
    public void setExtent(WorldRect rc) {
    }
    // </editor-fold>

    private SimpleFeatureCollection executeECQLQuery(String ecqlExp) {
        // Runs an ECQL filter against the shapefile and returns the matching features, or null on
        // any parse or I/O failure; query is its caller.
        DataStore dataStore = null;
        try {

            // The data store is looked up by the shapefile's URL, and only the first feature type
            // is read; for a shapefile this is its single type.
            dataStore = DataStoreRepository.getDefault().getDataStore(getFile().toURI().toURL());
            SimpleFeatureSource featureSource = (SimpleFeatureSource) dataStore.getFeatureSource(dataStore.getTypeNames()[0]);

            try {
                // Format expression into CQL Filter object
                Filter cqlFilter = ECQL.toFilter(ecqlExp);
                // The filter is passed to the feature source, which selects the matching features.
                SimpleFeatureCollection featureCollection = (SimpleFeatureCollection) featureSource.getFeatures(cqlFilter);
                return featureCollection;

            } catch (CQLException ex) {
                // A malformed ECQL expression is logged and produces a null result rather than an
                // exception.
                Logger.getLogger(
                        ComputationPointManager.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
            return null;
        } catch (MalformedURLException ex) {
            // A path that cannot be turned into a URL is logged and yields null.
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            // A failure to open the store or the feature source is logged; the method then returns
            // null.
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Same steps as executeECQLQuery but parses the text with the CQL parser; the
     * getComputationPoints and nearest-point lookups use it.
     */
    private SimpleFeatureCollection executeQuery(String query) {
        DataStore dataStore = null;
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getFile().toURI().toURL());
            SimpleFeatureSource featureSource = (SimpleFeatureSource) dataStore.getFeatureSource(dataStore.getTypeNames()[0]);

            try {
                // Format expression into CQL Filter object
                Filter filter = CQL.toFilter(query);
                SimpleFeatureCollection featureCollection = (SimpleFeatureCollection) featureSource.getFeatures(filter);
                return featureCollection;

            } catch (CQLException ex) {
                Logger.getLogger(
                        ComputationPointManager.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
            return null;
        } catch (MalformedURLException ex) {
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Turns every feature matching an ECQL expression into a ComputationPoint, taking the stream
     * name from the feature's STREAM_NM attribute.
     */
    public List<ComputationPoint> query(String ecqlExp) {
        List<ComputationPoint> ciList = new ArrayList<>();
        DataStore dataStore = null;
        SimpleFeatureIterator featuresIter = null;
        try {
            SimpleFeatureCollection featureCollection = executeECQLQuery(ecqlExp);
            // A failed query gives an empty list rather than null.
            if (featureCollection == null) {
                return ciList;
            }
            featuresIter = featureCollection.features();
            while (featuresIter.hasNext()) {
                SimpleFeature feature = featuresIter.next();

                // Missing attributes become empty strings so the setters never get null parts.
                Object obj = feature.getAttribute("BPART");
                String bpart = obj != null ? obj.toString() : "";
                
                obj = feature.getAttribute("APART");
                String apart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("CPART");
                String cpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("STREAM_ST");
                // Double.MAX_VALUE is passed as RMAIO.parseDouble's fallback value for the
                // station.
                double ccpStation = RMAIO.parseDouble(obj, Double.MAX_VALUE);

                ComputationPoint computationPt = new ComputationPoint();
                computationPt.setStreamStation(ccpStation);
                 
                // Unlike getComputationPoints, the stream name here comes from each feature,
                // because the expression need not restrict the stream.
                obj = feature.getAttribute("STREAM_NM");
                computationPt.setStreamName(obj !=null ? obj.toString() : ""); 
                computationPt.setAPart(apart);
                computationPt.setBPart(bpart);
                computationPt.setCPart(cpart);

                Object name = feature.getAttribute("NAME");
                computationPt.setName(name !=null ? name.toString() : "");
                
                ciList.add(computationPt);
            }
            featuresIter.close();
        } finally {
            if (featuresIter != null) {
                featuresIter.close();
            }
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }

        }
        return ciList;
    }

    /**
     * Returns every computation point whose STREAM_NM equals the given name, in the order the
     * feature source yields them.
     */
    public List<ComputationPoint> getComputationPoints(String streamName) {
        // single quotes are doubled so the name stays a CQL string literal
        String query = "STREAM_NM = '" + String.valueOf(streamName).replace("'", "''") + "'";
        // For "O'Neil" the query becomes STREAM_NM = 'O''Neil'; a null name becomes the literal
        // 'null' through String.valueOf.
        SimpleFeatureCollection features = executeQuery(query);
        if (features == null) {
            // On query failure the shared immutable empty list is returned, so callers cannot add
            // to the result in that case.
            return Collections.EMPTY_LIST;
        }
        List<ComputationPoint> points = new ArrayList<>();
        SimpleFeatureIterator featureIter = null;
        try {
            featureIter = features.features();
            ComputationPoint computationPt = null;

            while (featureIter.hasNext()) {
                SimpleFeature feature = (SimpleFeature) featureIter.next();

                Object obj = feature.getAttribute("BPART");
                String bpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("APART");
                String apart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("CPART");
                String cpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("STREAM_ST");
                double ccpStation = RMAIO.parseDouble(obj, Double.MAX_VALUE);

                computationPt = new ComputationPoint();
                computationPt.setStreamStation(ccpStation);
                // Every point gets the requested name, which the filter already matched.
                computationPt.setStreamName(streamName);
                computationPt.setAPart(apart);
                computationPt.setBPart(bpart);
                computationPt.setCPart(cpart);

                Object name = feature.getAttribute("NAME");
                computationPt.setName(name !=null ? name.toString() : "");

                points.add(computationPt);
            }
        } finally {
            if (featureIter != null) {
                featureIter.close();
            }
        }
        return points;
    }

    /**
     * Finds the point on the named stream with the largest station not above the given one, or
     * null if there is none.
     */
    public ComputationPoint getNearestUpstreamCCP(String streamName, double station) {
        // The station is concatenated as a double, so 1200 becomes "STREAM_ST <= 1200.0".
        String query = "STREAM_NM = '" + String.valueOf(streamName).replace("'", "''") + "' and STREAM_ST <= " + station;
        SimpleFeatureCollection features = executeQuery(query);
        if (features == null) {
            return null;
        }
        SimpleFeatureIterator featureIter = null;
        try {
            featureIter = features.features();
            double ccpStation;
            // Starting at Double.MAX_VALUE makes the first feature with any finite distance the
            // current best.
            double shortestDistance = Double.MAX_VALUE;
            ComputationPoint computationPt = null;
            while (featureIter.hasNext()) {
                SimpleFeature feature = (SimpleFeature) featureIter.next();

                Object obj = feature.getAttribute("BPART");
                String bpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("APART");
                String apart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("CPART");
                String cpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("STREAM_ST");
                ccpStation = RMAIO.parseDouble(obj, Double.MAX_VALUE);
                double distance = Math.abs(ccpStation - station);
                // Strict comparison keeps the first feature found among equal distances; with
                // station 1200 and features at 1000 and 1150, 1150 wins with distance 50.
                if (distance < shortestDistance) {
                    //create a new computation point for the closer station
                    computationPt = new ComputationPoint();
                    computationPt.setStreamStation(ccpStation);
                    computationPt.setStreamName(streamName);
                    computationPt.setAPart(apart);
                    computationPt.setBPart(bpart);
                    computationPt.setCPart(cpart);

                    Object name = feature.getAttribute("NAME");
                    computationPt.setName(name !=null ? name.toString() : "");

                    shortestDistance = distance;
                }
            }
            // Null when no feature matched the filter.
            return computationPt;
        } finally {
            if (featureIter != null) {
                featureIter.close();
            }
        }
    }

    /**
     * Mirror of getNearestUpstreamCCP: it keeps stations at or above the given one, so with
     * station 1200 and features at 1300 and 1250 it returns 1250.
     */
    public ComputationPoint getNearestDownstreamCCP(String streamName, double station) {
        String query = "STREAM_NM = '" + String.valueOf(streamName).replace("'", "''") + "' and STREAM_ST >= " + station;
        SimpleFeatureCollection features = executeQuery(query);
        if(features == null)
        {
            return null;
        }
        SimpleFeatureIterator featureIter = null;
        try {
            featureIter = features.features();
            double ccpStation;
            double shortestDistance = Double.MAX_VALUE;
            ComputationPoint computationPt = null;
            while (featureIter.hasNext()) {
                SimpleFeature feature = (SimpleFeature) featureIter.next();
                Object obj = feature.getAttribute("BPART");
                String bpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("APART");
                String apart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("CPART");
                String cpart = obj != null ? obj.toString() : "";

                obj = feature.getAttribute("STREAM_ST");
                ccpStation = RMAIO.parseDouble(obj, Double.MAX_VALUE);
                double distance = Math.abs(ccpStation - station);
                // Ties keep the first feature found, as in the upstream search.
                if (distance < shortestDistance) {
                    //create a new computation point for the closer station
                    computationPt = new ComputationPoint();
                    computationPt.setStreamStation(ccpStation);
                    computationPt.setStreamName(streamName);
                    computationPt.setAPart(apart);
                    computationPt.setBPart(bpart);
                    computationPt.setCPart(cpart);

                    Object name = feature.getAttribute("NAME");
                    computationPt.setName(name !=null ? name.toString() : "");

                    shortestDistance = distance;
                }
            }
            // Null when no feature matched.
            return computationPt;
        } finally {
            if (featureIter != null) {
                featureIter.close();
            }
        }
    }

    /**
     * Computes the map extent from the bounds of all features, or returns null if the shapefile
     * cannot be opened.
     */
    public WorldRect getExtent() {
        DataStore dataStore = null;
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getFile().toURI().toURL());
            SimpleFeatureSource featureSource = (SimpleFeatureSource) dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            ReferencedEnvelope bounds = featureSource.getFeatures().getBounds();
            // The envelope's corners are passed as min X, max Y, max X, min Y.
            WorldRect wr = new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());

            // enlarge degenerate extents so they have a usable size
            if (wr.height() < 1) {
                // A single point at y = 300 has height 0, so north becomes 301 and south 299; the
                // box is centred on the old south edge.
                wr.n = wr.s + 1;
                wr.s = wr.s - 1;
            }

            if (wr.width() < 1) {
                // Width is widened the same way, from the west edge: x = 500 gives west 499 and
                // east 501.
                wr.e = wr.w + 1;
                wr.w = wr.w - 1;
            }

            return wr;
        } catch (MalformedURLException ex) {
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } finally {
            // The store opened here is released through the repository whether or not reading
            // succeeded.
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
    }

    /**
     * Loading needs no work here; features are read on demand by each query.
     */
    public void load() throws IOException {

    }

    /**
     * Nothing is held between queries, so there is nothing to release.
     */
    public void unload() {

    }

    /**
     * Reads the shapefile's coordinate system and converts it into the map library's CRS type, or
     * returns null on failure.
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        DataStore dataStore = null;
        try {
            dataStore = DataStoreRepository.getDefault().getDataStore(getFile().toURI().toURL());
            org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem = dataStore.getSchema(dataStore.getTypeNames()[0]).getCoordinateReferenceSystem();
            // The conversion goes through WKT text: the GeoTools CRS is written as WKT and parsed
            // by the map library's CRS factory.
            return CRS.getDefault().parseWkt(coordinateReferenceSystem.toWKT());
        } catch (MalformedURLException ex) {
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException | CRSException ex) {
            Logger.getLogger(ComputationPointManager.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } finally {
            if (dataStore != null) {
                DataStoreRepository.getDefault().closeDataStore(dataStore);
            }
        }
    }

    /**
     * Export object for marshalling Rating Curve Definition Data
     */
    @XmlRootElement(name = "RatingCurveDefinitions")
    private static class RatingCurveDefExportObject {

        /**
         * Layout of the older ".rcd" file, which holds only the rating curves under a RatingCurves
         * wrapper.
         */
        @XmlElementWrapper(name = "RatingCurves")
        @XmlElement(name = "RatingCurve")
        List<RatingCurveDefinition> ratingCurveDefinitions = new ArrayList<>();
    }

    /**
     * Export object for marshalling Computation Point Data
     */
    @XmlRootElement(name = "ComputationPoints")
    private static class ComputationPointExportObject {

        /**
         * Written under the ComputationPoints root element, which readData expects in the ".ccp"
         * file.
         */
        @XmlElement(name = "Name")
        String name;
        @XmlElement(name = "Description")
        String description;
        @XmlElement(name = "StreamAlignment")
        String mStreamAlignmentName;
        /**
         * Each RmaFile field uses the relative-path adapter whose instance the marshaller or
         * unmarshaller registers with the shapefile's folder as base.
         */
        @XmlElement(name = "StreamAlignmentPath")
        @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
        RmaFile mStreamAlignmentPath;
        @XmlElement(name = "HoldoutDistributionPath")
        @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
        RmaFile mHoldoutDistributionPath;
        @XmlElement(name = "HoldoutDistributionName")
        String mHoldoutDistributionName;
        @XmlElement(name = "ReservoirSet")
        String mReservoirSetName;
        @XmlElement(name = "ReservoirSetPath")
        @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
        RmaFile mReservoirSetPath;

        /**
         * Rating curves use the same wrapper and element names as the older ".rcd" layout.
         */
        @XmlElementWrapper(name = "RatingCurves")
        @XmlElement(name = "RatingCurve")
        List<RatingCurveDefinition> ratingCurveDefinitions = new ArrayList<>();

        /**
         * JAXB cannot bind a Map directly, so HashMapAdapter converts it to a list of key/value
         * entries.
         */
        @XmlJavaTypeAdapter(value = ComputationPointExportObject.HashMapAdapter.class)
        @XmlElement(name = "HoldoutDistributionMap")
        Map<String, String> mMap;
         
         /**
          * Converts between the map and MapType, giving one entry element per map entry.
          */
         public static class HashMapAdapter extends XmlAdapter<MapType, Map<String,String>>
         {

             @Override
             public MapType marshal(Map<String, String> v)
             {
                 MapType mt = new MapType();
                 // Null is written as an empty entry list, so a saved null map reads back as an
                 // empty map.
                 if(v == null)
                 {
                     return mt;
                 }
                 // Entries are written in the map's own iteration order, which a HashMap does not
                 // fix.
                 for(Map.Entry<String, String> entry : v.entrySet())
                 {
                     MapEntry entryType = new MapEntry();
                     entryType.key = entry.getKey();
                     entryType.value = entry.getValue();
                     mt.entryList.add(entryType);
                 }
                 return mt;
             }

             @Override
             public Map<String, String> unmarshal(MapType v) throws Exception
             {
                // Reads entries into a new HashMap; with duplicate keys the last entry in the file
                // wins.
                Map<String, String> map = new HashMap<>();
                for(MapEntry entry : v.entryList)
                {
                    map.put(entry.key, entry.value);
                }
                return map;
             }

         }
        
        public static class MapType
        {
            /**
             * Each entry is written as an "entry" element inside the wrapping element.
             */
            @XmlElement(name="entry")
            public List<MapEntry> entryList = new ArrayList<>();
        }
        
        public static class MapEntry
        {
            /**
             * The key is stored as an attribute and the value as element text, for example entry
             * key="A" with text "CCP1".
             */
            @XmlAttribute
            public String key;
            /**
             * A null value produces an entry with no text.
             */
            @XmlValue
            public String value;
        } 
    }

}
