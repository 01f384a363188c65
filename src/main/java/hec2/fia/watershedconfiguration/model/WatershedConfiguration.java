/*
 * Holds one watershed configuration. It stores named input layers (terrain grid, stream alignment,
 * computation points, cross sections, reservoirs, storage areas), each paired with a file, plus a
 * high-ground shapefile kept in mDamageTriggerPath. saveData writes Id, Name and Description by
 * hand, then uses reflection over the @XmlElement fields to write the rest, turning file paths
 * into relative text with an adapter bound to the configuration file's folder. loadDocument reads
 * the same element names back by name and resolves each path against that folder; when no
 * high-ground path is stored, it finds or creates a "_hg.shp" shapefile beside the configuration
 * file. The map methods and the high-ground feature methods each open their own GeoTools DataStore
 * on that shapefile and dispose it in a finally block, so no store stays open between calls.
 */
package hec2.fia.watershedconfiguration.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.valid.IsValidOp;

import hec.map.ButtonGifStrings;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.watershedconfiguration.factory.NewWatershedConfigurationFactory;
import hec2.fia.watershedconfiguration.jaxb.RelativeFilePathAdapter;
import hec2.fia.watershedconfiguration.map.HighGroundMouseAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.FeatureSource;
import org.geotools.data.FeatureStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.filter.FilterFactoryImpl;
import org.geotools.filter.text.cql2.CQL;
import org.geotools.filter.text.cql2.CQLException;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.jdom.Document;
import org.jdom.Element;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.identity.FeatureId;

import rma.util.RMAIO;

/**
 * Runtime model for Watershed Configuration data.
 * 
 * Writes and reads its data as XML using the JAXB annotations of its fields.
 * Also, provides data for file and dialogs within the UI
 *
 */
@XmlRootElement(name="WatershedConfiguration")
@XmlType(name="")
public class WatershedConfiguration extends AbstractXMLManager implements MapObjectInterface2{
    public static final String EXTENSION = ".watershedconfig";
    
    @XmlElement(name="TerrainGrid")
    String mTerrainGridName;
    
    /**
     * Path fields carry RelativeFilePathAdapter; saveData replaces the adapter's no-arg instance
     * with one built from the configuration file's folder, and loadDocument resolves the stored
     * text against that same folder.
     */
    @XmlElement(name="TerrainGridPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mTerrainGridPath;
    
    @XmlElement(name="StreamAlignment")
    String mStreamAlignmentName;
    
    @XmlElement(name="StreamAlignmentPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mStreamAlignmentPath;
    
    @XmlElement(name="ComputationPoints")
    String mComputationPointsName;
    
    @XmlElement(name="ComputationPointsPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mComputationPointsPath;
    
    @XmlElement(name="CrossSections")
    String mCrossSectionsName;
    
    @XmlElement(name="CrossSectionsPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mCrossSectionsPath;
    
    
    /**
     * Unlike the other layers this path has no name partner; every map and high-ground feature
     * method below reads the shapefile it points to.
     */
    @XmlElement(name="DamageTriggerPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mDamageTriggerPath;
    
    /**
     * Reservoir and storage-area elements are read later in loadDocument than they are declared
     * here, which is harmless because children are looked up by name, not by position.
     */
    @XmlElement(name="Reservoirs")
    String mReservoirsName;
    @XmlElement(name="ReservoirsPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mReservoirsPath;
    
    @XmlElement(name = "StorageAreas")
    String mStorageAreasName;   
    @XmlElement(name = "StorageAreasPath")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    RmaFile mStorageAreasPath;
    
    /**
     * Marshals an empty instance to a temp file with the standard JAXB runtime, which uses the
     * class annotations directly rather than the hand-built document of saveData.
     */
    public static void main(String[] args) throws IOException{
        File filePath = File.createTempFile("WatershedConfiguration", ".wconfig");
        WatershedConfiguration wc = new WatershedConfiguration();
        javax.xml.bind.JAXB.marshal(wc, filePath);
    }
    
    /**
     * Builds a JDOM document and hands it to writeXMLFile; the modified flag is cleared only when
     * that write succeeds.
     */
    @Override
    public boolean saveData(RmaFile file) {
        Map<Class, XmlAdapter> xmlAdapterMap = new HashMap<>();
        // The adapter is bound to the folder of getFile(), not of the file argument, so relative
        // paths are written against the folder loadDocument later uses as its base.
        xmlAdapterMap.put(RelativeFilePathAdapter.class, new RelativeFilePathAdapter(getFile().getParentFile().getAbsolutePath()));
        
        // The root name is the simple class name, matching the XmlRootElement name
        // "WatershedConfiguration".
        Element root = new org.jdom.Element(WatershedConfiguration.class.getSimpleName());
        Document doc = new Document(root);
        
        // Id, Name and Description belong to the base class and carry no annotation here, so they
        // are written by hand; loadDocument reads them back into _index, _name and _description.
        org.jdom.Element id = new Element("Id");
        id.setText(Integer.toString(getIndex()));
        root.addContent(id);
        
        org.jdom.Element nameElem = new Element("Name");
        nameElem.setText(this.getName());
        root.addContent(nameElem);
        
        org.jdom.Element descElem = new Element("Description");
        descElem.setText(getDescription());
        root.addContent(descElem);
        
        // getDeclaredFields returns only this class's fields, in no guaranteed order, so element
        // order can vary; that is fine because loadDocument looks children up by name. Unannotated
        // fields such as EXTENSION and mapToolSet are skipped by the null check below.
        Field[] fields = this.getClass().getDeclaredFields();
        for(int i = 0; i < fields.length; i++){
            XmlElement xmlElement = fields[i].getAnnotation(XmlElement.class);
            XmlJavaTypeAdapter adapterAnnotation = fields[i].getAnnotation(XmlJavaTypeAdapter.class);
            if(xmlElement != null){
                org.jdom.Element element = new Element(xmlElement.name());
                
                Object fieldValue = null;
                try {
                    // The fields are package-private, so reflection from within the class can read
                    // them; if the read fails the value stays null and is treated like an unset
                    // field.
                    fieldValue = fields[i].get(this);
                } catch (IllegalArgumentException | IllegalAccessException ex) {
                    Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                Object xmlValue = null;
                // Adapted fields use the preloaded folder-bound instance when one exists, and fall
                // back to a fresh no-arg instance for any other adapter class.
                if(adapterAnnotation != null){
                    Class<? extends XmlAdapter> adapterClass = adapterAnnotation.value();
                    
                    XmlAdapter adapterInstance = null;
                    try {
                        adapterInstance = xmlAdapterMap.get(adapterClass);
                        if(adapterInstance == null)
                            adapterInstance = adapterClass.newInstance();
                    } catch (InstantiationException | IllegalAccessException ex) {
                        Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                    try {
                        // A null path leaves xmlValue null, so the element is left out entirely;
                        // for example an unset damage trigger path writes no DamageTriggerPath
                        // element, which makes loadDocument take its shapefile fallback branch.
                        if(fieldValue != null)
                            xmlValue = adapterInstance.marshal(fieldValue);
                    } catch (Exception ex) {
                        Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                }
                else{
                    // Unadapted fields never leave xmlValue null: a null name is written as an
                    // empty element, which loadDocument reads back as "".
                    xmlValue = (fieldValue != null) ? fieldValue : "";
                }
                
                if(xmlValue != null){
                    // The element text is the toString of the value, so for adapted fields it is
                    // whatever the adapter's marshal returned.
                    element.addContent(xmlValue.toString());
                                
                    root.addContent(element);
                } 
            }
        }
        
        if(writeXMLFile(doc, file)){
            setModified(false);
            return true;
        }
        
        return false;
        
        
    }
    
    /**
     * Rebuilds all fields from the document; elements that are missing fall back to "" for text
     * fields and leave path fields untouched, and the method returns true on every path because
     * failures are only logged.
     */
    @Override
    protected boolean loadDocument(Document doc) {
        org.jdom.Element child;
        RmaFile file = getFile();
        // With no backing file the base is "", so stored paths are passed to makeAbsolutePath with
        // an empty base.
        String basePath = (file != null)? file.getParentFile().getAbsolutePath(): "";
        
        org.jdom.Element rootElement = doc.getRootElement();
        child = rootElement.getChild("Id");
        _index = RMAIO.parseInt((child != null)? child.getText(): "");

        child = rootElement.getChild("Name");
        // Missing Name and Description elements become "", not null.
        _name  = (child != null)? child.getText(): "";
       
        child = rootElement.getChild("Description");
        _description = (child != null)? child.getText(): "";
       
        child = rootElement.getChild("TerrainGrid");
        mTerrainGridName = (child != null)? child.getText(): "";
        
        child = rootElement.getChild("TerrainGridPath");
        if(child != null){
            // Each stored path is first made absolute against the configuration folder, then
            // canonicalized through the file manager; if canonicalization throws, the absolute but
            // non-canonical file from the first step is kept.
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mTerrainGridPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mTerrainGridPath = FileManagerImpl.getFileManager().getFile(mTerrainGridPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        child = rootElement.getChild("StreamAlignment");
        mStreamAlignmentName = (child != null)? child.getText(): "";
        
        // Same resolve-then-canonicalize steps as the terrain grid path.
        child = rootElement.getChild("StreamAlignmentPath");
        if(child != null){
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mStreamAlignmentPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mStreamAlignmentPath = FileManagerImpl.getFileManager().getFile(mStreamAlignmentPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        
        child = rootElement.getChild("ComputationPoints");
        mComputationPointsName = (child != null)? child.getText(): "";
        // Same resolve-then-canonicalize steps as the terrain grid path.
        child = rootElement.getChild("ComputationPointsPath");
        if(child != null){
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mComputationPointsPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mComputationPointsPath = FileManagerImpl.getFileManager().getFile(mComputationPointsPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        child = rootElement.getChild("CrossSections");
        mCrossSectionsName = (child != null)? child.getText(): "";
        // Same resolve-then-canonicalize steps as the terrain grid path.
        child = rootElement.getChild("CrossSectionsPath");
        if(child != null){
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mCrossSectionsPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mCrossSectionsPath = FileManagerImpl.getFileManager().getFile(mCrossSectionsPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        child = rootElement.getChild("StorageAreas");
        mStorageAreasName = (child != null)? child.getText(): "";
        // Same resolve-then-canonicalize steps as the terrain grid path.
        child = rootElement.getChild("StorageAreasPath");
        if(child != null){
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mStorageAreasPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mStorageAreasPath = FileManagerImpl.getFileManager().getFile(mStorageAreasPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        child = rootElement.getChild("Reservoirs");
        mReservoirsName = (child != null)? child.getText(): "";
        // Same resolve-then-canonicalize steps as the terrain grid path.
        child = rootElement.getChild("ReservoirsPath");
        if(child != null){
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mReservoirsPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mReservoirsPath = FileManagerImpl.getFileManager().getFile(mReservoirsPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // A stored high-ground path is resolved like the others; only an absent element triggers
        // the find-or-create branch, and an element that is present with any text skips it.
        child = rootElement.getChild("DamageTriggerPath");
        if(child != null){
            String path = RMAIO.makeAbsolutePath(basePath, child.getText());
            mDamageTriggerPath = FileManagerImpl.getFileManager().getFile(path);
            try {
                mDamageTriggerPath = FileManagerImpl.getFileManager().getFile(mDamageTriggerPath.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else{
            //use or create a high ground shapefile for this watershed configuration file
            String hgShapefilePath = basePath + File.separator + RMAIO.userNameFromUserId(_name) + "_hg" + ".shp";
            File shpFile = new File(hgShapefilePath);
            if(shpFile.exists()){
                //load that shapefile
                mDamageTriggerPath = FileManagerImpl.getFileManager().getFile(hgShapefilePath);
            }else{
                //create a new shapefile
                Map<String, Serializable> params = new HashMap<>();
                try {
                    // The shapefile store is configured by a URL parameter plus the spatial-index
                    // flag, the same pair the reading methods below pass.
                    params.put("url", new File(hgShapefilePath).toURI().toURL());
                    params.put("create spatial index", Boolean.TRUE);
                    
                    ShapefileDataStore newDataStore =(ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);
                    CoordinateReferenceSystem coordinateReferenceSystem = Project.getCurrentProject().getCoordinateReferenceSystem();
                    // The schema takes the current project's coordinate system as WKT text, or ""
                    // when the project has none.
                    String wkt = (coordinateReferenceSystem != null)?coordinateReferenceSystem.toWKT(): "";
                    SimpleFeatureType featureType = new NewWatershedConfigurationFactory().createFeatureType(wkt);
                    newDataStore.createSchema(featureType);
                    // The store is disposed before the path is recorded; if any step throws,
                    // mDamageTriggerPath stays null and the map and feature methods then return
                    // their empty results.
                    newDataStore.dispose();
                    
                    mDamageTriggerPath = FileManagerImpl.getFileManager().getFile(hgShapefilePath);
                }  catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }
        
        return true;
    }
    
    public void setDamageTriggerFile(RmaFile file){
        mDamageTriggerPath = file;
    }
    
    public RmaFile getDamageTriggerFile(){
        return mDamageTriggerPath;
    }
    
    public Object getTerrainGridName() {
        return mTerrainGridName;
    }

    public RmaFile getTerrainGridFile() {
        return mTerrainGridPath;
    }

    public Object getStreamAlignmentName() {
        return mStreamAlignmentName;
    }

    public RmaFile getStreamAlignmentFile() {
        return mStreamAlignmentPath;
    }

    public Object getCrossSectionsName() {
         return mCrossSectionsName;
    }

    public RmaFile getCrossSectionsFile() {
        return mCrossSectionsPath;
    }
    
    public Object getComputationPointsName(){
        return mComputationPointsName;
    }
    
    public RmaFile getComputationPointsFile(){
        return mComputationPointsPath;
    }

    public void setTerrainGrid(String name, RmaFile file) {
        this.mTerrainGridName = name;
        this.mTerrainGridPath = file;
    }

    public void setStreamAlignment(String name, RmaFile file) {
        this.mStreamAlignmentName = name;
        this.mStreamAlignmentPath = file;
    }

    public void setCrossSections(String name, RmaFile file) {
        this.mCrossSectionsName = name;
        this.mCrossSectionsPath = file;
    }

    public void setComputationPoints(String name, RmaFile file) {
        this.mComputationPointsName = name;
        this.mComputationPointsPath = file;
    }

    public String getReservoirsName() {
        return mReservoirsName;
    }

    public RmaFile getReservoirsPath() {
        return mReservoirsPath;
    }

    public String getStorageAreasName() {
        return mStorageAreasName;
    }

    public RmaFile getStorageAreasPath() {
        return mStorageAreasPath;
    }

    public void setReservoirs(String name, RmaFile file) {
        this.mReservoirsName = name;
        this.mReservoirsPath = file;
    }

    public void setStorageAreas(String name, RmaFile file) {
        this.mStorageAreasName = name;
        this.mStorageAreasPath = file;
    }
    
    /**
     * Lazily built once and then reused, so every call after the first returns the same tool set.
     */
    MapToolSet mapToolSet = null;
    @Override
    public MapToolSet getMapTools() {
        if(mapToolSet == null){
            mapToolSet = new MapToolSet();
            ButtonGifStrings buttonGifStrings = new ButtonGifStrings();
            // The same icon is used for the down, on, over and up button states.
            buttonGifStrings.down = "hec2/fia/watershedconfiguration/map/damageTrigger19-18.gif";
            buttonGifStrings.on = "hec2/fia/watershedconfiguration/map/damageTrigger19-18.gif";
            buttonGifStrings.over = "hec2/fia/watershedconfiguration/map/damageTrigger19-18.gif";
            buttonGifStrings.up = "hec2/fia/watershedconfiguration/map/damageTrigger19-18.gif";

            buttonGifStrings.toolTipText = "High Ground Tool";
            // The mouse adapter is registered by class name rather than as an instance.
            buttonGifStrings.adapter = HighGroundMouseAdapter.class.getName();
            mapToolSet.addMapTool(buttonGifStrings);
        }
        return mapToolSet;
    }

    @Override
    public void setMapIdentifier(MapIdentifier mapIdentifier) {
        
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        // Built fresh on every call from the shapefile's absolute path, or "" when no path is set,
        // and flagged as shown and as a manager.
        MapIdentifier mapId = new MapIdentifier((mDamageTriggerPath != null)? mDamageTriggerPath.getAbsolutePath(): "");
        mapId.setMapShown(true);
        mapId.setIsManager(true);
        return mapId;
    }

    @Override
    public void setExtent(WorldRect extent) {
        
    }

    /**
     * Returns the bounds of the high-ground features, or null when there is no shapefile, the
     * layer has no features, or reading fails.
     */
    @Override
    public WorldRect getExtent() {
        if(mDamageTriggerPath == null || !mDamageTriggerPath.exists()){
            return null;
        }
        Map<String, Serializable> params = new HashMap<>();
        try {
            params.put("url", new File(mDamageTriggerPath.getAbsolutePath()).toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);
        } catch (MalformedURLException e) {
            
        }
        DataStore ds = null;
        try {
            ds = DataStoreFinder.getDataStore(params);
            // A shapefile store exposes a single feature type, so the first type name is the layer
            // itself.
            FeatureSource featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            
            // An empty layer returns null rather than an empty envelope.
            if(featureSource.getCount(Query.ALL) > 0){
                ReferencedEnvelope bounds = featureSource.getBounds();
                // Corners are passed west, north, east, south; for example features spanning x 10
                // to 20 and y 5 to 8 give WorldRect(10, 8, 20, 5).
                return new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
            }
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);  
        }finally{
            // Disposing in finally releases the store on every path, including the early return of
            // the bounds.
            if(ds != null)
                ds.dispose();
        }
        
        return null;
    }

    @Override
    public void load() throws IOException {
        
    }

    @Override
    public void unload() {
        
    }

    /**
     * Reads the shapefile's GeoTools coordinate system and converts it to the map library's type
     * by round-tripping through WKT; it returns null when there is no file, the schema has no CRS,
     * or parsing fails.
     */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        if(mDamageTriggerPath == null || !mDamageTriggerPath.exists()){
            return null;
        }
        Map<String, Serializable> params = new HashMap<>();
        try {
            params.put("url", new File(mDamageTriggerPath.getAbsolutePath()).toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);
        } catch (MalformedURLException e) {
            return null;
        }
        
        DataStore ds = null;
        try {
            ds = DataStoreFinder.getDataStore(params);
            org.opengis.referencing.crs.CoordinateReferenceSystem crs = ds.getSchema(ds.getTypeNames()[0]).getCoordinateReferenceSystem();
            return (crs != null)?CRS.getDefault().parseWkt(crs.toWKT()): null;
        } catch (IOException | CRSException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex); 
        }finally{
            if(ds != null)
                ds.dispose();
        }
        return null;
    }
    
    /**
     * Reads every feature of the high-ground shapefile into HighGroundFeature objects; each
     * failure case returns the shared immutable empty list, so callers must not add to the result.
     */
    public List<HighGroundFeature> getHighGroundFeatures(){
        if(mDamageTriggerPath == null || !mDamageTriggerPath.exists()){
            return Collections.EMPTY_LIST;
        }
        Map<String, Serializable> params = new HashMap<>();
        try {
            params.put("url", new File(mDamageTriggerPath.getAbsolutePath()).toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);
        } catch (MalformedURLException e) {
            Logger.getLogger(WatershedConfiguration.class.getName()).log(Level.WARNING, e.getMessage(), e);
            return Collections.EMPTY_LIST;
        }
        
        DataStore ds = null;
        try {
            ds = DataStoreFinder.getDataStore(params);
            FeatureSource<SimpleFeatureType,SimpleFeature> featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            FeatureCollection<SimpleFeatureType, SimpleFeature> features = featureSource.getFeatures();
            if(features.isEmpty())
                return Collections.EMPTY_LIST;
            List<HighGroundFeature> hgFeatures = new ArrayList<> ();
            
            FeatureIterator<SimpleFeature> featureIter = features.features();
            while(featureIter.hasNext()){
                HighGroundFeature hgFeature = new HighGroundFeature();
                SimpleFeature next = featureIter.next();
                FeatureId featureId = next.getIdentifier();
                // "the_geom" is the geometry attribute name GeoTools uses for shapefiles;
                // Elevation and Stationing are cast to String, so the schema must store them as
                // text.
                Geometry geometry = (Geometry)next.getProperty("the_geom").getValue();
                String elevation = (String)next.getProperty("Elevation").getValue();
                String stationing = (String)next.getProperty("Stationing").getValue();
                // Text values are parsed with RMAIO.parseDouble, passing 0 as its second argument.
                hgFeature.setStation(RMAIO.parseDouble(stationing, 0));
                hgFeature.setElevation(RMAIO.parseDouble(elevation, 0));
                hgFeature.setGeometry(geometry);
                hgFeature.setId(featureId);
                hgFeatures.add(hgFeature);
            }
            // The iterator is closed before returning, and the store is then disposed by the
            // finally block.
            featureIter.close();
            return hgFeatures;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex); 
        }finally{
            if(ds != null)
                ds.dispose();
        }
        return Collections.EMPTY_LIST;
    }
    
    /**
     * Returns the first high-ground polygon that contains the given point, or null when nothing
     * matches or the lookup fails.
     */
    public HighGroundFeature findHighGroundFeature(WorldPt worldPoint){
        if(mDamageTriggerPath == null || !mDamageTriggerPath.exists()){
            return null;
        }
        Map<String, Serializable> params = new HashMap<>();
        try {
            params.put("url", new File(mDamageTriggerPath.getAbsolutePath()).toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);
        } catch (MalformedURLException e) {
            return null;
        }
        Filter filter = null;
        DataStore ds = null;
        try {
            ds = DataStoreFinder.getDataStore(params);
            // Easting is x and northing is y; for example e=500.5, n=42 gives "CONTAINS(the_geom,
            // POINT(500.5 42))".
            String pointInPolygon = "CONTAINS(the_geom, POINT(" + worldPoint.e+" "+worldPoint.n+ "))";
            filter = CQL.toFilter(pointInPolygon);
            
            FeatureSource<SimpleFeatureType,SimpleFeature> featureSource = ds.getFeatureSource(ds.getTypeNames()[0]);
            FeatureCollection<SimpleFeatureType,SimpleFeature> features = featureSource.getFeatures(filter);
            if(features.isEmpty())
                return null;
            
            FeatureIterator<SimpleFeature> featureIter = features.features();
            // Only the first match is read, so where polygons overlap the result depends on the
            // order the store returns them in.
            if(featureIter.hasNext()){
                HighGroundFeature hgFeature = new HighGroundFeature();
                SimpleFeature next = featureIter.next();
                FeatureId featureId = next.getIdentifier();
                Geometry geometry = (Geometry)next.getProperty("the_geom").getValue();
                String elevation = (String)next.getProperty("Elevation").getValue();
                String stationing = (String)next.getProperty("Stationing").getValue();
                hgFeature.setStation(RMAIO.parseDouble(stationing, 0));
                hgFeature.setElevation(RMAIO.parseDouble(elevation, 0));
                hgFeature.setGeometry(geometry);
                hgFeature.setId(featureId);
                featureIter.close();
                return hgFeature;
            }
        } catch (IOException | CQLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }finally{
            if(ds != null)
                ds.dispose();
        }
        return null;
    }

    /**
     * Removes every feature whose id is in the list with one removeFeatures call; a null path or a
     * null or empty list does nothing.
     */
    public void deleteHighGroundFeature(List<FeatureId> featureIds) {
        if(mDamageTriggerPath == null)
            return;
        if(featureIds == null || featureIds.isEmpty())
            return;
        
        Map<String, Serializable> params = new HashMap<>();
        try {
            params.put("url", new File(mDamageTriggerPath.getAbsolutePath()).toURI().toURL());
        } catch (MalformedURLException e) {
            return;
        }
        DataStore ds = null;
        try {
            ds = DataStoreFinder.getDataStore(params);
            
            FilterFactoryImpl ff = new FilterFactoryImpl();
            FeatureId[] toArray = featureIds.toArray(new FeatureId[0]);
            
            // One Id filter matches all the given feature ids at once.
            org.opengis.filter.Id fidFilter = ff.id(toArray);
            
            // The feature source is cast to a FeatureStore because removal needs write access to
            // the shapefile.
            FeatureStore<SimpleFeatureType,SimpleFeature> featureStore = (FeatureStore<SimpleFeatureType,SimpleFeature>)ds.getFeatureSource(ds.getTypeNames()[0]);
            featureStore.removeFeatures(fidFilter);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }finally{
            if(ds != null)
                ds.dispose();
        }
    }

    /**
     * Appends one polygon built from the given points to the high-ground shapefile. Fewer than
     * three points and invalid geometry raise IOException before the store is opened.
     */
    public void createHighGroundFeature(List<WorldPt> worldPts) throws IOException {
        if(worldPts.isEmpty() || worldPts.size() < 3) throw new IOException("Highgound Polygons can not be created with less than 3 points.");
        
        Map<String, Serializable> params = new HashMap<>();
        try {
            params.put("url", new File(mDamageTriggerPath.getAbsolutePath()).toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);
        } catch (MalformedURLException e) {
            
        }
        //close the ring if the first and last points differ
        List<WorldPt> worldPtsCopy = new ArrayList<>(worldPts);
        // The copy leaves the caller's list unchanged; for example three distinct points A, B, C
        // become A, B, C, A, the four coordinates JTS needs for a linear ring.
        if(!worldPts.get(0).equals(worldPts.get(worldPts.size() - 1))){
            worldPtsCopy.add(worldPts.get(0));
        }
        Coordinate[] coordinates = new Coordinate[worldPtsCopy.size()];
        GeometryFactory gf = new GeometryFactory();
        int i = 0;
        for(WorldPt worldPt: worldPtsCopy){
            // Easting maps to x and northing to y, matching the CONTAINS query in
            // findHighGroundFeature.
            coordinates[i++] = new Coordinate(worldPt.e, worldPt.n);
        }
        // The polygon is built as a single shell with no holes.
        Polygon polygon = gf.createPolygon(gf.createLinearRing(coordinates), new LinearRing[] {});
        IsValidOp op = new IsValidOp(polygon);
        // A self-crossing outline, such as a bow-tie, fails this check and is reported with the
        // JTS validation message before anything is written.
        if(!op.isValid()){
            String message = "An error occured while validating the polygon geometry: \n" + op.getValidationError().getMessage();
            throw new IOException(message);
        }
        DataStore ds = null;
        
        try {
            ds = DataStoreFinder.getDataStore(params);
            
            // The append writer uses AUTO_COMMIT, so the write below takes effect at once without
            // a separate commit.
            FeatureWriter<SimpleFeatureType,SimpleFeature> featureWriter = ds.getFeatureWriterAppend(ds.getTypeNames()[0], Transaction.AUTO_COMMIT);
            SimpleFeature next = featureWriter.next();
            // Attributes are set by position, so the geometry followed by two zero values must
            // match the attribute order of the shapefile schema.
            next.setAttributes(new Object[]{polygon,0,0});
            featureWriter.write();
            featureWriter.close();
            
        } catch (IOException ex) {
            // Store errors here are logged, not rethrown, unlike the point-count and validity
            // errors above.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }finally{
            if(ds != null)
                ds.dispose();
        }
    }
}
