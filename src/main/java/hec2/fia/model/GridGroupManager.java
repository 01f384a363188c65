/*
 * Groups several elevation map managers into one grid map, fanning each query, extent, elevation
 * range and load or unload call out to the managers in list order and merging their answers. The
 * list is filled through addGridMap, setElevationMapManagerList or loadDocument. loadDocument
 * reads an XML document whose child elements name a manager class to build by reflection, and
 * saveDocument writes the same layout back. List changes are sent to observers with the
 * ADD_NEW_GRID_MAP or DELETE_GRID_MAP argument. Point elevations from overlapping maps are
 * combined by keeping the highest valid value, with -9999.0 as the group's no-data value.
 */
package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class GridGroupManager
        extends AbstractXMLManager
        implements MapObjectInterface2, GridMap  {

    private static final Logger LOGGER = Logger.getLogger(GridGroupManager.class.getName());

    /**
     * Observer argument sent after a map is added or the whole list is replaced.
     */
    public static final String ADD_NEW_GRID_MAP = "AddGridMap";
    public static final String DELETE_GRID_MAP = "DeleteMap";
    /**
     * Member maps in the order used by every merge below; loadDocument appends to it,
     * setElevationMapManagerList replaces it, and the getter hands out this same list.
     */
    List<ElevationMapManager> mGridMaps = new ArrayList<ElevationMapManager>();

    /**
     * Creates a new instance of GridGroupManager
     */
    public GridGroupManager() {
    }

    public GridGroupManager(String name, String description) {
        super(name, description);
    }
    Lookup mLookup = null;

    /**
     * Builds a lookup holding only this manager the first time it is asked for, and returns that
     * same lookup afterwards.
     */
    public Lookup getLookup() {
        if (mLookup == null) {
            mLookup = Lookups.fixed(this);
        }
        return mLookup;
    }

    /**
     * Ignores null; otherwise removes the map by equals and sends DELETE_GRID_MAP to observers.
     */
    public void deleteGridMap(ElevationMapManager gridMap) {
        if (gridMap == null) {
            return;
        }
        mGridMaps.remove(gridMap);
        setChanged();
        notifyObservers(DELETE_GRID_MAP);
    }

    public void addGridMap(ElevationMapManager gridMap) {
        if (gridMap == null) {
            return;
        }
        mGridMaps.add(gridMap);
        // The new map is given this group's current project.
        gridMap.setProject(getProject());
        setModified(true);
        setChanged();
        notifyObservers(ADD_NEW_GRID_MAP);
    }

    /**
     * A null list empties the group and returns without marking it modified or notifying
     * observers. Otherwise the entries are copied into a new ArrayList, so later changes to the
     * caller's list do not reach this group.
     */
    public void setElevationMapManagerList(List<ElevationMapManager> list) {
        if (list == null) {
            mGridMaps.clear();
            return;
        }
        mGridMaps = new ArrayList(list);

        //drop null entries and assign the project to the remaining maps
        for (int i = 0; i < mGridMaps.size(); i++) {
            if (mGridMaps.get(i) == null) {
                //Clean up any null data objects
                mGridMaps.remove(i);
                // Step back after a removal so the element that shifted into slot i is checked
                // too; for [a, null, null, b] both nulls go and the result is [a, b].
                i--;
            } else {
                ElevationMapManager mgr = mGridMaps.get(i);
                mgr.setProject(getProject());
            }
        }
        setModified(true);
        setChanged();
        notifyObservers(ADD_NEW_GRID_MAP);
    }

    /**
     * Returns the live list, so callers that change it bypass setModified and the observer
     * notifications.
     */
    public List<ElevationMapManager> getElevationMapManagerList() {
        return mGridMaps;
    }
    private static final String ROOT_NODE_NAME = "ElevationManagerList";
    private static final String NAME_ATTRIBUTE = "ElevationListName";
    private static final String DESC_ATTRIBUTE = "Desc";
    private static final String LIST_NODE_NAME = "ManagerList";

    /**
     * Returns false for a null document or a root not named ElevationManagerList. A document
     * without a ManagerList child still sets name and description and returns true. Maps read here
     * are appended to the current list.
     */
    public boolean loadDocument(Document doc) {

        if (doc == null) {
            return false;
        }

        Element root = doc.getRootElement();
        if (!ROOT_NODE_NAME.equals(root.getName())) {
            return false;
        }

        String name = root.getAttributeValue(NAME_ATTRIBUTE);
        if (name != null) {
            setName(name);
        }
        String desc = root.getAttributeValue(DESC_ATTRIBUTE);
        if (desc != null) {
            setDescription(desc);
        }

        Element childList = root.getChild(LIST_NODE_NAME);
        if (childList == null) {
            return true;
        }
        List children = childList.getChildren();
        getProject();
        for (int i = 0; i < children.size(); i++) {
            Element elem = (Element) children.get(i);
            if (elem == null) {
                continue;
            }

            // The Class attribute must name an ElevationMapManager class with a no-argument
            // constructor; a missing attribute or any failure to find, build or cast the class is
            // logged as SEVERE and that child is skipped.
            String className = elem.getAttributeValue("Class");
            ElevationMapManager iManager = null;
            try {
                java.lang.Class cls = Class.forName(className);
                iManager = (ElevationMapManager) cls.newInstance();
            } catch (Exception e) {
                Logger log = Logger.getLogger(this.getClass().getName());
                log.log(Level.SEVERE, e.getMessage(), e);
            }

            if (iManager == null) {
                continue;
            }

            iManager.setProject(getProject());

            String fileName = getFile().getParent()
                    + "/"
                    + RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath("temp"))
                    + ".xml";
            RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(fileName);
            iManager.setFile(rmaFile);
            iManager.setFile(getFile());

            // Only children the manager reports as loaded join the group, and they are then marked
            // unmodified so reading them does not count as an edit.
            if (iManager.loadElement(elem)) {
                mGridMaps.add(iManager);
                iManager.setModified(false);

                String path = iManager.getMapPath();
                fileName = getFile().getParent()
                        + "/"
                        + RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(path))
                        + ".xml";
                rmaFile = FileManagerImpl.getFileManager().getFile(fileName);
                iManager.setFile(rmaFile);
                iManager.setFile(getFile());
            }
        }

        return true;
    }

    @Override
    public boolean saveData(RmaFile file) {
        // The modified flag is cleared only when the XML file is written successfully.
        if (writeXMLFile(saveDocument(), file)) {
            setModified(false);
            return true;
        }
        return false;
    }

    /**
     * Builds an ElevationManagerList root with a name and an optional description attribute, plus
     * one ManagerList child holding each map's element in list order.
     */
    public Document saveDocument() {
        Element elem = new Element(ROOT_NODE_NAME);
        Document doc = new Document(elem);
        elem.setAttribute(NAME_ATTRIBUTE, getName());
        String desc = getDescription();
        if (desc != null) {
            elem.setAttribute(DESC_ATTRIBUTE, desc);
        }

        ElevationMapManager im = null;
        Element childList = new Element(LIST_NODE_NAME);
        elem.addContent(childList);
        for (int i = 0; i < mGridMaps.size(); i++) {
            im = mGridMaps.get(i);
            // Every map is marked unmodified here, even one whose saveElement then fails and is
            // left out of the document.
            im.setModified(false);
            Element child = new Element(im.getRootNodeName());
            if (im.saveElement(child)) {
                childList.addContent(child);
            }
        }
        return doc;

    }

    /**
     * Ignores the argument; getMapIdentifier always returns its own lazily built identifier.
     */
    public void setMapIdentifier(MapIdentifier id) {
    }
    private MapIdentifier mapId = null;

    /**
     * Built on first call as a shown, manager-type identifier and reused afterwards.
     */
    public MapIdentifier getMapIdentifier() {
        if (mapId == null) {
            MapIdentifier id = new MapIdentifier();
            id.setMapShown(true);
            id.setIsManager(true);
            mapId = id;
        }
        return mapId;
    }

    /**
     * Does nothing, because getExtent derives the extent from the member maps on each call.
     */
    public void setExtent(WorldRect rc) {
    }

    /**
     * Unions the extents of all maps, skipping null or invalid ones with a FINE log entry. The
     * first usable extent seeds a new WorldRect that later ones grow; maps spanning easting 0–10
     * and 5–20 give 0–20. Returns null when no map has a usable extent, including an empty group.
     */
    public WorldRect getExtent() {
        WorldRect wRect = null;
        LOGGER.log(Level.FINE, "GridGroupManager.getExtent()");
        for (int i = 0; i < mGridMaps.size(); i++) {
            ElevationMapManager iManager = mGridMaps.get(i);
            WorldRect tRect = iManager.getExtent();
            if (tRect == null) {
                LOGGER.log(Level.FINE, "GridGroupManager.getExtent() : NULL Extent returned from map {0}", iManager.getName());
            } else if (!tRect.isValid()) {
                LOGGER.log(Level.FINE, "GridGroupManager.getExtent() : Invalid Extents returned from map {0}", iManager.getName());
            } else if (wRect == null) {
                wRect = new WorldRect(tRect);
            } else {
                wRect.grow(tRect);
            }
        }
        if(wRect == null){
            LOGGER.log(Level.FINE, "GridGroupManager.getExtent() : returning NULL extents because we don't have any maps with valid extents.");
        }
        return wRect;

    }

    public float getElevation(WorldPt pt) {
        // Wraps the point in one-element arrays and returns the single merged value.
        return getElevation(new double[] {pt.n}, new double[] {pt.e})[0];
    }

    /**
     * Each point goes to every map whose extent contains it, and a map's answer counts only if it
     * differs from that map's own no-data value. The first valid answer is stored and later ones
     * replace it only if higher: a point inside maps answering 12.5 and 13.0 gets 13.0, a point in
     * no map keeps -9999.0. A null northing array gives an empty result; easting must be at least
     * as long as northing.
     */
    public float[] getElevation(double[] northing, double[] easting) {
        int numReturnValue = northing != null ? northing.length : 0;
        //these arrays are allocated differently because they are going to be passed on down to the maps for which they
        //are responsible. We don't want to have to reallocate them if they might contain more than one value

        int numMaps = mGridMaps.size();
        float[] values = new float[numReturnValue];
        Arrays.fill(values, new Double(getNoDataValue()).floatValue());

        if (numMaps == 0) {
            return values;
        }

        // Per-map coordinate buffers start at 100 slots padded with the no-data value;
        // lengthOfArray counts filled slots and valueIndex maps each slot back to its position in
        // the caller's arrays, with -1 for unused slots.
        double[][] tempValuesNorthing = new double[numMaps][100];
        double[][] tempValuesEasting = new double[numMaps][100];
        int[] lengthOfArray = new int[numMaps];
        int[][] valueIndex = new int[numMaps][100];
        Arrays.fill(lengthOfArray, 0);
        for (int i = 0; i < numMaps; i++) {
            Arrays.fill(valueIndex[i], -1);
            Arrays.fill(tempValuesEasting[i], getNoDataValue());
            Arrays.fill(tempValuesNorthing[i], getNoDataValue());
        }

        for (int i = 0; i < numReturnValue; i++) {
            boolean contains = false;
            for (int j = 0; j < numMaps; j++) {
                ElevationMapManager map = mGridMaps.get(j);
                if (map == null) {
                    continue;
                }
                WorldRect extent = map.getExtent();
                if(extent == null)
                {
                    continue;
                }
                // The extent test takes easting first, then northing.
                contains = extent.contains(easting[i], northing[i]);
                if (contains) {
                    // A full buffer is doubled, 100 to 200 and so on, copying the filled part and
                    // padding the rest the same way, so all three buffers of a map keep the same
                    // length.
                    if (lengthOfArray[j] >= tempValuesEasting[j].length) {
                        //resize
                        double[] temp = tempValuesEasting[j];
                        tempValuesEasting[j] = new double[tempValuesEasting[j].length * 2];
                        Arrays.fill(tempValuesEasting[j], getNoDataValue());
                        System.arraycopy(temp, 0, tempValuesEasting[j], 0, temp.length);
                        temp = tempValuesNorthing[j];
                        tempValuesNorthing[j] = new double[tempValuesNorthing[j].length * 2];
                        Arrays.fill(tempValuesNorthing[j], getNoDataValue());
                        System.arraycopy(temp, 0, tempValuesNorthing[j], 0, temp.length);
                        int[] tempI = valueIndex[j];
                        valueIndex[j] = new int[valueIndex[j].length * 2];
                        Arrays.fill(valueIndex[j], -1);
                        System.arraycopy(tempI, 0, valueIndex[j], 0, tempI.length);
                    }
                    tempValuesNorthing[j][lengthOfArray[j]] = northing[i];
                    tempValuesEasting[j][lengthOfArray[j]] = easting[i];
                    valueIndex[j][lengthOfArray[j]] = i;
                    lengthOfArray[j]++;
                }
            }
        }

        float[][] tempReturnValues = new float[numMaps][0];
        for (int j = 0; j < numMaps; j++) {
            // Each map is given its whole padded buffer, but only the first lengthOfArray[j]
            // answers are read back.
            tempReturnValues[j] = mGridMaps.get(j).getElevation(tempValuesNorthing[j], tempValuesEasting[j]);
            for (int i = 0; i < lengthOfArray[j]; i++) {
                // Skips slots with no recorded point or an index beyond the result array.
                if (valueIndex[j][i] == -1 || valueIndex[j][i] >= values.length) {
                    continue;
                }
                if(tempReturnValues[j][i] != mGridMaps.get(j).getNoDataValue()){
                    double value = tempReturnValues[j][i];
                    // The stored value still equals the group no-data value, so no valid answer
                    // has landed on this point yet.
                    if (values[valueIndex[j][i]] == (float) getNoDataValue()) {
                        values[valueIndex[j][i]] = (float) value;
                    } else {
                        values[valueIndex[j][i]] = (float) Math.max(value, values[valueIndex[j][i]]);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Highest maximum across the maps, starting from 0.0, so an empty group or one whose maxima
     * are all negative returns 0.0.
     */
    public double getMaximumElevation() {
        double maxElevation = 0.0;
        for (int i = 0; i < mGridMaps.size(); i++) {
            ElevationMapManager iManager = mGridMaps.get(i);
            double elevation = iManager.getMaximumElevation();
            if (elevation > maxElevation) {
                maxElevation = elevation;
            }
        }
        return maxElevation;
    }

    /**
     * Lowest minimum across the maps; an empty group returns Double.MAX_VALUE.
     */
    public double getMinimumElevation() {
        double minElevation = Double.MAX_VALUE;
        for (int i = 0; i < mGridMaps.size(); i++) {
            ElevationMapManager iManager = mGridMaps.get(i);
            double elevation = iManager.getMinimumElevation();
            if (elevation<minElevation) {
                minElevation = elevation;
            }
        }
        return minElevation;
    }

    public boolean supportsNoDataValue() {
        return true;
    }
    /**
     * Fill value for points no map covers; getElevation also pads its coordinate buffers with it.
     */
    private double NO_DATA_VALUE = -9999.0;

    public double getNoDataValue() {
        return NO_DATA_VALUE;
    }

    /**
     * Loads maps in list order; an IOException from one map leaves the loop, so maps after it stay
     * unloaded.
     */
    public void load() throws IOException{
        for (int i = 0; i < mGridMaps.size(); i++) {
            ElevationMapManager iManager = mGridMaps.get(i);
            iManager.load();
        }
    }

    public void unload() {
        for (int i = 0; i < mGridMaps.size(); i++) {
            ElevationMapManager iManager = mGridMaps.get(i);
            iManager.unload(); 
        }  
    }

    /**
     * Combines the cell sizes of members that are themselves GridMaps: the first one's rectangle
     * is the accumulator and each later one is grown into it. Returns null when no member is a
     * GridMap.
     */
    public WorldRect getGridCellSize() {
        WorldRect wr = null;
        for (int i = 0; i < mGridMaps.size(); i++) {
            ElevationMapManager iManager = mGridMaps.get(i);
            if (iManager instanceof GridMap) {
                if (wr == null) {
                    wr = ((GridMap) iManager).getGridCellSize();
                } else {
                    wr.grow(((GridMap) iManager).getGridCellSize());
                }
            }
        }
        return wr;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public MapToolSet getMapTools() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the first non-null system among the maps in list order, else the project's, else
     * null when there is no project.
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        CoordinateReferenceSystem crs = null;
        for (ElevationMapManager mGridMap : mGridMaps) {
            crs = mGridMap.getCoordinateReferenceSystem();
            if(crs != null){
                return crs;
            }
        }
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
