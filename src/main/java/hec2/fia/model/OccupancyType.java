/*
 * Holds one occupancy-type record and stores it as one row of a DBF table. The record carries
 * per-structure values (people, vacancy, structure and car values, stories, NAICS code), four
 * damage functions, six error distributions, zone start heights and damage percentages. Both
 * constructors create the error distributions first, because copyInto, the foundation-height
 * accessors and the DBF column paths all reach into those nested objects. Unset numbers are held
 * as -Float.MAX_VALUE or Integer.MIN_VALUE, and setters turn values that RMAConst reports
 * undefined into these markers. createMappingInfo builds one static field-to-column map, which
 * getFieldObject and setFieldObject serve by reflection.
 */
package hec2.fia.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.event.DataChangeEvent;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

import hec2.fia.model.errordistribution.ErrorDistribution;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Implements a Occupancy Type record.
 * State information and Occupancy Type data is contained in this class.
 * @see hec2.fia.model.DamageFunction
 * @see hec2.fia.model.errordistribution.ErrorDistribution
 */



public class OccupancyType extends AbstractDBFObject
{
	private static final long serialVersionUID = 5058411621479747977L;

	public static final String	DIRECT					= "Direct";

    /**
     * Keys for setErrorDistribution. CAR_VALUE (4) is also the key that getDamageFunction,
     * setDamageFunction and getCarDamageFunction use for the car damage function.
     */
    public static final int		FIRST_FLOOR_ELEV		= 0;
    public static final int		STRUCTURE_VALUE			= 1;
    public static final int		CONTENT_VALUE			= 2;
    public static final int		OTHER_VALUE				= 3;
    public static final int		CAR_VALUE				= 4;
    // Damage functions
    private static final int	STRUCTURE_DMG_FUNCTION	= 0;
    private static final int	CONTENT_DMG_FUNCTION	= 1;
    private static final int	OTHER_DMG_FUNCTION		= 2;
    private static final int	CAR_DMG_FUNCTION		= 3;
    /**
     * Used both as the starting story count and as the value getNumberOfStories reports when the
     * stored count is 0.
     */
    private static final int	DEFAULT_NUMBER_OF_STORIES	= 1;

    /**
     * Numeric fields start at a "not set" marker: -Float.MAX_VALUE for doubles, and Long.MIN_VALUE
     * or Integer.MIN_VALUE for whole numbers. The matching setters store the same markers for
     * undefined input.
     */
    protected long				_occTypeOrder			= Long.MIN_VALUE;
    protected double			_numPeopleInStruct		= -Float.MAX_VALUE;
    protected double			_meanStructureValue		= -Float.MAX_VALUE;
    protected double			_depreciatedStructValue	= -Float.MAX_VALUE;
    protected double			_vacancyFactor			= -Float.MAX_VALUE;
    protected int				_numStructsPerAcre		= Integer.MIN_VALUE;
    protected double			_carHeightDifference	= -Float.MAX_VALUE;
    protected double			_carValue				= -Float.MAX_VALUE;
    protected double			_numberOfCars			= -Float.MAX_VALUE;
    /**
     * Starts at 3.0. The constant is declared below, but it is a compile-time constant, so this
     * forward reference is legal. setCarCarryCap stores the -Float.MAX_VALUE marker for undefined
     * input, not this default.
     */
    protected double			_carCarryCap			= DEFAULT_CAR_CARRY_CAP;
    public static final double	DEFAULT_CAR_CARRY_CAP			= 3.0;
    protected int				_naicsId				= Integer.MIN_VALUE;
    protected int				_numberOfStories		= DEFAULT_NUMBER_OF_STORIES;
    
    /**
     * Created eagerly and expected to stay non-null, since copyInto calls copyInto on each of them
     * without a check.
     */
    protected DamageFunction	_structureDmgFunction	= new DamageFunction();
    protected DamageFunction	_contentDmgFunction		= new DamageFunction();
    protected DamageFunction	_otherDmgFunction		= new DamageFunction();
    protected DamageFunction	_carDmgFunction			= new DamageFunction();
    protected boolean           _useUncertaintyParameters = false;

    /**
     * Declared null but replaced by initializeOccupancyType in both constructors. Code such as
     * getFoundationHeight dereferences them with no null check.
     */
    protected ErrorDistribution	_foundationHeightDistribution	= null;
    protected ErrorDistribution	_firstFloorErrorDistribution	= null;
    protected ErrorDistribution	_structureValueErrorDistribution = null;
    protected ErrorDistribution	_contentValueErrorDistribution	= null;
    protected ErrorDistribution	_otherValueErrorDistribution	= null;
    protected ErrorDistribution	_carValueErrorDistribution		= null;

	/**
	 * Unset heights start at the marker. Each zone getter then falls back to a default that
	 * depends on the number of stories.
	 */
	protected double _compromisedZoneStartHeight    = -Float.MAX_VALUE;
	protected double _chanceZoneStartHeight         = -Float.MAX_VALUE;
	protected double _compromisedZoneStartHeight65  = -Float.MAX_VALUE;
	protected double _chanceZoneStartHeight65       = -Float.MAX_VALUE;
	
	/**
	 * Damage percentages start with built-in values. setFieldObject leaves them in place when a
	 * stored value is invalid, so a column with bad data keeps these numbers.
	 */
	private double _partialDamageWoodFA  =  32.3;
	private double _partialDamageWoodFU  =  21.5;
	private double _totalDamageWoodFA    =  75.3;
	private double _totalDamageWoodFU    =  32.3;
	private double _totalDamageMasonryCB =  75.3;
	private double _partialDamageMasonryCB = 32.3;
	/**
	 * Only setUnique sets this to true in code. copyInto and the DBF "UNIQUE" logical column can
	 * also set it to either value.
	 */
	protected boolean				_unique					= false;

    /**
    * Default constructor, required for serialization.
    */
    public OccupancyType()
    {
        // Serialization needs a working instance, so even the no-argument path builds the error
        // distributions.
        initializeOccupancyType();
    }

    /**
     * Constructor.
     * @param id is the unique Id code assigned to this record.
     * @param datalist is the list that this data is part of.
     */
    public OccupancyType( long id, CommonDataList datalist )
    {
        super( id, datalist );
        // Runs after the base constructor, so the distributions exist before any caller can reach
        // the accessors.
        initializeOccupancyType();
    }
	
	/**
	 * Compromised zone less than 65 years of age...
	 * @param height
	 */
	public void setCompromisedZoneHeightLessThan65(double height)
	{
		_compromisedZoneStartHeight = height;
	}

	/**
	 * This may be a user input value from the editor.  If the user did
	 * not supply a value then a value will be supplied based on the number of stories
	 * (1, 2, or 3 stories).
	 * return the compromised zone less than 65 years of age...
	 */
	public double getCompromisedZoneHeightLessThan65()
	{
		// A stored height that RMAConst reports valid takes priority. Otherwise the default is
		// chosen from getNumberOfStories: 1 story gives 12 + 1 = 13, 2 gives 22 and 3 gives 31.
		if (RMAConst.isValidValue(_compromisedZoneStartHeight))
		{
			return _compromisedZoneStartHeight;
		}
		else
		{
			// getNumberOfStories reports a stored 0 as 1, so a 0-story record also gets 13. A
			// count of 4 or more falls through all three branches.
			if (getNumberOfStories() == 1)
			{
				return 12 + 1;
			} 
			else if (getNumberOfStories() == 2)
			{
				return 21 + 1;
			}
			else if (getNumberOfStories() == 3)
			{
				return 30 + 1;
			}
		}
		
		// Reached for story counts other than 1, 2 or 3. Callers get negative infinity rather than
		// a default height.
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * Compromised zone greater than equal to 65 years of age...
	 * @param height
	 */
	public void setCompromisedZoneHeightGreaterThan65(double height)
	{
		_compromisedZoneStartHeight65 = height;
	}

	/**
	 * This may be a user input value from the editor.  If the user did
	 * not supply a value then a value will be supplied based on the number of stories
	 * (1, 2, or 3 stories).
	 * return the compromised zone greater than equal to 65 years of age...
	 */
	public double getCompromisedZoneHeightGreaterThan65()
	{
		// Same rule as the under-65 getter, but it reads the separate 65-and-over field. The
		// story-based defaults are identical: 13, 22 and 31.
		if (RMAConst.isValidValue(_compromisedZoneStartHeight65))
		{
			return _compromisedZoneStartHeight65;
		}
		else
		{
			if (getNumberOfStories() == 1)
			{
				return 12 + 1;
			} else if (getNumberOfStories() == 2)
			{
				return 21 + 1;
			} else if (getNumberOfStories() == 3)
			{
				return 30 + 1;
			}
		}

		// Story counts above 3 end here with negative infinity.
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * Chance zone less than 65 years of age...
	 * @param height
	 */
	public void setChanceZoneHeightLessThan65(double height)
	{
		_chanceZoneStartHeight = height;
	}

	/**
	 * This is the chance zone less than 65 years of age.  
	 * This may be a user input value from the editor.  If the user did
	 * not supply a value then a value will be supplied based on the number of stories
	 * (1, 2, or 3 stories).
	 * return the chance zone less than 65 years of age
	 */
	public double getChanceZoneHeightLessThan65()
	{
		// Falls back when the stored value is not valid. Each default is two above the
		// compromised-zone default for the same count: 1 story gives 15, 2 give 24 and 3 give 33.
		if (RMAConst.isValidValue(_chanceZoneStartHeight))
		{
			return _chanceZoneStartHeight;
		}
		else
		{
			if (getNumberOfStories() == 1)
			{
				return 14 + 1;
			} else if (getNumberOfStories() == 2)
			{
				return 23 + 1;
			} else if (getNumberOfStories() == 3)
			{
				return 32 + 1;
			}
		}

		// Reached only when there is no valid stored height and the story count is outside 1–3.
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * Chance zone greater than equal to 65 years of age...
	 * @param height
	 */
	public void setChanceZoneHeightGreaterThan65(double height)
	{
		_chanceZoneStartHeight65 = height;
	}

	/**
	 * This may be a user input value from the editor.  If the user did
	 * not supply a value then a value will be supplied based on the number of stories
	 * (1, 2, or 3 stories).
	 * return the chance zone greater than equal to 65 years of age
	 */
	public double getChanceZoneHeightGreaterThan65()
	{
		// Same defaults as the under-65 chance zone (15, 24, 33), read from the 65-and-over field.
		if (RMAConst.isValidValue(_chanceZoneStartHeight65))
		{
			return _chanceZoneStartHeight65;
		}
		else
		{
			if (getNumberOfStories() == 1)
			{
				return 14 + 1;
			} else if (getNumberOfStories() == 2)
			{
				return 23 + 1;
			} else if (getNumberOfStories() == 3)
			{
				return 32 + 1;
			}
		}

		// Story counts above 3 produce negative infinity here too.
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * Replaces the null field starting values with fresh, empty distributions. Both constructors
	 * call it, and copyInto relies on every distribution being present.
	 */
	private void initializeOccupancyType()
	{
		_firstFloorErrorDistribution = new ErrorDistribution();
		_structureValueErrorDistribution = new ErrorDistribution();
		_contentValueErrorDistribution = new ErrorDistribution();
		_otherValueErrorDistribution = new ErrorDistribution();
		_carValueErrorDistribution = new ErrorDistribution();
		_foundationHeightDistribution = new ErrorDistribution();
	}

    public boolean isUnique()
    {
    	// Starts false and is changed by setUnique, copyInto and the "UNIQUE" column.
    	return _unique;
    }
    
    public void setUnique()
    {
    	// One-way: no setter in this class clears the flag. It can only become false again through
    	// copyInto or a DBF read.
    	_unique = true;
    }
    
    public ErrorDistribution getFoundationHeightDistribution()
    {
        return _foundationHeightDistribution;
    }

    /**
     * Returns the distribution whose most likely value the DBF map writes to both RATIO_FF and
     * FL_FFMLE.
     */
    public ErrorDistribution getFirstFloorStageDistirbution()
    {
        return _firstFloorErrorDistribution;
    }

    public ErrorDistribution getStructureValueDistribution()
    {
        return _structureValueErrorDistribution;
    }

    public ErrorDistribution getContentValueDistribution()
    {
        return _contentValueErrorDistribution;
    }

    public ErrorDistribution getOtherValueDistribution()
    {
        return _otherValueErrorDistribution;
    }

    public ErrorDistribution getCarValueDistribution()
    {
        return _carValueErrorDistribution;
    }

    public void setErrorDistribution(int type, ErrorDistribution e)
    {
        // Accepts keys FIRST_FLOOR_ELEV through CAR_VALUE (0–4). The foundation-height
        // distribution has no key, and unknown keys are ignored without notice. The argument is
        // stored as given, so passing null would break copyInto's nested copy.
        switch (type)
        {
            case FIRST_FLOOR_ELEV:
                _firstFloorErrorDistribution = e;
                break;
            case STRUCTURE_VALUE:
                _structureValueErrorDistribution = e;
                break;
            case CONTENT_VALUE:
                _contentValueErrorDistribution = e;
                break;
            case OTHER_VALUE:
                _otherValueErrorDistribution = e;
                break;
            case CAR_VALUE:
                _carValueErrorDistribution = e;
                break;
            default:
                break;
        }
    }

    @Override
    public void delete()
    {
        super.delete();
    }

    /**
     * This method has been provided to obtain a handle to any one of the
     * damage functions for an OccupancyType.
     * @param type of the damage function (STRUCTURE, CONT, OTHER, CAR).
     * @return the specified damage function or null if one was not found.
     */
        public DamageFunction getDamageFunction(int type)
        {
                // Returns the live object, not a copy, so callers editing it change this record.
                // Keys 0, 1 and 2 select structure, content and other, CAR_VALUE (4) selects car,
                // and any other key yields null.
                switch (type)
                {
                case STRUCTURE_DMG_FUNCTION:
                        return _structureDmgFunction;
                case CONTENT_DMG_FUNCTION:
                        return _contentDmgFunction;
                case OTHER_DMG_FUNCTION:
                        return _otherDmgFunction;
                case CAR_VALUE:
                        return _carDmgFunction;
                default:
                        return null;
                }
        }

    public DamageFunction getStructureDamageFunction()
    {
        // The four named getters delegate to the keyed lookup, so they use the same key mapping.
        return getDamageFunction(STRUCTURE_DMG_FUNCTION);
    }

    public DamageFunction getContentDamageFunction()
    {
        return getDamageFunction(CONTENT_DMG_FUNCTION);
    }

    public DamageFunction getOtherDamageFunction()
    {
        return getDamageFunction(OTHER_DMG_FUNCTION);
    }

    public DamageFunction getCarDamageFunction()
    {
        return getDamageFunction(CAR_VALUE);
    }

    public void setDamageFunction(int type, DamageFunction dmgFunction)
    {
        // Unlike getDamageFunction, which returns null, an unknown key here throws
        // IllegalArgumentException. The argument is stored without a null check.
        switch (type){
            case STRUCTURE_DMG_FUNCTION:
                _structureDmgFunction = dmgFunction;
                break;
            case CONTENT_DMG_FUNCTION:
                _contentDmgFunction = dmgFunction;
                break;
            case OTHER_DMG_FUNCTION:
                _otherDmgFunction = dmgFunction;
                 break;
             case CAR_VALUE:
                _carDmgFunction = dmgFunction;
                break;
            default:
                 throw new IllegalArgumentException("Invalid Damage Function Type");
        }
    }

    @Override
    public void copyInto( DataStruct dsObj )
    {
        // Arguments of any other DataStruct type are ignored and leave this record unchanged.
        if( dsObj instanceof OccupancyType )
        {
            copyInto((OccupancyType)dsObj);
        }
    }

    @Override
    public void copyInto( DataObject dobj )
    {
        // Same type filter for the DataObject overload. Both overloads end in the typed copyInto
        // below.
        if( dobj instanceof OccupancyType )
            copyInto((OccupancyType)dobj);
    }

    /**
    * Copies the fields of the OccupancyType object passed in.
    * <p>
    * This needs to be updated as fields are added.
    * @param dsObj the OccupancyType object being copied.
    */
    public void copyInto( OccupancyType dsObj )
    {
        // A null argument returns before the base-class state is touched.
        if(dsObj == null || !(dsObj instanceof OccupancyType))
            return;
        // Base-class state is handled first, then this class's own fields.
        super.copyInto( dsObj );
        OccupancyType ot = dsObj;
        // Scalar fields and zone and damage settings are assigned from the argument into this
        // record, field by field. A new field must be added here to be copied.
        _useUncertaintyParameters = ot._useUncertaintyParameters;
        _numPeopleInStruct = ot._numPeopleInStruct;
        _depreciatedStructValue = ot._depreciatedStructValue;
        _carHeightDifference = ot._carHeightDifference;
        _carValue = ot._carValue;
        _numberOfCars = ot._numberOfCars;
        _meanStructureValue = ot._meanStructureValue;
        _numStructsPerAcre = ot._numStructsPerAcre;
        _naicsId = ot._naicsId;
        _vacancyFactor = ot._vacancyFactor;
        _numberOfStories = ot._numberOfStories;
        _carCarryCap = ot._carCarryCap;
        _occTypeOrder = ot._occTypeOrder;
        // Nested damage functions and distributions are handled through their own copyInto, not by
        // sharing references. That is why they must be non-null on both records.
        _structureDmgFunction.copyInto(ot._structureDmgFunction);
        _contentDmgFunction.copyInto(ot._contentDmgFunction);
        _otherDmgFunction.copyInto(ot._otherDmgFunction);
        _carDmgFunction.copyInto(ot._carDmgFunction);
        _foundationHeightDistribution.copyInto(ot._foundationHeightDistribution);
        _firstFloorErrorDistribution.copyInto(ot._firstFloorErrorDistribution);
        _structureValueErrorDistribution.copyInto(ot._structureValueErrorDistribution);
        _contentValueErrorDistribution.copyInto(ot._contentValueErrorDistribution);
        _otherValueErrorDistribution.copyInto(ot._otherValueErrorDistribution);
        _carValueErrorDistribution.copyInto(ot._carValueErrorDistribution);
        _unique = ot._unique;
        _compromisedZoneStartHeight = ot._compromisedZoneStartHeight;
        _compromisedZoneStartHeight65 = ot._compromisedZoneStartHeight65;
        _chanceZoneStartHeight = ot._chanceZoneStartHeight;
        _chanceZoneStartHeight65 = ot._chanceZoneStartHeight65;
        _partialDamageWoodFA = ot._partialDamageWoodFA;
        _partialDamageWoodFU = ot._partialDamageWoodFU;
        _totalDamageWoodFA = ot._totalDamageWoodFA;
        _totalDamageWoodFU = ot._totalDamageWoodFU;
        _totalDamageMasonryCB = ot._totalDamageMasonryCB;
        _partialDamageMasonryCB = ot._partialDamageMasonryCB;

    }
    //--------------------------------
    // ---- getter / setter methods ----


    /**
    * Returns the foundation height (elevation parameter) for this occupancy type.
    * @param val the object to hold the return information
    **/
    public void getFoundationHeight( ParamDouble val )
    {
        // Fills the caller's holder instead of returning a value. It sets the most likely
        // foundation value, the record's unit system and the elevation parameter id together.
        val.setValue( _foundationHeightDistribution.getMostLikelyValue());
        val.setUnitSystem( getUnitSystem() );
        val.setParameterId( Parameter.PARAMID_ELEV );
    }

    //returns the ML foundation elevation for this occupancy type.
    public double getFoundationHeight()
    {
        // Reads from the foundation distribution, which the DBF map stores in the HT_FOUND column.
        return _foundationHeightDistribution.getMostLikelyValue();
    }
    public void setFoundationHeight( double val )
    {
        // The marker is written into the distribution's most likely value, not a field of this
        // class. So the "unset" state travels with the distribution through copyInto and the DBF
        // column.
        if( RMAConst.isUndefinedValue(val) )
            val = -Float.MAX_VALUE;
        _foundationHeightDistribution.setMostLikelyValue(val);
    }

    // ---- Population At Night  property ----
    public double getNumPeopleInStruct()
    {
        return _numPeopleInStruct;
    }

    public void setNumPeopleInStruct( double val )
    {
        // For example, a value RMAConst reports undefined is stored as -Float.MAX_VALUE. Any other
        // value, including 0 or a negative number, is stored unchanged.
        if( RMAConst.isUndefinedValue(val) )
            _numPeopleInStruct = -Float.MAX_VALUE;
        else
            _numPeopleInStruct = val;
    }

    // ---- Vacancy Factor Property ----
    public double getVacancyFactor()
    {
        return _vacancyFactor;
    }

    public void setVacancyFactor( double val )
    {
        // Same rule as the other setters: undefined becomes -Float.MAX_VALUE, with no range check
        // on the value.
        if( RMAConst.isUndefinedValue(val) )
            val = -Float.MAX_VALUE;
        _vacancyFactor = val;
    }

    // ---- Number of Structures per acre property -----
    // ---- not sure if we should expose this to the user ??
    public int getNumStructsPerAcre()
    {
        return _numStructsPerAcre;
    }

    public void setNumStructsPerAcre( int val )
    {
        // The whole-number marker here is Integer.MIN_VALUE, matching the field's starting value.
        if( RMAConst.isUndefinedValue(val) )
            _numStructsPerAcre = Integer.MIN_VALUE;
        else
            _numStructsPerAcre = val;
    }

    // ---- Mean Structure Value property ----
    public double getStructureValue()
    {
        return _meanStructureValue;
    }

    public void setStructureValue(double val )
    {
        // Sets the mean structure value, not the depreciated value, which has its own setter.
        if( RMAConst.isUndefinedValue(val) )
            val = -Float.MAX_VALUE;
        _meanStructureValue = val;
    }

    public int getNumberOfStories()
    {
    	// The setter refuses 0, but copyInto and setFieldObject write the field directly. This
    	// guard keeps the zone getters on their 1-story default in that case.
    	if (_numberOfStories == 0) return DEFAULT_NUMBER_OF_STORIES;
    	
        return _numberOfStories;
    }

    public void setNumberOfStories(int numberOfStories)
    {
        // Ignores the call when the count is below 1 or RMAConst reports it invalid. For example,
        // 0 or -3 leave the previous count in place.
        if (numberOfStories < 1 || (!RMAConst.isValidValue(numberOfStories)))
            return;

        _numberOfStories = numberOfStories;
    }
    
    // ---- Percent Structure Value property ----
    public double getDepreciatedStructValue()
    {
        return _depreciatedStructValue;
    }
    public void setDepreciatedStructValue( double val )
    {
        // Undefined input becomes the -Float.MAX_VALUE marker. Other values are stored as given.
        if( RMAConst.isUndefinedValue(val) )
            val = -Float.MAX_VALUE;
        _depreciatedStructValue = val;
    }

    // ---- Car Elevation Difference property ----
    public double getCarHeightDiff()
    {
        return _carHeightDifference;
    }
    public void setCarHeightDiff( double val )
    {
        // Same undefined-to-marker rule as the other car setters.
        if( RMAConst.isUndefinedValue(val) )
            val = -Float.MAX_VALUE;
        _carHeightDifference = val;
    }

    // ---- Car Value property ----
    public double getCarValue()
    {
        return _carValue;
    }
    public void setCarValue( double val)
    {
        if( RMAConst.isUndefinedValue(val) )
            val = -Float.MAX_VALUE;
        _carValue = val;
    }

    // ---- Number of Cars property ----
    public double getNumCars()
    {
        return _numberOfCars;
    }
    public void setNumCars( double val )
    {
        // For example, a fractional count such as 1.5 is kept, since the field and its DBF column
        // are both non-integer.
        if( RMAConst.isUndefinedValue(val) )
            _numberOfCars = -Float.MAX_VALUE;
        else
            _numberOfCars = val;
    }

    public double getCarCarryCap()
    {
        return _carCarryCap;
    }
    public void setCarCarryCap( double val )
    {
        // For undefined input this stores the marker, not DEFAULT_CAR_CARRY_CAP. A record can
        // therefore lose the 3.0 default through this setter.
        if( RMAConst.isUndefinedValue(val) )
            _carCarryCap = -Float.MAX_VALUE;
        else
            _carCarryCap = val;
    }

    // ---- NAICS Code Property  ---
    public int getNAICSCode()
    {
        return _naicsId;
    }
    public void setNAICSCode( int code )
    {
        // Undefined input becomes Integer.MIN_VALUE, the field's starting value.
        if( RMAConst.isUndefinedValue(code) )
            _naicsId = Integer.MIN_VALUE;
        else
            _naicsId = code;
    }
    // ---- Use Uncertainty Parameters property ----
    public boolean getUseUncertaintyParameters()
    {
    	return _useUncertaintyParameters;
    }
    public void setUseUncertaintyParameters(boolean b)
    {
    	// Persisted as the logical column UNCERPARAM and copied by copyInto.
    	_useUncertaintyParameters = b;
    }

    // ---- Damage percentage properties ----
    public void setPartialDamageWoodFA(double partialDamageWoodFA)
    {
    	// The damage-percentage setters store any value without a check. Only setFieldObject
    	// filters invalid values, and only when reading stored data.
    	_partialDamageWoodFA = partialDamageWoodFA;
    }
    public double getPartialDamageWoodFA()
    {
    	return _partialDamageWoodFA;
    }

    public void setPartialDamageWoodFU(double partialDamageWoodFU)
    {
    	_partialDamageWoodFU = partialDamageWoodFU;
    }
    public double getPartialDamageWoodFU()
    {
    	return _partialDamageWoodFU;
    }

    public void setTotalDamageWoodFA(double totalDamageWoodFA)
    {
    	_totalDamageWoodFA = totalDamageWoodFA;
    }
    public double getTotalDamageWoodFA()
    {
    	return _totalDamageWoodFA;
    }

    public void setTotalDamageWoodFU(double totalDamageWoodFU)
    {
    	_totalDamageWoodFU = totalDamageWoodFU;
    }
    public double getTotalDamageWoodFU()
    {
    	return _totalDamageWoodFU;
    }

    public void setTotalDamageMasonryCB(double totalDamageMasonryCB)
    {
    	_totalDamageMasonryCB = totalDamageMasonryCB;
    }
    public double getTotalDamageMasonryCB()
    {
    	return _totalDamageMasonryCB;
    }

    public void setPartialDamageMasonryCB(double partialDamageMasonryCB)
    {
    	_partialDamageMasonryCB = partialDamageMasonryCB;
    }
    public double getPartialDamageMasonryCB()
    {
    	return _partialDamageMasonryCB;
    }

	public void DataChanged(DataChangeEvent event)
	{
		
	}
	
    //---------persistence information----------
    static DBFMappingClass	DBF_MAP;

    /**
     * Sets the base-class id and name column names and the name width on every call, even when the
     * shared map is reused.
     */
    protected void createMappingInfo()
    {
        FD_ID = "ID_OCCTYPE";
        FD_NAME = "NM_OCCTYPE";
        NAME_SIZE = 50;

        // the mapping is built once and shared by all instances
        if(DBF_MAP != null)
        {
            // Later records reuse the static map, so the columns below are added only once per
            // class load.
            _dbfMap = DBF_MAP;
            return;
        }

        // An existing instance map is reused if present. Either way it becomes the shared static
        // map before any columns are added.
        if( _dbfMap == null )
            _dbfMap = new DBFMappingClass();
        DBF_MAP = _dbfMap;

        // Id is a numeric column, 8 wide with no decimals, with an index tag whose filter skips
        // rows marked deleted.
        _dbfMap.addDbfMap( "_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID,
                        ".NOT. DELETED()", (byte)20, false );
        // Name is a character column of NAME_SIZE width, indexed on its upper-cased value.
        _dbfMap.addDbfMap( "_name", FD_NAME, 'C',NAME_SIZE, 0, true, NAME_TAG,
                        "UPPER(" + FD_NAME + ")",
                        ".NOT. DELETED()", (byte)20, false );
        _dbfMap.addDbfMap( "_description","DE_OCCTYPE", 'M', 64, 0, true );
        _dbfMap.addDbfMap( "_occTypeOrder", "ORDR_OCCTY", 'N', 6, 0, false );
        // Dotted paths reach fields of nested objects. Type letters follow dBASE: N numeric, C
        // character, M memo, L logical, F float. The two numbers give width and decimals; for
        // example, 10 and 3 means ten characters with three decimal places.
        _dbfMap.addDbfMap( "_firstFloorErrorDistribution._mostLikelyVal",
                        "RATIO_FF", 'N', 10, 3, false );
        _dbfMap.addDbfMap( "_structureValueErrorDistribution._mostLikelyVal",
                        "RATIO_STRU", 'N', 10, 3, false );
        _dbfMap.addDbfMap( "_contentValueErrorDistribution._mostLikelyVal",
                        "RATIO_CONT", 'N', 10, 3, false );
        _dbfMap.addDbfMap( "_otherValueErrorDistribution._mostLikelyVal",
                        "RATIO_OTHR", 'N', 10, 3, false );
        _dbfMap.addDbfMap( "_carValueErrorDistribution._mostLikelyVal",
                        "RATIO_CAR", 'N', 10, 3, false );
        _dbfMap.addDbfMap( "_numPeopleInStruct", "NU_PEOPLE", 'N', 4, 0, false );

        _dbfMap.addDbfMap( "_numStructsPerAcre", "NU_STRUCAC", 'N', 6, 0, false );
        _dbfMap.addDbfMap( "_vacancyFactor","VACANT_PCT", 'N', 6, 2, false );

        // Each damage function takes four columns: type flag, ordinate count, error type, and the
        // function itself in a memo.
        _dbfMap.addDbfMap( "_structureDmgFunction._functionType", "FL_STRPCT", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_structureDmgFunction._numOrdinates", "NUORD_STR", 'N', 3, 0, false );
        _dbfMap.addDbfMap( "_structureDmgFunction._errorType", "FL_STRDIST", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_structureDmgFunction._function", "FU_STRUC", 'M', 10, 0, false );

        _dbfMap.addDbfMap( "_contentDmgFunction._functionType", "FL_CONPCT", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_contentDmgFunction._numOrdinates", "NUORD_CON", 'N', 3, 0, false );
        _dbfMap.addDbfMap( "_contentDmgFunction._errorType", "FL_CONDIST", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_contentDmgFunction._function", "FU_CONT", 'M', 10, 0, false );

        _dbfMap.addDbfMap( "_otherDmgFunction._functionType", "FL_OTRPCT", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_otherDmgFunction._numOrdinates", "NUORD_OTR", 'N', 3, 0, false );
        _dbfMap.addDbfMap( "_otherDmgFunction._errorType", "FL_OTRDIST", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_otherDmgFunction._function", "FU_OTHER", 'M', 10, 0, false );

        _dbfMap.addDbfMap( "_carDmgFunction._functionType", "FL_CARPCT", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_carDmgFunction._numOrdinates", "NUORD_CAR", 'N', 3, 0, false );
        _dbfMap.addDbfMap( "_carDmgFunction._errorType", "FL_CARDIST", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_carDmgFunction._function", "FU_CAR", 'M', 10, 0, false );


        // order is importanat for reading back in, so only make changes to columns
        // and data items on end!
        // function height error type dist std_dev min_error max_error log_std_dev

        _dbfMap.addDbfMap( "_foundationHeightDistribution._mostLikelyVal", "HT_FOUND", 'N', 6, 2, false );

        // Foundation-height uncertainty takes five columns: error type, standard deviation, lower
        // and upper error bounds, and log standard deviation. The log standard deviation keeps 7
        // decimals in 12 characters.
        _dbfMap.addDbfMap("_foundationHeightDistribution._errorType", "FL_FHDIS", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_foundationHeightDistribution._stdDev", "SD_FHVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_foundationHeightDistribution._minError", "ERLO_FHVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_foundationHeightDistribution._maxError", "ERHI_FHVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_foundationHeightDistribution._logStdDev","LSD_FHVAL", 'N', 12, 7, false );

        // The first-floor distribution uses the same five-parameter layout, plus a second column
        // for its most likely value.
        _dbfMap.addDbfMap( "_firstFloorErrorDistribution._mostLikelyVal","FL_FFMLE", 'N', 6, 2, false );
         _dbfMap.addDbfMap("_firstFloorErrorDistribution._errorType", "FL_FFDIST", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_firstFloorErrorDistribution._stdDev","SD_EL_FF", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_firstFloorErrorDistribution._minError", "ERLO_FF", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_firstFloorErrorDistribution._maxError", "ERHI_FF", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_firstFloorErrorDistribution._logStdDev", "LSD_FF", 'N', 12, 7, false );


        // Structure value columns are followed by the structure-value distribution's parameters.
        // The distribution's most likely value is stored earlier as RATIO_STRU.
        _dbfMap.addDbfMap( "_meanStructureValue", "VAL_STRUCT", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_depreciatedStructValue", "SVALPCTADJ", 'N', 6, 2, false );
        _dbfMap.addDbfMap( "_structureValueErrorDistribution._errorType", "FL_SVALDIS", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_structureValueErrorDistribution._stdDev", "SD_SVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_structureValueErrorDistribution._minError","ERLO_SVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_structureValueErrorDistribution._maxError", "ERHI_SVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_structureValueErrorDistribution._logStdDev","LSD_SVAL", 'N', 12, 7, false );

        _dbfMap.addDbfMap( "_contentValueErrorDistribution._errorType", "FL_CVALDIS", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_contentValueErrorDistribution._stdDev", "SD_CVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_contentValueErrorDistribution._minError", "ERLO_CVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_contentValueErrorDistribution._maxError", "ERHI_CVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_contentValueErrorDistribution._logStdDev", "LSD_CVAL", 'N', 12, 7, false );

        _dbfMap.addDbfMap( "_otherValueErrorDistribution._errorType", "FL_OVALDIS", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_otherValueErrorDistribution._stdDev", "SD_OVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_otherValueErrorDistribution._minError", "ERLO_OVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_otherValueErrorDistribution._maxError", "ERHI_OVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_otherValueErrorDistribution._logStdDev", "LSD_OVAL", 'N', 12, 7, false );

        _dbfMap.addDbfMap( "_carValueErrorDistribution._errorType", "FL_CRVDIS", 'N', 1, 0, false );
        _dbfMap.addDbfMap( "_carValueErrorDistribution._stdDev", "SD_CRVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_carValueErrorDistribution._minError", "ERLO_CRVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_carValueErrorDistribution._maxError", "ERHI_CRVAL", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_carValueErrorDistribution._logStdDev", "LSD_CRVAL", 'N', 12, 7, false );
        // Car, story and NAICS columns come after the distributions. Story count is stored with 2
        // decimals although the field is an int.
        _dbfMap.addDbfMap( "_carValue", "VAL_CAR", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_carHeightDifference", "HT_CAR", 'N', 6, 2, false );
        _dbfMap.addDbfMap( "_numberOfCars", "NU_CAR", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_carCarryCap", "CARRY_CAP", 'N', 10, 2, false );
        _dbfMap.addDbfMap( "_numberOfStories","NUM_STORY", 'N', 8, 2, false );
        _dbfMap.addDbfMap("_naicsId", "CODE_NAICS", 'N', 8, 0, false ); 

        // The unique flag is a one-character logical column. The four zone heights that follow are
        // float columns, 10 wide with 2 decimals.
        _dbfMap.addDbfMap( "_unique","UNIQUE", 'L', 1, 0, false );
        _dbfMap.addDbfMap( "_compromisedZoneStartHeight", "COMPZNHT", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_chanceZoneStartHeight", "CHNCZNHT", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_compromisedZoneStartHeight65","COMPZNHT65", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_chanceZoneStartHeight65", "CHNCZNHT65", 'F', 10, 2, false );

        // The columns added last hold the uncertainty switch and the six damage percentages.
        // setFieldObject validates the percentages when reading them back.
        _dbfMap.addDbfMap( "_useUncertaintyParameters","UNCERPARAM", 'L', 10, 2, false );
        _dbfMap.addDbfMap( "_partialDamageWoodFA", "PARDMGWDFA", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_partialDamageWoodFU", "PARDMGWDFU", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_partialDamageMasonryCB", "PARDMGMCS", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_totalDamageWoodFA", "TOTDMGWDFA", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_totalDamageWoodFU", "TOTDMGWDFU", 'F', 10, 2, false );
        _dbfMap.addDbfMap( "_totalDamageMasonryCB", "TOTDMGMCS", 'F', 10, 2, false );
    }


    /**
    * Method that returns a private structure field
    */
    public Object getFieldObject( Field fld )
    {
        // Reflection on this class reaches its own fields directly. Inherited fields that this
        // class cannot access fall through to the base-class handler.
        try
        {
            // this works form the case where _id or other base class fields are requested
            return fld.get(this);
        }
        catch ( IllegalAccessException e )
        {
            return super.getFieldObject(fld);
        }
    }


    public boolean setFieldObject( Field fld, Object fobj )
    {
        try
        {
        	// invalid stored damage percentages keep the current values
        	if(fobj != null && fld.getName().equals("_partialDamageWoodFA")){
        			// The value is parsed from its text form, so both numeric and string column
        			// values work. Text that does not parse throws NumberFormatException, an
        			// IllegalArgumentException, which the handler below passes to the base class.
        			if(!RMAConst.isValidValue(Double.valueOf(fobj.toString()).doubleValue()))
        				return true;
        	}
        	// Each damage percentage has the same check. An invalid value returns true without
        	// writing, keeping the current value, such as 21.5 here.
        	if(fobj != null && fld.getName().equals("_partialDamageWoodFU")){
    			if(!RMAConst.isValidValue(Double.valueOf(fobj.toString()).doubleValue()))
    				return true;
    		}
        	if(fobj != null && fld.getName().equals("_partialDamageMasonryCB")){
    			if(!RMAConst.isValidValue(Double.valueOf(fobj.toString()).doubleValue()))
    				return true;
    		}
        	if(fobj != null && fld.getName().equals("_totalDamageWoodFA")){
    			if(!RMAConst.isValidValue(Double.valueOf(fobj.toString()).doubleValue()))
    				return true;
    		}
        	if(fobj != null && fld.getName().equals("_totalDamageWoodFU")){
    			if(!RMAConst.isValidValue(Double.valueOf(fobj.toString()).doubleValue()))
    				return true;
    		}
        	// This is the last of the six guarded fields. Every other field skips these checks.
        	if(fobj != null && fld.getName().equals("_totalDamageMasonryCB")){
    			if(!RMAConst.isValidValue(Double.valueOf(fobj.toString()).doubleValue()))
    				return true;
    		}

            // this works form the case where _id or other base class fields are requested
            fld.set(this, fobj);
            // Success is reported only after the reflective write, which converts between
            // primitives and their wrapper objects.
            return true;
        }
        catch ( IllegalAccessException e )
        {
            // Fields this class cannot access are passed to the base class.
            return super.setFieldObject(fld, fobj);
        }
        catch (IllegalArgumentException e)
        {
            // A value of the wrong type, or percentage text that cannot be parsed, is also handed
            // to the base-class setter instead of failing here.
            return super.setFieldObject(fld, fobj);
        }
    }
}
