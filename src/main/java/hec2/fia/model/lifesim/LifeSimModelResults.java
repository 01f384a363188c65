/*
 * Holds one structure's results from a life-loss simulation run. It stores identifying ids and
 * names, location and hydraulic values, and warning and evacuation times as scalars. Population,
 * mobilization, warning, evacuation and fatality figures are kept in arrays with one slot per
 * TimeOfDay, split into over-65 and under-65 groups. Callers fill values through setters;
 * loss-of-life totals are not stored but derived on read by adding the trapped and per-floor
 * deaths through sumValues. Scalar fields are written to a DBF record through a column map that
 * createMappingInfo builds once and caches in a static field for every later instance.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import hec2.fia.model.TimeOfDay;

import java.lang.reflect.Field;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class LifeSimModelResults extends AbstractDBFObject
{
	/**
	 * DAY and NIGHT use the same int values as the first two slots, but the methods below select
	 * the time of day with a TimeOfDay and its getArrayIndex(), not with these constants.
	 */
	public static final int DAY = 0;
	public static final int NIGHT = 1;
	/**
	 * OVER65 and UNDER65 are the values the overUnder65 parameters switch on; in the switch-based
	 * methods any other int makes a setter do nothing and a getter return a negative sentinel.
	 */
	public static final int OVER65 = 2;
	public static final int UNDER65 = 3;

	/**
	 * Index tag name for the ID_STRUCT column; the name tag reuses the inherited NAME_TAG for the
	 * index built on the upper-cased name column.
	 */
	public static final String STRUCT_ID_TAG = "SID_TAG";
	public static final String STRUCT_NAME_TAG = NAME_TAG;

	/**
	 * Unset scalars start at extreme negative values or null rather than zero, and the getters
	 * return these values unchanged.
	 */
	private long mSimulationId = Long.MIN_VALUE;
	private long mAltId = Long.MIN_VALUE;
	private String mAlternativeName = "";
	private long mStructId = Long.MIN_VALUE;
	private String mImpactAreaName = "";
	private String mDamageCategoryName = "";
	private String mOccupancyTypeName = "";
	/**
	 * Starts from Long.MIN_VALUE widened to double (about -9.22e18), so its unset value differs
	 * from the -Float.MAX_VALUE used by the neighbouring doubles.
	 */
	private double mWaterSurfaceElevation = Long.MIN_VALUE;
	private double mDepthOfFlooding = -Float.MAX_VALUE;
	private double mStructureEasting = -Float.MAX_VALUE;
	private double mStructureNorthing = -Float.MAX_VALUE;
	private String mStreamName = "";
	private String mStreamStation = "";
	private double mUpstreamXSection = -Float.MAX_VALUE;
	private double mDownstreamXSection = -Float.MAX_VALUE;
	private double mDistanceFromDownstreamXSection = -Float.MAX_VALUE;
	private double mDistanceFromUpstreamXSection = -Float.MAX_VALUE;
	/**
	 * Times are kept as text and map to 20-character columns; null until a setter is called.
	 */
	private String mFloodArivalTime = null;
	private String mWarningIssuanceTime = null;
	/**
	 * Warning and evacuation times are ints that map to 5-wide numeric columns with no decimals.
	 */
	private int mWarningTime = Integer.MIN_VALUE;
	private String mBoundaryArivalTime = null;
	private int mBoundaryWarningTime = Integer.MIN_VALUE;
	//That time for which the peple actually warned.  That time - the current events time.
	private int mActualWarningTime = Integer.MIN_VALUE;
	private int mTimeReqToEvacuate = Integer.MIN_VALUE;
	private double mNearestEvacPoint = -Float.MAX_VALUE;

	/**
	 * Each array has one slot per TimeOfDay constant and is indexed only through getArrayIndex().
	 * Java fills new double arrays with 0.0, so an unset slot reads as zero, not as a sentinel.
	 * None of these arrays is named in the column map built by createMappingInfo.
	 */
	private final double[] mClearedPct = new double[TimeOfDay.values().length];
	private final double[] mCaughtPct = new double[TimeOfDay.values().length];
	private final double[] mWarnedPct = new double[TimeOfDay.values().length];
	private final double[] mNotMobilizedPct = new double[TimeOfDay.values().length];
	private final double[] mMobilizedPct = new double[TimeOfDay.values().length];

	/**
	 * Mobilized and not-mobilized counts, split by age group, sit beside the undivided percentage
	 * arrays above.
	 */
	private final double[] mNotMobilizedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mNotMobilizedOver65 = new double[TimeOfDay.values().length];
	private final double[] mMobilizedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mMobilizedOver65 = new double[TimeOfDay.values().length];

	private final double[] mPopulationUnder65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationOver65 = new double[TimeOfDay.values().length];

	private final double[] mPopulationWarnedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationWarnedOver65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationNotWarnedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationNotWarnedOver65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationFatalityUnder65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationFatalityOver65 = new double[TimeOfDay.values().length];

	private final double[] mEvacuatedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mEvacuatedOver65 = new double[TimeOfDay.values().length];

	private final double[] mSafeZoneUnder65 = new double[TimeOfDay.values().length];
	private final double[] mSafeZoneOver65 = new double[TimeOfDay.values().length];

	/**
	 * The field spelling "Comprimised" is kept by the over-65 accessors, while the under-65
	 * accessors are spelled "Compromised"; both pairs use these two arrays.
	 */
	private final double[] mComprimisedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mComprimisedOver65 = new double[TimeOfDay.values().length];
	private final double[] mChanceUnder65 = new double[TimeOfDay.values().length];
	private final double[] mChanceOver65 = new double[TimeOfDay.values().length];

	/**
	 * These arrays are the inputs that getTotalLossOfLife adds up: trapped-while-mobilized deaths
	 * plus deaths of people who stayed on floor 1, 2 or 3.
	 */
	private final double[] mMobilizedTrappedDiedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mMobilizedTrappedDiedOver65 = new double[TimeOfDay.values().length];
	private final double[] mRemainedInBuildingDied1Over65 = new double[TimeOfDay.values().length];
	private final double[] mRemainedInBuildingDied1Under65 = new double[TimeOfDay.values().length];
	private final double[] mRemainedInBuildingDied2Over65 = new double[TimeOfDay.values().length];
	private final double[] mRemainedInBuildingDied2Under65 = new double[TimeOfDay.values().length];
	private final double[] mRemainedInBuildingDied3Over65 = new double[TimeOfDay.values().length];
	private final double[] mRemainedInBuildingDied3Under65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationWarnedNotFloodedOver65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationWarnedNotFloodedUnder65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationNotWarnedNotFloodedOver65 = new double[TimeOfDay.values().length];
	private final double[] mPopulationNotWarnedNotFloodedUnder65 = new double[TimeOfDay.values().length];
	/**
	 * Zone types start as SAFE and depth type as DEPTH, so these getters never return null unless
	 * a caller sets null.
	 */
	private ZoneType mZoneTypeOver65 = ZoneType.SAFE;
	private ZoneType mZoneTypeUnder65 = ZoneType.SAFE;
	private DepthType mDepthType = DepthType.DEPTH;

	/**
	 * The annotation names the same column, type 'N', width 15 and 2 decimals that
	 * createMappingInfo passes for this field, which shows the order of the addDbfMap type, width
	 * and decimal arguments.
	 */
	@Column(name = "LOST_CAP", fieldType = 'N', fieldSize = 15, numDecimal = 2, allowNull = false)
	private double mLostCapital = 0;

	/**
	 * Reduction from car savings from incentive program.
	 */
	private double mCarDamageReduction = 0;

	/**
	 * Static cache shared by every instance; it stays null until the first call to
	 * createMappingInfo finishes building the map.
	 */
	private static DBFMappingClass DBF_MAP = null;

	/**
	 * Sets the id and name column names and the name width on every call, before the cache check,
	 * so each instance gets them even when it reuses the cached map. On the first call it adds one
	 * entry per persisted field, using DBF type codes N numeric, C character and L logical.
	 */
	@Override
	protected void createMappingInfo()
	{
		FD_ID = "IDLFSIMRES";
		FD_NAME = "NMLFSIMRES";
		NAME_SIZE = 64;

		// Returning here keeps a second instance from adding the same columns again to the shared
		// map.
		if (DBF_MAP != null)
		{
			_dbfMap = DBF_MAP;
			return;
		}

		// Reuses a map that already exists on this instance and only creates one when none is set.
		if (_dbfMap == null)
		{
			_dbfMap = new DBFMappingClass();
		}
		// The id and name columns carry index tags; ".NOT. DELETED()" is a dBase filter that
		// leaves deleted records out of the index, and the name index is keyed on UPPER(name), so
		// name lookups ignore case.
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
		_dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true, STRUCT_NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0,
				false);

		_dbfMap.addDbfMap("mSimulationId", "ID_SIM", "Simulation", 'N', 4, 0, false); //Simulation Id
		// Maps the package-level mSimulationName declared further down, which is null until
		// setSimulationName is called.
		_dbfMap.addDbfMap("mSimulationName", "NAME_SIM", 'C', 64, 0, false);
		_dbfMap.addDbfMap("mAltId", "ID_ALT", "Alternative", 'N', 4, 0, false); //Alternative Id
		_dbfMap.addDbfMap("mAlternativeName", "NAME_ALT", 'C', 64, 0, false);
		// Indexed under STRUCT_ID_TAG, so result records can be looked up by structure id.
		_dbfMap.addDbfMap("mStructId", "ID_STRUCT", 'N', 8, 0, false, STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 0, false);
		_dbfMap.addDbfMap("mImpactAreaName", "ID_IMPAREA", "Impact Area", 'C', NAME_SIZE, 0, false);
		_dbfMap.addDbfMap("mWaterSurfaceElevation", "WSE", "Water Surface Elevation", 'N', 14, 2, false);
		_dbfMap.addDbfMap("mDepthOfFlooding", "DP_INUND", "Depth Of Flooding", 'N', 14, 2, false);
		_dbfMap.addDbfMap("mStructureNorthing", "ST_NORTH", "Structure Northing", 'N', 12, 2, false);
		_dbfMap.addDbfMap("mStructureEasting", "ST_EAST", "Structure Northing", 'N', 12, 2, false);
		_dbfMap.addDbfMap("mStreamName", "NM_STREAM", "Stream Name", 'C', 50, 0, false);
		_dbfMap.addDbfMap("mStreamStation", "ST_STREAM", "Stream Station", 'C', 50, 0, false);
		_dbfMap.addDbfMap("mUpstreamXSection", "UP_STATION", "Structure Upstream XSection", 'N', 12, 2, false);
		_dbfMap.addDbfMap("mDownstreamXSection", "DN_STATION", "Structure Downstream XSection", 'N', 12, 2, false);
		_dbfMap.addDbfMap("mDistanceFromDownstreamXSection", "DIST_DN_ST", "Distance from Downstream XSection", 'N', 12, 2, false);
		_dbfMap.addDbfMap("mDistanceFromUpstreamXSection", "DIST_UP_ST", "Distance from Downstream XSection", 'N', 12, 2, false);
		_dbfMap.addDbfMap("mFloodArivalTime", "FLD_ARIVAL", "Flood Arrival Time", 'C', 20, 0, false);
		_dbfMap.addDbfMap("mWarningIssuanceTime", "WRN_ISS_TM", "Warning Issuance Time", 'C', 20, 0, false);
		_dbfMap.addDbfMap("mWarningTime", "WRN_TIME", "Warning Time", 'N', 5, 0, false);
		_dbfMap.addDbfMap("mBoundaryArivalTime", "BNDRY_ARVL", "Boundary Flood Arrival Time", 'C', 20, 0, false);
		_dbfMap.addDbfMap("mBoundaryWarningTime", "B_WRN_TIME", "Boundary Warning Time", 'N', 5, 0, false);
		_dbfMap.addDbfMap("mActualWarningTime", "A_WRN_TIME", "Actual Warning Time", 'N', 5, 0, false);
		_dbfMap.addDbfMap("mTimeReqToEvacuate", "EVAC_TIME", "Evacuateion Time", 'N', 5, 0, false);
		_dbfMap.addDbfMap("mNearestEvacPoint", "NRST_DIST", "Distance to Nearest Evac point", 'N', 15, 5, false);
		// Stored as a DBF logical column.
		_dbfMap.addDbfMap("mStructureStartsFlooded", "ST1_FLOOD", "Not Mobilized", 'L', 18, 6, false);
		_dbfMap.addDbfMap("mLostCapital", "LOST_CAP", "", 'N', 15, 2, false);

		// Published only after every entry has been added, so later instances pick up the complete
		// map.
		DBF_MAP = _dbfMap;
	}

	/**
	 * Stores a trapped-while-mobilized death count for one age group and time slot. The OVER65
	 * branch recomputes the same index as idx. Any other overUnder65 value leaves both arrays
	 * unchanged.
	 */
	public void setMobilizedTrappedDied(final TimeOfDay dayNight, final int overUnder65, final double mobilizedAndDied)
	{
		final int idx = dayNight.getArrayIndex();
		switch (overUnder65)
		{
		case OVER65:
			mMobilizedTrappedDiedOver65[dayNight.getArrayIndex()] = mobilizedAndDied;
			break;
		case UNDER65:
			mMobilizedTrappedDiedUnder65[idx] = mobilizedAndDied;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns -Float.MAX_VALUE for an unknown age group, unlike getMobilized and similar getters,
	 * which return Double.NEGATIVE_INFINITY.
	 */
	public double getMobilizedTrappedDied(final TimeOfDay dayNight, final int overUnder65)
	{
		final int idx = dayNight.getArrayIndex();
		switch (overUnder65)
		{
		case OVER65:
			return mMobilizedTrappedDiedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mMobilizedTrappedDiedUnder65[idx];
		default:
			return -Float.MAX_VALUE;
		}
	}

	/**
	 * Floor must be 1, 2 or 3; any other floor, or an unknown age group, stores nothing.
	 */
	public void setRemainedInBuildingsDied(final TimeOfDay dayNight, final int overUnder65, final int floor,
			final double remainedAndDied)
	{
		final int idx = dayNight.getArrayIndex();
		switch (overUnder65)
		{
		case OVER65:
			switch (floor)
			{
			case 1:
				mRemainedInBuildingDied1Over65[idx] = remainedAndDied;
				break;
			case 2:
				mRemainedInBuildingDied2Over65[idx] = remainedAndDied;
				break;
			case 3:
				mRemainedInBuildingDied3Over65[idx] = remainedAndDied;
				break;

			default:
				break;
			}
			break;
		case UNDER65:
			switch (floor)
			{
			case 1:
				mRemainedInBuildingDied1Under65[idx] = remainedAndDied;
				break;
			case 2:
				mRemainedInBuildingDied2Under65[idx] = remainedAndDied;
				break;
			case 3:
				mRemainedInBuildingDied3Under65[idx] = remainedAndDied;
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds floors 1 to 3 for the slot with two nested sumValues calls. For example 2.0, 0.5 and
	 * 1.5 give 4.0; if RMAConst judged the floor-2 value invalid, the result would be 3.5.
	 */
	public double getRemainedInBuildingsDied(final TimeOfDay dayNight, final int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return sumValues(
					sumValues(mRemainedInBuildingDied1Over65[dayNight.getArrayIndex()], mRemainedInBuildingDied2Over65[dayNight.getArrayIndex()]),
					mRemainedInBuildingDied3Over65[dayNight.getArrayIndex()]);
		case UNDER65:
			return sumValues(
					sumValues(mRemainedInBuildingDied1Under65[dayNight.getArrayIndex()], mRemainedInBuildingDied2Under65[dayNight.getArrayIndex()]),
					mRemainedInBuildingDied3Under65[dayNight.getArrayIndex()]);
		default:
			return -Float.MAX_VALUE;
		}
	}

	/**
	 * Adds the over-65 and under-65 totals through sumValues, so an invalid total for one group
	 * yields the other group's total alone.
	 */
	public double getTotalLossOfLife(final TimeOfDay dayNight)
	{
		return sumValues(getTotalLossOfLife(dayNight, LifeSimModelResults.OVER65),
				getTotalLossOfLife(dayNight, LifeSimModelResults.UNDER65));
	}

	/**
	 * Loss of life for one group is trapped deaths plus all remained-in-building deaths. An
	 * unknown overUnder65 makes both parts -Float.MAX_VALUE, and that value reaches the caller
	 * through sumValues.
	 */
	public double getTotalLossOfLife(final TimeOfDay dayNight, final int overUnder65)
	{
		return sumValues(getMobilizedTrappedDied(dayNight, overUnder65), getRemainedInBuildingsDied(dayNight,
				overUnder65));
	}

	/**
	 * Unlike the two-argument overload, any overUnder65 other than OVER65 reads the under-65 array
	 * here. A floor outside 1 to 3 returns -Float.MAX_VALUE.
	 */
	public double getRemainedInBuildingsDied(final TimeOfDay dayNight, final int overUnder65, final int floor)
	{
		switch (floor)
		{
		case 1:
			return overUnder65 == LifeSimModelResults.OVER65 ? mRemainedInBuildingDied1Over65[dayNight.getArrayIndex()]
					: mRemainedInBuildingDied1Under65[dayNight.getArrayIndex()];
		case 2:
			return overUnder65 == LifeSimModelResults.OVER65 ? mRemainedInBuildingDied2Over65[dayNight.getArrayIndex()]
					: mRemainedInBuildingDied2Under65[dayNight.getArrayIndex()];
		case 3:
			return overUnder65 == LifeSimModelResults.OVER65 ? mRemainedInBuildingDied3Over65[dayNight.getArrayIndex()]
					: mRemainedInBuildingDied3Under65[dayNight.getArrayIndex()];
		default:
			return -Float.MAX_VALUE;
		}
	}

	public void setActualWarningTime(final int warningTime)
	{
		mActualWarningTime = warningTime;
	}

	/**
	 * Adds two values, skipping any that RMAConst.isValidValue rejects. Both valid, 2.0 and 3.0,
	 * give 5.0. When value1 is invalid, value2 is returned as it stands, even if it is invalid
	 * too. When only value2 is invalid, value1 is returned.
	 */
	private double sumValues(final double value1, final double value2)
	{
		if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
		{
			return value1 + value2;
		}
		else if (!RMAConst.isValidValue(value1))
		{
			return value2;
		}
		else if (!RMAConst.isValidValue(value2))
		{
			return value1;
		}
		return Double.NEGATIVE_INFINITY;
	}

	/** Was the entiry part of the structure flooded before the warning? */
	private boolean mStructureStartsFlooded = false;

	/**
	 * Sets the structure Starts Flooded
	 * 
	 */
	public void setStructureStartsFlooded(final boolean startFlooded)
	{
		// Also written to the logical ST1_FLOOD column; false until set.
		mStructureStartsFlooded = startFlooded;
	}

	/**
	 * Retrieve the structure Starts Flooded
	 * 
	 * @return structure starts Flooded or false if not set
	 */
	public boolean getStructureStartsFlooded()
	{
		return mStructureStartsFlooded;
	}

	/**
	 * Reads the same mCaughtPct slot that getCaughtPctNight reads; the TimeOfDay argument alone
	 * picks the slot.
	 */
	public double getCaughtPct(TimeOfDay dayNight)
	{
		return mCaughtPct[dayNight.getArrayIndex()];
	}

	public void setCaughtPct(TimeOfDay dayNight, double caught)
	{
		mCaughtPct[dayNight.getArrayIndex()] = caught;
	}

	public double getClearedPct(TimeOfDay dayNight)
	{
		return mClearedPct[dayNight.getArrayIndex()];
	}

	public void setWarnedPct(TimeOfDay dayNight, double caught)
	{
		mWarnedPct[dayNight.getArrayIndex()] = caught;
	}

	public double getWarnedPct(TimeOfDay dayNight)
	{
		return mWarnedPct[dayNight.getArrayIndex()];
	}

	public void setClearedPct(TimeOfDay dayNight, double cleared)
	{
		mClearedPct[dayNight.getArrayIndex()] = cleared;
	}

	/**
	 * Despite the name, this reads whichever slot dayNight selects, exactly like getCaughtPct.
	 */
	public double getCaughtPctNight(TimeOfDay dayNight)
	{
		return mCaughtPct[dayNight.getArrayIndex()];
	}

	/**
	 * Writes the same array as setCaughtPct.
	 */
	public void setCaughtPctNight(TimeOfDay dayNight, double caught)
	{
		mCaughtPct[dayNight.getArrayIndex()] = caught;
	}

	/**
	 * The setter is spelled "Arival" and the getter "Arrival"; both use mFloodArivalTime.
	 */
	public void setFloodArivalTime(final String FloodArivalTime)
	{
		mFloodArivalTime = FloodArivalTime;
	}

	/**
	 * Retrieve the Flood Arrival Time
	 * 
	 * @return Flood Arrival Time
	 */
	public String getFloodArrivalTime()
	{
		return mFloodArivalTime;
	}

	public void setBoundaryArrivalTime(final String arrivalTime)
	{
		mBoundaryArivalTime = arrivalTime;
	}

	/**
	 * Sets the boundary warning time
	 * 
	 * @param time
	 *            time
	 */
	public void setBoundaryWarningTime(final int time)
	{
		mBoundaryWarningTime = time;
	}

	/**
	 * Percentage for the whole structure, kept apart from the per-age mobilized counts.
	 */
	public void setMobilizedPct(TimeOfDay dayNight, double mobilizedPct)
	{
		mMobilizedPct[dayNight.getArrayIndex()] = mobilizedPct;
	}

	public double getMobilizedPct(TimeOfDay dayNight, double mobilizedPct)
	{
		return mMobilizedPct[dayNight.getArrayIndex()];
	}

	/**
	 * Returns Double.NEGATIVE_INFINITY for an unknown age group.
	 */
	public double getMobilized(TimeOfDay dayNight, int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return mMobilizedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mMobilizedUnder65[dayNight.getArrayIndex()];
		default:
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * An unknown age group leaves both arrays unchanged.
	 */
	public void setMobilized(TimeOfDay dayNight, int overUnder65, double mobilized)
	{
		switch (overUnder65)
		{
		case OVER65:
			mMobilizedOver65[dayNight.getArrayIndex()] = mobilized;
			break;
		case UNDER65:
			mMobilizedUnder65[dayNight.getArrayIndex()] = mobilized;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns Double.NEGATIVE_INFINITY for an unknown age group.
	 */
	public double getNotMobilized(TimeOfDay dayNight, int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return mNotMobilizedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mNotMobilizedUnder65[dayNight.getArrayIndex()];
		default:
			return Double.NEGATIVE_INFINITY;
		}
	}

	public void setNotMobilized(TimeOfDay dayNight, int overUnder65, double notMobilized)
	{
		switch (overUnder65)
		{
		case OVER65:
			mNotMobilizedOver65[dayNight.getArrayIndex()] = notMobilized;
			break;
		case UNDER65:
			mNotMobilizedUnder65[dayNight.getArrayIndex()] = notMobilized;
			break;
		default:
			break;
		}
	}

	public double getNotMobilizedPct(TimeOfDay dayNight)
	{
		return mNotMobilizedPct[dayNight.getArrayIndex()];
	}

	public void setNotMobilizedPct(TimeOfDay dayNight, double NotMobilizedPct)
	{
		mNotMobilizedPct[dayNight.getArrayIndex()] = NotMobilizedPct;
	}

	/**
	 * Not-warned-and-not-flooded counts are separate from the plain not-warned counts read by
	 * getNotWarned.
	 */
	public double getNotWarnedNotFlooded(TimeOfDay dayNight, int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return mPopulationNotWarnedNotFloodedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mPopulationNotWarnedNotFloodedUnder65[dayNight.getArrayIndex()];
		default:
			return Double.NEGATIVE_INFINITY;
		}
	}

	public void setNotWarnedNotFlooded(TimeOfDay dayNight, int overUnder65, double notWarned)
	{
		switch (overUnder65)
		{
		case OVER65:
			mPopulationNotWarnedNotFloodedOver65[dayNight.getArrayIndex()] = notWarned;
			break;
		case UNDER65:
			mPopulationNotWarnedNotFloodedUnder65[dayNight.getArrayIndex()] = notWarned;
			break;
		default:
			break;
		}
	}

	/**
	 * Warned-and-not-flooded counts are separate from the plain warned counts read by getWarned.
	 */
	public double getWarnedNotFlooded(TimeOfDay dayNight, int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return mPopulationWarnedNotFloodedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mPopulationWarnedNotFloodedUnder65[dayNight.getArrayIndex()];
		default:
			return Double.NEGATIVE_INFINITY;
		}
	}

	public void setWarnedNotFlooded(TimeOfDay dayNight, int overUnder65, double warned)
	{
		switch (overUnder65)
		{
		case OVER65:
			mPopulationWarnedNotFloodedOver65[dayNight.getArrayIndex()] = warned;
			break;
		case UNDER65:
			mPopulationWarnedNotFloodedUnder65[dayNight.getArrayIndex()] = warned;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns Double.NEGATIVE_INFINITY for an unknown age group.
	 */
	public double getNotWarned(TimeOfDay dayNight, int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return mPopulationNotWarnedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mPopulationNotWarnedUnder65[dayNight.getArrayIndex()];
		default:
			return Double.NEGATIVE_INFINITY;
		}
	}

	public void setNotWarned(TimeOfDay dayNight, int overUnder65, double notWarned)
	{
		switch (overUnder65)
		{
		case OVER65:
			mPopulationNotWarnedOver65[dayNight.getArrayIndex()] = notWarned;
			break;
		case UNDER65:
			mPopulationNotWarnedUnder65[dayNight.getArrayIndex()] = notWarned;
			break;
		default:
			break;
		}
	}

	public double getWarned(TimeOfDay dayNight, int overUnder65)
	{
		switch (overUnder65)
		{
		case OVER65:
			return mPopulationWarnedOver65[dayNight.getArrayIndex()];
		case UNDER65:
			return mPopulationWarnedUnder65[dayNight.getArrayIndex()];
		default:
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * An unknown age group leaves both arrays unchanged.
	 */
	public void setWarned(TimeOfDay dayNight, int overUnder65, double warned)
	{
		switch (overUnder65)
		{
		case OVER65:
			mPopulationWarnedOver65[dayNight.getArrayIndex()] = warned;
			break;
		case UNDER65:
			mPopulationWarnedUnder65[dayNight.getArrayIndex()] = warned;
			break;
		default:
			break;
		}
	}

	public void setStreamName(final String mStreamName)
	{
		this.mStreamName = mStreamName;
	}

	public void setStreamStation(final String mStreamStation)
	{
		this.mStreamStation = mStreamStation;
	}

	public String getWarningIssuanceTime()
	{
		return mWarningIssuanceTime;
	}

	public void setWarningIssuanceTime(final String WarningIssuanceTime)
	{
		mWarningIssuanceTime = WarningIssuanceTime;
	}

	/**
	 * Stored as an int and written to the 5-wide WRN_TIME column.
	 */
	public void setWarningTime(final int WarningTime)
	{
		mWarningTime = WarningTime;
	}

	/**
	 * Get the warning time
	 * 
	 * @return warning time
	 */
	public int getWarningTime()
	{
		return mWarningTime;
	}

	public void setDistanceFromUpstreamXSection(final double upstreamDistance)
	{
		mDistanceFromUpstreamXSection = upstreamDistance;
	}

	public void setDistanceFromDownstreamXSection(final double downstreamDistance)
	{
		mDistanceFromDownstreamXSection = downstreamDistance;
	}

	public void setWaterSurfaceElevation(final double waterSurfaceElev)
	{
		mWaterSurfaceElevation = waterSurfaceElev;
	}

	public void setDepthOfFlooding(final double depthOfFlooding)
	{
		mDepthOfFlooding = depthOfFlooding;
	}

	/**
	 * Get the depth flooding if known
	 * 
	 * @return depth of flooding
	 */
	public double getDepthOfFlooding()
	{
		return mDepthOfFlooding;
	}

	/**
	 * Written to the EVAC_TIME column with no decimals.
	 */
	public void setTimeRequiredToEvacuate(final int timeToEvacuate)
	{
		mTimeReqToEvacuate = timeToEvacuate;
	}

	/**
	 * Stored in mNearestEvacPoint and written to NRST_DIST with 5 decimals.
	 */
	public void setDistanceToEvacuationPoint(final double distance)
	{
		mNearestEvacPoint = distance;
	}

	public void setUpstreamXSectionStation(final double upstreamXSection)
	{
		mUpstreamXSection = upstreamXSection;
	}

	public double getUpstreamXSectionStation()
	{
		return mUpstreamXSection;
	}

	public void setDownstreamXSectionStation(final double downstreamXSection)
	{
		mDownstreamXSection = downstreamXSection;
	}

	public double getDownstreamXSectionStation()
	{
		return mDownstreamXSection;
	}

	/**
	 * Returns the Damage Category Name
	 * 
	 * @return a DamageCategory Name
	 */
	public String getDamageCategoryName()
	{
		return mDamageCategoryName;
	}

	/**
	 * Sets the Damage Category Name
	 * 
	 * @param damageCategoryName
	 *            a DamageCategory Name
	 */
	public void setDamageCategoryName(String damageCategoryName)
	{
		mDamageCategoryName = damageCategoryName;
	}

	/**
	 * Returns the Occupancy Type Name
	 * 
	 * @return a Occupancy Type Name
	 */
	public String getOccupancyTypeName()
	{
		return mOccupancyTypeName;
	}

	/**
	 * Sets the Occupancy Type Name
	 * 
	 * @param occupancyTypeName
	 *            a Occupancy Type Name
	 */
	public void setOccupancyTypeName(final String occupancyTypeName)
	{
		mOccupancyTypeName = occupancyTypeName;
	}

	/**
	 *
	 * @param iaName
	 *            String
	 */
	public void setImpactAreaName(final String iaName)
	{
		mImpactAreaName = iaName;
	}

	public String getImpactAreaName()
	{
		return mImpactAreaName;
	}

	/**
	 * Northing and easting stay at -Float.MAX_VALUE until set.
	 */
	public void setNorthing(final double northing)
	{
		mStructureNorthing = northing;
	}

	public double getNorthing()
	{
		return mStructureNorthing;
	}

	public double getEasting()
	{
		return mStructureEasting;
	}

	public void setEasting(final double easting)
	{
		mStructureEasting = easting;
	}

	/**
	 * Spelled "Struture" but sets the same field as setStructureId.
	 */
	public void setStrutureId(final long structureId)
	{
		mStructId = structureId;
	}

	public double getChanceUnder65(final TimeOfDay dayNight)
	{
		return mChanceUnder65[dayNight.getArrayIndex()];
	}

	/**
	 * The night and day helpers read the TWO_AM and TWO_PM slots.
	 */
	public double getChanceNightOver65()
	{
		return getChanceOver65(TimeOfDay.TWO_AM);
	}

	public double getChanceNightUnder65()
	{
		return getChanceUnder65(TimeOfDay.TWO_AM);
	}

	public double getChanceDayOver65()
	{
		return getChanceOver65(TimeOfDay.TWO_PM);
	}

	public double getChanceDayUnder65()
	{
		return getChanceUnder65(TimeOfDay.TWO_PM);
	}

	public double getChanceOver65(final TimeOfDay dayNight)
	{
		return mChanceOver65[dayNight.getArrayIndex()];
	}

	/**
	 * Despite its name, this writes the slot for any TimeOfDay passed in, exactly like
	 * setChanceUnder65.
	 */
	public void setChanceNightUnder65(final TimeOfDay dayNight, final double value)
	{
		mChanceUnder65[dayNight.getArrayIndex()] = value;
	}

	public void setChanceOver65(final TimeOfDay dayNight, final double value)
	{
		mChanceOver65[dayNight.getArrayIndex()] = value;
	}

	public void setChanceUnder65(final TimeOfDay dayNight, final double value)
	{
		mChanceUnder65[dayNight.getArrayIndex()] = value;
	}

	/**
	 * Reads the array spelled mComprimisedUnder65.
	 */
	public double getCompromisedUnder65(final TimeOfDay dayNight)
	{
		return mComprimisedUnder65[dayNight.getArrayIndex()];
	}

	public double getComprimisedOver65(final TimeOfDay dayNight)
	{
		return mComprimisedOver65[dayNight.getArrayIndex()];
	}

	public void setCompromisedUnder65(final TimeOfDay dayNight, final double value)
	{
		mComprimisedUnder65[dayNight.getArrayIndex()] = value;
	}

	public void setComprimisedOver65(final TimeOfDay dayNight, final double value)
	{
		mComprimisedOver65[dayNight.getArrayIndex()] = value;
	}

	/**
	 * The night helpers use the TWO_AM slot and the day helpers the TWO_PM slot.
	 */
	public double getPopulationFatalityNightOver65()
	{
		return getPopulationFatalityOver65(TimeOfDay.TWO_AM);
	}

	public double getPopulationFatalityDayOver65()
	{
		return getPopulationFatalityOver65(TimeOfDay.TWO_PM);
	}

	public double getPopulationFatalityNightUnder65()
	{
		return getPopulationFatalityUnder65(TimeOfDay.TWO_AM);
	}

	/**
	 * Returns the Population Fatality Day Under 65
	 * 
	 * @return A double value.
	 */
	public double getPopulationFatalityDayUnder65()
	{
		return getPopulationFatalityUnder65(TimeOfDay.TWO_PM);
	}

	/**
	 * Reads the slot chosen by dayNight; the Day and Night helpers above call this with a fixed
	 * slot.
	 */
	public double getPopulationFatalityOver65(final TimeOfDay dayNight)
	{
		return mPopulationFatalityOver65[dayNight.getArrayIndex()];
	}

	/**
	 * Set the Population Fatality Over 65
	 * 
	 * @param mPopulationFatalityOver65
	 *            A double
	 * @param dayNight
	 *            time of day
	 */
	public void setPopulationFatalityOver65(final TimeOfDay dayNight, final double mPopulationFatalityOver65)
	{
		this.mPopulationFatalityOver65[dayNight.getArrayIndex()] = mPopulationFatalityOver65;
	}

	/**
	 * Returns the Population Fatality Under 65
	 * 
	 * @param dayNight
	 *            time of day
	 * @return A double value.
	 */
	public double getPopulationFatalityUnder65(TimeOfDay dayNight)
	{
		return mPopulationFatalityUnder65[dayNight.getArrayIndex()];
	}

	/**
	 * Sets the Population Fatality Under 65
	 * 
	 * @param mPopulationFatalityUnder65
	 *            A double
	 * @param dayNight
	 *            time of day
	 */
	public void setPopulationFatalityUnder65(final TimeOfDay dayNight, final double mPopulationFatalityUnder65)
	{
		this.mPopulationFatalityUnder65[dayNight.getArrayIndex()] = mPopulationFatalityUnder65;
	}

	/**
	 * Returns the Population Over 65
	 * 
	 * @param dayNight
	 *            time of day
	 * @return A double value.
	 */
	public double getPopulationOver65Day(TimeOfDay dayNight)
	{
		// Reads the same array as getPopulationOver65; the dayNight argument, not "Day" in the
		// name, picks the slot.
		return mPopulationOver65[dayNight.getArrayIndex()];
	}

	/**
	 * Sets the Population Over 65
	 * 
	 * @param populationOver65
	 *            a double
	 * @param dayNight
	 *            time of day
	 */
	public void setPopulationOver65Day(final TimeOfDay dayNight, final double populationOver65)
	{
		// Writes the same array as setPopulationOver65.
		mPopulationOver65[dayNight.getArrayIndex()] = populationOver65;
	}

	/**
	 * Returns the Population Under 65
	 * 
	 * @return A double value.
	 */
	public double getPopulationUnder65(TimeOfDay dayNight)
	{
		// Under-65 population for the given slot; starts at 0.0 like every array slot.
		return mPopulationUnder65[dayNight.getArrayIndex()];
	}

	/**
	 * Sets the Population Under 65
	 * 
	 * @param populationUnder65
	 *            a double
	 */
	public void setPopulationUnder65(final TimeOfDay dayNight, final double populationUnder65)
	{
		mPopulationUnder65[dayNight.getArrayIndex()] = populationUnder65;
	}

	/**
	 * Returns the population Over 65
	 * 
	 * @return A double value.
	 */
	public double getPopulationOver65(TimeOfDay dayNight)
	{
		return mPopulationOver65[dayNight.getArrayIndex()];
	}

	/**
	 * Sets the population Over 65
	 * 
	 * @param populationOver65
	 *            a double
	 */
	public void setPopulationOver65(final TimeOfDay dayNight, final double populationOver65)
	{
		mPopulationOver65[dayNight.getArrayIndex()] = populationOver65;
	}

	/**
	 * Created per instance from the runtime class name, so a subclass instance logs under the
	 * subclass name.
	 */
	final Logger LOGGER = Logger.getLogger(this.getClass().getName());

	/**
	 * Package access, no initialiser, so it is null until set; mapped to the NAME_SIM column.
	 */
	String mSimulationName;

	/**
	 * Any DataStruct that is not a LifeSimModelResults is ignored without error.
	 */
	@Override
	public void copyInto(final DataStruct dsObj)
	{
		if (dsObj instanceof LifeSimModelResults)
		{
			copyInto((LifeSimModelResults) dsObj);
		}
	}

	/**
	 * A null argument does nothing. After the superclass copy, the three id fields are assigned
	 * from sd into this object; no other field of this class is assigned here.
	 */
	public void copyInto(final LifeSimModelResults sd)
	{
		if (sd == null)
		{
			return;
		}
		super.copyInto(sd);
		mStructId = sd.mStructId;
		mAltId = sd.mAltId;
		mSimulationId = sd.mSimulationId;
	}

	public void setSimulationId(final long simulationId)
	{
		mSimulationId = simulationId;
	}

	public long getSimulationId()
	{
		return mSimulationId;
	}

	public void setAlternativeName(final String name)
	{
		mAlternativeName = name;
	}

	public String getAlternativeName()
	{
		return mAlternativeName;
	}

	public void setAlternativeId(final long alternativeId)
	{
		mAltId = alternativeId;
	}

	public long getAlternativeId()
	{
		return mAltId;
	}

	public long getStructureId()
	{
		return mStructId;
	}

	public void setStructureId(final long structureId)
	{
		mStructId = structureId;
	}

	public double getEvacuatedOver65(TimeOfDay dayNight)
	{
		return mEvacuatedOver65[dayNight.getArrayIndex()];
	}

	public void setEvacuatedOver65(TimeOfDay dayNight, double mEvacuatedOver65)
	{
		this.mEvacuatedOver65[dayNight.getArrayIndex()] = mEvacuatedOver65;
	}

	/**
	 * Reads the same array as getEvacuatedUnder65; the slot comes from dayNight.
	 */
	public double getEvacuatedDayUnder65(TimeOfDay dayNight)
	{
		return mEvacuatedUnder65[dayNight.getArrayIndex()];
	}

	public void setEvacuatedUnder65(TimeOfDay dayNight, double mEvacuatedUnder65)
	{
		this.mEvacuatedUnder65[dayNight.getArrayIndex()] = mEvacuatedUnder65;
	}

	public double getEvacuatedUnder65(TimeOfDay dayNight)
	{
		return mEvacuatedUnder65[dayNight.getArrayIndex()];
	}

	/**
	 * Writes the same array and slot as setEvacuatedUnder65.
	 */
	public void setEvacuatedNightUnder65(TimeOfDay dayNight, double mEvacuatedNightUnder65)
	{
		this.mEvacuatedUnder65[dayNight.getArrayIndex()] = mEvacuatedNightUnder65;
	}

	/**
	 * Over-65 and under-65 safe-zone counts are kept in separate arrays.
	 */
	public double getSafeZoneOver65(TimeOfDay dayNight)
	{
		return mSafeZoneOver65[dayNight.getArrayIndex()];
	}

	public void setSafeZoneOver65(TimeOfDay dayNight, double mSafeZoneOver65)
	{
		this.mSafeZoneOver65[dayNight.getArrayIndex()] = mSafeZoneOver65;
	}

	public double getSafeZoneUnder65(TimeOfDay dayNight)
	{
		return mSafeZoneUnder65[dayNight.getArrayIndex()];
	}

	public void setSafeZoneUnder65(TimeOfDay dayNight, double mSafeZoneUnder65)
	{
		this.mSafeZoneUnder65[dayNight.getArrayIndex()] = mSafeZoneUnder65;
	}

	/**
	 * Set the car damage reduction achieved from an incentive program.
	 * 
	 * @param carDamageReduction
	 */
	public void setCarDamageReduction(double carDamageReduction)
	{
		// Not named in the column map, unlike mLostCapital.
		mCarDamageReduction = carDamageReduction;
	}

	/**
	 * Get the Car damage reduction from the incentive program.
	 * 
	 * @return the savings achieved using the incentive program.
	 */
	public double getCarDamageReduction()
	{
		return mCarDamageReduction;
	}

	/**
	 * Sets the damage to the structure
	 * 
	 * @param value
	 *            damage value
	 */
	public void setLostCapital(final double value)
	{
		// Written to the LOST_CAP column, which has 2 decimals.
		mLostCapital = value;
	}

	/**
	 * Gets the damage to the structure.
	 * 
	 * @return damage value
	 */
	public double getLostCapital()
	{
		return mLostCapital;
	}

	public ZoneType getZoneTypeOver65()
	{
		return mZoneTypeOver65;
	}

	/**
	 * Accepts null, which replaces the SAFE default.
	 */
	public void setZoneTypeOver65(ZoneType zoneType)
	{
		mZoneTypeOver65 = zoneType;
	}

	public ZoneType getZoneTypeUnder65()
	{
		return mZoneTypeUnder65;
	}

	public void setZoneTypeUnder65(ZoneType zoneType)
	{
		mZoneTypeUnder65 = zoneType;
	}

	public DepthType getDepthType()
	{
		return mDepthType;
	}

	/**
	 * Accepts null, which replaces the DEPTH default.
	 */
	public void setDepthType(DepthType depthType)
	{
		mDepthType = depthType;
	}

	/**
	 * Reads the field value by reflection, falling back to the default
	 * accessor when the field is not accessible.
	 * 
	 * @param fld
	 *            field to get the value from
	 * @return the field value
	 */
	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			// Java checks reflective access against the calling class, so fields declared in this
			// class can be read here even when private; a private field declared in a superclass
			// throws IllegalAccessException and drops to the superclass path.
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
		}
		// Reached only after an IllegalAccessException; an IllegalArgumentException from fld.get
		// is not caught here.
		return super.getFieldObject(fld);
	}

	/**
	 * Sets the field value by reflection, falling back to the default
	 * accessor when the field cannot be set directly.
	 */
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			// Throws IllegalAccessException for final fields such as the per-time-of-day arrays,
			// and IllegalArgumentException when fobj has the wrong type, for example a String for
			// a double field; both cases fall to the superclass.
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException | IllegalArgumentException e)
		{
		}
		return super.setFieldObject(fld, fobj);
	}

	/**
	 * Null until set, since the field has no initialiser.
	 */
	public String getSimulationName()
	{
		return mSimulationName;
	}

	public void setSimulationName(String name)
	{
		mSimulationName = name;
	}

}
