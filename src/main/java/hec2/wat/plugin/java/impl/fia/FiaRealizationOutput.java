/*
 * Holds the running totals for one structure: times wet, years, four damage categories, summed
 * water-surface elevation and day and night loss of life, persisted as one DBF record. The column
 * layout is built once by createMappingInfo and cached in the static DBF_MAP, which every later
 * instance reuses. Totals change through incrementDamage and decrementDamage, which call one add
 * or subtract helper per field. Several add helpers treat a total of Float.NEGATIVE_INFINITY as
 * unset and replace it instead of adding to it. Most subtract helpers clamp at zero.
 * getFieldObject and setFieldObject read and write fields by reflection for the storage layer.
 */
package hec2.wat.plugin.java.impl.fia;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 * Implements a class to maintain the FIA Realization Output.
 */
public class FiaRealizationOutput extends AbstractDBFObject {
	private static final long serialVersionUID = 1602622255055491359L;

	/**
	 * Shared mapping cache for the class; null until the first createMappingInfo call finishes,
	 * then handed to every instance.
	 */
	private static DBFMappingClass DBF_MAP = null;

	public static final String STRUCT_ID_TAG = "SID_TAG";
	/**
	 * Alias for the inherited name index tag. The index is built on UPPER(STRUCTNAME), so a lookup
	 * by this tag must pass an upper-cased name.
	 */
	public static final String STRUCTURE_NAME_TAG = NAME_TAG;

	
	/**
	 * Number of times wet
	 */
	@Column (name="TIMES_WET", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected int _timesWet= 0;

	/**
	 * Total structure damage.
	 */
	@Column (name="DMG_STRUCT", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _structureDamage= 0;

	/**
	 * Total content damage.
	 */
	@Column (name="DMG_CONT", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _contentDamage= 0;

	/**
	 * Total car damage.
	 */
	@Column (name="DMG_CAR", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _carDamage= 0;

	/**
	 * Total other damage.
	 */
	@Column (name="DMG_OTHER", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _otherDamage= 0;

	/**
	 * Total WSE
	 */
	@Column (name="TTL_WSE", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _totalWSE= 0;

	/**
	 * number of years
	 */
	protected int _numYears= 0;

	/**
	 * Total LOL (day).
	 */
	@Column (name="TTLLOLDAY", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _totalLolDay= 0;

	/**
	 * Total LOL (night).
	 */
	@Column (name="TTLLOLNITE", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	protected float _totalLolNight= 0;




	public FiaRealizationOutput() {
		super();
	}
	

	/**
	 * Return mapping info.
	 * @return mapping information for DBF.
	 */
	public static DBFMappingClass getDBFMappingClass()
	{
		if (DBF_MAP == null)
		{
			// The mapping is built as a side effect of an instance method, so a throwaway instance
			// is made only to fill DBF_MAP.
			FiaRealizationOutput temp = new FiaRealizationOutput();
			temp.createMappingInfo();
		}
		return DBF_MAP;
	}

	/************************************************************
	* Create a local mapping class for this object.
	*************************************************************/
	protected void createMappingInfo()
	{
		// These inherited column settings are assigned before the cache check, so an instance that
		// reuses the cached map still gets the same ID and name column names and name width.
		FD_ID   = "ID";
		FD_NAME = "STRUCTNAME";
		NAME_SIZE = 64;

		// Once cached, instances share one mapping object instead of building another.
		if(DBF_MAP != null){
			_dbfMap = DBF_MAP;
			return;
		}

		if(_dbfMap==null ) _dbfMap = new DBFMappingClass();

		//ID and name fields
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
		// The name column is indexed upper-cased and skips deleted records, which makes name
		// searches case-insensitive as long as callers upper-case the key.
		_dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true, NAME_TAG, "UPPER("+FD_NAME+")", ".NOT. DELETED()", (byte) 0, false);

		// The columns built from this class are appended after the ID and name columns.
		DBFMappingClass createMappingClass = DBFMappingClass.createMappingClass(FiaRealizationOutput.class);
		_dbfMap.add(createMappingClass);

		DBF_MAP = _dbfMap;  //set to static field
	}
		

	/**
	 * Builds the DBF mapping.
	 */
	public static void main(String[] args)
	{
		// Running this class only forces the mapping to be built.
		FiaRealizationOutput.getDBFMappingClass();		
		System.out.println("Finished.");
	}

	
	/**
	 * Picks its result by validity: both valid gives the sum, only val1 valid gives val1,
	 * otherwise val2 is returned whether valid or not.
	 */
	private float sum(float val1, float val2){
		if(RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
			return val1+val2;
		else if(RMAConst.isValidValue(val1))
			return val1;
		else
			return val2;
	}
	
	private int sum(int val1, int val2){
		if(RMAConst.isValidValue(val2) && RMAConst.isValidValue(val1))
			return val1+val2;
		else if(RMAConst.isValidValue(val1))
			return val1;
		else
			return val2;
	}
	
	public void clear(){
		_timesWet 			= 0;
		_structureDamage 	= 0;
		_contentDamage 		= 0;
		_carDamage 			= 0;
		_otherDamage 		= 0;
		_totalWSE 			= 0;
		_numYears 			= 0;
		_totalLolDay 		= 0;
		_totalLolNight 		= 0;
	}

	/**
	 * Starts from the constant and folds in day then night through sum, so each operand that fails
	 * RMAConst.isValidValue is dropped rather than added.
	 */
	public float getTotalLol(){
		float total = -2.1474836E09F;
		total = sum(total, _totalLolDay);
		total = sum(total, _totalLolNight);
		return total;
	}

	public void addNumberTimesWet(){
		_timesWet++;
	}
	
	/**
	 * Goes through sum, so an argument that fails the validity check leaves a valid count
	 * unchanged.
	 */
	public void addNumberTimesWet(int numTimesWet){
		_timesWet = sum(_timesWet, numTimesWet);
	}

	public void subtractNumberTimesWet(){
		_timesWet--;
		if(_timesWet < 0) _timesWet = 0;
	}

	/**
	 * Clamps at zero, for example a count of 2 minus 5 gives 0.
	 */
	public void subtractNumberTimesWet(int numTimesWet){
		if(numTimesWet == Float.NEGATIVE_INFINITY) return;
		if(_timesWet - numTimesWet<0)
			_timesWet = 0;
		else
			_timesWet -= numTimesWet;

		if(_timesWet < 0) _timesWet = 0;
	}

	public int getNumberTimesWet(){ return _timesWet; }
	
	public int getNumberYears(){ return _numYears; }

	/**
	 * Adds with no validity check and no clamp, unlike the other counters.
	 */
	public void addNumberYears(int years){
		_numYears += years;
	}

	/**
	 * Clamps at zero, for example 3 years minus 4 gives 0.
	 */
	public void subtractNumberYears(int years){
		if(_numYears - years<0)
			_numYears = 0;
		else 
			_numYears -= years;
	}
	
	/**
	 * NEGATIVE_INFINITY marks an unset total, so the first value replaces it. After that, the
	 * argument is added without a validity check.
	 */
	public void addLolDay(float lolDay){
		if(_totalLolDay == Float.NEGATIVE_INFINITY)
			_totalLolDay = lolDay;
		else
			_totalLolDay += lolDay;
	}

	
	/**
	 * A NEGATIVE_INFINITY argument is ignored. A result below zero is clamped, for example 3 minus
	 * 4 gives 0.
	 */
	public void subtractLolDay(float lolDay){
		if(lolDay == Float.NEGATIVE_INFINITY)return;
		if(_totalLolDay - lolDay<0)
			_totalLolDay = 0;
		else
			_totalLolDay -= lolDay;
	}

	
	public float getLolDay(){ return _totalLolDay; }
	
	public void addLolNight(float lolNight){
		if(_totalLolNight == Float.NEGATIVE_INFINITY)
			_totalLolNight = lolNight;
		else
			_totalLolNight += lolNight;
	}

	
	public void subtractLolNight(float lolNight){
		if(lolNight == Float.NEGATIVE_INFINITY)return;
		if(_totalLolNight - lolNight<0)
			_totalLolNight = 0;
		else
			_totalLolNight -= lolNight;
	}

	
	
	public float getLolNight(){ return _totalLolNight; }
	
	public float getContentDamage(){ return _contentDamage; }

	public void addContentDamage(float contentDamage){
		if(_contentDamage == Float.NEGATIVE_INFINITY)
			_contentDamage = contentDamage;
		else
			_contentDamage += contentDamage;
	}

	/**
	 * Unlike the other add helpers, the else branch goes through sum, so an argument that fails
	 * the validity check leaves the total unchanged.
	 */
	public void addCarDamage(float carDamage){
		if(_carDamage == Float.NEGATIVE_INFINITY)
			_carDamage = carDamage;
		else
			_carDamage = sum(carDamage, _carDamage);
	}

	public void subtractContentDamage(float contentDamage){
		if(contentDamage == Float.NEGATIVE_INFINITY)return;
		if(_contentDamage - contentDamage<0)
			_contentDamage = 0;
		else
			_contentDamage -= contentDamage;
	}

	public float getOtherDamage(){ return _otherDamage; }

	public float getStructureDamage(){ return _structureDamage; }

	public float getCarDamage(){ return _carDamage; }

	public void addStructureDamage(float structureDamage){
		if(_structureDamage == Float.NEGATIVE_INFINITY)
			_structureDamage = structureDamage;
		else
			_structureDamage += structureDamage;
	}

	public void subtractStructureDamage(float structureDamage){
		if(structureDamage == Float.NEGATIVE_INFINITY)return;
		if(_structureDamage - structureDamage<0)
			_structureDamage = 0;
		else
			_structureDamage -= structureDamage;
	}

	/**
	 * Uses RMAConst.isValidValue on both values instead of the NEGATIVE_INFINITY marker. An
	 * invalid argument is dropped, and an invalid total is replaced.
	 */
	public void addOtherDamage(float otherDamage){
		//If the given number is valid, but our is not set it to the passed in value.
		if(!RMAConst.isValidValue(otherDamage))return;
		if(!RMAConst.isValidValue(_otherDamage))
			_otherDamage = otherDamage;
		else
			_otherDamage += otherDamage;
	}

	
	
	public void subtractOtherDamage(float otherDamage){
		if(!RMAConst.isValidValue(otherDamage)) return;
		if(_otherDamage - otherDamage<0)
			_otherDamage = 0;
		else
			_otherDamage -= otherDamage;
	}

	public void subtractCarDamage(float carDamage){
		if(carDamage == Float.NEGATIVE_INFINITY)return;
		if(_carDamage - carDamage<0)
			_carDamage = 0;
		else
			_carDamage -= carDamage;
	}

	public float getTotalWse(){ return _totalWSE; }

	public void addWSE(float wse){
		if(_totalWSE == Float.NEGATIVE_INFINITY)
			_totalWSE = wse;
		else
			_totalWSE += wse;
	}

	/**
	 * Going below zero resets the total to the NEGATIVE_INFINITY unset marker rather than zero.
	 * For example, 2 minus 3 gives the marker, and a later addWSE(5) then sets it to 5.
	 */
	public void subtractWSE(float wse){
		if(wse == Float.NEGATIVE_INFINITY)return;
		if(_totalWSE - wse<0)
			_totalWSE = Float.NEGATIVE_INFINITY;
		else
			_totalWSE -= wse;
	}

	/**
	 * Copies the data fields of another FiaRealizationOutput into this one.
	 */
	public void copyInto(DataStruct dsObj)	
	{

		//Check to make sure right class
		if (!(dsObj instanceof FiaRealizationOutput ))
			return;

		// Copies the nine totals only, so the ID and name of this record stay as they were.
		FiaRealizationOutput newObj = (FiaRealizationOutput )dsObj;

		// Copy Hard fields:
		_carDamage = newObj.getCarDamage();
		_structureDamage = newObj.getStructureDamage();
		_contentDamage = newObj.getContentDamage();
		_otherDamage = newObj.getOtherDamage();
		_numYears = newObj.getNumberYears();
		_timesWet = newObj.getNumberTimesWet();
		_totalLolDay = newObj.getLolDay();
		_totalLolNight = newObj.getLolNight();
		_totalWSE = newObj.getTotalWse();
	}


	
	/**
	 * Increments the data to a given record.
	 * Used to keep a running total of the values.
	 */
	public void incrementDamage(FiaRealizationOutput structDmg)
	{
		addOtherDamage(structDmg.getOtherDamage());
		addCarDamage(structDmg.getCarDamage());
		addStructureDamage(structDmg.getStructureDamage());
		addContentDamage(structDmg.getContentDamage());
		addNumberYears(structDmg.getNumberYears());
		addNumberTimesWet(structDmg.getNumberTimesWet());
		addLolDay(structDmg.getLolDay());
		addLolNight(structDmg.getLolNight());
		addWSE(structDmg.getTotalWse());

		// Flags the record as changed after all nine fields are updated.
		setModified(true);
	}

	
	/**
	 * Decrements the data for a given record.
	 */
	public void decrementDamage(FiaRealizationOutput structDmg)
	{
		// Each field is subtracted on its own. Every total except WSE is clamped at zero.
		subtractOtherDamage(structDmg.getOtherDamage());
		subtractCarDamage(structDmg.getCarDamage());
		subtractStructureDamage(structDmg.getStructureDamage());
		subtractContentDamage(structDmg.getContentDamage());
		subtractNumberYears(structDmg.getNumberYears());
		subtractNumberTimesWet(structDmg.getNumberTimesWet());
		subtractLolDay(structDmg.getLolDay());
		subtractLolNight(structDmg.getLolNight());
		subtractWSE(structDmg.getTotalWse());
	}




	/**
	 * @return the DamageTotal by summing car, structure, content, other.
	 */
	public double getDamageTotal() {
		// Summed in float and then widened. No validity filtering is done, so a category still
		// holding NEGATIVE_INFINITY makes the whole total negative infinity.
		float damageTotal = _carDamage + _structureDamage + _contentDamage + _otherDamage; 
		return damageTotal;
	}
	
	
	/**
	 * Implementation of getFieldObject that uses reflection
	 *
	 * @see hec.model.AbstractDBFObject#getFieldObject(java.lang.reflect.Field)
	 */
	@Override
	public Object getFieldObject(Field  fld){
		try {
			// Reads the field directly by reflection. If access is refused, the superclass
			// implementation is used instead.
			Object obj = fld.get(this);
			return obj; 
		}
		catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}			
	}

	/**
	 * Implementation of setFieldObject that uses reflection.
	 * 
	 * @see hec.model.AbstractDBFObject#setFieldObject(java.lang.reflect.Field, java.lang.Object)
	 */
	@Override
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// A value of the wrong type raises IllegalArgumentException, and a refused access
			// raises IllegalAccessException. Both fall back to the superclass setter, whose result
			// is returned.
			fld.set(this, fobj);
			return true; 
		}
		catch (IllegalAccessException e) {
			return super.setFieldObject(fld,fobj);
		}	
		catch (IllegalArgumentException e) {
			return super.setFieldObject(fld,fobj);
		}			
	}


	/**
	 * Compares the data in this to see it the data is the same.
	 * @param that
	 * @return true if the data values match
	 */
	public boolean dataEquals(FiaRealizationOutput that)
	{
		if( that == null) return false;
		
		// The integer counters must match exactly. Damages and loss of life may differ by up to
		// 0.01, and total WSE by up to 0.1.
		return (_timesWet			== that._timesWet) 
				&& (RmaMath.equals(_structureDamage, 	that._structureDamage, 	1.e-2)) 	//epsilon allows 2 cents to be different
				&& (RmaMath.equals(_contentDamage, 		that._contentDamage, 	1.e-2)) 
				&& (RmaMath.equals(_otherDamage, 		that._otherDamage, 		1.e-2)) 
				&& (RmaMath.equals(_carDamage, 			that._carDamage, 		1.e-2)) 
				&& (RmaMath.equals(_totalWSE, 			that._totalWSE, 		1.e-1))		//epsilon allows .1 units 
				&& (_numYears 			== that._numYears) 
				&& (RmaMath.equals(_totalLolDay, 		that._totalLolDay, 		1.e-2))
				&& (RmaMath.equals(_totalLolNight,	 	that._totalLolNight, 	1.e-2));
		
	}
	
	
}
