/*
 * Keeps an elevation-map-based agriculture grid together with a DBF table of AgricultureGridCrop
 * records. The crop methods open that table lazily from the current file path, and setting a new
 * path drops the open storage so the next call reopens it from the new file. The path is written
 * to the manager's XML element as a "CropDataFile" attribute, relative to the project when there
 * is one, and made absolute again on load. Grid metadata such as the no-data value and cell size
 * comes from the elevation map.
 */
package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.map.GridMap;
import hec.map.LayerSelectionFactory;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import hec2.fia.map.AgricultureGridDrawingAttributeSet;
import hec2.fia.map.AgricultureGridGlyph;
import hec2.fia.map.AgricultureManagerGlyphSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Manages the agriculture grid and its crop data storage.
 */
public class AgricultureGridManager extends ElevationMapManager implements IAgricultureGridManager  {

    public static final String EXTENSION = ".agd";
    String mCropDataFilePath = "";
    DBFDataStorage mCropDataManager = null;
    Logger LOGGER = Logger.getLogger(this.getClass().getName());



    public AgricultureGridManager() {
        // Each construction registers the glyph class with its selection class and the drawing key
        // with its attribute set, so the map builds this layer's selection and drawing objects
        // from these classes.
        LayerSelectionFactory.addMapping(AgricultureGridGlyph.class.getName(), AgricultureManagerGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("AgriltureGridManager", AgricultureGridDrawingAttributeSet.class.getName());

    }

    /**
     * Opens the data manager.
     */
    private void openDataManager() {
        // The storage is opened lazily on first use, from whatever path is set at that time.
        // Changing the path later clears it, so it is opened again from the new path on next use.
        mCropDataManager = new DBFDataStorage(mCropDataFilePath, AgricultureGridCrop.class.getName(), "");
        // A failed init is only logged, and the storage object stays assigned, so later calls use
        // it as it is and do not try to reopen it.
        if (!mCropDataManager.init()) {
            LOGGER.log(Level.SEVERE, "Unable to open and iniialize DBF Storage for file {0}", mCropDataManager);
        }
    }

    /**
     * get the Crop Data File Path.
     * @return Crop Data File Path
     */
    public String getCropDataFilePath() {
        return mCropDataFilePath;
    }

    public void setCropDataFilePath(String path) {
            mCropDataFilePath = path;
            mCropDataManager = null;
    }

    @Override
    public int getCropCount(){
        // Each crop method opens the storage on demand in the same way, so any of them may be the
        // first call after construction or after a path change.
        if (mCropDataManager == null) {
            openDataManager();
        }
        return mCropDataManager != null ? mCropDataManager.numberRecords() : 0;
    }

    @Override
    public boolean saveCrop(AgricultureGridCrop crop){
        if (mCropDataManager == null) {
            openDataManager();
        }
        return mCropDataManager.storeObject(crop);
    }

    @Override
    public AgricultureGridCrop getCrop(long cropId){
        if (mCropDataManager == null) {
            openDataManager();
        }
        AgricultureGridCrop crop = new AgricultureGridCrop();
        // A null from loadObject means no record was loaded for that id, so the caller gets null
        // instead of an empty crop.
        if (mCropDataManager.loadObject(cropId, crop)== null)
            return null;
        return crop;
    }

    /**
     * Load data into manager
     */
    @Override
    public boolean loadDocument(Document doc){
        return super.loadDocument(doc);
    }

    /**
     * Saves the manager data to the given file.
     * @return always true
     */
    @Override
    public boolean saveData(RmaFile file) {
        // The superclass result is ignored, so a failed save is still reported as success.
        super.saveData(file);
        return true;
    }

    @Override
    public List getCropList (){
        if (mCropDataManager == null)
            openDataManager();
        // The array is copied into a new ArrayList, so callers get a list they can change without
        // touching the array.
        Object[] list = mCropDataManager.getObjectList(AgricultureGridCrop.class.getName());
        List objList = new ArrayList(list.length);
        objList.addAll(Arrays.asList(list));
        return objList;
    }

    @Override
    public boolean saveElement(Element elem){
        boolean success = super.saveElement(elem);
        if (!success)
            return false;

        if (mCropDataFilePath != null) {
            Project p = getProject();
            String path = mCropDataFilePath;
            // Without a project the stored path is written as it is; if the project cannot
            // relativize it, the attribute is left out.
            if (p != null) {
                path = p.getRelativePath(mCropDataFilePath);
            }
            if (path != null) {
                elem.setAttribute("CropDataFile", path);
            }
        }
        return true;
    }

    @Override
    public boolean loadElement(Element root){
        boolean b = super.loadElement(root);
        String path = root.getAttributeValue("CropDataFile");
        // The field is set directly rather than through setCropDataFilePath, so storage that is
        // already open is not cleared here.
        mCropDataFilePath = getProject().getAbsolutePath(path);
        return b;
    }

    @Override
    public String getRootNodeName(){
        return "AgricultureGridManager";
    }

    @Override
    protected String getNameAttributeName(){
        return "Name";
    }
    @Override
    protected String getDescriptionAttributeName(){
        return "Description";
    }

    @Override
    public String getMapPathAttributeName(){
        return "MapPath";
    }

    @Override
    public double getNoDataValue(){
        return getElevationMap().getNoDataValue();
    }

    @Override
    public WorldRect getGridCellSize(){
        // This cast throws ClassCastException if the elevation map is not a GridMap.
        return ((GridMap)getElevationMap()).getGridCellSize();

    }
}
