/*
 * Holds one structure record: location, elevations, property values, car counts and day, night and
 * evening populations split at age 65, plus links by ID to an occupancy type, damage category and
 * structure group. Fields are persisted through a dBase-style column map that is built once and
 * shared by every instance. Linked objects are loaded lazily by ID from project managers, cached
 * in transient fields, and observed so that DataChanged can clear a link whose target is deleted.
 * Twelve-slot population profiles are derived from the day and night counts by linearFill, cached,
 * and discarded whenever a day or night count changes.
 */
package hec2.fia.model;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.event.DataChangeEvent;
import hec.io.DBFMappingClass;
import hec.lang.Const;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;

import rma.util.RMAConst;

public class Structure
    extends AbstractDBFObject
    implements IStructure
{
	private static final long serialVersionUID = -330369651596831825L;

	@Override
    public double getPopulationOver65Evening() {
		return _populationOver655PM;
	}
	
	@Override
    public double getPopulationUnder65Evening() {
		return _populationUnder655PM;
	}


	@Override
    public void setPopulationOver65Evening(double pop) {
		this._populationOver655PM = pop;
	}
	
	@Override
    public void setPopulationUnder65Evening(double pop) {
		this._populationUnder655PM = pop;
	}

	// ============= Constants
	public static final int VALUE_COL_LENGTH = 15;
	// ==== Value Types
	public static final int STRUCTURE = 0;
	/**
	 * Value-type codes accepted by getValue and setValue; POPULATION has no case in either, so
	 * passing it throws.
	 */
	public static final int CONTENT = 1;
	public static final int OTHER = 2;
	public static final int CAR = 3;
	public static final int POPULATION = 4;
	// ==== Elevation Type
	public static final int FIRST_FLOOR_ELEVATION = 0;
	/**
	 * The only two codes setElevationType accepts; the default for a new structure is
	 * GROUND_ELEVATION.
	 */
	public static final int GROUND_ELEVATION = 1;

	// ====== Easting Constants
	public static final int EAST_PRECISION = 6;
	/**
	 * Width 25 with 6 decimals is the numeric column size used for ST_EAST in both column maps.
	 */
	public static final int EAST_FIELD_SIZE = 25;
	
	// ====== Northing Constants
	public static final int  NORTH_PRECISION = 6;
	/**
	 * Same column size as easting, used for ST_NORTH in both maps.
	 */
	public static final int  NORTH_FIELD_SIZE = 25;

	
	
	/**
	 * Returns a fresh table on each call with two empty nested tables keyed "Location" and
	 * "Elevations"; callers may fill them without affecting later calls.
	 */
	public static Hashtable getDefaults()
	{
		Hashtable table = new Hashtable();
		Hashtable tempTable = new Hashtable();
		table.put("Location",tempTable);
		
		tempTable = new Hashtable();
		table.put("Elevations",tempTable);
		
		return table;
	}
	
	/**
	 * Twelve slots at two-hour steps from midnight, so a constant's ordinal is its column index in
	 * the population arrays.
	 */
	public enum LossLifeCompTimes {
		TWELVE_AM, TWO_AM, FOUR_AM, SIX_AM, EIGHT_AM, TEN_AM,
		TWELVE_PM, TWO_PM, FOUR_PM, SIX_PM, EIGHT_PM, TEN_PM
	}

	// The first array is pop over 65, pop under 65.  The second array is the time for the 'hours' matching the LossLifeCompTimes enum
	private double[][] _structurePopulationTimes = new double[2][12];
	/**
	 * Filled with the same sentinel as the main array by initDefaults; only copyInto transfers it.
	 */
	private double[][] _structurePopulationDefaultTimes = new double[2][12];

	// ============= Instance Variables

	/**
	 * Transient instance variable for left side of relationship
	 */
	protected transient StructureGroup _structureGroup = null;
	/**
	 * Cached linked objects are transient, so they are not serialized; after deserialization or
	 * copyInto the getters reload them from the stored IDs.
	 */
	protected transient DamageCategory _damageCategory = null;
	protected transient OccupancyType _occupancyType = null;

	/**
	 * Long.MIN_VALUE marks "no link"; the getters return null for it without querying a manager.
	 */
	protected long _damageCategoryID = Long.MIN_VALUE;
	protected long _structureGroupID = Long.MIN_VALUE;

	protected int _elevationType = GROUND_ELEVATION;
	protected double _firstFlElev = 0.0;
	/**
	 * Numeric fields that start at -Float.MAX_VALUE are treated as not yet set; linearFill returns
	 * zeros when a day or night count still holds such a value and fails RMAConst.isValidValue.
	 */
	protected double _foundationHt = -Float.MAX_VALUE;
	protected double _carDepthDifference = 0.0;
	protected double _zeroDamage = 0.0;
    protected long _occupancyTypeID = Long.MIN_VALUE;
    protected double _structureValue = -Float.MAX_VALUE;
    protected double _contentValue = -Float.MAX_VALUE;
    protected double _otherValue = -Float.MAX_VALUE;
    protected double _carValue = -Float.MAX_VALUE;
    protected double _numCars = -Float.MAX_VALUE;
    protected double _carCarryCap = -Float.MAX_VALUE;
    protected double _population = -Float.MAX_VALUE;
    private double _populationOver65Day = -Float.MAX_VALUE;
    private double _populationOver65Night = -Float.MAX_VALUE;
    private double _populationUnder65Day = -Float.MAX_VALUE;
    private double _populationUnder65Night = -Float.MAX_VALUE;
    private double _populationOver655PM = -Float.MAX_VALUE;
    private double _populationUnder655PM = -Float.MAX_VALUE;

    protected double _north = 0.0;
    protected double _east = 0.0;

    protected String _imageFileName = "";
    // similar to _firstFlElev. Allows user to add Reference Elevation field for structure they are working with
    protected double _referenceFldElev = 0.0;
	/**
	 * Start values for records that never set these fields; _yearInService and _numStories are
	 * also columns in the main map.
	 */
	protected int _yearInService = 1899;
	protected double _numStories = 1.0;
	protected int _constructionType = 0;
	protected int _foundationType = 0;

	private long _dtStreamId = Long.MIN_VALUE;
	private double _dtStreamStation = 0;

	// ============= Constructors
	public Structure()
	{
		// Both constructors end in initDefaults, so each new structure begins with both population
		// grids filled with the unset sentinel.
		super();
		initDefaults();
	}
	public Structure( long id, CommonDataList datalist )
	{
		super( id, datalist );
		initDefaults();
	}

	/**
	 * Recreates a 2x12 grid if a reference is null, then fills every cell of both grids with
	 * -Float.MAX_VALUE.
	 */
	private void initDefaults()
	{
		if (_structurePopulationTimes == null) {
			_structurePopulationTimes = new double[2][12];
		}
		
		if (_structurePopulationDefaultTimes == null) {
			_structurePopulationDefaultTimes = new double[2][12];
		}

		for ( double[] _structurePopulationTime : _structurePopulationTimes )
        {
            Arrays.fill( _structurePopulationTime, -Float.MAX_VALUE);
        }

		for ( double[] _structurePopulationDefaultTime : _structurePopulationDefaultTimes )
        {
            Arrays.fill( _structurePopulationDefaultTime, -Float.MAX_VALUE);
        }
	}

	///////////////////////////////////////
	//
	// --- Save to Database ---
	//
	///////////////////////////////////////
	@Override
	public boolean save()
	{
		// Reports exactly what the superclass save returns.
		if( super.save() )
		{
			return true;
		}
		else
			return false;
	}

    /**
     * Process-wide map created on first demand and reused by every Structure afterwards.
     */
    private static DBFMappingClass DBF_MAP = null;
    public static DBFMappingClass getDBFMappingClass() {
        if( DBF_MAP == null )
            (new Structure()).createMappingInfo();
        return DBF_MAP;
    }

	// ==== Price Algorithms
	public static final int PRICE_PER_SQUARE_FOOT = 0;
	/**
	 * Price-algorithm codes; nothing else in this class reads them.
	 */
	public static final int ALGORITHM = 1;
	
	@Override
	protected void createMappingInfo() {
        // Once a map exists, every later instance shares that object instead of building its own.
        if( DBF_MAP != null ) {
            _dbfMap = DBF_MAP;
            return;
        }
		
		if( _dbfMap == null )
			_dbfMap = new DBFMappingClass();
		
		// The ID and name columns also define index tags filtered to rows not marked deleted, with
		// the name index on the uppercased name.
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false );
		_dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true, NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 20, false );
		_dbfMap.addDbfMap("_description", "FD_DESC", "Description", 'C', DESC_SIZE, 0, true );
        // The three link IDs carry the class name of their target and are stored as plain numeric
        // columns of width 6, 4 and 6.
        _dbfMap.addDbfMap("_occupancyTypeID", "hec2.fia.model.OccupancyType", "ST_DMGFUN", "OccupancyType", 'N', 6, 0, false);
        _dbfMap.addDbfMap("_damageCategoryID", "hec2.fia.model.DamageCategory", "ST_DAMCAT", "Damage Category", 'N', 4, 0, false );
        _dbfMap.addDbfMap("_structureGroupID", "hec.fda.model.StructureGroup", "ST_MODULE", "Structure Group", 'N', 6, 0, false);
        _dbfMap.addDbfMap("_constructionType", "ID_CONSTRU", "Construction Description", 'N', 2, 0, false);
		_dbfMap.addDbfMap("_foundationType", "ID_FOUNDTY", "Foundation Type", 'N', 2, 0, false);
		_dbfMap.addDbfMap("_yearInService", "ST_YEAR", "Year In Service", 'N', 4, 0, false);
        // Stored in a one-digit column, which fits both elevation codes, 0 and 1.
        _dbfMap.addDbfMap("_elevationType", "ST_1F_FLAG", 'N', 1, 0, false );
        _dbfMap.addDbfMap("_firstFlElev", "ST_1F_STG", "First Floor Elev", 'N', 10, 2, false);
        _dbfMap.addDbfMap("_foundationHt", StructureFieldNames.FOUNDATION_HEIGHT.getName(), "Foundation Height", 'N', 10, 2, false);
		// Property values use 15-wide columns with 2 decimals, while the car value uses 12 wide.
		_dbfMap.addDbfMap("_structureValue", "ST_STRVAL", "Structure Value", 'N', 15, 2, false);
		_dbfMap.addDbfMap("_contentValue", "ST_CONVAL", "Content Value", 'N', 15, 2, false);
		_dbfMap.addDbfMap("_otherValue", "ST_OTHVAL", "Other Value", 'N', 15, 2, false);
		_dbfMap.addDbfMap("_carValue", "VAL_CAR", "Car Value", 'N', 12, 2, false);
		_dbfMap.addDbfMap("_numCars", "NUM_CARS", "Number of Cars", 'N', 10, 2, false);
		_dbfMap.addDbfMap("_numStories", StructureFieldNames.NUMBER_OF_STORIES.getName(), "Number of Stories", 'N', 2, 0, false);
        _dbfMap.addDbfMap("_carCarryCap", "CARRY_CAP", 'N', 10, 2, false);
        _dbfMap.addDbfMap("_populationOver65Day", "POP_O65DAY", "Population Value Over 65 Day", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationOver65Night", "POP_O65NGT", "Population Value Over 65 Night", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationOver655PM", "POP_O655PM", "Population Value Over 65 5PM", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder65Day", "POP_U65DAY", "Population Value Under 65 Day", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder65Night", "POP_U65NGT", "Population Value Under 65 Night", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder655PM", "POP_U655PM", "Population Value Under 65 5PM", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_north", "ST_NORTH", "Northing", 'N', NORTH_FIELD_SIZE, NORTH_PRECISION, false);
        _dbfMap.addDbfMap("_east", "ST_EAST", "Easting", 'N', EAST_FIELD_SIZE, EAST_PRECISION, false);
        // A separate index tag on ST_MODULE supports lookups by structure group.
        _dbfMap.addIndex("SGRP_TAG", "ST_MODULE", ".NOT. DELETED()", (byte) 0, false );

        // Published only after every column has been added, so later instances always receive the
        // complete map.
        DBF_MAP = _dbfMap;
    }

	@Override
    public void setImageFileName( String imgFile )
	{
		// A null name is ignored but still marks the record modified.
		if( imgFile != null )
			_imageFileName = imgFile;
		setModified( true );
	}
	@Override
    public String getImageFileName() { return _imageFileName; }

	// ============= Accessor Methods

	@Override
	public double getNorthing( )
	{
		return _north;
	}

	@Override
	public double getEasting( ) { return _east; }

	@Override
	public void setNorthing( double n)
	{
		_north = n; setModified( true );
	}

	@Override
	public void setEasting( double e)
	{
		_east = e; setModified( true );
	}

	@Override
	public double getValue(int valType)
	{
		// Each of the four value codes selects one field; any other code, including POPULATION,
		// raises IllegalArgumentException.
		switch(valType)
		{
			case STRUCTURE: return _structureValue;
			case CONTENT: return _contentValue;
			case OTHER: return _otherValue;
			case CAR: return _carValue;
			default: throw new IllegalArgumentException("Invalid Value type used in Structure.getValue()");
		}
	}

	public double getStructureValue(){ return _structureValue; }
	public double getContentValue(){ return _contentValue;}
	public double getOtherValue(){ return _otherValue;}

	public double getCarValue()
	{
		return _carValue;
	}

	@Override
	public double getNumberCars()
	{
		return _numCars;
	}

	@Override
	public void setNumberCars( double numCars )
	{
		_numCars = numCars;
	}

	@Override
	public double getCarCarryCap()
	{
		return _carCarryCap;
	}

	@Override
	public void setCarCarryCap( double carryCap )
	{
		_carCarryCap = carryCap;
	}

	@Override
	public void setPopulationOver65Day( double populationOver65Day )
	{
		_populationOver65Day = populationOver65Day;
		// Nulling the cache makes the next getStructurePopulationTimes call rebuild both rows from
		// the current day and night counts; the other three day and night setters do the same.
		_structurePopulationTimes = null;
	}

	@Override
	public double getPopulationOver65Day()
	{
		return _populationOver65Day;
	}

	@Override
	public void setPopulationOver65Night( double populationOver65Night )
	{
		_populationOver65Night = populationOver65Night;
		_structurePopulationTimes = null;
	}

	@Override
	public double getPopulationOver65Night()
	{
		return _populationOver65Night;
	}

	@Override
	public void setPopulationUnder65Day( double populationUnder65Day )
	{
		_populationUnder65Day = populationUnder65Day;
		_structurePopulationTimes = null;
	}
	@Override
	public double getPopulationUnder65Day()
	{
		return _populationUnder65Day;
	}
	@Override
	public void setPopulationUnder65Night( double populationUnder65Night )
	{
		_populationUnder65Night = populationUnder65Night;
		_structurePopulationTimes = null;
	}
	@Override
	public double getPopulationUnder65Night()
	{
		return _populationUnder65Night;
	}

	@Override
	public void setValue(int valType, double value)
	{
		// Same code table as getValue; the modified flag is set only after a recognised code,
		// because an unknown code throws first.
		switch(valType) // no case for Population; population is set through _populationOver65Day, etc.
		{
			case STRUCTURE: _structureValue = value; break;
			case CONTENT: _contentValue = value; break;
			case OTHER: _otherValue = value; break;
			case CAR: _carValue = value; break;
			default: throw new IllegalArgumentException("Invalid Value type used in Structure.setValue()");
		}
		setModified( true );
	}

	@Override
	public boolean setOccupancyTypeID( long id )
	{
		// Both branches store the given id, so Long.MIN_VALUE clears the link.
		if(id != Long.MIN_VALUE)
			_occupancyTypeID = id;
		else
			_occupancyTypeID = Long.MIN_VALUE;

		// The cached object is detached and dropped so the next getOccupancyType loads the object
		// matching the new ID.
		if( _occupancyType != null )
			_occupancyType.removeObserver( this );
		_occupancyType = null;
		setModified( true );
		return true;
	}

	@Override
	public long getOccupancyTypeID( )
	{
		return _occupancyTypeID;
	}

	@Override
	public OccupancyType getOccupancyType()
	{
		// Reuses the cache only while its ID still equals the stored ID, which catches a cache
		// left stale by an ID change.
		if( (_occupancyType != null) && (_occupancyType.getId() == _occupancyTypeID) )
			return _occupancyType;
		if( _occupancyTypeID == Long.MIN_VALUE )
			return null;

		// Looks the object up in the current project's occupancy type manager; an unknown ID
		// resets the stored ID to Long.MIN_VALUE, so later calls return null without another
		// lookup.
		Project p = Project.getCurrentProject();
		OccupancyTypeManager otm = (OccupancyTypeManager) p.getManager( "OccupancyTypeManager", OccupancyTypeManager.class );
		_occupancyType = (OccupancyType) otm.getObject( _occupancyTypeID );
		if( _occupancyType == null)
		{
			_occupancyTypeID = Long.MIN_VALUE;
		}
		return _occupancyType;
	}

	@Override
	public boolean setOccupancyType( OccupancyType ot )
	{
		// Stops observing the old object before switching, so deletion events from it no longer
		// reach this structure.
		if( _occupancyType != null )
			_occupancyType.removeObserver( this );
		_occupancyType = ot;
		// A null argument clears both the cache and the ID.
		if( ot != null )
		{
			_occupancyTypeID = ot.getId();
			_occupancyType.addObserver( this );
		}
		else
			_occupancyTypeID = Long.MIN_VALUE;
		setModified( true );
		return true;
	}

	@Override
	public long getDamageCategoryID( )
	{
		return _damageCategoryID;
	}

	@Override
	public DamageCategory getDamageCategory()
	{
		if( (_damageCategory != null) && (_damageCategory.getId() == _damageCategoryID) )
			return _damageCategory;
		if( _damageCategoryID  == Long.MIN_VALUE)
			return null;

		// Load from Project
		Project p = Project.getCurrentProject();
		// Uses the "Damage Category" manager of the current project; an ID not found there is
		// cleared to Long.MIN_VALUE.
		DamageCategoryManager dcm = (DamageCategoryManager) p.getManager("Damage Category", DamageCategoryManager.class );
		_damageCategory = (DamageCategory) dcm.getObject( _damageCategoryID );
		if( _damageCategory == null)
		{
			_damageCategoryID = Long.MIN_VALUE;
		}
		return _damageCategory;
	}

	@Override
	public boolean setDamageCategoryID( long id )
	{
		// Unlike setOccupancyTypeID, the ID is stored as given with no branch; the cache is still
		// dropped so the next getter reloads.
		_damageCategoryID = id;
		if( _damageCategory != null )
			_damageCategory.removeObserver( this );
		_damageCategory = null;
		setModified( true );
		return true;
	}

	@Override
	public boolean setDamageCategory( DamageCategory dc )
	{
		// Mirrors setOccupancyType: detach the old object, then observe the new one or clear the
		// ID on null.
		if( _damageCategory != null )
			_damageCategory.removeObserver( this );
		_damageCategory = dc;
		if( dc != null )
		{
			_damageCategoryID = dc.getId();
			_damageCategory.addObserver( this );
		}
		else
			_damageCategoryID = Long.MIN_VALUE;
		setModified( true );
		return true;
	}

	@Override
	public boolean setStructureGroupID( long id )
	{
		_structureGroupID = id;

		if( _structureGroup != null )
			_structureGroup.removeObserver( this );
		_structureGroup = null;
		setModified( true );
		return true;
	}

	@Override
	public long getStructureGroupID()
	{
		return _structureGroupID;
	}

	@Override
	public StructureGroup getStructureGroup()
	{
		if( (_structureGroup != null) && (_structureGroup.getId() == _structureGroupID) )
			return _structureGroup;
		if( _structureGroupID == Long.MIN_VALUE )
			return null;
		// The project comes from the owning data list, which must be a StructureManager; with no
		// data list the method returns null and leaves the ID untouched.
		if ( getDataList() == null )
            return null;

		StructureGroupManager manager = (StructureGroupManager) ((StructureManager) getDataList()).getProject().getManager( StructureGroupManager.NAME, StructureGroupManager.class );
		_structureGroup = (StructureGroup) manager.getObject( _structureGroupID );
		if( _structureGroup == null )
			_structureGroupID = Long.MIN_VALUE;
		else
		{
			// Registers as an observer of the freshly loaded group so its deletion reaches
			// DataChanged.
			_structureGroup.addObserver( this );
		}

		return _structureGroup;
	}

	@Override
	public boolean setStructureGroup( StructureGroup sg )
	{
		if( _structureGroup != null )
			_structureGroup.removeObserver( this );
		_structureGroup = sg;
		// A null group clears the ID; otherwise the new group's ID is stored and the group
		// observed.
		if( sg != null )
		{
			_structureGroupID = sg.getId();
			_structureGroup.addObserver( this );
		}
		else
			_structureGroupID = Long.MIN_VALUE;
		setModified( true );
		return true;
	}

	@Override
	public int getYearInService()
	{
		return _yearInService;
	}

	@Override
	public void setYearInService( int year )
	{
		_yearInService = year; setModified( true );
	}

	@Override
	public int getElevationType() { return _elevationType; }

	@Override
	public void setElevationType( int type )
	{
		// Only 0 and 1 pass; any other code throws before the field or the modified flag changes.
		if( (type != FIRST_FLOOR_ELEVATION) && (type != GROUND_ELEVATION) )
			throw new IllegalArgumentException( "ERROR <Structure.setElevationType()> : Invalid Elevation Value" );
		_elevationType = type;
		setModified( true );
	}

	@Override
	public double getFirstFloorElevation()
	{
		return _firstFlElev;
	}

	@Override
	public void getFirstFloorElevation(ParamDouble value)
	{
		// Fills the caller's holder with the value, this object's unit system, precision 2 and the
		// elevation parameter ID; a null holder is ignored.
		if( value == null )
			return;
		value.setValue( _firstFlElev );
		value.setUnitSystem( getUnitSystem() );
		value.setPrecision( 2 );
		value.setParameterId( Parameter.PARAMID_ELEV  );
	}

	@Override
	public void setFirstFloorElevation(ParamDouble value)
	{
		if( value == null )
			return;
		// Copies only the number; the holder's unit system and precision are not kept.
		_firstFlElev = value.getValue();
		setModified( true );
	}

	@Override
	public void setFirstFloorElevation(double value)
	{
		_firstFlElev = value;
		setModified( true );
	}

	@Override
	public double getFoundationHeight()
	{
		return _foundationHt;
	}

	@Override
	public void getFoundationHeight(ParamDouble value)
	{
		// Same fill as getFirstFloorElevation, including the elevation parameter ID; a null holder
		// is ignored.
		if( value == null )
			return;
		value.setValue( _foundationHt );
		value.setPrecision( 2 );
		value.setUnitSystem( getUnitSystem() );
		value.setParameterId( Parameter.PARAMID_ELEV );
	}

	@Override
	public void setFoundationHeight(ParamDouble value )
	{
		if( value == null )
			return;
		_foundationHt = value.getValue();
		setModified( true );
	}

	@Override
	public void setFoundationHeight(double value )
	{
		_foundationHt = value;
		setModified( true );
	}

	@Override
	public double getNumStories()
	{
		return _numStories;
	}

	@Override
	public void setNumStories(double numStories)
	{
		_numStories = numStories;
		setModified( true );
	}

	@Override
	public int getConstructionType()
	{
		return _constructionType;
	}

	@Override
	public void setConstructionType(int constructionType)
	{
		_constructionType = constructionType;
		setModified( true );
	}

	@Override
	public int getFoundationType()
	{
		return _foundationType;
	}

	@Override
	public void setFoundationType(int foundationType)
	{
		_foundationType = foundationType;
		setModified( true );
	}

	@Override
	public void delete()
	{
		// Detaching observers after the base delete stops this object from receiving further
		// change events from its linked objects.
		super.delete();
		if( _occupancyType != null )
			_occupancyType.removeObserver( this );
		if( _damageCategory != null )
			_damageCategory.removeObserver( this );
		if( _structureGroup != null )
			_structureGroup.removeObserver( this );
	}

    /**
     * Interpolates 12 two-hour values between the night and day values, shifted by one slot.
     * Returns all zeros if either value is invalid.
     */
    public static double[] linearFill( double dayValue, double nightValue )
	{
        // Both counts must pass RMAConst.isValidValue; otherwise a row of twelve zeros is
        // returned, never sentinels.
        if (RMAConst.isValidValue(dayValue) && RMAConst.isValidValue(nightValue)) {
            double[] values = new double[12];


            values[0] = nightValue;
            values[6] = dayValue;

            int startIdx = 0, endIdx = 6, i;
            for (i = startIdx; i < endIdx; i++) {

                // Rises linearly from night to day over slots 0 to 5, cast through float; for
                // night 0 and day 12 this gives 0, 2, 4, 6, 8, 10.
                float newval = (float) (nightValue + (i - startIdx) * (dayValue - nightValue) / (endIdx - startIdx));
                values[i] = newval;
            }


            startIdx = 6;
            endIdx = 12;

            for (i = 6; i < 12; i++) {

                // Falls back from day to night over slots 6 to 11; with day 12 and night 0 this
                // gives 12, 10, 8, 6, 4, 2.
                float newval = (float) (dayValue + (i - startIdx) * (nightValue - dayValue) / (endIdx - startIdx));
                values[i] = newval;
            }

            double[] newValues = new double[values.length];
            // Rotates right by one slot, so the result for day 12, night 0 is 2, 0, 2, 4, 6, 8,
            // 10, 12, 10, 8, 6, 4 with the peak in slot 7.
            newValues[0] = values[(values.length - 1)];
            System.arraycopy(values, 0, newValues, 1, values.length - 1);

            return newValues;
        } else {
            double[] returnValue = new double[12];
            Arrays.fill(returnValue, 0.0d);
            return returnValue;
        }
	}

	@Override
    public double[][] getStructurePopulationTimes() {
		// Rebuilds when the cache is null, empty, or its first cell is undefined by
		// Const.isUndefined; row 0 comes from the over-65 counts and row 1 from the under-65
		// counts.
		if ( (_structurePopulationTimes == null) || (_structurePopulationTimes.length == 0) || (Const.isUndefined(_structurePopulationTimes[0][0]))) {
			_structurePopulationTimes = new double[2][12];
			_structurePopulationTimes[0] = linearFill(_populationOver65Day, _populationOver65Night);
			_structurePopulationTimes[1] = linearFill(_populationUnder65Day, _populationUnder65Night);
		}

		// Returns the cached grid itself, so a caller's writes change the stored profile until a
		// population setter discards it.
		return _structurePopulationTimes;
	}

	/**
	 * Clears the reference to a damage category, occupancy type or structure group when it is deleted.
	 */
	public void DataChanged(DataChangeEvent e) {
		String dClass = e.getEventClassString();

		// Only change type 3 is handled; the event class string is matched without regard to case.
		if (e.getChangeType() == 3)
		{
			if( dClass.equalsIgnoreCase("hec2.fia.model.DamageCategory") )
			{
				// The ID and cache are cleared together, so the matching getter then returns null
				// without a manager lookup; the modified flag is not set here.
				_damageCategoryID = Long.MIN_VALUE;
				_damageCategory = null;
			}
			if( dClass.equalsIgnoreCase("hec2.fia.model.OccupancyType") )
			{
				_occupancyTypeID = Long.MIN_VALUE;
				_occupancyType = null;
			}
			if( dClass.equalsIgnoreCase("hec.fda.model.StructureGroup") )
			{
				_structureGroupID = Long.MIN_VALUE;
				_structureGroup = null;
			}
		}
	}

	// ===================================
	// - DataObject implementation -
	// ===================================
	/**
	 * Copy the properties of dobj into this object.
	 */
	@Override
	public void copyInto(DataObject dobj) {
		// A source of any other type is ignored without error.
		if(dobj instanceof Structure) {
			copyInto((Structure) dobj);
		}
	}

	/**
	 * Copy the properties of dobj into this object.
	 */
	@Override
	public void copyInto(DataStruct dobj) {
		if(dobj instanceof Structure) {
			copyInto((Structure) dobj);
		}
	}

	/**
	 * Copy the properties of dobj into this object.
	 */
	public void copyInto(Structure dobj) {
		Structure other = this;
		Structure source = dobj;
		// Superclass fields are copied first, then every persisted field of this class.
		super.copyInto(source);
		other._damageCategoryID = source._damageCategoryID;
		other._structureGroupID = source._structureGroupID;
		other._elevationType = source._elevationType;
		other._firstFlElev = source._firstFlElev;
		other._foundationHt = source._foundationHt;
		other._zeroDamage = source._zeroDamage;
		other._occupancyTypeID = source._occupancyTypeID;
		other._structureValue = source._structureValue;
		other._contentValue = source._contentValue;
		other._otherValue = source._otherValue;
		other._carValue = source._carValue;
		other._numCars = source._numCars;
		other._carCarryCap = source._carCarryCap;
		other._population = source._population;
        other._populationOver65Day = source._populationOver65Day;
        other._populationOver65Night = source._populationOver65Night;
        other._populationUnder65Day = source._populationUnder65Day;
        other._populationUnder65Night = source._populationUnder65Night;
        other._populationOver655PM = source._populationOver655PM;
        other._populationUnder655PM = source._populationUnder655PM;
		other._north = source._north;
		other._east = source._east;
		other._imageFileName = source._imageFileName;
		other._yearInService = source._yearInService;
		other._carDepthDifference = source._carDepthDifference;
		other._numStories = source._numStories;
		other._constructionType = source._constructionType;
		other._foundationType = source._foundationType;
		// The population grids are assigned by reference, so both structures share them until a
		// setter replaces one side's reference with null.
		other._structurePopulationTimes = source._structurePopulationTimes;
		other._structurePopulationDefaultTimes = source._structurePopulationDefaultTimes;
	}

	// ===================================
	// - Custom Mapping
	// ===================================
	// A reduced mapping without _foundationHt that also includes _impactAreaId.
	static DBFMappingClass cooridinateMapping = null;

	/**
	 * Built on first call and kept in a static field, so every instance gets the same map
	 * afterwards.
	 */
	public DBFMappingClass getCoordinateMappingInformation()
	{
		// No need to create if it exists already
		if( cooridinateMapping != null)
			return cooridinateMapping;

		cooridinateMapping = new DBFMappingClass();

		cooridinateMapping.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, "FD_ID", ".NOT. DELETED()", (byte) 20, false );
		// Unlike the main map, the name column is fixed at 64 characters and carries no display
		// labels.
		cooridinateMapping.addDbfMap("_name", FD_NAME, 'C', 64, 0, true, NAME_TAG, "UPPER(FD_NAME)", ".NOT. DELETED()", (byte) 20, false );

		cooridinateMapping.addDbfMap("_east", "ST_EAST", 'N', EAST_FIELD_SIZE, EAST_PRECISION, false);
		cooridinateMapping.addDbfMap("_north", "ST_NORTH", 'N', NORTH_FIELD_SIZE, NORTH_PRECISION, false);

		// Value columns here are 10 wide, narrower than the 15 used in the main map.
		cooridinateMapping.addDbfMap("_structureValue", "ST_STRVAL", 'N', 10, 2, false);
		cooridinateMapping.addDbfMap("_contentValue", "ST_CONVAL", 'N', 10, 2, false);
		cooridinateMapping.addDbfMap("_otherValue", "ST_OTHVAL", 'N', 10, 2, false);

		cooridinateMapping.addDbfMap("_damageCategoryID", "ST_DAMCAT", 'N', 4, 0, false);
		cooridinateMapping.addDbfMap("_occupancyTypeID", "ST_DMGFUN", 'N', 6, 0, false);
		cooridinateMapping.addDbfMap("_structureGroupID", "ST_MODULE", 'N', 6, 0, false);

		cooridinateMapping.addDbfMap("_impactAreaId", "ST_DRID", 'N', 4, 0, false);

		return cooridinateMapping;
	}

	/**
	 * Return the tag that holds the unique ID of this data object.
	 */
	@Override
	public String getIDTag() {
		return ID_TAG;
	}

	@Override
	public Object getFieldObject(Field fld) {
		// Reads the field reflectively; if access is denied, the superclass provides the value.
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}
	}

	@Override
	public DBFMappingClass getMappingInformation() {
		// Holds the shared map once createMappingInfo has run; before that the result depends on
		// the superclass state.
		return _dbfMap;
	}
	@Override
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// A successful reflective write returns true; access failures also fall back to the
			// superclass.
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e) {
			// value type does not match the field; let the base class convert it
			return super.setFieldObject(fld, fobj);
		}
	}
}
