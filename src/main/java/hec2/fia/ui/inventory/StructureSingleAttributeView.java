/*
 * Holds one structure's id, occupancy type, monetary values, day and night population split at age
 * 65, and coordinates, with each field mapped to a DBF column for AbstractDBFObject. A static
 * DBFMappingClass is filled once when the class loads, and createMappingInfo gives that one shared
 * map to every instance. Callers read the values through getters, through the selector getValue,
 * or through population sums that count invalid entries as zero. getFieldObject and setFieldObject
 * give the base class reflective access to the fields.
 */
package hec2.fia.ui.inventory;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.util.RMAConst;

public class StructureSingleAttributeView extends AbstractDBFObject
{
	/**
	 * Shared by every instance; the static block below fills it when the class loads, before any
	 * object uses it.
	 */
	private static final DBFMappingClass DBF_MAP = new DBFMappingClass();
	
	long mStructureId = Long.MIN_VALUE;
	long mOccupancyTypeId = Long.MIN_VALUE;
	/**
	 * Values start at a fixed large negative default, and the ids start at Long.MIN_VALUE, until
	 * they are set.
	 */
	protected double mStructureValue = -3.4028234663852886E38;	
	protected double mContentValue = -3.4028234663852886E38;
	protected double mOtherValue = -3.4028234663852886E38;
	protected double mCarValue = -3.4028234663852886E38;
	protected double mPopulationOver65Day = -3.4028234663852886E38;
	protected double mPopulationOver65Night = -3.4028234663852886E38;
	protected double mPopulationUnder65Day = -3.4028234663852886E38;
	protected double mPopulationUnder65Night = -3.4028234663852886E38;
	/**
	 * The coordinates start at negative infinity rather than the default the value fields use.
	 */
	private double mEasting = Double.NEGATIVE_INFINITY;
	private double mNorthing = Double.NEGATIVE_INFINITY;
	/**
	 * Set by setCurrentAttribute; copyInto does not copy it.
	 */
	private String attribute;

	
	public StructureSingleAttributeView()
	{
	}	
	
	static
	{
		// The first argument of each entry is the name of the field it maps, matching the
		// declarations above; the id entry uses a longer overload than the others.
		DBF_MAP.addDbfMap("mStructureId", "FD_ID", 'N', 8, 0, false, "ID_TAG", "FD_ID", ".NOT. DELETED()", (byte) 20, false);
		DBF_MAP.addDbfMap("mOccupancyTypeId", "ST_DMGFUN", "Occupancy Type", 'N', 6, 0, false, null, null, null, (byte) 0, false);
		DBF_MAP.addDbfMap("mStructureValue", "ST_STRVAL", "Structure Value", 'N', 10, 2, false, null, null, null, (byte) 0, false);
		DBF_MAP.addDbfMap("mContentValue", "ST_CONVAL", "Content Value", 'N', 10, 2, false, null, null, null, (byte) 0, false);
		DBF_MAP.addDbfMap("mOtherValue", "ST_OTHVAL", "Other Value", 'N', 10, 2, false, null, null, null, (byte) 0, false);
		DBF_MAP.addDbfMap("mCarValue", "VAL_CAR", "Car Value", 'N', 12, 2, false, null, null, null, (byte) 0, false);
		DBF_MAP.addDbfMap("mNorthing", "ST_NORTH", "Northing", 'N', 25, 6, false);
		DBF_MAP.addDbfMap("mEasting", "ST_EAST", "Easting", 'N', 25, 6, false);		
		DBF_MAP.addDbfMap("mPopulationOver65Day", "POP_O65DAY", "Population Value Over 65 Day", 'N', 12, 2, false);
		DBF_MAP.addDbfMap("mPopulationOver65Night", "POP_O65NGT", "Population Value Over 65 Night", 'N', 12, 2, false);
		DBF_MAP.addDbfMap("mPopulationUnder65Day", "POP_U65DAY", "Population Value Under 65 Day", 'N', 12, 2, false);
		DBF_MAP.addDbfMap("mPopulationUnder65Night", "POP_U65NGT", "Population Value Under 65 Night", 'N', 12, 2, false);
		
	}
	
	/**
	 * Copy the contents of the passed object into the object
	 * upon which this method is called. If the passed obj can
	 * not be cast into the type of this object then no copy will
	 * take place.
	 */
	public void copyInto(DataStruct dsObj)
	{
		if(!(dsObj instanceof StructureSingleAttributeView))
			return;
		
		// Every mapped field is copied, but attribute is not.
		mStructureId = ((StructureSingleAttributeView)dsObj).mStructureId;
		mOccupancyTypeId = ((StructureSingleAttributeView)dsObj).mOccupancyTypeId;
		mStructureValue = ((StructureSingleAttributeView)dsObj).mStructureValue;
		mContentValue = ((StructureSingleAttributeView)dsObj).mContentValue;
		mOtherValue = ((StructureSingleAttributeView)dsObj).mOtherValue;
		mCarValue = ((StructureSingleAttributeView)dsObj).mCarValue;
		mPopulationOver65Day = ((StructureSingleAttributeView)dsObj).mPopulationOver65Day;
		mPopulationOver65Night = ((StructureSingleAttributeView)dsObj).mPopulationOver65Night;
		mPopulationUnder65Day = ((StructureSingleAttributeView)dsObj).mPopulationUnder65Day;
		mPopulationUnder65Night = ((StructureSingleAttributeView)dsObj).mPopulationUnder65Night;
		mEasting = ((StructureSingleAttributeView)dsObj).mEasting;
		mNorthing = ((StructureSingleAttributeView)dsObj).mNorthing;
	}
	
	/**
	 * Associates a DBFMappingClass instance with this object.
	 */
	protected void createMappingInfo()
	{
		// Every instance points at the same static map, so a change to DBF_MAP affects all of
		// them.
		_dbfMap = DBF_MAP;
	}
	
	public long getOccupancyTypeId()
	{
		return mOccupancyTypeId;
	}
	
	public double getCarValue()
	{
		return mCarValue;
	}
	
	public double getPopulationDay()
	{
		// Each age group counts only if RMAConst.isValidValue accepts it, otherwise it counts as
		// 0; for example, an over-65 value of 3.0 with an unset under-65 value gives 3.0, and two
		// unset values give 0.0.
		return (RMAConst.isValidValue(mPopulationOver65Day)?mPopulationOver65Day:0d)
				+ (RMAConst.isValidValue(mPopulationUnder65Day)?mPopulationUnder65Day:0d);
	}
	
	public double getPopulationNight()
	{
		// Night counts follow the same rule as the day sum, with invalid entries counted as zero.
		return (RMAConst.isValidValue(mPopulationOver65Night)?mPopulationOver65Night:0d)
				+ (RMAConst.isValidValue(mPopulationUnder65Night)?mPopulationUnder65Night:0d);
	}
	
	public double getContentValue()
	{
		return mContentValue;
	}
	
	public double getOtherValue()
	{
		return mOtherValue;
	}
	
	public double getStructureValue()
	{
		return mStructureValue;
	}
	
	// 0 = structure, 1 = content, 2 = other, 3 = car
	public double getValue(int valType)
	{
		switch(valType)
		{
		case 0:
				return getStructureValue();
		case 1:
			return getContentValue();
		case 2:
			return getOtherValue();
		case 3:
			return getCarValue();
			default:
				// Any code outside 0 to 3, such as 4 or -1, throws instead of returning a default.
				throw new IllegalArgumentException("Invalid Value type used in Structure.getValue()");
		}
	}
	
	public long getId()
	{
		return mStructureId;
	}
	
	public double getEasting()
	{
		return mEasting;
	}
	
	public double getNorthing() 
	{
		return mNorthing;
	}

	public void setCurrentAttribute(String attribute)
	{
		this.attribute = attribute; 
	}
	
	/**
	 * The reflective get method which will retrieve the field value of the object at the specified field.
	 * @param fld
	 * @return
	 */
	public Object getFieldObject(Field fld)
	{
		try
		{
			// Reads the field on this object through reflection; if that raises
			// IllegalAccessException, the base class implementation answers instead.
			Object obj = fld.get(this);
			return obj;
		}
		catch(IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}

	/**
	 * The reflective set method which will set the specified field object to the specified value.
	 * @param fld
	 * @param fobj
	 * @return
	 */
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			// Returns true when the reflective write works; an access failure or a value of the
			// wrong type, such as a String for a double field, falls through to the base class.
			fld.set(this, fobj);
			return true;
		}
		catch(IllegalAccessException iae)
		{
		}
		catch(IllegalArgumentException iae) 
		{
		}
		return super.setFieldObject(fld, fobj);
	}
	
}
