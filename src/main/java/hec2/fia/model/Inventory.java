/*
 * Project manager for the structure inventory. Structure creation, lookup and counting are handed
 * to a wrapped BaseInventory. Saving and loading go through DataStorage, using the same object id
 * 0 given to the wrapped inventory at construction. The map interface methods are mostly empty: no
 * stored identifier, no extent, and empty load and unload. The coordinate system is taken from the
 * owning project.
 */
package hec2.fia.model;

import com.rma.model.Project;

import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;

import hec2.fia.map.StructureManagerAttributeSet;
import hec2.fia.util.FiaI18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inventory extends FiaManager implements MapObjectInterface2,
        IInventory {

    private static final MapToolSet MAP_TOOLS = new MapToolSet();
    /**
     * The wrapped inventory; readData may replace it with the instance loaded from storage.
     */
    BaseInventory m_inventory = null;
    StreamAlignmentIfc _alignment;
    String _streamAlignmentName;

    static {
        ModelDrawingAttributeSetFactory.addMapping("StructureManager", StructureManagerAttributeSet.class.getName());
    }

    /**
     * Returns the inventory manager of the current project.
     */
    public static Inventory getInventory() {
        // Looks the manager up by its localized display name, so it must match the name the
        // inventory was registered under in the current project.
        String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
        Inventory inventory = (Inventory) Project.getCurrentProject().getManager(inventoryName, Inventory.class);
        return inventory;
    }

    /** 
     * Creates a Inventory with an empty name.
     */
    public Inventory() {
        this("");
    }

    /**
     * Creates an Inventory with the given name.
     * @param name
     */
    public Inventory(String name) {
        super(name);
        // The wrapped inventory points back at this manager and gets id 0, the id that readData
        // later loads by.
        m_inventory = new BaseInventory();
        m_inventory.setDataList(this);
        m_inventory.setStructureClassName(Structure.class.getName());
        m_inventory.setId(0L);
        m_inventory.setName("Inventory");
    }

    @Override
    public void setProject(Project p) {
        super.setProject(p);
    }

    public MapToolSet getMapTools() {
        return MAP_TOOLS;
    }

    @Override
    public String getStructureClassName() {
        return m_inventory.getStructureClassName();
    }

    @Override
    public String getObjectClass() {
        return BaseInventory.class.getName();
    }

    @Override
    public IStructure createNewStructure(WorldPt wPt) {
        IStructure structure = m_inventory.createNewStructure(wPt);
        // The new structure is also added to the project's common list for the Structure class; if
        // that add fails, null is returned instead of the structure.
        CommonDataList cdl = this.getCommonDataListContainer().getCommonDataList(Structure.class.getName());
        if (!cdl.addNewObject((Structure) structure)) {
            System.out.println("ERROR <Inventory.createNewStructure()> : "
                    + "An Error occurred while adding the new structure to the Data List");
            return null;
        }
        return structure;
    }

    @Override
    public IStructure getStructureAt(int idx) {
        return m_inventory.getStructureAt(idx);
    }

    @Override
    public int getNumStructures() {
        return m_inventory.getNumStructures();
    }

    @Override
    public boolean saveData() {
        DataStorage storage = this.getDataStorage();
        boolean b = storage.storeObject(m_inventory);
        // The modified flag is cleared only after a successful store, so a failed save leaves
        // changes marked as unsaved.
        if (b) {
            setModified(false);
        }
        return b;

    }

    @Override
    public boolean readData() {
        // Without a file there is nothing to read, so the current inventory is kept and false is
        // returned.
        if (getFile() == null) {
            return false;
        }

        DataStorage storage = getDataStorage();
        // Storage is created on first read from the file path and the BaseInventory class name.
        if (storage == null) {
            createDataStorage(getFile().getAbsolutePath(), getObjectClass());
            storage = getDataStorage();
        }
        boolean rv = storage.init();
        if (!rv) {
            return false;
        }

        // Loads object id 0; if nothing is found, the existing inventory is kept rather than set
        // to null.
        BaseInventory inventory = (BaseInventory) storage.loadObject(0L,
                getObjectClass());
        if (inventory != null) {
            m_inventory = inventory;
        }
        // The back-reference and structure class name are set again because a loaded inventory
        // replaces the one set up in the constructor.
        m_inventory.setDataList(this);
        m_inventory.setStructureClassName(Structure.class.getName());
        return true;
    }

    public List getDependentManagers() {
        List l = new ArrayList(1);
        l.add(getAlignment());
        return l;
    }

    public void setMapIdentifier(MapIdentifier mapIdentifier) {
        // no op
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        // A new identifier is built on each call from the current name and flagged as a manager,
        // since setMapIdentifier stores nothing.
        MapIdentifier mapId = new MapIdentifier(getName());
        mapId.setIsManager(true);
        return mapId;
    }

    public void setExtent(WorldRect worldRect) {
        // no op
    }

    @Override
    public WorldRect getExtent() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    // load() and unload() are intentionally empty
    public void load() throws IOException {
    }

    public void unload() {
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        Project p = this.getProject();
        // Returns null when this manager is not attached to a project.
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }

}
