/*
 * Holds one structure's damage results as a dBase record: dollar damage by category, population
 * counts by day or night and age group, and a flooded-structure count. createMappingInfo ties each
 * field to a numeric column, then adds columns declared by annotations on the concrete subclass.
 * The reflective getFieldObject and setFieldObject hooks let the storage layer read and write
 * these fields by name. The urban total adds structure, content, car and other damage, skips any
 * component that RMAConst.isValidValue rejects, and leaves removedCarValue out.
 */
package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Holds damage calculation summary results for a structure in an impact area (StructureImpactAreaDamageResults subclass)
 * or for a structure that may be in several impact areas (subclass StructureBoundaryResults).
 */
public abstract class StructureDamageResults extends AbstractDBFObject
{

	/**
	 * Starts at Long.MIN_VALUE until setStructureId is called. It has no column in the explicit
	 * map and is not copied by copyInto.
	 */
	protected long structureId;
    protected float structureDamage = 0.0f;
    protected float contentDamage = 0.0f;
    protected float carDamage = 0.0f;
    protected float removedCarValue = 0.0f;
    protected float otherDamage = 0.0f;
    protected float popDayOver65 = 0.0f;
    protected float popDayUnder65 = 0.0f;
    protected float popNightOver65 = 0.0f;
    protected float popNightUnder65 = 0.0f;
    /**
     * Whole-number count, mapped to a 12-digit column with no decimals.
     */
    protected int numStructuresFlooded = 0;

	public StructureDamageResults()
	{
		structureId = Long.MIN_VALUE;
	}

	@Override
	protected void createMappingInfo()
	{
		if (_dbfMap == null) _dbfMap = new DBFMappingClass();

		// Each money or population field gets a numeric column that is 15 wide with 2 decimals.
		_dbfMap.addDbfMap("structureDamage", "DMG_STRUCT", "Structure Damage", 'N', 15, 2, false);
		_dbfMap.addDbfMap("contentDamage", "DMG_CONT", "Content Damage", 'N', 15, 2, false);
		_dbfMap.addDbfMap("carDamage", "DMG_CAR", "Car Damage", 'N', 15, 2, false);
		_dbfMap.addDbfMap("removedCarValue", "RM_CAR_VAL", "Removed Car Value", 'N', 15, 2, false);
		_dbfMap.addDbfMap("otherDamage", "DMG_OTHER", "Other Damage", 'N', 15, 2, false);
		_dbfMap.addDbfMap("popDayOver65", "DMG_PDO65", "Population Damage Davy Over 65", 'N', 15, 2, false);
		_dbfMap.addDbfMap("popDayUnder65", "DMG_PDU65", "Population Damage Day Under 65", 'N', 15, 2, false);
		_dbfMap.addDbfMap("popNightOver65", "DMG_PNO65", "Population Damage Night Over 65", 'N', 15, 2, false);
		_dbfMap.addDbfMap("popNightUnder65", "DMG_PNU65", "Population Damage Night Under 65", 'N', 15, 2, false);
		_dbfMap.addDbfMap("numStructuresFlooded", "NUM_STFLD", "Number of structures flooded count", 'N', 12, 0, false);

        // Columns and indexes declared with annotations on the runtime class, such as the boundary
        // fields of a subclass, are merged in after the fixed columns above.
        DBFMappingClass mappingClass = DBFMappingClass.createMappingClass(this.getClass());
        _dbfMap.add(mappingClass);
	}

	/**
	 * Adds the two values only when both pass isValidValue. Otherwise it returns val1 if that one
	 * is valid, else val2. So 5 + invalid gives 5, and invalid + 7 gives 7.
	 */
	private float sum(float val1, float val2)
	{
        float val = 0.0f;

        if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
        	val = val1 + val2;
        else if (RMAConst.isValidValue(val1))
            val = val1;
        else
            val = val2;

    	return val;
	}

	/**
	 * Same rule as the float version, applied to integer counts.
	 */
	private int sum(int val1, int val2)
	{
        int val = 0;

        if (RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
        	val = val1 + val2;
        else if (RMAConst.isValidValue(val1))
            val = val1;
        else
            val = val2;

    	return val;
	}

	public void setStructureId( long structureId)
	{
		this.structureId = structureId;
	}

    public float getTotalUrbanStructureDamage()
    {
        // Seeded with -Float.MAX_VALUE. If isValidValue rejects the seed, the first valid
        // component becomes the running total. For example, structure 100, content invalid, car 20
        // and other 5 go 100, 100, 120, 125.
        float total = -Float.MAX_VALUE;

        total = sum(total, structureDamage);
        total = sum(total, contentDamage);
        total = sum(total, carDamage);
        total = sum(total, otherDamage);

        return total;
    }

	public float getOtherDamage()
	{
		return otherDamage;
	}

	public void setOtherDamage(float otherDamage)
	{
		this.otherDamage = otherDamage;
	}

	public float getCarDamage()
	{
		return carDamage;
	}

	public void setCarDamage(float carDamage)
	{
		this.carDamage = carDamage;
	}

	public float getRemovedCarValue()
	{
		return removedCarValue;
	}

	public void setRemovedCarValue(float removedCarValue)
	{
		this.removedCarValue = removedCarValue;
	}

	public float getContentDamage()
	{
		return contentDamage;
	}

	public void setContentDamage(float contentDamage)
	{
		this.contentDamage = contentDamage;
	}

	public float getStructureDamage()
	{
		return structureDamage;
	}

	public void setStructureDamage(float structureDamage)
	{
		this.structureDamage = structureDamage;
	}

	public float getPopDayOver65()
	{
		return popDayOver65;
	}

	public void setPopDayOver65(float popDayOver65)
	{
		this.popDayOver65 = popDayOver65;
	}

	public float getPopDayUnder65()
	{
		return popDayUnder65;
	}

	public void setPopDayUnder65(float popDayUnder65)
	{
		this.popDayUnder65 = popDayUnder65;
	}

	public float getPopNightOver65()
	{
		return popNightOver65;
	}

	public void setPopNightOver65(float popNightOver65)
	{
		this.popNightOver65 = popNightOver65;
	}

	public float getPopNightUnder65()
	{
		return popNightUnder65;
	}

	public void setPopNightUnder65(float popNightUnder65)
	{
		this.popNightUnder65 = popNightUnder65;
	}

	public void setNumberStructuresFlooded(int numStructuresFlooded)
	{
		this.numStructuresFlooded = numStructuresFlooded;
	}

	public int getNumberStructuresFlooded()
	{
		return numStructuresFlooded;
	}

	@Override
	public void copyInto(DataStruct dsObj)
	{
        // An argument of any other type is ignored, and this object keeps its current values.
        if (!(dsObj instanceof StructureDamageResults))
        {
            return;
        }
        // Values flow from dsObj into this object. structureId is not copied.
        structureDamage = ((StructureDamageResults)dsObj).getStructureDamage();
        contentDamage = ((StructureDamageResults)dsObj).getContentDamage();
        carDamage = ((StructureDamageResults)dsObj).getCarDamage();
        removedCarValue = ((StructureDamageResults)dsObj).getRemovedCarValue();
		otherDamage = ((StructureDamageResults)dsObj).getOtherDamage();
		numStructuresFlooded = ((StructureDamageResults)dsObj).getNumberStructuresFlooded();
		popDayOver65 = ((StructureDamageResults)dsObj).getPopDayOver65();
		popDayUnder65 = ((StructureDamageResults)dsObj).getPopDayUnder65();
		popNightOver65 = ((StructureDamageResults)dsObj).getPopNightOver65();
		popNightUnder65 = ((StructureDamageResults)dsObj).getPopNightUnder65();

	}

    /**
     * Get object value of an object field (fld) of this object.
     */
    @Override
    public Object getFieldObject(Field fld)
	{
		try
		{
			// Reads the field reflectively. If access is denied, the parent class's lookup is used
			// instead.
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}


    /**
     * Set the object value of an object field (fld) of this object.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			// Field.set throws IllegalArgumentException when the value does not fit the field,
			// such as a Double given for a float field. Both failure cases hand off to the parent
			// class's setter.
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
	}

}
