/*
 * Wraps an elevation map that is opened lazily from a stored path, forwards elevation queries to
 * it, and saves that path plus its display (glyph) settings as XML. The path is the central state.
 * setMapPath and setMapIdentifier store it and drop the cached map, and getElevationMap opens,
 * builds and loads the map from it on first use, then attaches any glyph record to the map's
 * identifier. loadElement reads the name, the description, the path (made absolute against the
 * folder of the manager's own file) and a GlyphProperties child. saveElement writes them back with
 * the path made relative to that folder, preferring the glyph record currently held by the open
 * map.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec.io.Identifier;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.cookies.Validate;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.Clipping;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class ElevationMapManager extends AbstractXMLManager implements ElevationMap {

    /**
     * Built once on the first getLookup call and reused afterwards.
     */
    Lookup mLookup = null;
    
    /**
     * The fixed lookup holds this manager and an IsValid validator, so callers can find either
     * through it.
     */
    public Lookup getLookup(){
        if(mLookup == null){
            mLookup = Lookups.fixed(this, new IsValid());
        }
        return mLookup;
    }
    
    /**
     * Path of the elevation map that getElevationMap opens.
     */
    String _elevationMapPath = "";
    /**
     * Cached map object; setMapPath resets it to null so the next getElevationMap call opens the
     * new path.
     */
    ElevationMap _elevationMap = null;
    /**
     * Glyph display settings, read from XML or taken from the open map when saving;
     * getElevationMap attaches them to the map's identifier.
     */
    ElevationGlyphDataRecord _glyphDataRecord = null;

    public String getMapPath() {
        return _elevationMapPath;
    }

    /**
     * Clearing the cache forces the new path to be opened on next use; the previous map is not
     * unloaded here.
     */
    public void setMapPath(String mapPath) {
        _elevationMapPath = mapPath;
        _elevationMap = null;
    }

    /**
     * Takes the path from the map's identifier, preferring its file path over its plain path; a
     * null map clears the path.
     */
    public void setElevationMap(ElevationMap map) {
        _elevationMap = map;
        if (map == null) {
            _elevationMapPath = "";
        } else {
            if (map.getMapIdentifier().getFile() != null) {
                _elevationMapPath = map.getMapIdentifier().getFile().getPath();
            } else {
                _elevationMapPath = map.getMapIdentifier().getPath();
            }
        }
    }

    @Override
    public float getElevation(WorldPt pt) {
        ElevationMap map = getElevationMap();
        // When the map cannot be opened, this logs a warning and falls back to the no-data value.
        // With no map open, that value is -Float.MAX_VALUE.
        if (map == null) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Undefined map at \"{0}\". Returning undefined elevation values.", _elevationMapPath);
            return (float) getNoDataValue();
        }
        return map.getElevation(pt);
    }

    @Override
    public float[] getElevation(double[] northing, double[] easting) {
        ElevationMap map = getElevationMap();
        if (map == null) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Undefined map at \"{0}\". Returning undefined elevation values.", _elevationMapPath);
            // Result length follows northing, and a null northing gives an empty array. For
            // example, three northings give three entries of -Float.MAX_VALUE.
            float[] values = new float[northing != null ? northing.length : 0];
            Arrays.fill(values, (float) getNoDataValue());
            return values;
        }
        return map.getElevation(northing, easting);
    }

    @Override
    public double getMaximumElevation() {
        ElevationMap map = getElevationMap();
        return map.getMaximumElevation();
    }

    @Override
    public double getMinimumElevation() {
        ElevationMap map = getElevationMap();
        return map.getMinimumElevation();
    }
    
    /**
     * Only grid maps can report no-data support; any other map type, or no map at all, gives
     * false.
     */
    public boolean supportsNoDataValue(){
        ElevationMap map = getElevationMap();
        if (!(map instanceof GridMap)) {
            return false;
        }
        return ((GridMap)map).supportsNoDataValue();
    }

    /**
     * Non-grid or missing maps use -Float.MAX_VALUE as the no-data marker, which is also what the
     * getElevation methods return when no map opens.
     */
    @Override
    public double getNoDataValue() {
        ElevationMap map = getElevationMap();
        if (!(map instanceof GridMap)) {
            return -Float.MAX_VALUE;
        }
        return ((GridMap)map).getNoDataValue();
    }
    
    static final Logger LOGGER = Logger.getLogger(ElevationMapManager.class.getName());
    /**
     * On first use, opens the path through the file manager, wraps the result in a MapIdentifier,
     * builds the map object for this project through the factory and loads it. Later calls reuse
     * the cached map but still apply the glyph record.
     */
    public ElevationMap getElevationMap() {
        if (_elevationMap == null) {
            LOGGER.log(Level.FINE, "ElevationMapMapManager.getElevationMap() : using map {0}", _elevationMapPath);
            Identifier pathId = new Identifier(_elevationMapPath);
            Identifier id = com.rma.io.FileManagerImpl.getFileManager().openFile(pathId, false);

            // The cache stays null here, so the next call tries to open the path again.
            if (id == null) {
                LOGGER.log(Level.WARNING, "ElevationMapMapManager.getElevationMap() : can not find map at path {0}.  Returning NULL", _elevationMapPath);
                return null;
            }
            MapIdentifier mapId = new MapIdentifier(id);

            LOGGER.log(Level.FINE, "ElevationMapMapManager.getElevationMap() : creating map object");
            _elevationMap = (ElevationMap) hec.map.MapObjectFactory.newMapObject(getProject(), mapId);

            // A load failure is logged and the unloaded map is returned and stays cached. This
            // also skips the glyph step for this call.
            try {
                LOGGER.log(Level.FINE, "ElevationMapMapManager.getElevationMap() : calling \"load\" on map object.");
                _elevationMap.load();
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE,e.getMessage(),e);
                return _elevationMap;
            }
        }

        //-- ensure min/max set --//
        if (_glyphDataRecord != null) {
            // Only invalid contour bounds are filled from the map's own range, so bounds read from
            // XML are kept. For example, a saved MinValue of 10 stays, while an invalid MaxValue
            // becomes the map's maximum.
            ColorContour cc = _glyphDataRecord.getColorContour();
            if (!RMAConst.isValidValue(cc.getMaxValue())) {
                cc.setMaxValue(_elevationMap.getMaximumElevation());
            }
            if (!RMAConst.isValidValue(cc.getMinValue())) {
                cc.setMinValue(_elevationMap.getMinimumElevation());
            }

            _elevationMap.getMapIdentifier().setGlyphDataRecord(_glyphDataRecord);
        }

        return _elevationMap;
    }

    /**
     * A null document gives false; otherwise the root element is handed to loadElement.
     */
    public boolean loadDocument(Document doc) {
        if (doc == null) {
            return false;
        }
        Element root = doc.getRootElement();

        return loadElement(root);
    }

    protected String getRootNodeName() {
        return "ElevationMapManager";
    }

    protected String getNameAttributeName() {
        return "Name";
    }

    protected String getDescriptionAttributeName() {
        return "Description";
    }

    public String getMapPathAttributeName() {
        return "";
    }

    /**
     * Returns false without changing anything unless the root is named as getRootNodeName gives.
     * Missing attributes leave the current name, description and path as they are.
     */
    public boolean loadElement(Element root) {

        //-- ensure proper root node --//
        String rootName = getRootNodeName();
        if (!rootName.equals(root.getName())) {
            return false;
        }

        String name = root.getAttributeValue(getNameAttributeName());
        if (name != null) {
            setName(name);
        }

        String desc = root.getAttributeValue(getDescriptionAttributeName());
        if (desc != null) {
            setDescription(desc);
        }
        name = root.getAttributeValue(getMapPathAttributeName());
        if (name != null) {
            // A relative path is resolved against the folder of the manager's own file, with an
            // empty base when there is no file. getCanonicalPath then removes "." and ".."
            // segments; for example, /proj/maps/../terrain/dem.tif becomes /proj/terrain/dem.tif.
            String basePath = (getFile() != null ? getFile().getParentFile().getAbsolutePath() : "");
            String mpath = RMAIO.makeAbsolutePath(basePath, name);
            try {
                mpath = new File(mpath).getCanonicalPath();
                // Assigns the field directly rather than through setMapPath, so an already cached
                // map is kept rather than reopened.
                _elevationMapPath = mpath;
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // If canonicalisation fails, the raw attribute value is stored unresolved.
                _elevationMapPath = name;
            }
        }

        // GlyphProperties is optional; when it is absent, the previously held record is kept.
        Element glyphDataRecElem = root.getChild("GlyphProperties");
        if (glyphDataRecElem != null) {
            _glyphDataRecord = readGlyphDataRecord(glyphDataRecElem);
        }

        return true;
    }

    @Override
    public boolean saveData(RmaFile file) {

        // Builds the full document in memory first, then writes it to the given file.
        Document doc = saveDocument();
        return writeXMLFile(doc, file);
    }

    public Document saveDocument() {

        // The root is named by getRootNodeName so that loadElement accepts the output.
        Element e = new Element(getRootNodeName());
        Document doc = new Document(e);

        saveElement(e);
        return doc;
    }

    public boolean saveElement(Element elem) {

        elem.setAttribute(getNameAttributeName(), getName());

        String desc = getDescription();
        if (desc != null) {
            elem.setAttribute(getDescriptionAttributeName(), desc);
        }

        // Records the concrete class of this manager alongside its name and description.
        elem.setAttribute("Class", this.getClass().getName());

        //use path relative to parent's path
        if ((_elevationMapPath != null) && (_elevationMapPath.length() > 0)) {
            // Stored relative to the folder of the manager's file, mirroring loadElement, so
            // getFile must be set whenever a path is present. A null relative path leaves the
            // attribute out.
            String parentPath = getFile().getParentFile().getAbsolutePath();
            String path = RMAIO.getRelativePath(parentPath, _elevationMapPath, true, false);
            if (path != null) {
                elem.setAttribute(getMapPathAttributeName(), path);
            }
        }

        //--use glyph data record of map being saved --//
        if (_elevationMap != null) {
            // The open map's record takes precedence over the one read from XML, so display
            // changes made on the map get saved. Records of any other type are ignored.
            MapIdentifier mapId = _elevationMap.getMapIdentifier();
            GlyphDataRecord gid = mapId.getGlyphDataRecord();
            if (gid instanceof ElevationGlyphDataRecord) {
                _glyphDataRecord = (ElevationGlyphDataRecord) gid;
            }
        }

        if (_glyphDataRecord != null) {
            saveGlyphDataRecord(elem, _glyphDataRecord);
        }

        return true;
    }

    //==========================================================================
    //=== Glyph Data Record
    //==========================================================================
    private ElevationGlyphDataRecord readGlyphDataRecord(Element glyphRecElem) {
        // Creates the record through reflection from the Class attribute, so that class needs an
        // accessible no-argument constructor. Any reflection failure is printed and gives null. A
        // missing attribute falls back either to a fixed default (false or 0) or to the record's
        // own current value, depending on the attribute.
        if (glyphRecElem == null) {
            return null;
        }

        ////-- get class --//
        String stringClass = glyphRecElem.getAttributeValue("Class");
        if (stringClass == null) {
            return null;
        }

        ////-- create elevation glyph --//
        ElevationGlyphDataRecord dataRec = null;
        try {
            Class recClass = Class.forName(stringClass);
            Object obj = recClass.newInstance();
            if (obj instanceof ElevationGlyphDataRecord) {
                dataRec = (ElevationGlyphDataRecord) obj;
            }
        } catch (ClassNotFoundException cnfe) {
            System.out.println("Class Not Found " + stringClass + "  " + cnfe);
            cnfe.printStackTrace(System.out);
        } catch (java.lang.InstantiationException ie) {
            System.out.println("Instantiation Exception with GlyphDataRecord " + stringClass + "  " + ie);
            ie.printStackTrace(System.out);
        } catch (IllegalAccessException iae) {
            System.out.println("IllegalAccess Exception with " + stringClass + "  " + iae);
            iae.printStackTrace(System.out);
        }

        if (dataRec == null) {
            return null;
        }

        //-- load attributes --//
        dataRec.setShowLegend(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "ShowLegend", false));
        dataRec.setTicInterval(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "TicInterval", 0.000));
        dataRec.setAutoContour(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "AutoContour", false));
        dataRec.setAspectEnabled(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "AspectEnabled", dataRec.getAspectEnabled()));
        dataRec.setAspectAngle(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "AspectAngle", dataRec.getAspectAngle()));
        dataRec.setAsimuthAngle(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "AsimuthAngle", dataRec.getAsimuthAngle()));
        dataRec.setElevFactor(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "ElevFactor", dataRec.getElevFactor()));
        dataRec.setDrawEdges(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "DrawEdges", dataRec.getDrawEdges()));
        dataRec.setNumberConturs(XMLUtilities.getAttributeValueAsInt(glyphRecElem, "NumberConturs", dataRec.getNumberConturs()));
        dataRec.setAlpha(XMLUtilities.getAttributeValueAsFloat(glyphRecElem, "Alpha", dataRec.getAlpha()));
        // Read as-is, so Units is null when the attribute is absent.
        dataRec.setUnits(glyphRecElem.getAttributeValue("Units"));
        dataRec.setUnitSystem(XMLUtilities.getAttributeValueAsInt(glyphRecElem, "UnitSystem", dataRec.getUnitSystem()));

        //-- create color contour --//
        String ccClass = glyphRecElem.getAttributeValue("ColorContour");
        ColorContour cc = null;
        try {
            Class recClass = Class.forName(ccClass);
            Object obj = recClass.newInstance();
            if (obj instanceof ColorContour) {
                cc = (ColorContour) obj;
            }
        } catch (ClassNotFoundException cnfe) {
            System.out.println("Class Not Found " + ccClass + "  " + cnfe);
            cnfe.printStackTrace(System.out);
        } catch (java.lang.InstantiationException ie) {
            System.out.println("Instantiation Exception with GlyphDataRecord " + ccClass + "  " + ie);
            ie.printStackTrace(System.out);
        } catch (IllegalAccessException iae) {
            System.out.println("IllegalAccess Exception with " + ccClass + "  " + iae);
            iae.printStackTrace(System.out);
        }

        // If the contour class cannot be created, the record is returned without the XML contour
        // settings and is not marked as set.
        if (cc == null) {
            return dataRec;
        }

        //-- load attributes --//
        cc.setMinValue(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MinValue", cc.getMinValue()));
        cc.setMaxValue(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MaxValue", cc.getMaxValue()));
        cc.setSaturation(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "Saturation", cc.getSaturation()));
        cc.setBrightness(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "Brightness", cc.getBrightness()));

        //--Clipping --//
        Clipping clip = new Clipping();
        // Colours are stored as packed ARGB ints, and the true flag keeps the alpha byte. For
        // example, -16777216 (0xFF000000) reads back as opaque black.
        Color c = new Color(XMLUtilities.getAttributeValueAsInt(glyphRecElem, "MaxClippingColor", clip.getColor().getRGB()), true);
        clip.setColor(c);
        clip.setValue(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MaxClippingValue", clip.getValue()));
        clip.setEnabled(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "MaxClippingEnabled", clip.getEnabled()));
        cc.setMaxClipping(clip);

        // A fresh Clipping keeps the minimum settings from sharing the object already given to
        // setMaxClipping.
        clip = new Clipping();
        c = new Color(XMLUtilities.getAttributeValueAsInt(glyphRecElem, "MinClippingColor", clip.getColor().getRGB()), true);
        clip.setColor(c);
        clip.setValue(XMLUtilities.getAttributeValueAsDouble(glyphRecElem, "MinClippingValue", clip.getValue()));
        clip.setEnabled(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "MinClippingEnabled", clip.getEnabled()));
        cc.setMinClipping(clip);

        cc.setScaleToClipping(XMLUtilities.getAttributeValueAsBoolean(glyphRecElem, "ScaleToClip", false));

        //-- xfer ColorContour to dataRec --//
        dataRec.setColorContour(cc);

        //-- mark dataRec as having been set so it wont be overwritten
        //by defaults --//
        dataRec.setSet(true);

        return dataRec;
    }

    /**
     * Writes the same attribute names that readGlyphDataRecord reads, so a saved record
     * round-trips. The record's contour and both of its clippings must be non-null.
     */
    private void saveGlyphDataRecord(Element parent, ElevationGlyphDataRecord record) {
        //-- create elevation glyph record --//
        Element recordElem = new Element("GlyphProperties");

        //-- class --//
        recordElem.setAttribute("Class", record.getClass().getName());

        //-- load attributes --//
        recordElem.setAttribute("ShowLegend", Boolean.toString(record.getShowLegend()));
        recordElem.setAttribute("TicInterval", Double.toString(record.getTicInterval()));
        recordElem.setAttribute("AutoContour", Boolean.toString(record.getAutoContour()));
        recordElem.setAttribute("AspectEnabled", Boolean.toString(record.getAspectEnabled()));
        recordElem.setAttribute("AspectAngle", Double.toString(record.getAspectAngle()));
        recordElem.setAttribute("AsimuthAngle", Double.toString(record.getAsimuthAngle()));
        recordElem.setAttribute("ElevFactor", Double.toString(record.getElevFactor()));
        recordElem.setAttribute("DrawEdges", Boolean.toString(record.getDrawEdges()));
        recordElem.setAttribute("NumberConturs", Integer.toString(record.getNumberConturs()));
        recordElem.setAttribute("Alpha", Float.toString(record.getAlpha()));

        // Empty units are omitted; readGlyphDataRecord then sets Units to null on reload.
        if ((record.getUnits() != null) && (record.getUnits().length() > 0)) {
            recordElem.setAttribute("Units", record.getUnits());
        }
        // A unit system of 0 is omitted, so on reload the record keeps its own default.
        if (record.getUnitSystem() != 0) {
            recordElem.setAttribute("UnitSystem", Integer.toString(record.getUnitSystem()));
        }

        //-- create color contour --//
        ColorContour cc = record.getColorContour();

        //-- load attributes --//
        recordElem.setAttribute("ColorContour", cc.getClass().getName());
        // Bounds are written even when invalid; on reload, getElevationMap replaces invalid bounds
        // with the map's range.
        recordElem.setAttribute("MinValue", Double.toString(cc.getMinValue()));
        recordElem.setAttribute("MaxValue", Double.toString(cc.getMaxValue()));
        recordElem.setAttribute("Saturation", Double.toString(cc.getSaturation()));
        recordElem.setAttribute("Brightness", Double.toString(cc.getBrightness()));
        recordElem.setAttribute("MaxClippingColor", Integer.toString(cc.getMaxClipping().getColor().getRGB()));
        recordElem.setAttribute("MaxClippingValue", Double.toString(cc.getMaxClipping().getValue()));
        recordElem.setAttribute("MaxClippingEnabled", Boolean.toString(cc.getMaxClipping().getEnabled()));
        recordElem.setAttribute("MinClippingColor", Integer.toString(cc.getMinClipping().getColor().getRGB()));
        recordElem.setAttribute("MinClippingValue", Double.toString(cc.getMinClipping().getValue()));
        recordElem.setAttribute("MinClippingEnabled", Boolean.toString(cc.getMinClipping().getEnabled()));
        recordElem.setAttribute("ScaleToClip", Boolean.toString(cc.getScaleToClipping()));


        parent.addContent(recordElem);
    }
    
    @Override
    public MapIdentifier getMapIdentifier(){
        // Opens the map on first use so the identifier returned is the loaded map's, with the
        // glyph record already attached.
        if(_elevationMap == null){
            _elevationMap = getElevationMap();
        }
        return _elevationMap.getMapIdentifier();
    }
    
    @Override
    public void setExtent(WorldRect rc){
        if(_elevationMap == null){
            _elevationMap = getElevationMap();
        }
        _elevationMap.setExtent(rc);
    }
    
    /**
     * Get the value extent
     */
    @Override
    public WorldRect getExtent() {
        // Returns a null extent when the map cannot be opened.
        if(_elevationMap == null){
            _elevationMap = getElevationMap();
        }
        return _elevationMap != null?_elevationMap.getExtent():null;
    }   
    
    /**
     * Load data to support rendering and analysis
     */
    @Override
    public void load() throws IOException {
        // Acts only on a map that is already opened; it does not open one from the path.
        if (_elevationMap != null) {
            _elevationMap.load();
        }
    }
    
    /**
     * Cleanup resources
     */
    @Override
    public void unload() {
        // Leaves the cached map in place after unloading, so it is reused rather than reopened.
        if (_elevationMap != null) {
            _elevationMap.unload();
        }
    }
    
    @Override
    public String toString(){
        // The manager converts to text as its name.
        return getName();
    }
    
    /**
     * A null identifier is ignored. Otherwise the path is taken as setElevationMap does, but set
     * through setMapPath so the cached map is dropped.
     */
    public void setMapIdentifier(MapIdentifier id){
        if(id == null){
            return;
        }
        String path = "";
        if (id.getFile() != null) {
            path = id.getFile().getPath();
        } else {
            path = id.getPath();
        }
        setMapPath(path);
    }

    private class IsValid implements Validate {
        @Override
        public void isValid() throws InvalidException {
            // A null path fails validation; otherwise the path must name something that exists on
            // disk.
            if(_elevationMapPath == null ){
                throw new InvalidException("Undefined elevation map path.");
            }
            File f = new File(_elevationMapPath);
            if(!f.exists()){
                throw new InvalidException("Elevation Map does not exist at: "+_elevationMapPath);
            }
        }
    }
    
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem(){
        // Returns null when the map cannot be opened.
        if(_elevationMap == null){
            _elevationMap = getElevationMap();
        }
        return _elevationMap != null? _elevationMap.getCoordinateReferenceSystem():null;
    }
}
