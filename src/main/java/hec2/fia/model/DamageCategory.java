package hec2.fia.model;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataStruct;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * A class to represent a category of Damage, such as Residential, Commercial,
 * Industrial (categories typically used in FIA computations).  The essential
 * attributes of a DamageCategory are:
 *
 * Name: The full name of the category (NAME_SIZE maximum characters)
 * Description: A description of the Category (DamageCategory.DESCRIPTION_SIZE maximum characters)
 * Price Factor: A Factor that can potentially be used to apply an inflation/freight
 * factor to the basic replacement value.
 * Display Order: This houses the value to sort a DamageCategory with respect to
 * a report or dialog that would need it sorted in an arbitrary order.
 * Agriculture Flag: Whether or not FIA category is agriculture.
 * Nonstructural Flag: Whether this category is non-structural
 */


public class DamageCategory extends AbstractDBFObject
{
    String _shortName;
    /**
     * Minimum values mark display order, price factor and reconstruction period as not yet set.
     */
    int _displayOrder = Integer.MIN_VALUE;
    double _priceFactor = -(Float.MAX_VALUE);
    boolean _agFlag = false;
    boolean _nonStructuralFlag = false;
    boolean _computeStageDamageFlag = false;
    int _reconstructionPeriod = Integer.MIN_VALUE; 
    
    public DamageCategory(){super();}
    public DamageCategory(long id, CommonDataList datalist)
    {
        super(id, datalist);
    }
    
    private static DBFMappingClass DBF_MAP = null;
    
    /**
     * Short name size
     */
    public static final int SHORT_NAME_SIZE = 4;
      static final String FD_SHORT_NAME = "SN_CATEGRY";
    public static final int DESCRIPTION_SIZE = 64;
      static final String FD_DESCRIPTION = "DE_CATEGRY";
      private static final String FD_DISPLAY_ORDER = "ORDR_CATEG";
      private static final String FD_PRICE_FACTOR = "FACT_PRICE";
      private static final String FD_AG_FLAG = "FL_AGRICUL";
      private static final String FD_NON_STRUCT_FLAG = "FL_NOSTRUC";
      private static final String FD_STAGE_DAMAGE_FLAG = "FL_COMPNOT";
      private static final String FD_RECONSTR_PERIOD = "RECONSTPER";
    
    @Override
    protected void createMappingInfo()
    {
        // The mapping is built once and shared by all instances through the static DBF_MAP.
        if (DBF_MAP != null) {
            this._dbfMap = DBF_MAP;
            return;
        }
        // Overrides the inherited id and name field names and name width before the columns are
        // added.
        FD_ID = "ID_CATEGRY";
        FD_NAME = "NM_CATEGRY";
        NAME_SIZE = 16;
        int ID_SIZE = 10;
        
        // Repeats the earlier cached-map check.
        if (DamageCategory.DBF_MAP != null) {
            this._dbfMap = DamageCategory.DBF_MAP;
            
            return;
        }
        
        if (_dbfMap == null)
            _dbfMap = new DBFMappingClass();
        
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false);
        _dbfMap.addDbfMap("_name", FD_NAME, 'C', NAME_SIZE, 0, true);
        _dbfMap.addDbfMap("_description", "DE_CATEGRY", 'C', DamageCategory.DESCRIPTION_SIZE, 0, true);
        _dbfMap.addDbfMap("_shortName", FD_SHORT_NAME, 'C', SHORT_NAME_SIZE, 0, false);
        // Display order is a 2-digit numeric column, so values outside -9..99 will not fit.
        _dbfMap.addDbfMap("_displayOrder", FD_DISPLAY_ORDER, 'N', 2, 0, false);
        // Price factor is stored with 3 decimals in 10 characters, e.g. 1.250.
        _dbfMap.addDbfMap("_priceFactor", FD_PRICE_FACTOR, 'N', 10, 3, false);
        _dbfMap.addDbfMap("_agFlag", FD_AG_FLAG, 'L', false);
        _dbfMap.addDbfMap("_nonStructuralFlag", FD_NON_STRUCT_FLAG, 'L', false);
        _dbfMap.addDbfMap("_computeStageDamageFlag", FD_STAGE_DAMAGE_FLAG, 'L', false);
        _dbfMap.addDbfMap("_reconstructionPeriod", FD_RECONSTR_PERIOD, 'N', 3, 0, false);
        // Both indexes skip deleted records; the name index is on UPPER of the name, so lookups by
        // name ignore case.
        _dbfMap.addIndex(getIDTag(), FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addIndex(getNameTag(), "UPPER("+FD_NAME+")", ".NOT. DELETED()", (byte) 20, false);
        
        DamageCategory.DBF_MAP = _dbfMap;
    }
    
    /**
     * Get the Display Order
     * @return the Display Order
     */
    public int getDisplayOrder() 
    {
        return _displayOrder;
    }

    /**
     * Set's Display order
     * @param i the order to set
     */
    public void setDisplayOrder(int i) 
    {
        _displayOrder = i;
        this.setModified(true);
    }
    
    /**
     * returns the Agriculture Flag
     * @return the Agriculture Flag
     */
    public boolean getAgriculturalFlag() {
        return _agFlag;
    }

    /**
     * Sets Agriculture Flag
     * @param b the boolean tag to set
     */
    public void setAgriculturalFlag(boolean b) {
        _agFlag = b;
        this.setModified(true);
    }
    
    /**
     * Sets Reconstruction Period
     */
    public void setReconstructionPeriod(int rp)
	{
		this._reconstructionPeriod = rp;
		this.setModified(true);
	}

    public int getReconstructionPeriod()
    {
    	return this._reconstructionPeriod;
    }
    
    /** 
     * returns the price factor used in damage computations
     * @return the factor
     */
    public double getPriceFactor() {return _priceFactor;}
    
    /**
     * sets the price factor used in damage computations
     */
    public void setPriceFactor(double d) 
    {
        _priceFactor = d;
        this.setModified(true);
    }
    
    /**
     * set this categories short name
     * @param sName the short name of the category
     */
    public void setShortName(String sName) 
    {
        // Null is ignored, so a short name cannot be cleared by passing null.
        if (sName == null) return;
        _shortName = sName;
        this.setModified(true);
    }
    
    /**
     * Returns this categories short name
     * @return short name
     */
    public String getShortName() { return _shortName; }
    
    /**
     * returns whether to compute stage-damage for this category
     * @return the computeStageDamageFlag
     */
    public boolean getComputeStageDamage() {
    	return _computeStageDamageFlag;
    }
    
    /**
     * sets whether to compute stage-damage for this category
     */
    public void setComputeStageDamage( boolean tf) {
    	_computeStageDamageFlag = tf;
    	this.setModified(true);
    }
    
    public void setNonStructuralFlag(boolean tf) {
    	_nonStructuralFlag = tf;
    	this.setModified(true);
    }
    public boolean getNonStructuralFlag() {return _nonStructuralFlag;}

    /**
     * set the values of passed damage category to values of existing DamageCategory Object
     */
    public void copyInto(DataStruct dsObj)
    {
        if (dsObj instanceof DamageCategory) copyInto((DamageCategory) dsObj);
    }
    
    public void copyInto(DamageCategory dc)
    {
        if (dc == null) return;
        super.copyInto(dc);
        
        this._shortName = dc._shortName;
        this._displayOrder = dc._displayOrder;
        this._priceFactor = dc._priceFactor;
        this._agFlag = dc._agFlag;
        this._nonStructuralFlag = dc._nonStructuralFlag;
        this._computeStageDamageFlag = dc._computeStageDamageFlag;
        this._reconstructionPeriod = dc._reconstructionPeriod;
    }
        
    public Object getFieldObject(Field fld)
	{
		try
		{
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
    
    
    @Override
    public boolean equals (Object obj) {
        if (!(obj instanceof DamageCategory))
            return false;
        // Equality uses the name only and is case-sensitive, unlike the upper-case name index;
        // hashCode also uses only the name to stay consistent.
        return Objects.equals(this.getName(), ((DamageCategory)obj).getName());
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this.getName());
        return hash;
    }
}
