/*
 * Defines one DBF record for a structure that started out inundated: its ids, name, coordinates,
 * impact area, non-evacuation depth and a total loss of life for each time of day.
 * createMappingInfo binds each field to a DBF column and builds the mapping only once; every later
 * instance reuses that shared static map. The storage layer reads and writes the fields through
 * getFieldObject and setFieldObject by reflection. copyInto copies another instance's values into
 * this one.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataObject;
import hec.model.DataStruct;

import hec2.fia.model.TimeOfDay;

import java.lang.reflect.Field;

/**
 * This class is used to store results for structures that started inundated in a dbf file.
 */
public class LifeSimStartedInundatedResults extends AbstractDBFObject {

	
	/**
	 * Easting and northing columns are 25 characters wide with 6 decimal places.
	 */
	public static final int EAST_PRECISION = 6;
	public static final int EAST_FIELD_SIZE = 25;
    public static final int NORTH_PRECISION = 6;
    public static final int NORTH_FIELD_SIZE = 25;
    
    /**
     * Names the index that the manager uses to look up records by structure id.
     */
    public static final String STRUCTURE_ID_TAG = "STR_ID_TAG";
    
    long mStructureId = -1;
    String mStructureName = "";
    double mNorthing = -1;
    double mEasting = -1;
    String mImpactAreaName = "";
    double mNonEvacuationDepth = 0;
    /**
     * Has one slot per TimeOfDay value, indexed by getArrayIndex.
     */
    double[] mTotalLossOfLife = new double[TimeOfDay.values().length];
	/**
	 * use DBF_MAP so that all LifeSimStartedInundatedResults share one mapping
	 * object. Easier than trying to share load and store methods
	 */
	private static DBFMappingClass DBF_MAP = null;


	@Override
	protected void createMappingInfo() {
		// The first instance to reach here builds the map and stores it statically, and every
		// later instance just points _dbfMap at it.
		if (DBF_MAP != null) {
			_dbfMap = DBF_MAP;
			return;
		}

		_dbfMap = new DBFMappingClass();
		DBF_MAP = _dbfMap;

		// Only the id, structure-id and name columns get an index tag. Each tag's filter
		// expression leaves out deleted rows.
		_dbfMap.addDbfMap( "_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
		_dbfMap.addDbfMap( "mStructureId", "ID_STRUCT", 'N', 8, 0, false, STRUCTURE_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 20, false);
		// The name index key is UPPER(NM_STRUCT), so it stores names in upper case.
		_dbfMap.addDbfMap( "mStructureName", "NM_STRUCT", 'C', 64, 0, true, NAME_TAG, "UPPER(NM_STRUCT)", ".NOT. DELETED()", (byte) 20, false);
		_dbfMap.addDbfMap( "mNorthing", "STR_NORTH", 'N', NORTH_FIELD_SIZE, NORTH_PRECISION, false );
		_dbfMap.addDbfMap( "mEasting", "STR_EAST", 'N', EAST_FIELD_SIZE, EAST_PRECISION, false );
		_dbfMap.addDbfMap( "mImpactAreaName", "IA_NAME", 'C', 64, 0, false );
		// The depth column reuses the northing width and precision.
		_dbfMap.addDbfMap( "mNonEvacuationDepth", "NON_EVAC_D", 'N', NORTH_FIELD_SIZE, NORTH_PRECISION, false );
		// The whole array goes into one memo column rather than one column per time of day.
		_dbfMap.addDbfMap( "mTotalLossOfLife", "TOTLFLSDAY", 'M', 10, 0, false);
	}
    
    public void setTotlLossOfLife(TimeOfDay tod, double value) {
    	mTotalLossOfLife[tod.getArrayIndex()] = value;
    }
    
    public double getTotalLossOfLife(TimeOfDay tod) {
    	return mTotalLossOfLife[tod.getArrayIndex()];
    }
    
    public void setImpactAreaName(String name) {
    	mImpactAreaName = name;
    }
    
    public String getImpactAreaName() {
    	return mImpactAreaName;
    }

    
    

	 public double getEasting()
    {
        return mEasting;
    }

    public void setEasting(double x)
    {
        mEasting=x;
    }

    public double getNorthing()
    {
        return mNorthing;
    }

    public void setNorthing(double y)
    {
        mNorthing=y;
    }
	

	public void setNonEvacuationDepth(double nonEvacuationDepth) {
		this.mNonEvacuationDepth = nonEvacuationDepth;
	}

	public double getNonEvacuationDepth() {
		return mNonEvacuationDepth;
	}

	
    /**
     * method allows us to set the structure id separately from other mutators
     *
     * @param structureId a long value, representing the id number from the
     *                    Structures file
     */
    public void setStructureId(long structureId) {
        mStructureId = structureId;
    }

    public void setStructureName(String structureName) {
        mStructureName = structureName;
    }

    public String getStructureName() {
        return mStructureName;
    }

    
	@Override
	public void copyInto(DataStruct dsObj) {
		// Any other type is ignored without error. Note that values flow from the argument into
		// this object.
		if (!(dsObj instanceof LifeSimStartedInundatedResults)) {
			return;
		}

		super.copyInto((DataObject) dsObj);

		LifeSimStartedInundatedResults results = (LifeSimStartedInundatedResults) dsObj;

		mStructureId = results.mStructureId;
		mStructureName = results.mStructureName;
		mNorthing = results.mNorthing;
		mEasting = results.mEasting;
		mImpactAreaName = results.mImpactAreaName;
		mNonEvacuationDepth = results.mNonEvacuationDepth;
		// The array is cloned so the two objects do not share loss-of-life slots.
		mTotalLossOfLife = results.mTotalLossOfLife.clone();
	}

    /**
     * Lets the storage layer read a mapped field by reflection. It falls back to the superclass
     * when the field is not accessible from here.
     */
    public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException x) {
			return super.getFieldObject(fld);
		}
	}

	/**
	 * Returns true after a direct set. It hands both access failures and value-type mismatches to
	 * the superclass.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
		} catch (IllegalAccessException x) {
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException x2) {
			return super.setFieldObject(fld, fobj);
		}
		return true;
	}

}
