/*
 * Holds one structure's event results as plain mutable state, with no logic linking any two
 * fields. Values that vary by time of day live in twelve double arrays sized to the TimeOfDay enum
 * and indexed by ordinal, so each getter and setter pair reads or writes one slot. Every other
 * value is a single scalar field. Nothing is validated on the way in, and a field no setter has
 * touched keeps its Java default: 0, false or null.
 */
package hec2.fia.simulation.computation.output;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.DepthType;
import hec2.fia.model.lifesim.ZoneType;

/**
 * One structure's results of a simulation event: its damages, hydraulics, reconstruction state and,
 * per time of day, its population, life loss and warning percentages. The compute fills it and
 * writes it out; SimulationOutputReader reads it back for the reports.
 */
public class SimulationOutputRecord
{
	/**
	 * The arrays are sized when the record is built, so a new TimeOfDay constant gets a slot with
	 * no change here. Each slot holds whatever was last set for that time of day, or 0.0 if none
	 * was.
	 */
	private final double[] _lifeLossEvacuatingOver65 = new double[TimeOfDay.values().length];
	private final double[] _lifeLossEvacuatingUnder65 = new double[TimeOfDay.values().length];
	private final double[] _lifeLossNotMobilizedOver65 = new double[TimeOfDay.values().length];
	private final double[] _lifeLossNotMobilizedUnder65 = new double[TimeOfDay.values().length];
	/**
	 * Populations are kept as doubles even though their getters return ints, so a fractional value
	 * set here is only cut down when it is read.
	 */
	private final double[] _populationOver65 = new double[TimeOfDay.values().length];
	private final double[] _populationUnder65 = new double[TimeOfDay.values().length];
	private final double[] _lifeLossPopulationOver65 = new double[TimeOfDay.values().length];
	private final double[] _lifeLossPopulationUnder65 = new double[TimeOfDay.values().length];
	private final double[] _percentWarned = new double[TimeOfDay.values().length];
	private final double[] _percentClear = new double[TimeOfDay.values().length];
	private final double[] _percentCaught = new double[TimeOfDay.values().length];
	private final double[] _percentNotMobilized = new double[TimeOfDay.values().length];
	/**
	 * From here on, each value is held once for the whole event rather than per time of day.
	 */
	private String _structureName;
	private long _structureId;
	private String _impactAreaName;
	private String _occupancyTypeName;
	private String _damageCategoryName;
	private double _structureDamage;
	private double _contentDamage;
	private double _otherDamage;
	private double _carDamage;
	private double _currentStructureDamage;
	private double _currentContentDamage;
	private double _currentCarDamage;
	private double _currentDepth;
	private double _depth;
	private double _depthVelocity;
	private double _duration;
	private double _watersurfaceElevation;
	private double _groundElevation;
	private double _arrivalTimeNonEvacuationHeight;
	private double _arrivalTimeAtGroundElevation;
	private double _easting;
	private double _northing;
	private int _warningOpportunityTime;
	private int _numberOfFloors;
	private int _structureCount;
	private DepthType _depthType;
	private ZoneType _zoneTypeO65;
	private ZoneType _zoneTypeU65;
	private double _structureValue;
	private double _remainingStructureValue;
	private boolean _wasRebuilt;
	private boolean _canRebuild;
	private boolean _eventReceeded;
	private String _recessionTime;
	private int _numberTimesWet;
	private double _timeRequiredForReconstruction;

	public SimulationOutputRecord()
	{
	}

	public double getLifeLossEvacuatingOver65(TimeOfDay tod)
	{
		// A null tod throws NullPointerException at ordinal(), and the same holds for every
		// accessor that takes a TimeOfDay.
		return _lifeLossEvacuatingOver65[tod.ordinal()];
	}

	public void setLifeLossEvacuatingOver65(TimeOfDay tod, double value)
	{
		_lifeLossEvacuatingOver65[tod.ordinal()] = value;
	}

	public double getLifeLossEvacuatingUnder65(TimeOfDay tod)
	{
		return _lifeLossEvacuatingUnder65[tod.ordinal()];
	}

	public void setLifeLossEvacuatingUnder65(TimeOfDay tod, double value)
	{
		_lifeLossEvacuatingUnder65[tod.ordinal()] = value;
	}

	public double getLifeLossNotMobilizedOver65(TimeOfDay tod)
	{
		return _lifeLossNotMobilizedOver65[tod.ordinal()];
	}

	public void setLifeLossNotMobilizedOver65(TimeOfDay tod, double value)
	{
		_lifeLossNotMobilizedOver65[tod.ordinal()] = value;
	}

	public double getLifeLossNotMobilizedUnder65(TimeOfDay tod)
	{
		return _lifeLossNotMobilizedUnder65[tod.ordinal()];
	}

	public void setLifeLossNotMobilizedUnder65(TimeOfDay tod, double value)
	{
		_lifeLossNotMobilizedUnder65[tod.ordinal()] = value;
	}

	/** The population, a number of people. */
	public int getPopulationOver65(TimeOfDay tod)
	{
		// The cast truncates toward zero: a stored 12.9 reads as 12 and 0.6 reads as 0. A value
		// beyond the int range reads as Integer.MAX_VALUE or Integer.MIN_VALUE, and NaN reads as
		// 0.
		return (int) _populationOver65[tod.ordinal()];
	}

	public void setPopulationOver65(TimeOfDay tod, double value)
	{
		_populationOver65[tod.ordinal()] = value;
	}

	/** The population, a number of people. */
	public int getPopulationUnder65(TimeOfDay tod)
	{
		// Truncates the same way as the over-65 getter, so a stored 3.99 reads as 3.
		return (int) _populationUnder65[tod.ordinal()];
	}

	public void setPopulationUnder65(TimeOfDay tod, double value)
	{
		_populationUnder65[tod.ordinal()] = value;
	}

	public double getLifeLossPopulationOver65(TimeOfDay tod)
	{
		// Unlike the population getters, life loss comes back exactly as stored, with its fraction
		// kept.
		return _lifeLossPopulationOver65[tod.ordinal()];
	}

	public void setLifeLossPopulationOver65(TimeOfDay tod, double value)
	{
		_lifeLossPopulationOver65[tod.ordinal()] = value;
	}

	public double getLifeLossPopulationUnder65(TimeOfDay tod)
	{
		return _lifeLossPopulationUnder65[tod.ordinal()];
	}

	public void setLifeLossPopulationUnder65(TimeOfDay tod, double value)
	{
		_lifeLossPopulationUnder65[tod.ordinal()] = value;
	}

	public double getPercentWarned(TimeOfDay tod)
	{
		// The percentages are stored as given, with no range check and no check that the warned,
		// clear, caught and not-mobilized values add up to anything.
		return _percentWarned[tod.ordinal()];
	}

	public void setPercentWarned(TimeOfDay tod, double value)
	{
		_percentWarned[tod.ordinal()] = value;
	}

	public double getPercentClear(TimeOfDay tod)
	{
		return _percentClear[tod.ordinal()];
	}

	public void setPercentClear(TimeOfDay tod, double value)
	{
		_percentClear[tod.ordinal()] = value;
	}

	public double getPercentCaught(TimeOfDay tod)
	{
		return _percentCaught[tod.ordinal()];
	}

	public void setPercentCaught(TimeOfDay tod, double value)
	{
		_percentCaught[tod.ordinal()] = value;
	}

	public double getPercentNotMobilized(TimeOfDay tod)
	{
		return _percentNotMobilized[tod.ordinal()];
	}

	public void setPercentNotMobilized(TimeOfDay tod, double value)
	{
		_percentNotMobilized[tod.ordinal()] = value;
	}

	public String getStructureName()
	{
		return _structureName;
	}

	public void setStructureName(String value)
	{
		_structureName = value;
	}

	public long getStructureId()
	{
		return _structureId;
	}

	public void setStructureId(long value)
	{
		_structureId = value;
	}

	public String getImpactAreaName()
	{
		return _impactAreaName;
	}

	public void setImpactAreaName(String value)
	{
		_impactAreaName = value;
	}

	public String getOccupancyTypeName()
	{
		return _occupancyTypeName;
	}

	public void setOccupancyTypeName(String value)
	{
		_occupancyTypeName = value;
	}

	public String getDamageCategoryName()
	{
		return _damageCategoryName;
	}

	public void setDamageCategoryName(String value)
	{
		_damageCategoryName = value;
	}

	/**
	 * Each kind of damage is stored on its own and no total is kept, so a caller that wants the
	 * sum must add the structure, content, other and car damage itself.
	 */
	public double getStructureDamage()
	{
		return _structureDamage;
	}

	public void setStructureDamage(double value)
	{
		_structureDamage = value;
	}

	public double getContentDamage()
	{
		return _contentDamage;
	}

	public void setContentDamage(double value)
	{
		_contentDamage = value;
	}

	public double getOtherDamage()
	{
		return _otherDamage;
	}

	public void setOtherDamage(double value)
	{
		_otherDamage = value;
	}

	public double getCarDamage()
	{
		return _carDamage;
	}

	public void setCarDamage(double value)
	{
		_carDamage = value;
	}

	/**
	 * The current damage and depth fields are separate from the plain ones, and no setter copies
	 * or compares values between the two sets.
	 */
	public double getCurrentStructureDamage()
	{
		return _currentStructureDamage;
	}

	public void setCurrentStructureDamage(double value)
	{
		_currentStructureDamage = value;
	}

	public double getCurrentContentDamage()
	{
		return _currentContentDamage;
	}

	public void setCurrentContentDamage(double value)
	{
		_currentContentDamage = value;
	}

	public double getCurrentCarDamage()
	{
		return _currentCarDamage;
	}

	public void setCurrentCarDamage(double value)
	{
		_currentCarDamage = value;
	}

	public double getCurrentDepth()
	{
		return _currentDepth;
	}

	public void setCurrentDepth(double value)
	{
		_currentDepth = value;
	}

	public double getDepth()
	{
		return _depth;
	}

	public void setDepth(double value)
	{
		_depth = value;
	}

	public double getDepthVelocity()
	{
		return _depthVelocity;
	}

	public void setDepthVelocity(double value)
	{
		_depthVelocity = value;
	}

	public double getDuration()
	{
		return _duration;
	}

	public void setDuration(double value)
	{
		_duration = value;
	}

	public double getWatersurfaceElevation()
	{
		return _watersurfaceElevation;
	}

	public void setWatersurfaceElevation(double value)
	{
		_watersurfaceElevation = value;
	}

	public double getGroundElevation()
	{
		return _groundElevation;
	}

	public void setGroundElevation(double value)
	{
		_groundElevation = value;
	}

	public double getArrivalTimeNonEvacuationHeight()
	{
		return _arrivalTimeNonEvacuationHeight;
	}

	public void setArrivalTimeNonEvacuationHeight(double value)
	{
		_arrivalTimeNonEvacuationHeight = value;
	}

	public double getArrivalTimeAtGroundElevation()
	{
		return _arrivalTimeAtGroundElevation;
	}

	public void setArrivalTimeAtGroundElevation(double value)
	{
		_arrivalTimeAtGroundElevation = value;
	}

	/**
	 * Easting and northing are stored as raw doubles. No projection or unit is attached to them.
	 */
	public double getEasting()
	{
		return _easting;
	}

	public void setEasting(double value)
	{
		_easting = value;
	}

	public double getNorthing()
	{
		return _northing;
	}

	public void setNorthing(double value)
	{
		_northing = value;
	}

	public int getWarningOpportunityTime()
	{
		return _warningOpportunityTime;
	}

	public void setWarningOpportunityTime(int value)
	{
		_warningOpportunityTime = value;
	}

	public int getNumberOfFloors()
	{
		return _numberOfFloors;
	}

	public void setNumberOfFloors(int value)
	{
		_numberOfFloors = value;
	}

	public int getStructureCount()
	{
		return _structureCount;
	}

	public void setStructureCount(int value)
	{
		_structureCount = value;
	}

	/**
	 * Holds null until it is set, so readers of the depth type and the zone types must allow for
	 * null.
	 */
	public DepthType getDepthType()
	{
		return _depthType;
	}

	public void setDepthType(DepthType value)
	{
		_depthType = value;
	}

	public ZoneType getZoneTypeO65()
	{
		return _zoneTypeO65;
	}

	/**
	 * The over-65 and under-65 zones are set independently, and nothing requires them to match.
	 */
	public void setZoneTypeO65(ZoneType value)
	{
		_zoneTypeO65 = value;
	}

	public ZoneType getZoneTypeU65()
	{
		return _zoneTypeU65;
	}

	public void setZoneTypeU65(ZoneType value)
	{
		_zoneTypeU65 = value;
	}

	/**
	 * The remaining value is not derived from the structure value or the damages; it is only
	 * whatever a caller sets.
	 */
	public double getStructureValue()
	{
		return _structureValue;
	}

	public void setStructureValue(double value)
	{
		_structureValue = value;
	}

	public double getRemainingStructureValue()
	{
		return _remainingStructureValue;
	}

	public void setRemainingStructureValue(double value)
	{
		_remainingStructureValue = value;
	}

	public boolean getWasRebuilt()
	{
		return _wasRebuilt;
	}

	public void setWasRebuilt(boolean value)
	{
		_wasRebuilt = value;
	}

	public boolean getCanRebuild()
	{
		return _canRebuild;
	}

	public void setCanRebuild(boolean value)
	{
		_canRebuild = value;
	}

	/**
	 * Returns false until a setter sets it.
	 */
	public boolean getEventReceeded()
	{
		return _eventReceeded;
	}

	public void setEventReceeded(boolean value)
	{
		_eventReceeded = value;
	}

	public String getRecessionTime()
	{
		return _recessionTime;
	}

	/**
	 * The recession time is kept as text and is never parsed, so any string, including null, is
	 * accepted.
	 */
	public void setRecessionTime(String value)
	{
		_recessionTime = value;
	}

	public int getNumberTimesWet()
	{
		return _numberTimesWet;
	}

	/**
	 * This setter's name differs from the getter's, but both use the same field, so a value
	 * written here is the one getNumberTimesWet returns.
	 */
	public void setNumberOfTimesWet(int value)
	{
		_numberTimesWet = value;
	}

	public double getTimeRequiredForReconstruction()
	{
		return _timeRequiredForReconstruction;
	}

	/**
	 * Stored as given with no unit attached, and no rebuild flag is changed when it is set.
	 */
	public void setTimeRequiredForReconstruction(double value)
	{
		_timeRequiredForReconstruction = value;
	}
}
