/*
 * Read-only view of a structure record carrying the fields LifeSim computations read. These are
 * id, name, coordinates, cars, car carry capacity, six population counts split by age group and
 * time of day, stories, foundation height and occupancy type id. createMappingInfo binds these
 * fields to dBase columns, once per JVM, and getFieldObject/setFieldObject move values in and out
 * by reflection. copyInto copies one view into another. Many IStructure methods throw
 * UnsupportedOperationException, so callers may use only the accessors backed by a field.
 */
package hec2.fia.model.lifesim;

import hec.data.ParamDouble;
import hec.io.DBFMapObject;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.StructureFieldNames;
import hec2.fia.model.StructureGroup;

import java.lang.reflect.Field;

/**
 * Holds computational information about the structure that LifeSim needs to do
 * its calculations.
 */
public class StructureLifeSimComputeView extends AbstractDBFObject implements IStructure
{

	/**
	 * Not bound to a column and not copied by copyInto; it is changed only through setRecordRow.
	 */
	private long mRecordRow = Long.MIN_VALUE;
	private long mStructureId = Long.MIN_VALUE;
	private String mStructureName = "";
	/**
	 * Fields start at Long.MIN_VALUE or Double.NEGATIVE_INFINITY, so a field never filled reads as
	 * that value rather than as 0.
	 */
	private double mEasting = Double.NEGATIVE_INFINITY;
	private double mNorthing = Double.NEGATIVE_INFINITY;
	private double mNumberCars = Double.NEGATIVE_INFINITY;
	private double mCarCarryCap = Double.NEGATIVE_INFINITY;
	private double mPopulationOver65Day = Double.NEGATIVE_INFINITY;
	private double mPopulationUnder65Day = Double.NEGATIVE_INFINITY;
	private double mPopulationOver65Night = Double.NEGATIVE_INFINITY;
	private double mPopulationUnder65Night = Double.NEGATIVE_INFINITY;
	/**
	 * The two "5Pm" fields back the Evening population accessors.
	 */
	private double mPopulationOver655Pm = Double.NEGATIVE_INFINITY;
	private double mPopulationUnder655Pm = Double.NEGATIVE_INFINITY;
	private double mNumberStories = Double.NEGATIVE_INFINITY;
	private double mFoundationHt = Double.NEGATIVE_INFINITY;
	private long mOccupancyTypeId = Long.MIN_VALUE;

	public void setRecordRow(long rowNum)
	{
		mRecordRow = rowNum;
	}

	public long getRecordRow()
	{
		return (mRecordRow);
	}

	/**
	 * Static, so every instance shares the first mapping built and later instances skip building
	 * it.
	 */
	private static DBFMappingClass DBF_MAP = null;

	@Override
	protected void createMappingInfo()
	{
		if(DBF_MAP != null)
		{
			// Once cached, the shared mapping replaces this instance's own _dbfMap.
			_dbfMap = DBF_MAP;
			return;
		}
		// An existing _dbfMap is kept and the entries below are added to it.
		if(_dbfMap == null)
			_dbfMap = new DBFMappingClass();
		// Id and name each get an index tag with a ".NOT. DELETED()" filter. The name tag is keyed
		// on UPPER(name).
		_dbfMap.addDbfMap("mStructureId", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID,
				".NOT. DELETED()", (byte) 20, false);

		_dbfMap.addDbfMap("mStructureName", FD_NAME, "Name", 'C', NAME_SIZE, 0,
				true, NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 20,
				false);

		// Coordinates are numeric columns 25 wide with 6 decimals.
		_dbfMap.addDbfMap("mNorthing", "ST_NORTH", "Northing", 'N', 25, 6,
				false);
		_dbfMap.addDbfMap("mEasting", "ST_EAST", "Easting", 'N', 25, 6, false);

		// Cars and carry capacity are numeric columns 10 wide with 2 decimals.
		_dbfMap.addDbfMap("mNumberCars", "NUM_CARS", "Number of Cars", 'N', 10, 2, false);
		_dbfMap.addDbfMap("mCarCarryCap", "CARRY_CAP", "Car Carry Capacity", 'N', 10, 2, false);


		// The six population columns are all numeric, 12 wide with 2 decimals.
		_dbfMap.addDbfMap("mPopulationOver65Day", "POP_O65DAY", "Population Over65 Day",
				'N', 12, 2, false);
		_dbfMap.addDbfMap("mPopulationOver65Night", "POP_O65NGT", "Population Over65 Night",
				'N', 12, 2, false);
		_dbfMap.addDbfMap("mPopulationUnder65Day", "POP_U65DAY", "Population Under65 Day",
				'N', 12, 2, false);
		_dbfMap.addDbfMap("mPopulationUnder65Night", "POP_U65NGT", "Population Under65  Night",
				'N', 12, 2, false);
		_dbfMap.addDbfMap("mPopulationOver655Pm", "POP_O655PM", "Population Value Over 65 5PM",
				'N', 12, 2, false);
		_dbfMap.addDbfMap("mPopulationUnder655Pm", "POP_U655PM", "Population Value Under 65 5PM",
				'N', 12, 2, false);


		// A width of 2 with no decimals limits stories to at most two digits.
		_dbfMap.addDbfMap("mNumberStories", "NUM_STORY", "Number of Stories", 'N', 2, 0, false);
		// Foundation height uses the shared column name from StructureFieldNames rather than a
		// literal.
		_dbfMap.addDbfMap("mFoundationHt",
				StructureFieldNames.FOUNDATION_HEIGHT.getName(),
				"Foundation Height", 'N', 10, 2, false);

		// The occupancy type id is read from the ST_DMGFUN column.
		_dbfMap.addDbfMap("mOccupancyTypeId", "ST_DMGFUN", "OccupancyType", 'N', 6, 0,
				false);

		// set all the fields to read only
		for(int i = 0; i < _dbfMap.numObjects(); i++)
		{
			// None of the columns added above is named LF_STATN, so each of them ends up
			// read-only. The exception can only apply to an entry already in the map.
			DBFMapObject dbfMapObject = _dbfMap.getMapObject(i);

			// except the LF_STATN field
			if(dbfMapObject.cbFieldDescriptor.getFieldName().equals("LF_STATN"))
			{
				dbfMapObject.readOnly = false;
			}
			else
			{
				dbfMapObject.readOnly = true;
			}

		}
		// Cached only after read-only flags are set, so later instances reuse the finished
		// mapping.
		DBF_MAP = _dbfMap;
	}

	@Override
	public void copyInto(DataStruct dsObj)
	{
		// A source of another type is ignored without error. mRecordRow is not copied.
		if(!(dsObj instanceof StructureLifeSimComputeView))
			return;
		mStructureId =
			((StructureLifeSimComputeView) dsObj).mStructureId;
		mStructureName =
			((StructureLifeSimComputeView) dsObj).mStructureName;
		mEasting =
			((StructureLifeSimComputeView) dsObj).mEasting;
		mNorthing =
			((StructureLifeSimComputeView) dsObj).mNorthing;
		mNumberCars =
			((StructureLifeSimComputeView) dsObj).mNumberCars;
		mCarCarryCap =
			((StructureLifeSimComputeView) dsObj).mCarCarryCap;
		// Population values are read through the getters, which return the same fields read
		// directly above.
		mPopulationOver65Day =
			((StructureLifeSimComputeView) dsObj).getPopulationOver65Day();
		mPopulationOver65Night =
			((StructureLifeSimComputeView) dsObj).getPopulationOver65Night();
		mPopulationUnder65Day =
			((StructureLifeSimComputeView) dsObj).getPopulationUnder65Day();
		mPopulationUnder65Night =
			((StructureLifeSimComputeView) dsObj).getPopulationUnder65Night();
		mPopulationOver655Pm =
			((StructureLifeSimComputeView) dsObj).getPopulationOver65Evening();
		mPopulationUnder655Pm =
			((StructureLifeSimComputeView) dsObj).getPopulationUnder65Evening();
		mNumberStories =
			((StructureLifeSimComputeView) dsObj).mNumberStories;
		mFoundationHt =
			((StructureLifeSimComputeView) dsObj).mFoundationHt;
		mOccupancyTypeId =
			((StructureLifeSimComputeView) dsObj).mOccupancyTypeId;
	}

	public long getStructureId()
	{
		return mStructureId;
	}

	@Override
	public long getId()
	{
		// The structure id doubles as the object id.
		return(getStructureId());
	}

	@Override
	public String getName()
	{
		return mStructureName;
	}

	@Override
	public double getEasting()
	{
		return mEasting;
	}

	/**
	 * Returns the mapped field, whereas the IStructure getFoundationHeight methods throw.
	 */
	public double getFoundationHt()
	{
		return mFoundationHt;
	}

	@Override
	public double getNorthing()
	{
		return mNorthing;
	}

	/**
	 * Returns the mapped field, whereas the IStructure getNumStories throws.
	 */
	public double getNumberStories()
	{
		return mNumberStories;
	}

	@Override
	public long getOccupancyTypeID()
	{
		return mOccupancyTypeId;
	}

	@Override
	public boolean setOccupancyTypeID(long id)
	{
		// Occupancy type id, northing and easting are read-only here. Only cars, carry capacity
		// and populations have working setters.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String getStructureName()
	{
		return mStructureName;
	}

	@Override
	public void setNumberCars(double numCars)
	{
		mNumberCars = numCars;
	}

	@Override
	public double getNumberCars()
	{
		return(mNumberCars);
	}

	@Override
	public void setCarCarryCap(double carryCap)
	{
		mCarCarryCap = carryCap;
	}

	@Override
	public double getCarCarryCap()
	{
		return(mCarCarryCap);
	}

	@Override
	public void setNorthing(double n)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setEasting(double e)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Valued lookups by type are not backed by any field in this view.
	 */
	@Override
	public double getValue(int valType)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setValue(int valType, double value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public OccupancyType getOccupancyType()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean setOccupancyType(OccupancyType ot)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public long getDamageCategoryID()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public DamageCategory getDamageCategory()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean setDamageCategoryID(long id)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean setDamageCategory(DamageCategory dc)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean setStructureGroupID(long id)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public long getStructureGroupID()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public StructureGroup getStructureGroup()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean setStructureGroup(StructureGroup sg)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getYearInService()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setYearInService(int year)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getElevationType()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setElevationType(int type)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double getFirstFloorElevation()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void getFirstFloorElevation(ParamDouble value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setFirstFloorElevation(ParamDouble value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setFirstFloorElevation(double value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double getFoundationHeight()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void getFoundationHeight(ParamDouble value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setFoundationHeight(ParamDouble value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setFoundationHeight(double value)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double getNumStories()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setNumStories(double numStories)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getFoundationType()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setFoundationType(int foundationType)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Reads this instance's field by reflection; an access failure falls back to
	 * AbstractDBFObject's handling.
	 */
	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			Object obj = fld.get(this);
			return(obj);
		}
		catch(IllegalAccessException e)
		{
			return(super.getFieldObject(fld));
		}
	}

	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		// Type mismatches (IllegalArgumentException) fall back to the superclass as well as access
		// failures.
		try
		{
			fld.set(this, fobj);
			return(true);
		}
		catch(IllegalAccessException | IllegalArgumentException e)
		{
			return(super.setFieldObject(fld, fobj));
		}
	}

	@Override
	public double getPopulationOver65Day()
	{
		return mPopulationOver65Day;
	}

	@Override
	public double getPopulationOver65Night()
	{
		return mPopulationOver65Night;
	}

	@Override
	public double getPopulationUnder65Day()
	{
		return mPopulationUnder65Day;
	}

	@Override
	public double getPopulationUnder65Night()
	{
		return mPopulationUnder65Night;
	}

	@Override
	public void setPopulationOver65Day(double population)
	{
		mPopulationOver65Day = population;
	}

	@Override
	public void setPopulationOver65Night(double population)
	{
		mPopulationOver65Night = population;
	}

	@Override
	public void setPopulationUnder65Day(double population)
	{
		mPopulationUnder65Day = population;
	}

	@Override
	public void setPopulationUnder65Night(double population)
	{
		mPopulationUnder65Night = population;
	}

	/**
	 * No time-series of population is held, only the three fixed time slots.
	 */
	@Override
	public double[][] getStructurePopulationTimes()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int getConstructionType()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setConstructionType(int type)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getImageFileName()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setImageFileName(String fileName)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * "Evening" maps onto the 5 PM columns POP_O655PM and POP_U655PM.
	 */
	@Override
	public double getPopulationOver65Evening()
	{
		return mPopulationOver655Pm;
	}

	@Override
	public double getPopulationUnder65Evening()
	{
		return mPopulationUnder655Pm;
	}

	/**
	 * Only changes the in-memory field; the mapped column is read-only.
	 */
	@Override
	public void setPopulationOver65Evening(double pop)
	{
		mPopulationOver655Pm = pop;
	}

	@Override
	public void setPopulationUnder65Evening(double pop)
	{
		mPopulationUnder655Pm = pop;
	}

}
