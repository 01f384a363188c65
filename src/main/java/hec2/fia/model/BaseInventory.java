package hec2.fia.model;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataStruct;

import java.io.IOException;
import java.lang.reflect.Field;

public class BaseInventory extends AbstractDBFObject implements MapObjectInterface {

    /** the map identifier */
    MapIdentifier m_mapId = null;

    /** list of structures */
    transient CommonDataList m_structureDl = null;

    /** last structure index created */
    int m_lastStructureIndex = 0;
    
    /** name of the class the structure data objects are */
    private transient String m_structureClassName = Structure.class.getName();
    
    /**
     * The inventory has no coordinate reference system of its own.
     * @return null
     */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return null;
    }
    
    /** 
     * creates the DBF mapping for this class, just adding the members specific
     * to this class to the mapping provided by super.
     */
    @Override
    protected void createMappingInfo()
    {
        super.createMappingInfo();
        // Persists the running index so new structure names keep increasing after a reload.
        _dbfMap.addDbfMap("m_lastStructureIndex", "LAST_INDEX", 'N', 8, 0, false);
    }
    
    /**
     * sets the name of the Class Inventory objects for this kind of inventory
     * is using. by default, this is the Structure class name.
     * @param structureClassName the name of the structure object class
     */
    public void setStructureClassName(String structureClassName)
    {
        m_structureClassName = structureClassName;
    }
    
    /**
     * return the structure object class name that this inventory is using
     * @return the name of the structure object class
     */
    public String getStructureClassName()
    {
        return m_structureClassName;
    }
    
    private final WorldPt TEMP_PT = new WorldPt();
    private final WorldPt LOCATION = new WorldPt();
   
    private boolean loadStructureDataList()
    {
        if (m_structureDl == null) {
        	// Looks up the structure list once by the configured class name; setStructureClassName
        	// must be called before first access to take effect.
        	m_structureDl = getDataList().getCommonDataListContainer().getCommonDataList(this.getStructureClassName());

            if (m_structureDl == null) {
                System.out.println("ERROR <Inventory.createNewStructure()> : Cannont get access to the Structure Data List");
                return false;
            }
        }
        return true;
    }
    /**
     * creates a new structure at the specified point
     * @param pt the structure point
     */
    public IStructure createNewStructure(WorldPt pt)
    {
        if (!loadStructureDataList()) return null;

        // Names are "Structure N" from the counter, e.g. index 5 gives "Structure 5"; the counter
        // never goes backward, so numbers are not reused after deletes.
        IStructure struct = (IStructure)
            m_structureDl.newDataObject("Structure "+ Integer.toString(nextStructureIndex()), "");

        struct.setNorthing(pt.n);
        struct.setEasting(pt.e);

        return struct;
    }

    
    /**
     * returns the number of Structure objects this inventory contains.
     * @return the number of Structure objects this inventory contains.
     */
    public int getNumStructures()
    {
        if (!loadStructureDataList()) return 0;
        return m_structureDl.getObjectCount();
    }
    
    public IStructure getStructureAt(int idx) 
    {
        if (!loadStructureDataList()) return null;

        // Assumes the structure data list implements IStructureDataList; a different list type
        // throws ClassCastException.
        long id = ((IStructureDataList)
                   m_structureDl).getStructIdAt(idx);
        return (IStructure)m_structureDl.getObject(id);
	}



    private int nextStructureIndex()
    {
        setModified(true);
        // Returns the current value and then increments it, marking the inventory modified so the
        // new index is saved.
        return m_lastStructureIndex++;
    }

    /**
     * copy the contents if dsObj if it is the correct type
     * @param dsObj copy from this object
     */
    public void copyInto(DataStruct dsObj)
    {
        if (dsObj instanceof BaseInventory) copyInto((BaseInventory) dsObj);
    }

    /**
     * copy the contents of inv into this baseInventory.
     * @param inv copies the contents of inv into this baseInventory
     */
    public void copyInto(BaseInventory inv)
    {
        super.copyInto(inv);
        // The index is copied so a copy continues numbering where the source stopped.
        this.m_lastStructureIndex = inv.m_lastStructureIndex;
    }

    /**
     * return the extent of the inventory
     */
    public WorldRect getExtent()
    {
        return new WorldRect();
    }

	/**
     * returns the map identifier
     * @return the MapIdentifier
     */
    public MapIdentifier getMapIdentifier()
    {
        if (m_mapId == null) {
            m_mapId = new MapIdentifier("Inventory/" + getName());
            m_mapId.setName("Structure Inventory");
            m_mapId.setMapShown(true);
        }
        return m_mapId;
    }

    public void load() throws java.io.IOException
    {
    }

    /** sets the extent of this inventory, however this extent is not used.
     *
     * @param rc the WorldRect
     */
    public void setExtent(WorldRect rc)
    {
    }

    /**
     * this function does nothing.
     *
     * @param id the MapIdentifier
     */
    public void setMapIdentifier(MapIdentifier id)
    {
    }

    public void unload()
    {
    }

    public Object getFieldObject(Field fld)
	{
		try
		{
			// Reflection access for DBF mapping; fields this class cannot reach or set fall back
			// to the superclass.
			return fld.get(this);
		}
		catch(IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}
	
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
		}
		catch(IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		return true;
	}
}
