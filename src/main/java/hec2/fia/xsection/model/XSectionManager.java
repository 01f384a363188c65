/*
 * Holds one cross-section layer's settings and exposes its shapefile to the map. The settings are
 * a name, description, index, shapefile path, attribute name, flags and paths for storage-area and
 * interpolation-surface files, and a DSS file path. Setters mark the object modified. saveData
 * writes every field as JDOM elements under an XSection root, turning paths relative to the folder
 * of the backing file, and loadDocument reads the same elements back and resolves them to
 * canonical absolute paths. getExtent and getCoordinateReferenceSystem open the shapefile through
 * GeoTools when called, and the extent is cached after its first successful read.
 */
package hec2.fia.xsection.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.jaxb.RelativeFilePathAdapter;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.geotools.data.FeatureReader;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.jdom.Document;
import org.jdom.Element;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

import rma.util.RMAIO;

@XmlRootElement(name = "XSection")
@XmlType(name = "")
public class XSectionManager extends AbstractXMLManager implements MapObjectInterface
{
    public static final String EXTENSION = ".xsection";
    @XmlElement(name = "Name")
    @Override
    public String getName() {
        return super.getName();
    }

    @XmlElement(name = "Description")
    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @XmlElement(name = "Index")
    @Override
    public int getIndex() {
        return super.getIndex();
    }    
    /**
     * When bound through JAXB this field is written as ShapeFileName via the path adapter, while
     * saveData and loadDocument use a Shapefile element instead; after loadDocument resolves it
     * against the backing file it holds an absolute path.
     */
    @XmlElement(name = "ShapeFileName")
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)    
    private String mShapeFileName = "";
    private String mAttributeName = "";

    /**
     * Both flags default to false and are also set to false when their elements are missing on
     * load.
     */
    boolean mUseInterpolationSurfaceFile = false;
    boolean mUseStorageAreaFile = false;

    /**
     * Paths default to empty; saveData makes each one relative and loadDocument makes each one
     * absolute, so in memory they hold whatever form the last setter or load gave them.
     */
    String mStorageAreaFilePath = "";
    String mInterpolationFilePath = "";    
    String mDssFilePath = "";
    

    /**
     * Null becomes an empty string so saveData never writes null text; unlike the other setters
     * this one leaves the modified flag as it is.
     */
    public void setAttributeName(String attrName) {
        mAttributeName = attrName != null ? attrName : "";
    }

    public String getAttributeName() {
        return mAttributeName;
    }

    public String getShapeFileName() {
        return mShapeFileName;
    }

    /**
     * Stored as given; it is made relative only when saved.
     */
    public void setShapeFileName(String path) {
        mShapeFileName = path;
        setModified(true);
    }

    public void setUseInterpolationFile(boolean useInterpolationSurface) {
        mUseInterpolationSurfaceFile = useInterpolationSurface;
        setModified(true);
    }

    public void setUseStorageAreaFile(boolean useStorageArea) {
        mUseStorageAreaFile = useStorageArea;
        setModified(true);
    }

    public boolean useStorageAreaFile() {
        return mUseStorageAreaFile;
    }

    public void setDssFile(String dssFile) {
        mDssFilePath = dssFile;
        setModified(true);
    }
    
    public String getDssFile(){
        return mDssFilePath;
    }
    public void setStorageAreaFile(String storageAreaPath) {
        mStorageAreaFilePath = storageAreaPath;
        setModified(true);
    }

    public String getStorageAreaFile() {
        return mStorageAreaFilePath;
    }

    public void setInterpolationFile(String interpolationFilePath){
        mInterpolationFilePath = interpolationFilePath;
        setModified(true);
    }

    public boolean saveData(RmaFile file){
        Element root = new Element("XSection");
        Document doc = new Document(root);
        // Id carries the integer index as text; loadDocument parses it back into _index.
        Element elem = new Element("Id");
        //we will have to write the index as a string.
        String text = java.lang.Integer.toString(getIndex());
        elem.setText(text);
        root.addContent(elem);

        elem = new Element("Name");
        text = getName();
        elem.setText(text);
        root.addContent(elem);

        elem = new Element("Description");
        text = getDescription();
        elem.setText(text);
        root.addContent(elem);

        elem = new Element("Shapefile");
        String path = mShapeFileName;
        File f = getFile();
        // With no backing file there is no folder to make the path relative to, so it is written
        // as stored; with the backing file at C:/proj/xs/a.xsection, the shapefile path is written
        // relative to C:/proj/xs.
        if(f != null){
            path = RMAIO.getRelativePath(f.getParent(), path, true, false);
        }
        elem.setText(path);
        root.addContent(elem);

        elem = new Element("Attribute");
        elem.setText(mAttributeName);
        root.addContent(elem);


        elem = new Element("UseStorageAreaFile");
        elem.setText(Boolean.toString(mUseStorageAreaFile));
        root.addContent(elem);

        f = getFile();
        path = mStorageAreaFilePath;
        if(f != null){
            path = RMAIO.getRelativePath(f.getParent(), mStorageAreaFilePath, true, false);
        }
        elem = new Element("StorageAreaFilePath");
        elem.setText(path);
        root.addContent(elem);

        elem = new Element("UseInterpolationSurfaceFile");
        elem.setText(Boolean.toString(mUseInterpolationSurfaceFile));
        root.addContent(elem);

        f = getFile();        
        path = mInterpolationFilePath;
        if(f != null){
            path = RMAIO.getRelativePath(f.getParent(), mInterpolationFilePath, true, false);
        }
        elem = new Element("InterpolationSurfaceFile");
        elem.setText(path);
        root.addContent(elem);

         elem = new Element("DssFile");
         path = mDssFilePath;
         // Reuses the backing file fetched for the interpolation path just above.
         if(f != null){
             path = RMAIO.getRelativePath(f.getParent(), mDssFilePath, true, false);
         }
         elem.setText(path);
         root.addContent(elem);        
        
        // The modified flag is cleared only when the write succeeds, so a failed save leaves the
        // object marked modified.
        if(writeXMLFile(doc, file)){
            setModified(false);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Every element is optional: a missing text element becomes an empty string, a missing flag
     * becomes false, and the method always returns true.
     */
    protected boolean loadDocument(Document doc) {

        Element rootElement = doc.getRootElement();

        Element child = rootElement.getChild("Id");
        String tmp = child != null ? child.getText() : "";
        _index = RMAIO.parseInt(tmp);

        child = rootElement.getChild("Name");
        _name = child != null ? child.getText() : "";
        child = rootElement.getChild("Description");
        _description = child != null ? child.getText() : "";

        child = rootElement.getChild("Shapefile");
        mShapeFileName = child != null ? child.getText() : "";
        // A relative stored path is joined to the backing file's folder and then canonicalized,
        // which collapses segments such as ..; if canonicalization throws, the error is logged and
        // the joined, non-canonical path is kept, and with no backing file the path stays as read.
        if(!RMAIO.isFullPath(mShapeFileName)){
            File f = getFile();
            if(f != null){
                mShapeFileName = RMAIO.makeAbsolutePath(f.getParent(), mShapeFileName);
                try {
                    mShapeFileName = new File(mShapeFileName).getCanonicalPath();
                } catch (IOException ex) {
                    Logger.getLogger(XSectionManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        child = rootElement.getChild("Attribute");
        mAttributeName = child != null ? child.getText() : "";
        child = rootElement.getChild("UseStorageAreaFile");
        mUseStorageAreaFile = child != null ? Boolean.parseBoolean(child.getText()) : false;
        child = rootElement.getChild("StorageAreaFilePath");
        mStorageAreaFilePath = child != null ? child.getText() : "";
        // Resolved the same way as the shapefile path above.
        if(!RMAIO.isFullPath(mStorageAreaFilePath)){
            File f = getFile();
            if(f != null){
                mStorageAreaFilePath = RMAIO.makeAbsolutePath(f.getParent(), mStorageAreaFilePath);
                try {
                    mStorageAreaFilePath = new File(mStorageAreaFilePath).getCanonicalPath();
                } catch (IOException ex) {
                    Logger.getLogger(XSectionManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        child = rootElement.getChild("UseInterpolationSurfaceFile");
        mUseInterpolationSurfaceFile = child != null ? Boolean.parseBoolean(child.getText()) : false;

        child = rootElement.getChild("InterpolationSurfaceFile");
        mInterpolationFilePath = child != null ? child.getText() : "";
        if(!RMAIO.isFullPath(mInterpolationFilePath)){
            File f = getFile();
            if(f != null){
                mInterpolationFilePath = RMAIO.makeAbsolutePath(f.getParent(), mInterpolationFilePath);
                try {
                    mInterpolationFilePath = new File(mInterpolationFilePath).getCanonicalPath();
                } catch (IOException ex) {
                    Logger.getLogger(XSectionManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        child = rootElement.getChild("DssFile");
        mDssFilePath = child != null ? child.getText() : "";
        if(!RMAIO.isFullPath(mDssFilePath)){
            File f = getFile();
            if(f != null){
                mDssFilePath = RMAIO.makeAbsolutePath(f.getParent(), mDssFilePath);
                try {
                    mDssFilePath = new File(mDssFilePath).getCanonicalPath();
                } catch (IOException ex) {
                    Logger.getLogger(XSectionManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return true;
    }

    /**
     * Ignores its argument; getMapIdentifier returns the identifier created with this object.
     */
    public void setMapIdentifier(MapIdentifier id) {
    }
    MapIdentifier mid = new MapIdentifier();

    public MapIdentifier getMapIdentifier() {
        return mid;
    }

    /**
     * Ignores its argument; the extent comes only from the shapefile in getExtent.
     */
    public void setExtent(WorldRect rc) {        
    }
    WorldRect wr = null;

    /**
     * Returns null while there is no backing file, even if a shapefile path is set. The first
     * successful read caches the bounds in wr, and later calls return that cache without reopening
     * the file. A read failure is logged, returns null and leaves wr null, so the next call tries
     * again.
     */
    public WorldRect getExtent() {
        if(getFile()==null){
            return null;
        }
        if(wr != null){
            return wr;
        }else{
            try {
                ShapefileDataStore dataStore = new ShapefileDataStore(new File(getShapeFileName()).toURI().toURL());
                ReferencedEnvelope bounds = dataStore.getFeatureSource().getBounds();
                // WorldRect takes the top-left then the bottom-right corner: bounds with x from 10
                // to 20 and y from 5 to 8 give (10, 8, 20, 5).
                wr = new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
                dataStore.dispose();
                return wr;
            } catch (IOException ex) {
                Logger.getLogger(XSectionManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    /**
     * Nothing is loaded here; the extent and CRS methods read the shapefile when they are called.
     */
    public void load() throws IOException {
    }

    public void unload() {
    }

    /**
     * Opens the shapefile on each call, reads the CRS of its feature type and converts it through
     * WKT to the map's CRS type. Returns null when the file declares no CRS, when the WKT fails to
     * parse (logged as a warning) or when reading throws an IOException.
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
       
        
        try {
            ShapefileDataStore dataStore = new ShapefileDataStore(new File(getShapeFileName()).toURI().toURL());
            FeatureReader<SimpleFeatureType, SimpleFeature> featureReader = dataStore.getFeatureReader();
            org.opengis.referencing.crs.CoordinateReferenceSystem ct = featureReader.getFeatureType().getCoordinateReferenceSystem();

            CoordinateReferenceSystem mapCrs = null;
            if (ct != null) {
                try {
                    mapCrs = CRS.getDefault().parseWkt(ct.toWKT());
                } catch (CRSException ex) {
                    Logger.getLogger(XSectionManager.class.getName()).log(Level.WARNING, "Exception occurred when parsing the following CRS: " + ct.toWKT(), ex);
                }
            }
            featureReader.close();
            dataStore.dispose();
            return mapCrs;
        } catch (IOException ex) {
            Logger.getLogger(XSectionManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }    
}
