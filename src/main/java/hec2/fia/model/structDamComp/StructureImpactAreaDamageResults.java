/*
 * Extends the structure damage result record with an impact area name. It gives this table its own
 * id and name column names and adds a non-unique index on the impact area. The column map is built
 * on the first createMappingInfo call and cached statically for every later instance, and the
 * parent's result columns are added after this class's own columns. copyInto also carries the
 * impact area name over.
 */
package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.model.DataStruct;

import java.lang.reflect.Field;

public class StructureImpactAreaDamageResults extends StructureDamageResults
{
	/**
	 * Tag of the impact area index below, kept apart from the base name index tag.
	 */
	public static final String IMPACT_AREA_NAME_TAG = "NM_IMPAREA";
	/**
	 * Text column of up to 64 characters. Several records can share the same impact area.
	 */
	protected String impactAreaName = "";

	/**
	 * Map shared by all instances, set at the end of the first createMappingInfo call.
	 */
	private static DBFMappingClass DBF_MAP = null;

	@Override
	protected void createMappingInfo()
	{
        // These column names are set before the cache check, so each instance gets them even when
        // the cached map is reused.
        FD_ID = "ID_IA_DMG";
        FD_NAME = "IMPACTAREA";
		NAME_SIZE = 25;

        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }

		if (_dbfMap == null) _dbfMap = new DBFMappingClass();

        // Id and name columns, each with an index, are added ahead of the parent's result columns.
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false);
        _dbfMap.addIndex(ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);

        _dbfMap.addIndex(NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true);

		// This index is built on the raw column, while the name index above is built on UPPER, so
		// impact area lookups are case-sensitive.
		_dbfMap.addIndex(IMPACT_AREA_NAME_TAG, "NM_IMPAREA", ".NOT. DELETED()", (byte) 0, false);  // 0 = not unique
		_dbfMap.addDbfMap("impactAreaName", "NM_IMPAREA", "Impact Area", 'C', 64, 0, false);

		super.createMappingInfo();

		DBF_MAP = _dbfMap;
	}

	public String getImpactAreaName()
	{
		return impactAreaName;
	}

	public void setImpactAreaName(String impactAreaName)
	{
		this.impactAreaName = impactAreaName;
	}

	@Override
	public void copyInto(DataStruct dsObj)
	{
        // Checks for the narrower type first, so a plain StructureDamageResults argument copies
        // nothing, not even the shared damage fields.
        if (!(dsObj instanceof StructureImpactAreaDamageResults))
        {
            return;
        }
        super.copyInto(dsObj);
        impactAreaName = ((StructureImpactAreaDamageResults)dsObj).impactAreaName;

	}

    /**
     * Get object value of an object field (fld) of this object.
     */
    @Override
    public Object getFieldObject(Field fld)
	{
		try
		{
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
			// Falls back to the parent's setter when the field is not accessible or the value's
			// type does not fit.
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
