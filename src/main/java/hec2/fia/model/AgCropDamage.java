/*
 * Agricultural crop damage for one impact area under one alternative and simulation, stored as a
 * DBF row. createMappingInfo binds each field to a DBF column once and caches that mapping in a
 * static shared by all instances. copyInto and the reflective field accessors let the base class
 * move values between objects and rows.
 */
package hec2.fia.model;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

public class AgCropDamage extends AbstractDBFObject
{
    public AgCropDamage()
    {
        super();
    }
    
    public void setAreaFlooded(double areaFlooded)
    {
        mAreaFlooded = areaFlooded;
    }
    
    public double getAreaFlooded()
    {
        return mAreaFlooded;
    }

    public double getCropDamage()
    {
        return mCropDamage;
    }

    public void setCropDamage(double cropDamage)
    {
        mCropDamage = cropDamage;
    }

    public void setAlternativeName(String alternativeName)
    {
        mAlternativeName = alternativeName;
    }

    public void setSimulationName(String simulationName)
    {
        mSimulationName = simulationName;
    }

    public void setImpactAreaName(String impactAreaName)
    {
        mImpactAreaName = impactAreaName;
    }

    public String getImpactAreaName()
    {
        return mImpactAreaName;
    }

    private static DBFMappingClass DBF_MAP = null;

    protected void createMappingInfo()
    {
        // Set before the cache check so these values are assigned on every call, including calls
        // that reuse the cached map.
        FD_ID = AG_CROP_DAMAGE_ID;
        FD_NAME = AG_CROP_DAMAGE_ID;
        NAME_SIZE = 64;
        // Only the first call builds the mapping; later instances reuse the static one.
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }

        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }

        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID,
            ".NOT. DELETED()", (byte) 20, false);
        // The name column is indexed on its upper-cased value, and AgCropDamageDataList
        // upper-cases its lookup key to match.
        _dbfMap.addDbfMap("_name", AG_CROP_DAMAGE_NAME, "Name", 'C',
            NAME_SIZE, 0, true, AG_CROP_DAMAGE_ID,
            "UPPER(NMAGDMG)", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("mImpactAreaName", "IA_NAME", "ImpactArea", 'C', 50, 0, false);
        // Numeric columns are 12 wide with 2 decimals.
        _dbfMap.addDbfMap("mCropDamage", "DMG_AG", "Structure Damage", 'N', 12, 2,false);  
        _dbfMap.addDbfMap("mAreaFlooded", "AREA_FLD", "Area Flooded", 'N', 12, 2, false);        
        _dbfMap.addDbfMap("mAlternativeName", "ALTNAME","Alternative", 'C',50,0,false);
        _dbfMap.addDbfMap("mSimulationName", "SIMNAME", "Simulation", 'C',50,0,false);

  
    
        DBF_MAP = _dbfMap;
    }

    @Override
    public void copyInto(DataStruct dsObj)
    {
        // Any other DataStruct type is ignored and nothing is copied.
        if (dsObj instanceof AgCropDamage)
            this.copyInto((AgCropDamage) dsObj);
    }

    /**
     * Copies alternative name, crop damage, simulation name, impact area name and area flooded
     * beyond the base fields.
     */
    public void copyInto(AgCropDamage agDamage)
    {
        if (agDamage == null)
            return;
        // Values are read from the argument and written into this object; a null argument leaves
        // it unchanged.
        super.copyInto(agDamage);
        mAlternativeName = agDamage.mAlternativeName;
        mCropDamage = agDamage.mCropDamage;
        mSimulationName = agDamage.mSimulationName;
        mImpactAreaName = agDamage.mImpactAreaName;
        mAreaFlooded = agDamage.mAreaFlooded;
    }

    @Override
    public Object getFieldObject(Field fld)
    {
        try
        {
            // Direct reflective read; if access is denied, the base class handles the field.
            return fld.get(this);
        }
        catch (IllegalAccessException e)
        {
            return super.getFieldObject(fld);
        }
    }

    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException e)
        {
            // Access failures and type mismatches both fall back to the base class's setter.
            return super.setFieldObject(fld, fobj);
        }
        catch (IllegalArgumentException e)
        {
            return super.setFieldObject(fld, fobj);
        }
    }

    String mAlternativeName = "";
    String mSimulationName = "";
    String mImpactAreaName = "";
    /**
     * Damage and area start at -Float.MAX_VALUE, widened to double, until set.
     */
    double mCropDamage = -Float.MAX_VALUE;
    double mAreaFlooded = -Float.MAX_VALUE;

    public static final String AG_CROP_DAMAGE_ID = "IDAGDMG";
    public static final String AG_CROP_DAMAGE_NAME = "NMAGDMG";
}
