/*
 * Keeps a project's Structure objects in a StructureDataStorage and mirrors them in two in-memory
 * caches: a StructureCoordinateData of ids, names and coordinates (_data), and a per-id object map
 * (_objects) keyed by the reused ID_CONTAINER. Adding or removing a structure goes to storage
 * first, then updates the caches and notifies listeners with code 1 for an add and 2 for a remove.
 * init() or refresh() must run to load the coordinate cache and value bounds from storage; until
 * then _data is an empty StructureCoordinateData. The same caches also serve the class's map-layer
 * role (tools, extent, identifier) and its position-based iterator.
 */
package hec2.fia.model;

import com.rma.model.Project;

import hec.io.DataStorage;
import hec.lang.LongContainer;
import hec.map.LayerSelectionFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.DataObject;

import hec2.fia.client.LassoTool;
import hec2.fia.client.StructureTool;
import hec2.fia.io.StructureDataStorage;
import hec2.fia.map.StructureDamageMouseTool;
import hec2.fia.map.StructureManagerAttributeSet;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.map.StructureManagerGlyphSelection;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.ProgressMonitor;

import rma.util.RMASort;

public class StructureManager extends FiaManager implements IStructureDataList, MapObjectInterface2
{
	public static final String DEFAULT_NAME = "StructureManager";
	
	/**
	 * Constructor
	 */
	public StructureManager()
	{
		// An empty name is passed up to the parent constructor.
		this("");
	}
	public StructureManager( final String name )
	{
		super( name );
	}

	/**
	 * The new Structure takes the point's easting and northing, then addNewObject stores it, which
	 * assigns its storage id and puts it in the coordinate cache.
	 */
	public IStructure createNewStructure(WorldPt wPt)
	{
		IStructure structure = new Structure();
		structure.setEasting( wPt.e );
		structure.setNorthing( wPt.n );
		
		if (!addNewObject((Structure)structure))
		{
			System.out.println("ERROR <StructureManager.createNewStructure()> : An Error occurred while adding the new structure to the Data List");
			return null;
		}
	
		return structure;
	}
	
	public String getObjectClass()
	{
		return Structure.class.getName();
	}


	//----CACHE----
	StructureCoordinateData 	_data = new StructureCoordinateData();
	//-- bounds of whole project
	double _minValStructure = 0.0;
	/**
	 * Value bounds for the whole project start at 0.0, are read from storage by init()/refresh(),
	 * and are only widened by saveObject; removals never narrow them. So with no stored bounds, a
	 * first saved value of 50 raises the max to 50 while the min stays 0.
	 */
	double _maxValStructure = 0.0;
	double _minValContent	= 0.0;
	double _maxValContent	= 0.0;
	double _minValOther 	= 0.0;
	double _maxValOther		= 0.0;
	double _minValTotal		= 0.0;
	double _maxValTotal		= 0.0;
	
	/**
	 * Storage removes all ids in one call. Only when it succeeds is each id announced with code 2
	 * and dropped from both caches, and every flag set true; otherwise every flag stays false. A
	 * null array yields a one-element false array.
	 */
	public boolean[] removeObjects( long ids[] )
	{
	    // null check is not optimal; but would have to check for
		// null; zero length, etc on all calls.
		if (ids == null) return new boolean[] { false };
		
		StructureDataStorage storage = (StructureDataStorage) getDataStorage();
		boolean[] success = new boolean[ ids.length ];
		Arrays.fill(success, false);
		
		if (storage.removeObject(ids, getObjectClass()))
		{
			for (int i=0; i < ids.length; i++)
			{
				notifyListeners(2, ids[i]);
				_data.removeStructure(ids[i]);
				// ID_CONTAINER is a single shared key, so its _value must be set right before each
				// lookup or removal in _objects.
				ID_CONTAINER._value = ids[i];
				_objects.remove(ID_CONTAINER);
			}
            Arrays.fill(success, true);
		}

        return success;
	}
	
	/**
	 * The arguments are ignored: storage is always built for the Structure class name, with an
	 * empty third argument.
	 */
	protected DataStorage createDataStorage(String file, String objectClass)
	{
		return new StructureDataStorage(file, Structure.class.getName(), "");
	}
	

    // not convinced that we should override the parent class
	// here to add to the cache and send notification
	public boolean addNewObject(DataObject dObj)
	{
		// Anything other than a non-null Structure throws instead of returning false, so the
		// method only ever returns true.
		if (dObj == null) throw new IllegalArgumentException("Null data object trying to be saved int StructureDataList.addNewboject()");
		if (!(dObj instanceof Structure)) throw new IllegalArgumentException("Data Object is not a Structure object in StructureDataList.addNewboject()");

		Structure fObj = (Structure)dObj;
		
		DataStorage storage = getDataStorage();
		// The storage-assigned id has to be set on the object before it goes into the coordinate
		// cache, because the cache indexes entries by that id.
		long id = storage.addNewObject(dObj);
		fObj.setId(id);
		fObj.setDataList(this);
		
		_data.addStructure(fObj.getId(), fObj.getName(), 
							fObj.getEasting(), fObj.getNorthing());
		
		// Listener code 1 marks an addition; code 2 is used for removals throughout this class.
		notifyListeners(1, id);
		
		return true;
	}
	
	/**
	 * Storage may return a different object than the one passed in. A null return means nothing is
	 * cached or notified, and the caller receives null.
	 */
	public DataObject addNewObject2(DataObject dObj)
	{	
		if (dObj == null) throw new IllegalArgumentException("Null data object trying to be saved int StructureDataList.addNewboject2()");
		if (!(dObj instanceof Structure)) throw new IllegalArgumentException("Data Object is not a Structure object in StructureDataList.addNewboject2()");
		
		DataStorage storage = getDataStorage();
		DataObject retObj = storage.addNewObject2(dObj);
		if (retObj == null) return null;
		
		Structure fObj = (Structure) retObj;
		fObj.setDataList(this);

		_data.addStructure(fObj.getId(), fObj.getName(), 
				fObj.getEasting(), fObj.getNorthing());
		
		notifyListeners(1, fObj.getId());
		
		return fObj;
	}
	
	/**
	 * Returns true or throws, the same as addNewObject.
	 */
	public boolean addDataObject(DataObject dataObj)
	{
		return addNewObject(dataObj);
	}
																						
	/**
	 * These drawing properties are read by list position from the coordinate cache, not by id.
	 */
	public int getStuctSizePropAt(int n){return _data.getStructSizePropAt(n);}
	public int getLineColorPropAt(int n){return _data.getLineColorPropAt(n);}
	public int getFillColorPropAt(int n){return _data.getFillColorPropAt(n);}
	public int getStructSymbolPropAt(int n){return _data.getStructSymbolPropAt(n);}

	public double getMinValStructure(){ return _minValStructure; }
	public double getMaxValStructure(){ return _maxValStructure; }
	public double getMinValContent(){ return _minValContent;}	
	public double getMaxValContent(){ return _maxValContent; }
	public double getMinValOther(){ return _minValOther; }
	public double getMaxValOther(){ return _maxValOther; }
	public double getMinValTotal(){ return _minValTotal; }
	public double getMaxValTotal(){ return _maxValTotal; }

	
	public DataObject findObjectById(long objId, String objClass)
	{
		// The class argument is ignored, since every object here is a Structure.
		return getObject(objId); //does not need objClass
	}
	
	public int findIndexForID(long objId){return _data.findIndexForID(objId);}
	
	/**
	 * This does a case-sensitive linear scan up to getEndPosition and skips slots whose name is
	 * null. It returns the first matching id, or Long.MIN_VALUE when no name matches.
	 */
	public long findObjectIdByName(String name)
	{
		for (int i = 0; i < _data.getEndPosition(); i++)
		{
			String sName = _data.getStructNameAt(i);
			if (sName == null)
			{
				//A structure at position <i> has no name - Error
			}
			else if (name.equals(sName))
			{
				return _data.getStructIDAt(i);
			}
		}
		
		return Long.MIN_VALUE;//This is what we use to return if not found
		
	}
	
	/**
	 * Walks positions 0 to getNumStructs, drops null names, then sorts the result with
	 * RMASort.quickSort.
	 */
	public Vector getNamesVector()
	{
		Vector nameVec = new Vector(_data.getNumStructs());
		String name;
		
		for (int i = 0; i  < _data.getNumStructs(); i++)
		{
			name = _data.getStructNameAt(i);
			if (name != null) nameVec.addElement(name);
		}
		RMASort.quickSort(nameVec, true);

		return nameVec;
	}
	
	/**
	 * The array is sized to the current structure count, and the cache then copies its ids into
	 * it. Eastings and northings below follow the same pattern.
	 */
	public long[] getIds()
	{
		if( _data == null )
		{
			return new long[ 0 ];
		}
		else
		{
			long[] ids = new long[ _data.getNumStructs() ];
			_data.copyIdsInto( ids );
			return ids;
		}
	}
	
	public double[] getEastings()
	{
		if( _data == null )
		{
			return new double[ 0 ];
		}
		else
		{
			double[] eastings = new double[ _data.getNumStructs() ];
			_data.copyEastingsInto( eastings );
			return eastings;
		}
	}
	
	public double[] getNorthings()
	{
		if( _data == null )
		{
			return new double[ 0 ];
		}
		else
		{
			double[] northings = new double[ _data.getNumStructs() ];
			_data.copyNorthingsInto( northings );
			return northings;
		}
	}

	public String getStructNameAt( int i )
	{
		if( _data == null )
		{
			return null;
		}
		return _data.getStructNameAt( i );
	}
	
	public String getStructName( long id )
	{
		if( _data == null )
		{
			return null;
		}
		return _data.getStructName( id );
	}
	
//  Caching
    private LongContainer ID_CONTAINER = new LongContainer();
	/**
	 * The two-argument overload sets ID_CONTAINER to objId when the id is known. The put therefore
	 * stores the result under that id; a null result (unknown id) is never cached.
	 */
	public DataObject getObject(long objId)
	{
		Structure struct = new Structure();
		
		struct = (Structure) getObject(objId, struct);
		if (struct != null)
		{
			_objects.put(ID_CONTAINER,struct); //cache it for later
		}
		return struct;
	}
	
    public DataObject getObject(long objId, Structure structure)
	{		
    	   // Ids missing from the coordinate cache return null at once, and storage is never
    	   // touched.
    	   if( _data.findIndexForID( objId ) == Integer.MIN_VALUE )
		{
			return null;
		}
		
		ID_CONTAINER._value = objId;
		DataObject dObj = (DataObject) _objects.get(ID_CONTAINER );
		if (dObj != null)
		{
			return dObj; //it was cached
		}
		
		// On a cache miss, the caller's Structure is filled in place. loadData relies on the id
		// and data list set just before it.
		structure.setId(objId);
		structure.setDataList(this);
		structure.loadData();
		
		return structure;
	}
	
	/**
	 * A lookup by name reads straight from storage and bypasses both caches. A null name or
	 * missing storage gives null.
	 */
	public DataObject getObject(String name)
	{		
		if (name == null) return null;
		
		DataStorage storage = getDataStorage();
		DataStorage ds = storage;
		
		if (ds != null)
		{
			Object obj = ds.loadObject(name, getObjectClass());
			if (obj != null)
			{
				((DataObject)obj).setDataList(this);
			}
			return (DataObject) obj;
		}			
		return null;
	}
	
	/**
	 * The storage result is ignored. The return value only reports whether the coordinate cache
	 * held the id.
	 */
	public boolean removeObject(long objId)
	{

		DataStorage storage = getDataStorage();
		storage.removeObject(objId,getObjectClass());
		notifyListeners(2, objId);
		ID_CONTAINER._value = objId;
		_objects.remove(ID_CONTAINER);
		return _data.removeStructure(objId);
	}
	/**
	 * The monitor is transient, so it is never serialized with the manager.
	 */
	transient ProgressMonitor monitor;
	public void setProgressMonitor(ProgressMonitor monitor)
	{
		this.monitor = monitor;
	}
	/**
	 * Progress runs through steps 1 and 2 and then jumps to the maximum of 4. Listeners get one
	 * code-2 notification with no id rather than one per structure.
	 */
	public void deleteAllStructures()
	{
		if(monitor != null)
		{
			monitor.setMaximum(4);
			monitor.setMillisToDecideToPopup(0);
			monitor.setMillisToPopup(0);
		}
		if(monitor != null) monitor.setProgress(1);
		if(monitor != null) monitor.setNote("Deleting Structures From Database");
		StructureDataStorage storage = (StructureDataStorage) getDataStorage();
		storage.deleteAllStructures();
		if(monitor != null) monitor.setProgress(2);
		if(monitor != null) monitor.setNote("Deleting Structure Cache");
		//doesn't make sense to notify everyone for each and every struct removed.
		notifyListeners(2);
		_data.removeAllStructures();
		_objects.clear();
		_objectsArray = null;
		if(monitor != null) monitor.setProgress(monitor.getMaximum());
	}
			
	/**
	 * Coordinates and name are copied into the cache slot found by id before the object is
	 * persisted through the parent. The four value bounds are widened and pushed into _data. For
	 * example, values 100, 40 and 10 give a total of 150; if the max total was 120, it becomes
	 * 150.
	 */
	public boolean saveObject(Object obj)
	{
		boolean success = false;
		if (!(obj instanceof Structure)) { System.out.println("Failed to save " + obj + "!  Not a Structure Object"); return false; }
		int idx = _data.findIndexForID(((Structure)obj).getId());
		_data.setStructEastingAt(idx,((Structure)obj).getEasting());
		_data.setStructNorthingAt(idx,((Structure)obj).getNorthing());
		_data.setStructNameAt(idx,((Structure)obj).getName());
		
		Structure struct = (Structure)obj;
		double structValue = struct.getValue(0); 
		double contentValue = struct.getValue(1);		
		double otherValue = struct.getValue(2);
		double totalValue = structValue + contentValue + otherValue;
		
		if(structValue < _minValStructure) { _minValStructure = structValue; }
		
		if(structValue > _maxValStructure) { _maxValStructure = structValue; }
		
		if(contentValue < _minValContent) { _minValContent = contentValue; }

		if(contentValue > _maxValContent) { _maxValContent = contentValue; }
		
		if(otherValue < _minValOther) { _minValOther = otherValue; }
		
		if(otherValue > _maxValOther) { _maxValOther = otherValue; }
		
		if(totalValue < _minValTotal) { _minValTotal = totalValue; }
		
		if(totalValue > _maxValTotal) { _maxValTotal = totalValue; }
		
		_data.setMaxValContent(_maxValContent);
		_data.setMinValContent(_minValContent);
		_data.setMaxValOther(_maxValOther);
		_data.setMinValOther(_minValOther);		
		_data.setMaxValStructure(_maxValStructure);
		_data.setMinValStructure(_minValStructure);
		_data.setMaxValTotal(_maxValTotal);
		_data.setMinValTotal(_minValTotal);
		
		success = super.saveObject(obj);
		return success;
	}

	/**
	 * Unknown ids and null names are skipped. The result can therefore be shorter than ids, and
	 * its positions need not line up with ids.
	 */
	public Vector getListOfNames(long[] ids)
	{
		if( ids == null )
		{
			return new Vector();
		}

		Vector listOfNames = new Vector( ids.length );
		int idx;
		String name;
		for (int i=0; i < ids.length; i++)
		{
			idx = _data.findIndexForID( ids[ i ] );
			if( idx == Integer.MIN_VALUE )
			{
				continue;
			}
			
			name = _data.getStructNameAt( idx );
			if( name == null )
			{
				continue;
			}
			
			listOfNames.addElement( name );
		}
		
		return listOfNames;
	}
	
	/**
	 * Long.MIN_VALUE is the same "not found" id that findObjectIdByName returns, so it is treated
	 * as no structure.
	 */
	public String getStructureName(long id)
	{
		if( id == Long.MIN_VALUE )
		{
			return null;
		}
		
		int idx = _data.findIndexForID(id);
		if( idx == Integer.MIN_VALUE )
		{
			// entry no found
			return null;
		}
	
		return _data.getStructNameAt( idx );
	}
	
	public double getStructEastingAt(long id)                                                    
	{
		return getEasting( id );
	}
	
	public double getStructNorthingAt(long id) 
	{
		return getNorthing( id );
	}
	
	/**
	 * Both the sentinel id and an unknown id give Double.NEGATIVE_INFINITY. getNorthing below uses
	 * the same rule.
	 */
	public double getEasting(long id)
	{
		
		if( id == Long.MIN_VALUE )
		{
			return Double.NEGATIVE_INFINITY;
		}
		
		int idx = _data.findIndexForID( id );
		if( idx == Integer.MIN_VALUE )
		{
			// entry no found
			return Double.NEGATIVE_INFINITY;
		}
		
		return _data.getStructEastingAt( idx );
	}
	
	public double getNorthing(long id)
	{
		
		if( id == Long.MIN_VALUE )
		{
			return Double.NEGATIVE_INFINITY;
		}
		
		int idx = _data.findIndexForID( id );
		if( idx == Integer.MIN_VALUE )
		{
			// entry no found
			return Double.NEGATIVE_INFINITY;
		}
		
		return _data.getStructNorthingAt( idx );
	}
	
	public int getObjectCount()
	{
		return _data == null ? 0 : _data.getNumStructs();
	}

	/**
	 * The iterator walks cache positions and loads each structure through getObject, so items come
	 * back in cache order.
	 */
	public Iterator iterator()
	{
		return new Itr();
	}

	/**
	 * One tool set is shared by every instance. The static block also registers, once at class
	 * load, which selection and attribute-set classes the map uses for this layer.
	 */
	private static final MapToolSet MAP_TOOLS = new MapToolSet();
	static
	{
		MAP_TOOLS.addMapTool( new StructureTool() );
		MAP_TOOLS.addMapTool( new StructureDamageMouseTool() );
		MAP_TOOLS.addMapTool( new LassoTool() );
		
		LayerSelectionFactory.addMapping( StructureManagerGlyph.class.getName(), StructureManagerGlyphSelection.class.getName() );
		ModelDrawingAttributeSetFactory.addMapping("StructureManager", StructureManagerAttributeSet.class.getName());
	}
	public MapToolSet getMapTools()
	{
		return MAP_TOOLS;
	}
	MapIdentifier mMapIdentifier;
	/**
	 * The setter is ignored. The identifier is built lazily from the file's absolute path, or from
	 * an empty string when there is no file, and then kept.
	 */
	public void setMapIdentifier(MapIdentifier id){}
	public MapIdentifier getMapIdentifier()
	{
		if( mMapIdentifier == null )
		{
			String path = getFile() != null ? getFile().getAbsolutePath() : "";
			mMapIdentifier = new MapIdentifier( path );
		}
		
		return mMapIdentifier;
	}
	public void setExtent(WorldRect rc){}
	/**
	 * The extent comes from the coordinate cache's bounds, so it reflects the last init/refresh
	 * plus any later adds.
	 */
	public WorldRect getExtent()
	{
		return _data.getBounds();
	}
	
	public void load() throws IOException{}
	
	public void unload(){}
	
	private class Itr implements Iterator
	{
		int cursor = 0;
		
		public boolean hasNext()
		{
			// Stops when the cursor reaches getNumStructs.
			return cursor != getObjectCount();
		}

		public Object next()
		{
			try
			{
				// An out-of-range position lookup is turned into NoSuchElementException, as the
				// Iterator contract requires.
				Object next = getObject(getStructIdAt(cursor));
				cursor++;
				return next;
			}
			catch(IndexOutOfBoundsException ie)
			{
				throw new NoSuchElementException();
			}
		}

		public void remove()
		{

		}
	}

	/**
	 * IStructureDataList implementation
	 */
	
	public int getListSize() { return _data == null ? 0 : _data.getEndPosition(); }
	/**
	 * These accessors take a list position, not an id. They return Double.NEGATIVE_INFINITY
	 * (Long.MIN_VALUE for ids) when there is no cache.
	 */
	public double getStructNorthingAt( int n )
	{
		if(_data == null) { return Double.NEGATIVE_INFINITY; }
		return _data.getStructNorthingAt( n );
	}
	public double getStructEastingAt( int n ){
		if(_data == null) { return Double.NEGATIVE_INFINITY; }
		return _data.getStructEastingAt( n );
	}
	//----- for IStructureDataList -----
	public long getStructIdAt( int n ){
		if(_data == null) { return Long.MIN_VALUE; }
		return _data.getStructIDAt( n );
	}
	/**
	 * Refreshes the in memory StructureCoordinateData from the data storage
	 */
	public boolean refresh()
	{
		// Unlike init(), this reloads whether or not the manager is initialized. If storage yields
		// no data, the old cache and bounds are kept, and the method still returns true.
		DataStorage storage = getDataStorage();
		StructureCoordinateData data = ((StructureDataStorage)storage).getStructureCoordinateData();
		if (data != null)
		{
			_data = data;
			
			//Update the max and min extents
			_minValStructure	= data.getMinValStructure();
			_maxValStructure	= data.getMaxValStructure();
			_minValContent		= data.getMinValContent();
			_maxValContent		= data.getMaxValContent();
			_minValOther		= data.getMinValOther();
			_maxValOther		= data.getMaxValOther();
			_minValTotal		= data.getMinValTotal();
			_maxValTotal		= data.getMaxValTotal();
		}
		return true;
	}
	/**
	 * Setting this to false makes the next init() reload from storage.
	 */
	public void setInitialized(boolean b) { _initd = b; }
	/**
	 * Clearing the flag and the storage reference makes the next init() read the coordinate data
	 * from storage again.
	 */
	public void close() 
	{
		super.closeDataStorage();
		_initd = false;
		_storage = null;
		
	}
	
	/**
	 * Once initialized, this returns at once. The flag is set even when storage returned no data,
	 * so a later call will not retry.
	 */
	public boolean init()
    {
		if (_initd == true) return true;
		DataStorage storage = getDataStorage();
		StructureCoordinateData data = ((StructureDataStorage)storage).getStructureCoordinateData();
		if (data != null)
		{
			_data = data;
			
			//Update the max and min extents
			_minValStructure	= data.getMinValStructure();
			_maxValStructure	= data.getMaxValStructure();
			_minValContent		= data.getMinValContent();
			_maxValContent		= data.getMaxValContent();
			_minValOther		= data.getMinValOther();
			_maxValOther		= data.getMaxValOther();
			_minValTotal		= data.getMinValTotal();
			_maxValTotal		= data.getMaxValTotal();
		}
    	_initd = true;
		return true;
	}

	/**
	 * This is a case-insensitive match over positions 0 to getNumStructs, unlike the
	 * case-sensitive findObjectIdByName.
	 */
	public boolean doesExist(String name)
	{
		if (name == null) return false;
		for (int i=0; i < _data.getNumStructs(); i++)
		{			
			String structName = _data.getStructNameAt(i);
			if (structName != null && structName.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * When no project is attached, the coordinate system of the current global project is used.
	 */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		Project p = getProject();
		return p != null ? p.getCoordinateReferenceSystem() : Project.getCurrentProject().getCoordinateReferenceSystem();
	}
}
