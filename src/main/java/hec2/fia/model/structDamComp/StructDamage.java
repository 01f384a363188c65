/*
 * Holds one structure's flood-damage result for an alternative and simulation, and maps its fields
 * to DBF columns so it can be stored as a table row. A caller binds an IStructure through the
 * constructor or setStructure, then sets water surface elevation and depth*velocity. compute then
 * checks the structure, occupancy type and damage category, derives depth through calcDepth and
 * the D*V thresholds, and turns damage-function values into dollar amounts through calculateDamage
 * and computeDamage. The mapping is built lazily into one static DBFMappingClass shared by every
 * instance. Results can be cleared with resetResults or copied between records with copyInto.
 */
package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.lang.Const;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageFunction;
import hec2.fia.model.GlobalData;
import hec2.fia.model.IStructure;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

/**
 * Most float and double result fields start at -Float.MAX_VALUE, which the class writes wherever a
 * value is cleared or rejected. Callers should test results for that marker rather than for zero.
 */
public class StructDamage extends AbstractDBFObject
{	
	private static final long serialVersionUID = 5889917719308782370L;

	/**
	 * Tag name of the index on the ID_STRUCT column that createMappingInfo adds, so rows can be
	 * looked up by structure id.
	 */
	public static final String STRUCT_ID_TAG = "SID_TAG";
	public static final int EAST_PRECISION = 6;
	public static final int EAST_FIELD_SIZE = 25;

	public static final int NORTH_PRECISION = 6;
	public static final int NORTH_FIELD_SIZE = 25;

	String _occupancyTypeName = "";
	String _damageCategoryName = "";
	private double _easting = 0;
	private double _northing = 0;
	/**
	 * -Float.MAX_VALUE means "not computed": getTotalDamage, computeDamage and the setters that
	 * validate input all write or test this marker.
	 */
	private float _structureValue = -Float.MAX_VALUE;
	private float _remainingStructureValue = -Float.MAX_VALUE;
	private float _structDamage = -Float.MAX_VALUE;
	private float _contentDamage = -Float.MAX_VALUE;
	private float _carDamage = -Float.MAX_VALUE;
	private float _removedCarValue = -Float.MAX_VALUE;
	private float _otherDamage = -Float.MAX_VALUE;
	private float _wse = -Float.MAX_VALUE;
	private float _depth = -Float.MAX_VALUE;
	private float _depthVel = -Float.MAX_VALUE;
	private float _duration = -Float.MAX_VALUE;
	private float _partialDamageDVThreshold = -Float.MAX_VALUE;
	private float _totalDamageDVThreshold = -Float.MAX_VALUE;
	private float _populationDayUnder65 = -Float.MAX_VALUE;
	private float _populationDayOver65 = -Float.MAX_VALUE;
	private float _populationNightUnder65 = -Float.MAX_VALUE;
	private float _populationNightOver65 = -Float.MAX_VALUE;
	
	/**
	 * Long.MIN_VALUE marks no linked structure; getStructure returns null without a lookup while
	 * the id is still at this value.
	 */
	private long _structId = Long.MIN_VALUE;
	private String _impactAreaName = "";
	/**
	 * Stored as double but initialised with the float marker; getPriceIndex uses it only when
	 * RMAConst.isValidValue accepts it, and it then overrides every other price source.
	 */
	private double _impactAreaPriceIndex = -Float.MAX_VALUE;
	private long _altId = Long.MIN_VALUE;
	private long _simulationId = Long.MIN_VALUE;
	private double _foundationHeight = -Float.MAX_VALUE;
	private double _groundElevation = -Float.MAX_VALUE;
	String _upstreamNodeName = "";
	double _upstreamNodeStation = 0;
	double _upstreamNodeWSE =0;
	String _downstreamNodeName = "";
	double _downstreamNodeStation = 0;
	double downstreamNodeWSE = 0;
	/**
	 * _numberTimesWet has no addDbfMap entry in createMappingInfo; its TIMES_WET column is
	 * declared only through this annotation.
	 */
	@Column(name="TIMES_WET", fieldType='N', fieldSize=15, numDecimal=2, allowNull=false)
	private int _numberTimesWet = 0;
	
	
	/**
	 * Transient, so after deserialization _struct is null until setStructure is called or
	 * getStructure resolves it again from _structId; _globalData is only read by getPriceIndex as
	 * the last fallback.
	 */
	private transient IStructure _struct = null;
	private transient GlobalData _globalData = null;
	
	Logger LOGGER = Logger.getLogger(getClass().getName());
	
	private float _arrivalTime = -Float.MAX_VALUE;
	private float _arrivalTimeAtGroundElevation = -Float.MAX_VALUE;
	/**
	 * Defaults to one floor and is overwritten from the structure's story count in init.
	 */
	private int _numberOfFloors = 1;
   private String _recessionDateTime = "";
   private boolean _eventReceeded;
	private boolean _canRebuild = true;
	
	private boolean _wasRebuilt = true;
	private double _timeRequiredForReconstructionDays = 0.0;
	
	
	public StructDamage()
	{
	}
	
	/**
	 * init runs before the ids and elevation are assigned; a null structure leaves the identity
	 * fields at their unset markers but still records the ids and water surface elevation.
	 */
	public StructDamage(long altId, long simulationId, GlobalData globalData, IStructure structure, float waterSurfaceElevation)
	{
		this();
		init(structure);

		_altId = altId;
		_simulationId = simulationId;
		_wse = waterSurfaceElevation;
	}
	
	public boolean setId(long id)
	{
		_id = id;
		return true;
	}

	/**
	 * Format used only to validate recession times: two-digit day, English month abbreviation,
	 * four-digit year, a space, then hours and minutes.
	 */
	java.text.DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm", java.util.Locale.ENGLISH);
	/**
	 * Parses only to validate; the text itself is stored, not the parsed date. A string that fails
	 * to parse becomes a RuntimeException carrying only the parse message, and _recessionDateTime
	 * is left as it was.
	 */
	public void setRecessionTime(String time)
	{
		try
		{
		df.parse(time);	
		}catch(ParseException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
		_recessionDateTime = time;
	}
	
	public double getRemainingStructureValue()
	{
		return _remainingStructureValue;
	}
	
	public double getStructureValue()
	{
		return _structureValue;
	}
	
	/**
	 * Returns an empty string instead of null, so callers never need a null check.
	 */
	public String getRecessionTime(){
	
		return _recessionDateTime != null ? _recessionDateTime : "";
	}
	
	public void setAlternativeId(long altId)
	{
		_altId = altId;
	}
	
	public void setDamageCategoryName(String dcName)
	{
		_damageCategoryName = dcName != null ? dcName : "";
	}
	
	public String getDamageCategoryName()
	{
		return _damageCategoryName;
	}
	
	public void setOccupancyTypeName(String occTypeName)
	{
		_occupancyTypeName = occTypeName;
	}
	
	public String getOccupancyTypeName()
	{
		return _occupancyTypeName;
	}
	
	public void setImpactAreaPriceIndex(double priceIndex)
	{
		_impactAreaPriceIndex = priceIndex;
	}
	
	public void setImpactAreaName(String impactAreaName)
	{
		_impactAreaName = impactAreaName != null ? impactAreaName : "";
	}
	
	public String getImpactAreaName(){
		return _impactAreaName;	
	}
	
	public void setSimulationId(long simulationId)
	{
		_simulationId = simulationId;
	}
	
	/**
	 * Values rejected by RMAConst.isValidValue are normalised to the -Float.MAX_VALUE marker, so
	 * later checks in compute see one consistent unset value.
	 */
	public void setWatersurfaceElevation(float wse)
	{
		if(RMAConst.isValidValue(wse ))
		{
			_wse = wse;
		}else{
			_wse = -Float.MAX_VALUE;
		}
	}
	
	/**
	 * Invalid input becomes 0 days rather than the unset marker, unlike most setters here.
	 */
	public void setTimeRequiredForReconstruction(double d ){
		
		_timeRequiredForReconstructionDays = RMAConst.isValidValue(d) ? d : 0;
	}
	
	public double getTimeRequiredForReconstruction(){
		
		return _timeRequiredForReconstructionDays;
	}
	
	public void setDuration(float duration)
	{
		_duration = duration;
	}
	
	public float getDuration()
	{
		return _duration;
	}
	
	public void setDepthVelocity(float dv)
	{
		_depthVel = dv;
	}
	
	/**
	 * Rebinding runs init again, which replaces the structure id, name, coordinates and floor
	 * count; result fields are not reset.
	 */
	public void setStructure(IStructure structure)
	{
		init(structure);
	}
	
	public void setStructDamage(float structDamage)
	{
		_structDamage = structDamage;
	}
	
	public float getStructDamage()
	{
		return _structDamage;
	}
	
	public void setContentDamage(float contentDamage)
	{
		_contentDamage = contentDamage;
	}
	
	public float getContentDamage()
	{
		return _contentDamage;
	}
	
	public void setCarDamage(float carDamage)
	{
		_carDamage = carDamage;
	}
	
	public float getCarDamage()
	{
		return _carDamage;
	}
	
	public void setRemovedCarValue(float removedCarValue)
	{
		_removedCarValue = removedCarValue;
	}
	
	public float getRemovedCarValue()
	{
		return _removedCarValue;
	}
	
	public void setOtherDamage(float otherDamage)
	{
		_otherDamage = otherDamage;
	}
	
	public float  getOtherDamage()
	{
		return _otherDamage;
	}
	
	public float getWse()
	{
		return _wse;
	}

	public float getDepthVel()
	{
		return _depthVel;
	}
	
	public void setFoundationHeight(double fh){
		_foundationHeight = fh;
	}
	
	public double getFoundationHeight(){
		return _foundationHeight;
	}
	
	public void setGroundElevation(double elev){
		_groundElevation = elev;
	}
	
	public double getGroundElevation(){
		return _groundElevation;
	}
	
	public String getDownstreamNodeName() {
		return _downstreamNodeName;
	}
	
	public void setDownstreamNodeName(String downstreamNodeName) {
		_downstreamNodeName = downstreamNodeName;
	}
	
	public double getDownstreamNodeStation() {
		return _downstreamNodeStation;
	}
	
	public String getUpstreamNodeName() {
		return _upstreamNodeName;
	}
	
	public void setUpstreamNodeName(String upstreamNodeName) {
		_upstreamNodeName = upstreamNodeName;
	}
	
	public void setUpstreamNodeStation(double station){
		
		_upstreamNodeStation = station;
	}
	
	public double getUpstreamNodeStation(){
		
		return _upstreamNodeStation;
	}
	
	public void setUpstreamNodeWaterSurfaceEvlation(double wse){
		
		_upstreamNodeWSE = wse;
	}
	public double getUpstreamNodeWaterSurfaceEvlation(){
		
		return _upstreamNodeWSE;
	}
	
	public void setDownstreamNodeStation(double station){
		
		_downstreamNodeStation = station;
	}
	
	public void setDownstreamNodeWaterSurfaceEvlation(double wse){
		
		downstreamNodeWSE = wse;
	}
	
	public double getDownstreamNodeWaterSurfaceEvlation(){
		
		return downstreamNodeWSE;
	}
	
	public float getDepth()
	{
		return _depth;
	}
	
	public void setDepth(float depth)
	{
	 if(RMAConst.isValidValue(depth))
	 {
		_depth = depth;
	 }else{
		 _depth = -Float.MAX_VALUE;
	 }
	}
	
	public float getPartialDamageDVThreshold()
	{
		return _partialDamageDVThreshold;
	}
	
	
	public void setPartialDamageDVThreshold(float threshold)
	{
		_partialDamageDVThreshold = threshold;
	}
	
	public float getTotalDamageDVThreshold()
	{
		return _totalDamageDVThreshold;
	}

	public void setTotalDamageDVThreshold(float threshold)
	{
		_totalDamageDVThreshold = threshold;
	}
	
	public long getStructureId()
	{
		return _structId;
	}
	
	public long getAlternativeId()
	{
		return _altId;
	}
	
	public long getSimulationId()
	{
		return _simulationId;
	}
	
	/**
	 * Sums only the parts that pass RMAConst.isValidValue, via addDamage. For example structure
	 * 1000, content unset, car 200 and other unset gives 1200. With all four unset, the
	 * -Float.MAX_VALUE start value is returned unchanged, so the result stays recognisable as "no
	 * damage computed".
	 */
	public float getTotalDamage()
	{
		float total = -Float.MAX_VALUE;
		total = addDamage(total, _structDamage);
		total = addDamage(total, _contentDamage);
		total = addDamage(total, _carDamage);
		total = addDamage(total, _otherDamage);
		return total;
	}
	
	public float getPopulationDayUnder65()
	{
		return _populationDayUnder65;
		
	}
	
	public void setPopulationDayUnder65(float populationDayUnder65)
	{
		_populationDayUnder65 = populationDayUnder65;
	}

	public float getPopulationDayOver65()
	{
		return _populationDayOver65;
	}

	public void setPopulationDayOver65(float populationDayOver65)
	{
		_populationDayOver65 = populationDayOver65;
	}

	public float getPopulationNightUnder65()
	{
		return _populationNightUnder65;
	}

	public void setPopulationNightUnder65(float populationNightUnder65)
	{
		_populationNightUnder65 = populationNightUnder65;
	}

	public float getPopulationNightOver65()
	{
		return _populationNightOver65;
	}

	public void setPopulationNightOver65(float _populationNightOver65)
	{
		this._populationNightOver65 = _populationNightOver65;
	}

	/**
	 * Integer.MIN_VALUE marks the count as not set; nothing in this class assigns it except
	 * setNumStructures.
	 */
	private int mNumStructures=Integer.MIN_VALUE;
	public int getNumStructures()
	{
		return mNumStructures;
	}
	
	public void setNumStructures(int numStructures)
	{
		mNumStructures = numStructures;
	}
	
	/**
	 * The first valid damage replaces an invalid running total instead of being added to it, so
	 * the -Float.MAX_VALUE start never leaks into the sum. An invalid damage leaves the total
	 * untouched.
	 */
	private float addDamage(float total, float damage)
	{
		if(RMAConst.isValidValue(damage))
		{
			if(RMAConst.isValidValue(total))
			{
				total += damage;
			}else{
				total = damage;
			}
		}
		return total;
	}
	public void setStructureId(long id)
	{
		_structId = id;
	}

	/**
	 * Resolves lazily and caches. The cached _struct wins, then an unset _structId yields null.
	 * Otherwise the Structure list is found by class name in the container that owns this record's
	 * data list, the object is fetched by id, and the result (which may be null) is cached.
	 */
	public IStructure getStructure()
	{	
		if(_struct != null)
			return _struct;
		if(Const.isUndefined(_structId))
			return null;
		// Requires that this record already belongs to a CommonDataList; the container is reached
		// only through that list.
		CommonDataList cdl = getDataList();
		CommonDataListContainer cdlc = cdl.getCommonDataListContainer();
		cdl = cdlc.getCommonDataList(Structure.class.getName());
		
		if(cdl != null)
		{
			_struct = (IStructure)cdl.getObject(_structId);
			return _struct;
		}
		return null;
	}
	/**
	 * The first call builds the shared map through a throwaway instance; later calls return the
	 * same static object.
	 */
	public static DBFMappingClass getDBFMappingClass() {
		if(DBF_MAP == null)
			(new StructDamage()).createMappingInfo();
		return DBF_MAP;
	}

	private static DBFMappingClass DBF_MAP = null;
	/**
	 * Sets the id and name column names before anything else, so every instance gets them even
	 * when the shared map already exists and the method returns early.
	 */
	protected void createMappingInfo()
	{
		FD_ID = "IDSTRUCDMG";
		FD_NAME = "NMSTRUCDMG";
		// Once DBF_MAP is built, each further instance only points _dbfMap at it, so the column
		// list is assembled a single time.
		if(DBF_MAP != null) {
			_dbfMap = DBF_MAP;
			return;
		}
		if(_dbfMap == null) {
			_dbfMap = new DBFMappingClass();
		}
		
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false);
		_dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true);
		_dbfMap.addDbfMap("_altId", "ID_ALT", "Alternative", 'N', 4, 0, false);
		_dbfMap.addDbfMap("_simulationId", "ID_SIM", "Simulation", 'N', 4, 0, false);
		_dbfMap.addDbfMap("_structDamage", "DMG_STRUCT", "Structure Damage", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_contentDamage", "DMG_CONT", "Content Damage", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_carDamage", "DMG_CAR", "Car Damage", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_removedCarValue", "RM_CAR_VAL", "Removed Car Value", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_otherDamage", "DMG_OTHER", "Other Damage", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_populationDayOver65", "DMG_PDO65", "Population Damage Under 65", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_populationDayUnder65", "DMG_PDU65", "Population Damage Over 65", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_populationNightOver65", "DMG_PNO65", "Population Damage Under 65", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_populationNightUnder65", "DMG_PNU65", "Population Damage Over 65", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_wse", "WSE", "Water Surface Elevation", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_depth", "DP_INUND", "Inundation Depth", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_depthVel", "DEPTHVEL", "Depth*Velocity", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_partialDamageDVThreshold", "DVTHRESH_P", "Partial Damage D*V Threshold", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_totalDamageDVThreshold", "DVTHRESH_T", "Total Damage D*V Threshold", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_groundElevation", "EL_GROUND", "Ground Elevatoin", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_foundationHeight", "HT_FOUND", "Foundation Height", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_upstreamNodeName", "UPSTRM_CP", "Upstream Computation Point", 'C', 64, 0, false);
		_dbfMap.addDbfMap("_upstreamNodeStation", "UPSTRM_ST", "UpstreamStream Station", 'N', 20, 6, false);
		_dbfMap.addDbfMap("_upstreamNodeWSE", "UPSTRM_WSE", "UpstreamStream WSE", 'N', 15, 6, false);
		_dbfMap.addDbfMap("_downstreamNodeName", "DNSTRM_CP", "Downstream Computation Point", 'C', 64, 0, false);
		_dbfMap.addDbfMap("_downstreamNodeStation", "DNSTRM_ST", "Downstream Stream Station", 'N', 20, 6, false);
		_dbfMap.addDbfMap("downstreamNodeWSE", "DNSTRM_WSE", "Downstream Stream WSE", 'N', 15, 6, false);
		_dbfMap.addDbfMap("_structId", "ID_STRUCT", 'N', 8, 0, false);
		_dbfMap.addDbfMap("_impactAreaName", "NM_IMPAREA", 'C', 64, 0, false);
		_dbfMap.addDbfMap("_easting", "ST_EAST", "Easting", 'N', EAST_FIELD_SIZE, EAST_PRECISION, false);
		_dbfMap.addDbfMap("_northing", "ST_NORTH", "Northing", 'N', NORTH_FIELD_SIZE, NORTH_PRECISION, false);
		// Three indexes are registered: record id, upper-cased name for case-insensitive lookups,
		// and structure id under STRUCT_ID_TAG. Each is filtered to rows not marked deleted.
		_dbfMap.addIndex(ID_TAG, FD_ID, ".NOT. DELETED()", (byte)20, false);
		_dbfMap.addIndex(NAME_TAG, "UPPER(NMSTRUCDMG)", ".NOT. DELETED()", (byte)0, false);
		_dbfMap.addIndex(STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte)20, false);
		
		
		// The explicit columns above are merged with a mapping derived from this class, and only
		// then is the result published to DBF_MAP.
		DBFMappingClass temp = DBFMappingClass.createMappingClass(this.getClass());
		_dbfMap.add(temp);
		DBF_MAP = _dbfMap;
	}
	
	public String getIDTag()
	{
		return ID_TAG;
	}
	
	/**
	 * Any DataStruct that is not a StructDamage is ignored without error.
	 */
	public void copyInto(DataStruct dsObj) {
		if(dsObj instanceof StructDamage)
			copyInto((StructDamage)dsObj);
	}
	
	/**
	 * Copies from sd into this object, after the superclass copy. Only result values, thresholds,
	 * population, structure id and impact area name are taken; coordinates, elevations, node data,
	 * ids of alternative and simulation, and the cached structure are left as they were.
	 */
	public void copyInto(StructDamage sd) {
		if(sd == null) 
		     return;
		super.copyInto(sd);
		_remainingStructureValue = sd._remainingStructureValue;
		_structureValue = sd._structureValue;
		_structDamage = sd._structDamage;
		_contentDamage = sd._contentDamage;
		_carDamage = sd._carDamage;
		_removedCarValue = sd._removedCarValue;
		_otherDamage = sd._otherDamage;
		_wse = sd._wse;
		_depth = sd._depth; 
		_depthVel = sd._depthVel;
		_partialDamageDVThreshold = sd._partialDamageDVThreshold;
		_totalDamageDVThreshold = sd._totalDamageDVThreshold;
		_structId = sd._structId;
		_impactAreaName = sd._impactAreaName;
		_populationDayOver65 = sd._populationDayOver65;
		_populationDayUnder65 = sd._populationDayUnder65;
		_populationNightOver65 = sd._populationNightOver65;
		_populationNightUnder65 = sd._populationNightUnder65;
	}
		
	/**
	 * Copies identity and location from the structure: its id becomes _structId and its name
	 * becomes this record's name. A null structure changes nothing.
	 */
	private void init(IStructure structure)
	{
		if(structure == null)	return;
		_struct = structure;
		_structId = _struct.getId();
		setName(_struct.getName());
		_easting = _struct.getEasting();
		_northing = _struct.getNorthing();
		// The int cast drops any fractional part of the story count.
		_numberOfFloors = (int)_struct.getNumStories();
	}
	
	public double getEasting()
	{
		return _easting;
	}
	
	public double getNorthing()
	{
		return _northing;
	}
	
	public String getStructureName()
	{
		return _struct != null ? _struct.getName() : "";
	}
	
	public void setNumberTimesWet(int value)
	{
		_numberTimesWet = value;
	}
	
	public int getNumberTimesWet()
	{
		return _numberTimesWet;
	}
	
	/**
	 * priceFactor can come from several locations.
	 * ie Impacted Area/ Damage Categories
	 * or could Defaulted by the Global Data priceFactor
	 * 
	 */
	private float getPriceIndex(DamageCategory damcat)
	{
		// Order of precedence: a valid impact-area index, then the damage category's price factor,
		// then the global urban index when that factor is undefined and global data is present.
		// When none apply, the -Float.MAX_VALUE marker is returned, and computeDamage then skips
		// scaling.
		if(RMAConst.isValidValue(_impactAreaPriceIndex))
			return (float)_impactAreaPriceIndex;
		
		float priceIndex = -Float.MAX_VALUE;
		
		if(damcat != null)
			priceIndex = (float)damcat.getPriceFactor();
				
		if(Const.isUndefined(priceIndex) && _globalData != null)
			  priceIndex = (float)_globalData.getUrbanPriceIndex();
		
		return priceIndex;
	}
	
	/**
	 * Sets the depth. depth=WSE-elevation(first floor or ground elevation)
	 * errorMessageHandler is a handler interface we pass in so that
	 * error messages are reported back to the caller
	 */
	public boolean calcDepth(ErrorMessageHander errorMessageHandler, float waterDepth, OccupancyType occType, 
			NonStructuralMeasure measure, boolean uncertParamsUncert, double upFHgtSample)
	{
		// A ring levee or flood-proofing height at or above the water depth keeps water out: depth
		// is set to the unset marker and the call still succeeds. For example, a levee of 6
		// against a depth of 5 stops here. The handler must be non-null whenever this method can
		// report an error.
		if(measure != null && RMAConst.isValidValue(measure.getRingLeveeHeight()) && measure.getRingLeveeHeight() >= waterDepth)
		{
			_depth = -Float.MAX_VALUE;
			return true;
		}
		if(measure != null && RMAConst.isValidValue(measure.getFloodProofHeight()) && measure.getFloodProofHeight() >= (double)waterDepth)
		{
			_depth = -Float.MAX_VALUE;
			return true;
		}
		
		// A ground elevation from the measure overrides the stored one for both elevation types
		// and for the final measure adjustment.
		float groundElev = (float)getGroundElevation();
		
		if(measure != null && RMAConst.isValidValue(measure.getGroundElevation()))
			groundElev = (float)measure.getGroundElevation();
		
		// elevation type 1: structure elevation given by ground elevation plus foundation height
		if(_struct.getElevationType() == 1)
		{		
			if(Const.isUndefined(groundElev))
			{
				errorMessageHandler.addErrorMessage(_struct.getName() + " - Invalid Ground Elevation.");
				return false;
			}

			// if uncertainty, take foundation height from sampled list if available
			final float foundationHeight = (float)(uncertParamsUncert && Const.isDefined((float)upFHgtSample)
			                                       && occType.getFoundationHeightDistribution().getErrorType() != 0
			                                       ? upFHgtSample : _struct.getFoundationHeight());

			// the structure's foundation height has precedence, but if it is not there, use the occ type's
		   // if no foundation height anywhere, use 0
			float tempFoundationHeight = foundationHeight;
		   if(Const.isUndefined(tempFoundationHeight))
			   tempFoundationHeight = (float)occType.getFoundationHeight();
		   if(!Const.isDefined(tempFoundationHeight))
			   tempFoundationHeight=0;
		   
			// Example: WSE 105 and ground 100 give a water depth of 5 from compute; a foundation
			// height of 2 leaves a depth of 3 above the floor. The height actually used is stored
			// back into _foundationHeight.
			_depth = waterDepth - tempFoundationHeight;
			_foundationHeight = tempFoundationHeight;
		}else {
			// An undefined first-floor elevation fails without a message of its own; compute then
			// adds its generic elevation message.
			float firstFloorElev = (float) _struct.getFirstFloorElevation();
			if(Const.isUndefined(firstFloorElev))
				return false;

		    float tempGndElev = (float)getGroundElevation();
		    if(Const.isUndefined(groundElev)){
		    	errorMessageHandler.addErrorMessage(_struct.getName() + " - Invalid ground elevation.  Using First Floor elevation as ground elevation.");
		    	tempGndElev = firstFloorElev;
		    }else{
		    	tempGndElev = groundElev;
		    }
			// Height of the floor above ground is subtracted from the water depth. Example: first
			// floor 103, ground 100, water depth 5 gives a depth of 2.
			_depth = waterDepth - (firstFloorElev - tempGndElev); 
		}
		
		// A defined measure elevation replaces whichever depth was computed above. Example:
		// measure elevation 104, ground 100, water depth 5 gives a depth of 1.
		if(measure != null && Const.isDefined(measure.getElevation()))
		{
			double nonStructureElevation = measure.getElevation();
			if(!RMAConst.isValidValue(nonStructureElevation))
			{
				errorMessageHandler.addErrorMessage(_struct.getName() + " - Invalid non structural elevation");
				return false;
			}
			float tempGndElev = Const.isUndefined(groundElev) ? (float)nonStructureElevation : groundElev;
			_depth = waterDepth - ((float)nonStructureElevation - tempGndElev);
	
		}
		return true;
	}
	
	/**
	 * Each threshold is chosen from the occupancy type by construction type: 5 selects the WoodFU
	 * values, 1 the WoodFA values, and any other value the MasonryCB values. Returns true in every
	 * case.
	 */
	private boolean calcDamageDVThreshold(OccupancyType occType)
	{
		int cType = _struct.getConstructionType();
		
		if(cType == 5)
			_partialDamageDVThreshold =  (float)occType.getPartialDamageWoodFU();
		else if(cType == 1)
			_partialDamageDVThreshold = (float)occType.getPartialDamageWoodFA();
		else
		    _partialDamageDVThreshold = (float)occType.getPartialDamageMasonryCB();
		
		cType = _struct.getConstructionType();
		
		if(cType == 5)
			_totalDamageDVThreshold = (float)occType.getTotalDamageWoodFU();
		else if(cType == 1)
			_totalDamageDVThreshold = (float)occType.getTotalDamageWoodFA();
		else
			_totalDamageDVThreshold = (float)occType.getTotalDamageMasonryCB();
		
		return true;
	}
	
	public void setArrivalTime(float arrivalTime)
	{
		_arrivalTime = arrivalTime;
	}
	
	public float getArrivalTime()
	{
		return _arrivalTime;
	}
	
	public float getArrivalTimeAtGroundElevation()
	{
		return _arrivalTimeAtGroundElevation;
	}
	
	public void setArrivalTimeAtGroundElevation(float _arrivalTimeAtGroundElevation)
	{
		this._arrivalTimeAtGroundElevation = _arrivalTimeAtGroundElevation;
	}
	
	public void setNumberOfFloors(int numberOfFloors)
	{
		_numberOfFloors = numberOfFloors;
	}
	
	public int getNumberOfFloors()
	{
		return _numberOfFloors;
	}
	
	/**
	 * CanRebuild indicates that the structure is available for re-development
	 */
	public boolean getCanRebuild()
	{
		return _canRebuild;
	}
	
	public void setCanRebuild(boolean b)
	{
		_canRebuild = b;
	}
	
	public boolean getWasRebuilt()
	{
		return _wasRebuilt;
	}
	
	public void setWasRebuilt(boolean wasRebuilt)
	{
		_wasRebuilt = wasRebuilt;
	}
	
	public void setEventReceeded( boolean eventReceeded)
	{
	   _eventReceeded = eventReceeded;
	}
	
	public boolean getEventReceeded()
	{
	   return _eventReceeded;
	}
	
	/**
	 * The structure, occupancy type and damage category must all exist, otherwise the call reports
	 * through the handler (when non-null) and returns false. The depth*velocity and water surface
	 * elevation must be set before calling, because they drive the threshold test and the depth.
	 * Returns true whenever depth and thresholds were computed, even if every damage ends up
	 * unset.
	 */
	public boolean compute(ErrorMessageHander errorMessageHandler, NonStructuralMeasure measure,
		boolean depthDamageUncert, boolean uncertParamsUncert, double ddStrSample,
		double ddCntSample, double ddCarSample, double ddOthSample, double upFHgtSample,
		double originalStructureValue, double currentStructureValue, double upRCntSample, double upROthSample, double upRCarSample)
	{		
		if(_struct == null)
		{
			if(errorMessageHandler != null)
				errorMessageHandler.addErrorMessage("Structure is undefined.");
			return false;
		}
		_foundationHeight = _struct.getFoundationHeight();
		OccupancyType occType = _struct.getOccupancyType();
		
		if(occType == null)
		{
			if(errorMessageHandler != null)
				errorMessageHandler.addErrorMessage("Occupancy type is undefined for structure " + _struct.getName() + ".");
			return false;
		}
		
		DamageCategory damcat = _struct.getDamageCategory();
		if(damcat == null)
		{
			if(errorMessageHandler != null)
				errorMessageHandler.addErrorMessage("Damage category is undefined for structure " + _struct.getName() + ".");
			return false;
		}
		
		float priceIndex = getPriceIndex(damcat);
		// The water depth passed in is WSE minus the stored ground elevation; calcDepth then
		// lowers it by the floor height above ground.
		if(!calcDepth(errorMessageHandler, _wse - (float)getGroundElevation(), occType, measure, uncertParamsUncert, upFHgtSample))
		{
			if(errorMessageHandler !=  null)
				errorMessageHandler.addErrorMessage("First floor or ground elevation value not specified for structure " + _struct.getName() + ".");
			return false;
		}
		if(!calcDamageDVThreshold(occType))
		{
			if(errorMessageHandler != null)
				errorMessageHandler.addErrorMessage("Error calculating total damage D*V threshold for structure " + _struct.getName() + ".");
			return false;
		}
		
		// The current structure value is the base for structure damage and for the starting
		// content, car and other values; when it is undefined the occupancy type's structure value
		// is used.
		float inputStructureValue = (float)currentStructureValue;
		
		if( Const.isUndefined(inputStructureValue))
		{
			inputStructureValue = (float)occType.getStructureValue();
		}

		// initial content, car and other values, from the structure or from the occ type's value distributions
		_contentDamage = (float)calculateDamage(uncertParamsUncert, occType.getContentValueDistribution(), inputStructureValue, _struct.getValue(1), upRCntSample);
		_carDamage = (float)calculateDamage(uncertParamsUncert, occType.getCarValueDistribution(), inputStructureValue, _struct.getValue(3), upRCarSample);
		_otherDamage = (float)calculateDamage(uncertParamsUncert, occType.getOtherValueDistribution(), inputStructureValue, _struct.getValue(2), upROthSample);
		
		// Clamping to zero also turns any negative result from calculateDamage, including a
		// -Float.MAX_VALUE marker, into 0 before the damage functions scale it.
		_contentDamage = Math.max(_contentDamage, 0);
		_carDamage = Math.max(_carDamage, 0);
		_otherDamage = Math.max(_otherDamage, 0);
		
		String name = _struct.getName();
		java.text.MessageFormat format = null;
		
		if( LOGGER.isLoggable(Level.FINE))
		{
			format = new java.text.MessageFormat("\nStructure Compute - Name={0}, Start Struct Damage={1}, Start Content Damage={2}, Start Car Damage={3}, Start Other Damage={4}");
		   System.out.println(format.format(new String[]{name, Double.toString(inputStructureValue), Double.toString(_contentDamage), Double.toString(_carDamage), Double.toString(_otherDamage)}));
		}
		
		double structFuncValue = -1000;
		double contentFuncValue = -1000;
		double otherFuncValue = -1000;
		double carFuncValue = -1000;
		
		// Structure value and damage are seeded from the original value, then replaced in both
		// branches below; _structureValue keeps the original value for getStructureValue.
		_structureValue = (float)originalStructureValue;
		_structDamage = _structureValue;
		
		// depth*velocity at or above the total damage threshold: the structure damage is the current structure value
		if (Const.isDefined(_depthVel) && Const.isDefined(_totalDamageDVThreshold) && _depthVel >= _totalDamageDVThreshold) {
			// In this branch the structure counts as fully lost. Content, car and other damage
			// stay at their starting values, no damage function is evaluated, and
			// _remainingStructureValue is not updated.
			_structDamage = (float)currentStructureValue;
		}
		else {
			DamageFunction func = occType.getStructureDamageFunction();
			
				// With no function, -1000 is passed on, which computeDamage rejects as negative,
				// so the damage becomes the unset marker. A defined sample under depth-damage
				// uncertainty picks the sampled curve; otherwise the deterministic curve at the
				// current depth is used.
				structFuncValue = func== null ? -1000 : ((depthDamageUncert && Const.isDefined((float)ddStrSample)) ? func.getSampleDamage(_depth, ddStrSample) : func.getDamage(_depth) );
			
			int funcType = func !=  null ? func.getFunctionType() : 0;
			_structDamage = computeDamage(inputStructureValue, _depth, (float)structFuncValue, funcType, priceIndex, null);
			// Remaining value is the base value minus the computed damage. It turns into a huge
			// positive number if the damage came back as the -Float.MAX_VALUE marker.
			_remainingStructureValue = inputStructureValue - _structDamage;
			func = occType.getContentDamageFunction();

			contentFuncValue = func == null ? -1000 :  ((depthDamageUncert && Const.isDefined((float)ddCntSample)) ? func.getSampleDamage(_depth, ddCntSample) : func.getDamage(_depth) );
			
			funcType = func != null ? func.getFunctionType() : 0;
			// Only content damage receives the non-structural measure, so only content is reduced
			// by the measure's content-reduction percent.
			_contentDamage  = computeDamage(_contentDamage, _depth, (float)contentFuncValue, funcType, priceIndex, measure);	
			
			func = occType.getCarDamageFunction();
			carFuncValue = func == null ? -1000 :  ((depthDamageUncert && Const.isDefined((float)ddCarSample)) ? func.getSampleDamage(_depth, ddCarSample) : func.getDamage(_depth) );
			funcType = func != null ? func.getFunctionType() : 0;
			_carDamage = computeDamage(_carDamage, _depth, (float)carFuncValue, funcType, priceIndex, null);
			_removedCarValue = 0;
			
			func = occType.getOtherDamageFunction();
			otherFuncValue = func == null ? -1000 : ((depthDamageUncert && Const.isDefined((float)ddOthSample)) ? func.getSampleDamage(_depth, ddOthSample) : func.getDamage(_depth) );
			
			funcType = func != null ? func.getFunctionType() : 0;
			_otherDamage = computeDamage(_otherDamage, _depth, (float)otherFuncValue, funcType, priceIndex, null); 
		}
		
		// Population counts are copied only for a positive depth; at zero, negative or unset depth
		// they keep whatever values they had.
		if(_depth > 0)
		{
			_populationDayOver65 = (float)_struct.getPopulationOver65Day();
			_populationDayUnder65 = (float)_struct.getPopulationUnder65Day();
			_populationNightOver65 = (float)_struct.getPopulationOver65Night();
			_populationNightUnder65 = (float)_struct.getPopulationUnder65Night();
		}
		
		if(LOGGER.isLoggable(Level.FINE))
		{
			format = new java.text.MessageFormat("Structure Compute - Name={0}, Depth = {1}, Struct Function={2}, Content Function={3}, Car Function={4}, Other Function{5}");
			System.out.println(format.format(new String[]{name, Double.toString(_depth), Double.toString(structFuncValue),Double.toString(contentFuncValue), Double.toString(carFuncValue), Double.toString(otherFuncValue)}));
			format = new java.text.MessageFormat("Structure Compute - Name={0}, Computed Struct Damage={1}, Computed Content Damage={2}, Computed Car Damage={3}, Computed Other Damage={4}");
			System.out.println(format.format(new String[]{name, Double.toString(_structDamage), Double.toString(_contentDamage), Double.toString(_carDamage), Double.toString(_otherDamage)}));
		}
		
		if(Const.isUndefined(_structDamage) && Const.isUndefined(_contentDamage) && Const.isUndefined(_carDamage) && Const.isUndefined(_otherDamage))
		{
	
		}
		return true;
	}
	
	/**
	 * Takes a damage function value and computes the actual damage at the specified depth.
	 * A depthDamageFunction can either return a damage percentage or a damage value.
	 * Conversion of a damage percentage to an actual dollar value is dependent on passed
	 * value for structure, content, car, or other.
	 */
	private float computeDamage(float damage, float depth, float funcVal, int funcType, float priceIndex, NonStructuralMeasure nsm)
	{
		// A negative function value, including the -1000 that compute uses for a missing function,
		// or an undefined depth yields the unset marker.
		if(funcVal < 0 || funcVal== -Float.MAX_VALUE)
			return -Float.MAX_VALUE;
		if(Const.isUndefined(depth))
			return  -Float.MAX_VALUE;
		
		// The content-reduction percent applies only when a measure is passed; compute does this
		// for content damage alone.
		double contentReduction = nsm != null ? nsm.getContentReductionValue() : -Float.MAX_VALUE;

		// function type 0: percent damage
		if(funcType == 0)
		{
			if(Const.isUndefined(damage))
				return -Float.MAX_VALUE;
			float percent = funcVal;
			float oldDamage = damage;
			percent = (percent > 100) ? 100 : percent;

			if(Const.isDefined(percent))
			{
				// Example: damage 50000 at 30 percent gives 15000, times price index 1.1 gives
				// 16500, and a 20 percent content reduction leaves 13200. A function value of 150
				// is capped at 100 percent first.
				damage = damage * (percent / 100);	
				
				if(Const.isDefined(priceIndex))
					damage *= priceIndex;
				
				//consider pct contents removed and stored
				if(Const.isDefined(contentReduction))
					damage = (float)((double)damage * (1.0-(contentReduction/100.0)));
				return damage;
			}
		// function type 1: damage value
		}else if(funcType == 1)
		{
			// For value functions the incoming damage is ignored and the function value itself is
			// the dollar amount, scaled by the price index and reduced by any content-reduction
			// percent.
			damage = funcVal;						
			if(Const.isUndefined(damage))
				return -Float.MAX_VALUE;

			if(Const.isDefined(priceIndex))
				damage *= priceIndex;
			
			//consider pct contents removed and stored
			if(Const.isDefined(contentReduction))
				damage = (float)((double)damage * (1.0-(contentReduction/100.0)));
			return damage;
		}		
		// Function types other than 0 and 1 give the unset marker.
		return -Float.MAX_VALUE;
	}
	
	/**
	 * Reads a field of this class reflectively for DBF mapping, and falls back to the superclass
	 * when access is denied.
	 */
	public Object getFieldObject(Field fld)
	{
		try{
			return fld.get(this);
		}catch(IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}
	/**
	 * Writes a mapped field reflectively. Both an access failure and a value of the wrong type
	 * fall back to the superclass setter, whose result is returned.
	 */
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try{
			fld.set(this, fobj);
			return true;
		}catch(IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		catch(IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
	}
	
	/**
	 * Clears identity, elevations, node names and results so the record can be reused. The cached
	 * _struct, coordinates, structure values, arrival times, node stations and WSEs, and the
	 * rebuild flags are kept, so getStructure can still return the previously bound structure.
	 */
	public void resetResults()
	{
	   _structId = Long.MIN_VALUE;
	   _name = "";
	   _structDamage = -Float.MAX_VALUE;
	   _contentDamage = -Float.MAX_VALUE;
	   _carDamage = -Float.MAX_VALUE;
	   _otherDamage = -Float.MAX_VALUE;
	   _wse = -Float.MAX_VALUE;
	   _depth = -Float.MAX_VALUE;
	   _depthVel = -Float.MAX_VALUE;
	   _partialDamageDVThreshold = -Float.MAX_VALUE;
	   _totalDamageDVThreshold = -Float.MAX_VALUE;
	   _groundElevation = -Float.MAX_VALUE;
	   _foundationHeight =-Float.MAX_VALUE;
	   _upstreamNodeName = "";
	   _downstreamNodeName = "";
	   _populationDayOver65 = -Float.MAX_VALUE;
	   _populationDayUnder65 = -Float.MAX_VALUE;
	   _populationNightOver65 = -Float.MAX_VALUE;
	   _populationNightUnder65 = -Float.MAX_VALUE;
	}
	
	/**
	 * Returns the starting value for content, car or other.
	 * Without Monte Carlo, a given original value has precedence; otherwise the
	 * structure value times the distribution's most likely value percent is used.
	 * With Monte Carlo, the structure value is multiplied by the most likely value
	 * percent when there is no distribution, or by the sampled value ratio percent.
	 */
	private double calculateDamage(boolean isMC, ErrorDistribution distribution, double structureValue, double originalValue, double valueRatioSample)
	{
		// The distribution must be non-null, since its error type is read first. An invalid
		// most-likely value counts as 0 percent. Example: structure value 200000 with a
		// most-likely value of 50 gives 100000. In a Monte Carlo run with a distribution and a
		// sampled ratio of 40, it gives 80000.
		final boolean NO_VALUE_DISTRIB = distribution.getErrorType() == 0;
		
		double valueDistributionMLV = distribution.getMostLikelyValue();
		valueDistributionMLV = RMAConst.isValidValue(valueDistributionMLV) ? valueDistributionMLV : 0;
		
		/** <-- Not a Monte Carlo Run
		 */
		if(!isMC) {
			return (RMAConst.isValidValue(originalValue) ? originalValue : 
				structureValue * (valueDistributionMLV / 100));
		}
		
		/** <-- A Monte Carlo Run without a value distribution
		 */
		else if(NO_VALUE_DISTRIB) {
			return structureValue * (valueDistributionMLV / 100);
		}
			
		//For other specified probability function for the content values depth damage function
		//(e.g. uniform, triangular, etc.)
		/** A full Monte Carlo run is being executed
		 */
		else {	
			return structureValue * (valueRatioSample / 100);	
		}
	}
	
	/**
	 * Adds two values and keeps whichever is valid when only one passes RMAConst.isValidValue.
	 * When neither is valid, the second value is returned.
	 */
	private double sumValues(double value1, double value2)
	{
		if(RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
			return value1 + value2;
		else if(!RMAConst.isValidValue(value1))
			return value2;
		else if(!RMAConst.isValidValue(value2))
			return value1;
		else
			return java.lang.Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * Callback through which calcDepth and compute report problems, so the caller decides how
	 * messages are collected or shown.
	 */
	public interface ErrorMessageHander {
		public void addErrorMessage(String message);
	}
    
};
