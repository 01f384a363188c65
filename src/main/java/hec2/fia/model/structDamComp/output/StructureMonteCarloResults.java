/*
 * Holds one structure's Monte Carlo damage results and, through Column and Index annotations,
 * describes how it maps onto a dBase record with three indexes. A serializer reaches the values
 * through getMappingInformation and the reflective getFieldObject and setFieldObject.
 * FastStructureMonteCarloDataList writes the same columns by calling the getters in declaration
 * order. incrementDamage and decrementDamage combine two results field by field through sum and
 * subtract, which skip any operand that RMAConst does not accept as valid.
 */
package hec2.fia.model.structDamComp.output;

import hec.io.DBFMappingClass;
import hec.io.DBFSerializable;
import hec.io.dbf.annotations.Column;
import hec.io.dbf.annotations.Index;

import java.lang.reflect.Field;

import rma.util.RMAConst;

public class StructureMonteCarloResults implements DBFSerializable
{

    /**
     * Fixed names for the results table and its index file.
     */
    public static final String FILE_NAME = "StructureComputeMC.dbf";
    public static final String FILE_NAME_MDX = "StructureComputeMC.mdx";
    /**
     * Index tag names are the keys passed to findObject; StructureMonteCarloDataList searches
     * NAME_IDX and STRUCTURE_ID_IDX.
     */
    private static final String ID_TAG = "ID_TAG";
    public static final String NAME_IDX = "NAME_TAG";
    public static final String STRUCTURE_ID_IDX = "STR_ID_TAG";
    public static final String ID_COLUMN_NAME    = "FD_ID";
    public static final String NAME_COLUMN_NAME  = "FD_NAME";
    public static final String STRUCTURE_ID_COLUMN_NAME = "STRUCT_ID";

    /**
     * The record id starts at Long.MIN_VALUE until set. Each index's .NOT. DELETED() filter keeps
     * records flagged as deleted out of that index.
     */
    @Column(name=ID_COLUMN_NAME ,fieldSize=10,fieldType='N')
    @Index(name=ID_TAG,expression=ID_COLUMN_NAME,filter=".NOT. DELETED()",unique=20, descending=false)
    private long mId = Long.MIN_VALUE;
    
    @Column(name=STRUCTURE_ID_COLUMN_NAME,fieldSize=10,fieldType='N')
    @Index(name=STRUCTURE_ID_IDX,expression=STRUCTURE_ID_COLUMN_NAME,filter=".NOT. DELETED()",unique=20, descending=false)
    private long mStructureId;

    /**
     * The name is indexed upper-cased so lookups match regardless of case. The column holds 64
     * characters, and longer names are cut when written.
     */
    @Column(name=NAME_COLUMN_NAME ,fieldSize=64,fieldType='C')
    @Index(name=NAME_IDX,expression="UPPER("+NAME_COLUMN_NAME+")",filter=".NOT. DELETED()",unique=20, descending=false)
    private String mStructureName;

    @Column(name="TIME_WET",fieldSize=10,fieldType='N')
    private int mNumTimesWet = 0;
    
    
    /**
     * The damage and total columns below all start at 0, are 15 wide with 2 decimals, and do not
     * allow null.
     */
    @Column(name="DMG_STRUCT",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mStructureDamage = 0.0f;
    
    @Column(name="DMG_CONT",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mContentDamage   = 0.0f;
    
    @Column(name="DMG_CAR",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mCarDamage       = 0.0f;
    
    @Column(name="DMG_OTHER",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mOtherDamage     = 0.0f;
    
    @Column(name="TTL_WSE",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mTotalWSE        = 0.0f;
    
    /**
     * An int stored in a two-decimal numeric column, so 7 years is written as 7.00.
     */
    @Column(name="NUM_YEARS",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected int mNumYears = 0;
    
    @Column(name="TTLLOLDAY",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mTotalLolDay     = 0.0f;
    
    @Column(name="TTLLOLNITE",fieldType='N',fieldSize=15, numDecimal = 2,allowNull=false)
    protected float mTotalLolNight   = 0.0f;

    /**
     * Built from the class's annotations on the first getMappingInformation call, then shared by
     * every instance.
     */
    static DBFMappingClass DBF_MAP = null;

    @Override
    public DBFMappingClass getMappingInformation()
    {
        if ( DBF_MAP == null )
        {
            DBF_MAP =  DBFMappingClass.createMappingClass(this.getClass());
        }
        return DBF_MAP;
    }
    public String getIDTag()
    {
        return ID_TAG;
    }

    public String getNameTag()
    {
        return NAME_IDX;
    }

    /**
     * Always returns the empty string; the structure's name comes from getStructureName.
     */
    public String getName()
    {
        return "";
    }

    public long getId()
    {
        return mId;
    }

    /**
     * Accepts any id and always returns true.
     */
    public boolean setId(long id)
    {
        mId = id;
        return true;
    }
    
    
    /**
     * @param otherDamage the mOtherDamage to set
     */
    public void setOtherDamage(float otherDamage)
    {
        this.mOtherDamage = otherDamage;
    }
    /**
     * @return the mOtherDamage
     */
    public float getOtherDamage()
    {
        return mOtherDamage;
    }
    /**
     * @param mStructureId the mStructureId to set
     */
    public void setStructureId(long mStructureId)
    {
        this.mStructureId = mStructureId;
    }

    /**
     * @param mStructureName the mStructureName to set
     */
    public void setStructureName(String mStructureName)
    {
        this.mStructureName = mStructureName;
    }

    /**
     * @param mNumTimesWet the mNumTimesWet to set
     */
    public void setNumTimesWet(int mNumTimesWet)
    {
        this.mNumTimesWet = mNumTimesWet;
    }

    /**
     * @param structureDamage the mStructureDamage to set
     */
    public void setStructureDamage(float structureDamage)
    {
        this.mStructureDamage = structureDamage;
    }

    /**
     * @param mContentDamage the mContentDamage to set
     */
    public void setContentDamage(float mContentDamage)
    {
        this.mContentDamage = mContentDamage;
    }

    /**
     * @param mCarDamage the mCarDamage to set
     */
    public void setCarDamage(float mCarDamage)
    {
        this.mCarDamage = mCarDamage;
    }

    /**
     * @param mTotalWSE the mTotalWSE to set
     */
    public void setTotalWSE(float mTotalWSE)
    {
        this.mTotalWSE = mTotalWSE;
    }

    /**
     * @param mNumYears the mNumYears to set
     */
    public void setNumYears(int mNumYears)
    {
        this.mNumYears = mNumYears;
    }

    /**
     * @param mTotalLolDay the mTotalLolDay to set
     */
    public void setTotalLolDay(float mTotalLolDay)
    {
        this.mTotalLolDay = mTotalLolDay;
    }

    /**
     * @param mTotalLolNight the mTotalLolNight to set
     */
    public void setTotalLolNight(float mTotalLolNight)
    {
        this.mTotalLolNight = mTotalLolNight;
    }

    /**
     * @return the mStructureId
     */
    public long getStructureId()
    {
        return mStructureId;
    }

    /**
     * @return the mStructureName
     */
    public String getStructureName()
    {
        return mStructureName;
    }

    /**
     * @return the mNumTimesWet
     */
    public int getNumTimesWet()
    {
        return mNumTimesWet;
    }

    /**
     * @return the mStructureDamage
     */
    public float getStructureDamage()
    {
        return mStructureDamage;
    }

    /**
     * @return the mContentDamage
     */
    public float getContentDamage()
    {
        return mContentDamage;
    }

    /**
     * @return the mCarDamage
     */
    public float getCarDamage()
    {
        return mCarDamage;
    }

    /**
     * @return the mTotalWSE
     */
    public float getTotalWSE()
    {
        return mTotalWSE;
    }

    /**
     * @return the mNumYears
     */
    public int getNumYears()
    {
        return mNumYears;
    }

    /**
     * @return the mTotalLolDay
     */
    public float getTotalLolDay()
    {
        return mTotalLolDay;
    }

    /**
     * @return the mTotalLolNight
     */
    public float getTotalLolNight()
    {
        return mTotalLolNight;
    }

    /**
     * Subtracts each accumulated quantity of results from this one, leaving the ids and structure
     * name unchanged.
     */
    public void decrementDamage(StructureMonteCarloResults results)
    {
        this.mNumTimesWet = subtract(mNumTimesWet, results.getNumTimesWet());
        this.mStructureDamage = subtract(mStructureDamage, results.getStructureDamage());
        this.mContentDamage = subtract(mContentDamage, results.getContentDamage());
        this.mCarDamage = subtract(mCarDamage, results.getCarDamage());
        this.mOtherDamage = subtract(mOtherDamage, results.getOtherDamage());
        this.mTotalWSE = subtract(mTotalWSE, results.getTotalWSE());
        this.mNumYears = subtract(mNumYears, results.getNumYears());
        this.mTotalLolDay = subtract(mTotalLolDay, results.getTotalLolDay());
        this.mTotalLolNight = subtract(mTotalLolNight, results.getTotalLolNight());
    }
    /**
     * Adds each quantity of results to this one, leaving the ids and name alone, so repeated calls
     * build totals across records.
     */
    public void incrementDamage(StructureMonteCarloResults results)
    {
        this.mNumTimesWet = sum(mNumTimesWet, results.getNumTimesWet());
        this.mStructureDamage = sum(mStructureDamage, results.getStructureDamage());
        this.mContentDamage = sum(mContentDamage,results.getContentDamage());
        this.mCarDamage = sum(mCarDamage,results.getCarDamage());
        this.mOtherDamage = sum(mOtherDamage, results.getOtherDamage());
        this.mTotalWSE = sum(mTotalWSE,results.getTotalWSE());
        this.mNumYears = sum(mNumYears, results.getNumYears());
        this.mTotalLolDay = sum(mTotalLolDay,results.getTotalLolDay());
        this.mTotalLolNight = sum(mTotalLolNight,results.getTotalLolNight());
    }
    /**
     * When both values are valid it returns their sum, when only val1 is valid it keeps val1, and
     * otherwise it returns val2 as is. So sum(3.0f, invalid) is 3.0f, and sum(invalid, 2.0f) is
     * 2.0f, which lets an invalid starting total be replaced by the first valid addend.
     */
    private float sum(float val1, float val2)
    {
        if(RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
        {
            return val1 + val2;
        }
        else if(RMAConst.isValidValue(val1))
        {
            return val1;
        }
        return val2;
    }
    /**
     * Same rule for ints; val1 + val2 wraps around on int overflow.
     */
    private int sum(int val1, int val2)
    {
        if(RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
        {
            return val1 + val2;
        }
        else if(RMAConst.isValidValue(val1))
        {
            return val1;
        }
        return val2;
    }
    /**
     * When both values are valid it returns val1 - val2, a valid val1 alone is kept, and otherwise
     * val2 comes back unchanged. So subtract(invalid, 2.0f) is 2.0f, not -2.0f.
     */
    private float subtract(float val1, float val2)
    {
        if(RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
        {
            return val1 - val2;
        }
        else if(RMAConst.isValidValue(val1))
        {
            return val1;
        }
        return val2;
    }
    /**
     * Same rule as the float version, for ints.
     */
    private int subtract(int val1, int val2)
    {
        if(RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
        {
            return val1 - val2;
        }
        else if(RMAConst.isValidValue(val1))
        {
            return val1;
        }
        return val2;
    }
    /**
     * Reads a field's value reflectively, boxing primitives. An access failure returns null, which
     * looks the same as a field holding null.
     */
    public Object getFieldObject(Field fld)
    {
        try
        {
            return fld.get(this);
        }
        catch(IllegalAccessException e)
        {
        }
        return null;
    }

    /**
     * Returns false instead of throwing when access is refused or the value does not fit the
     * field's type. A Float fits a float field, but a Double given for a float field would be a
     * narrowing, so it is rejected.
     */
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch(IllegalAccessException e)
        {
        }
        catch(IllegalArgumentException e)
        {
        }
        return false;
    }
}
