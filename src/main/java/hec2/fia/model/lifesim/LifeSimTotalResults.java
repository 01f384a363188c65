/*
 * Holds the life-loss result counts for one simulation, alternative, time of day and age group,
 * and stores them as one record of a DBF table. createMappingInfo binds each stored field, by its
 * Java name, to a column. getFieldObject and setFieldObject then read and write those fields by
 * reflection. Counts that were never set keep their negative-infinity default, and the total
 * getters combine parts through sumValues, which adds only operands that RMAConst.isValidValue
 * accepts. People who remained in buildings are split into three story sets, then by zone, and for
 * chance and compromised zones also by depth versus depth-velocity cause.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import hec2.fia.model.TimeOfDay;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Subclass of AbstractDBFObject whose column layout is shared by all instances through the static
 * DBF_MAP, which the first createMappingInfo call builds.
 */
public class LifeSimTotalResults extends AbstractDBFObject
{
    /**
     * Age-group labels; mAgeGroup defaults to OVER65STR and is written to the 20-character
     * AGE_GROUP column.
     */
    public final static String OVER65STR = "Over 65";
    public final static String UNDER65STR = "Under 65";

    /**
     * Name of the composite index on TIMEOFDAY+AGE_GROUP, so a record can be found by its
     * time-of-day and age-group pair.
     */
    public final static String TOD_AGE_GROUP_IDX = "TIMEPOPAGE";

    /**
     * Index name taken from the superclass NAME_TAG; the index it names is keyed on
     * UPPER(NMLFSIMRES), so its keys are the upper-cased record names.
     */
    public final static String NAME_IDX = NAME_TAG;

    /**
     * No accessors for the simulation and alternative identifiers appear here; they are stored
     * through the reflective mapping as the 4-digit ID_SIM and ID_ALT columns, with Long.MIN_VALUE
     * as their unset value.
     */
    long mSimulationId = Long.MIN_VALUE;
    long mAltId = Long.MIN_VALUE;

    /**
     * These defaults give a fresh record both key parts of the TIMEOFDAY+AGE_GROUP index (two
     * a.m., over 65) instead of null.
     */
    private TimeOfDay mTOD = TimeOfDay.TWO_AM;

    private String mAgeGroup = OVER65STR;

    /**
     * Each count starts at negative infinity until a setter assigns it; totals pass their parts
     * through sumValues, which adds only operands that RMAConst.isValidValue accepts.
     */
    private double mPopulationAtRisk = Double.NEGATIVE_INFINITY;
    private double mReceivedWarning = Double.NEGATIVE_INFINITY;
    private double mNoWarning = Double.NEGATIVE_INFINITY;

    private double mReceivedWarningNotFlooded = Double.NEGATIVE_INFINITY;
    private double mReceivedNoWarningNotFlooded = Double.NEGATIVE_INFINITY;

    private double mMobilized = Double.NEGATIVE_INFINITY;
    private double mNotMobilized = Double.NEGATIVE_INFINITY;

    /**
     * The mapping in createMappingInfo refers to this field by this exact string, and reflection
     * finds it by that name, so renaming the field means changing the mapping entry too.
     */
    private double mMobilziedTrappedSurvived = Double.NEGATIVE_INFINITY;
    private double mMobilizedTrappedDied = Double.NEGATIVE_INFINITY;

    //3 sets to account for up to three story homes
    private double mRemainedInBuildingSurvived1 = Double.NEGATIVE_INFINITY;
    /**
     * The suffix selects the story set: 1 for numStories of one or fewer, 2 for exactly two, 3 for
     * three or more, matching how the story-indexed setters route their argument.
     */
    private double mRemainedInBuildingSurvived2 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingSurvived3 = Double.NEGATIVE_INFINITY;

    /**
     * For each story set there is one safe-zone death count; the compromised and chance zones each
     * keep separate counts for deaths from depth alone and from depth with velocity.
     */
    private double mRemainedInBuildingDiedSafeZone1 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedCompDepthVel1 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedCompDepth1 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedChanceVel1 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedChanceDepth1 = Double.NEGATIVE_INFINITY;

    private double mRemainedInBuildingDiedSafeZone2 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedCompDepthVel2 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedCompDepth2 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedChanceVel2 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedChanceDepth2 = Double.NEGATIVE_INFINITY;

    private double mRemainedInBuildingDiedSafeZone3 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedCompDepthVel3 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedCompDepth3 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedChanceVel3 = Double.NEGATIVE_INFINITY;
    private double mRemainedInBuildingDiedChanceDepth3 = Double.NEGATIVE_INFINITY;

    /**
     * mCleared and mWalkAwayZone are added by getTotalCleared; mStartedInundated and mCaught are
     * stored and mapped but take part in no total here.
     */
    private double mCleared = Double.NEGATIVE_INFINITY;
    private double mWalkAwayZone = Double.NEGATIVE_INFINITY;
    private double mStartedInundated = Double.NEGATIVE_INFINITY;
    private double mCaught = Double.NEGATIVE_INFINITY;

    private double mTotalLossOfLife = Double.NEGATIVE_INFINITY;



    public void setAgeGroup(String group)
    {
        mAgeGroup = group;
    }

    public void setTimeOfDay(TimeOfDay tod)
    {
        mTOD = tod;
    }

    public TimeOfDay getTimeOfDay()
    {
        return mTOD;
    }

    
    public void setCaught(double caught)
    {
        mCaught = caught;
    }

    public double getCaught()
    {
        return mCaught;
    }

    public void setStartedInundated(double startedInundated)
    {
        mStartedInundated = startedInundated;
    }

    public double getStartedInundated()
    {
        return mStartedInundated;
    }

    public void setMobilizedTrappedAndSurvived(double moblizedTrappedSurvived)
    {
        mMobilziedTrappedSurvived = moblizedTrappedSurvived;
    }

    public double getMobilizedTrappedAndSurvived()
    {
        return mMobilziedTrappedSurvived;
    }

    public void setMobilizedTrappedDied(double mobilizedTrappedDied)
    {
        mMobilizedTrappedDied = mobilizedTrappedDied;
    }

    public double getMobilizedTrappedDied()
    {
        return mMobilizedTrappedDied;
    }

    public void setPopulationAtRisk(double populationAtRisk)
    {
        mPopulationAtRisk = populationAtRisk;
    }

    public double getPopulationAtRisk()
    {
        return mPopulationAtRisk;
    }

    /**
     * These accessor names spell Recieved while the field is spelled Received; callers must use
     * the method names exactly as written.
     */
    public void setRecievedWarningNotFlooded(double receivedWarning)
    {
        mReceivedWarningNotFlooded = receivedWarning;
    }

    public double getRecievedWarningNotFlooded()
    {
        return mReceivedWarningNotFlooded;
    }

    public void setRecievedNoWarningNotFlooded(double receivedWarning)
    {
        mReceivedNoWarningNotFlooded = receivedWarning;
    }

    public double getRecievedNoWarningNotFlooded()
    {
        return mReceivedNoWarningNotFlooded;
    }

    public void setReceivedWarning(double receivedWarning)
    {
        mReceivedWarning = receivedWarning;
    }

    public double getReceivedWarning()
    {
        return mReceivedWarning;
    }

    /**
     * Stores into mNoWarning, which the mapping writes to the NO_WARNING column.
     */
    public void setReceivedNoWarning(double receivedNoWarning)
    {
        mNoWarning = receivedNoWarning;
    }

    public double getReceivedNoWarning()
    {
        return mNoWarning;
    }

    public void setMobilized(double mobilized)
    {
        mMobilized = mobilized;
    }

    public double getMobilized()
    {
        return mMobilized;
    }

    /**
     * The table labels this count's column "Remain In Bldg" (NOT_MOBLZD).
     */
    public void setNotMobilized(double notMoblizied)
    {
        mNotMobilized = notMoblizied;
    }

    public double getNotMobilized()
    {
        return mNotMobilized;
    }

    public void setCleared(double cleared)
    {
        mCleared = cleared;
    }

    public double getCleared()
    {
        return mCleared;
    }

    public void setWalkedAway(double walkedAway)
    {
        mWalkAwayZone = walkedAway;
    }

    public double getWalkedAway()
    {
        return mWalkAwayZone;
    }

    /**
     * Example: cleared 10 and walked away 5 give 15; if the walked-away count fails
     * RMAConst.isValidValue, the result is 10 alone.
     */
    public double getTotalCleared()
    {
        return sumValues(getCleared(), getWalkedAway());
    }

    /**
     * Survivors are the mobilized-but-trapped survivors plus those who remained in buildings of
     * every story set; cleared and walk-away counts are not included.
     */
    public double getTotalSurvived()
    {
        return sumValues(getMobilizedTrappedAndSurvived(), getRemainedInBuildingsSurvived());
    }

    /**
     * Computed on each call from the mobilized-trapped deaths plus every remained-in-building
     * death across the three story sets, combined through sumValues.
     */
    public double getTotalLossOfLife()
    {
        return sumValues(getMobilizedTrappedDied(), getRemainedInBuildingDied());
    }

    /**
     * Shared column mapping: the first createMappingInfo call builds it, and later instances reuse
     * it so the field list is registered once.
     */
    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        // These names and the name width are assigned before the cache check, so every instance
        // gets them even when it reuses DBF_MAP.
        FD_ID = "IDLFSIMRES";
        FD_NAME = "NMLFSIMRES";
        NAME_SIZE = 30;

        //If singleton already created, use that one.
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }

        // Keeps a map that already exists in _dbfMap; only when there is none is an empty one
        // created to fill.
        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }
        // Both indexes exclude deleted records; the second is keyed on the time-of-day and
        // age-group columns joined together.
        _dbfMap.addIndex(NAME_IDX, "UPPER(NMLFSIMRES)", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addIndex(TOD_AGE_GROUP_IDX, "TIMEOFDAY+AGE_GROUP", ".NOT. DELETED()", (byte) 0, false);
//_id and _name are handled by the superclass.  The others are custom on this class

        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0,
                false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        // Each entry binds a Java field name to a column name, label, DBF type ('C' character, 'N'
        // numeric), width and decimal places; 'N', 16, 6 stores a count in a 16-character numeric
        // field with six decimals.
        _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true);
        // Fields are matched by the exact string in the first argument, so a renamed field no
        // longer matches its entry.
        _dbfMap.addDbfMap("mSimulationId", "ID_SIM", "Simulation", 'N', 4, 0, false);
        _dbfMap.addDbfMap("mAltId", "ID_ALT", "Alternative", 'N', 4, 0, false);
        _dbfMap.addDbfMap("mAgeGroup", "AGE_GROUP", "Age Group", 'C', 20, 0, false);
        // Time of day goes to a 20-character text column and is part of the TOD_AGE_GROUP_IDX key.
        _dbfMap.addDbfMap("mTOD", "TIMEOFDAY", "Time Of Day", 'C', 20, 0, false);
        _dbfMap.addDbfMap("mPopulationAtRisk", "PAR", "Population At Risk", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mReceivedWarning", "REC_WARNG", "Received Warning", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mNoWarning", "NO_WARNING", "No Warning", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mReceivedWarningNotFlooded", "REC_WRN_NF", "", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mReceivedNoWarningNotFlooded", "NO_WRN_NF", "", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mMobilized", "MOBILIZED", "Mobilized ", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mNotMobilized", "NOT_MOBLZD", "Remain In Bldg", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mCaught", "CAUGHT", "Caught (CAT 2)", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mMobilziedTrappedSurvived", "CAT2_NFAT", "Mobilized,Trapped,Surived", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mMobilizedTrappedDied", "CAT2_FAT", "Mobilized,Trapped,Died", 'N', 16, 6, false);


        // Story set 1 columns; sets 2 and 3 below repeat the same six fields, with 2 and 3 in
        // their column names.
        _dbfMap.addDbfMap("mRemainedInBuildingSurvived1", "CAT3_NFAT1", "Remained, Survied", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedSafeZone1", "CT3FT1SFZ", "Remained, Died in Safe Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedCompDepthVel1", "CT3FT1CPDV", "Remained, Died Due to depth Velocity in Compromised Zone", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mRemainedInBuildingDiedCompDepth1", "CT3FT1CPDP", "Remained, Died Due to depth in Compromised Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedChanceVel1", "CT3FT1CHDV", "Remained, Died Due to depth Velocity in Chance Zone", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mRemainedInBuildingDiedChanceDepth1", "CT3FT1CHDP", "Remained, Died Due to depth in Chance Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingSurvived2", "CAT3_NFAT2", "Remained, Survied", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedSafeZone2", "CT3FT2SFZ", "Remained, Died in Safe Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedCompDepthVel2", "CT3FT2CPDV", "Remained, Died Due to depth Velocity in Compromised Zone", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mRemainedInBuildingDiedCompDepth2", "CT3FT2CPDP", "Remained, Died Due to depth Velocity in Compromised Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedChanceVel2", "CT3FT2CHDV", "Remained, Died Due to depth in Chance Zone", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mRemainedInBuildingDiedChanceDepth2", "CT3FT2CHDP", "Remained, Died Due to depth in Chance Zone", 'N', 16, 6, false);


        _dbfMap.addDbfMap("mRemainedInBuildingSurvived3", "CAT3_NFAT3", "Remained, Survied", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedSafeZone3", "CT3FT3SFZ", "Remained, Died in Safe Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedCompDepthVel3", "CT3FT3CPDV", "Remained, Died Due to depth Velocity in Compromised Zone", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mRemainedInBuildingDiedCompDepth3", "CT3FT3CPDP", "Remained, Died Due to depth in Compromised Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mRemainedInBuildingDiedChanceVel3", "CT3FT3CHDv", "Remained, Died Due to depth Velocity in Chance Zone", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mRemainedInBuildingDiedChanceDepth3", "CT3FT3CHDP", "Remained, Died Due to depth in Chance Zone", 'N', 16, 6, false);

        _dbfMap.addDbfMap("mWalkAwayZone", "WALK_AWAY", "Walked Away", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mCleared", "TOTL_CLEAR", "Total Cleared", 'N', 16, 6, false);
        _dbfMap.addDbfMap("mStartedInundated", "STRT_INUND", "Started Inundated", 'N', 16, 6, false);

        // Caches the finished map so that later instances return early at the check above.
        DBF_MAP = _dbfMap;
    }

    @Override
	public void copyInto(DataStruct dsObj)
    {
    }

    /**
     * Deaths among people who remained in buildings, for one story set and zone; for chance and
     * compromised zones the depth and depth-velocity counts are added. numStories of one or less
     * reads set 1, and anything above three reads set 3. zoneType must be non-null because equals
     * is called on it, and any zone other than SAFE or CHANCE takes the compromised branch.
     * Example: two stories, CHANCE, depth 4 and velocity 1, returns 5.
     */
    public double getRemainedInBuildingDied(int numStories, ZoneType zoneType)
    {
        if (numStories <= 1)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                return mRemainedInBuildingDiedSafeZone1;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                return sumValues(mRemainedInBuildingDiedChanceDepth1,
                        mRemainedInBuildingDiedChanceVel1);
            }
            else // compromised
            {
                return sumValues(mRemainedInBuildingDiedCompDepth1,
                        mRemainedInBuildingDiedCompDepthVel1);
            }
        }
        else if (numStories == 2)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                return mRemainedInBuildingDiedSafeZone2;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                return sumValues(mRemainedInBuildingDiedChanceDepth2,
                        mRemainedInBuildingDiedChanceVel2);
            }
            else // compromised
            {
                return sumValues(mRemainedInBuildingDiedCompDepth2,
                        mRemainedInBuildingDiedCompDepthVel2);
            }
        }
        else if (numStories >= 3)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                return mRemainedInBuildingDiedSafeZone3;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                return sumValues(mRemainedInBuildingDiedChanceDepth3,
                        mRemainedInBuildingDiedChanceVel3);
            }
            else // compromised
            {
                return sumValues(mRemainedInBuildingDiedCompDepth3,
                        mRemainedInBuildingDiedCompDepthVel3);
            }
        }
        else
        {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Returns one stored count rather than a sum: DEPTH selects the depth-only field, and any
     * other depth type selects the depth-velocity field. For SAFE, depthType is never
     * dereferenced, so it may be null there.
     */
    public double getRemainedInBuildingDied(int numStories,
            DepthType depthType, ZoneType zoneType)
    {
        if (numStories <= 1)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                return mRemainedInBuildingDiedSafeZone1;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                return depthType.equals(DepthType.DEPTH) ? mRemainedInBuildingDiedChanceDepth1
                        : mRemainedInBuildingDiedChanceVel1;
            }
            else // compromised
            {
                return depthType.equals(DepthType.DEPTH) ? mRemainedInBuildingDiedCompDepth1
                        : mRemainedInBuildingDiedCompDepthVel1;
            }
        }
        else if (numStories == 2)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                return mRemainedInBuildingDiedSafeZone2;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                return depthType.equals(DepthType.DEPTH) ? mRemainedInBuildingDiedChanceDepth2
                        : mRemainedInBuildingDiedChanceVel2;
            }
            else // compromised
            {
                return depthType.equals(DepthType.DEPTH) ? mRemainedInBuildingDiedCompDepth2
                        : mRemainedInBuildingDiedCompDepthVel2;
            }
        }
        else if (numStories >= 3)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                return mRemainedInBuildingDiedSafeZone3;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                return depthType.equals(DepthType.DEPTH) ? mRemainedInBuildingDiedChanceDepth3
                        : mRemainedInBuildingDiedChanceVel3;
            }
            else // compromised
            {
                return depthType.equals(DepthType.DEPTH) ? mRemainedInBuildingDiedCompDepth3
                        : mRemainedInBuildingDiedCompDepthVel3;
            }
        }
        else
        {
            return Double.NEGATIVE_INFINITY;
        }
    }


    /**
     * Writes into the field that the three-argument getter reads, with the same story routing and
     * zone fallback, but this method takes zoneType before depthType. Example: numStories 5, a
     * zone other than SAFE or CHANCE, and DEPTH writes mRemainedInBuildingDiedCompDepth3.
     */
    public void setRemainedInBuildingDied(int numStories,
            ZoneType zoneType, DepthType depthType, double died)
    {
        if (numStories <= 1)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                mRemainedInBuildingDiedSafeZone1 = died;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                if (depthType.equals(DepthType.DEPTH))
                {
                    mRemainedInBuildingDiedChanceDepth1 = died;
                }
                else
                {
                    mRemainedInBuildingDiedChanceVel1 = died;
                }
            }
            else // compromised
            {
                if (depthType.equals(DepthType.DEPTH))
                {
                    mRemainedInBuildingDiedCompDepth1 = died;
                }
                else
                {
                    mRemainedInBuildingDiedCompDepthVel1 = died;
                }
            }
        }
        else if (numStories == 2)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                mRemainedInBuildingDiedSafeZone2 = died;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                if (depthType.equals(DepthType.DEPTH))
                {
                    mRemainedInBuildingDiedChanceDepth2 = died;
                }
                else
                {
                    mRemainedInBuildingDiedChanceVel2 = died;
                }
            }
            else // compromised
            {
                if (depthType.equals(DepthType.DEPTH))
                {
                    mRemainedInBuildingDiedCompDepth2 = died;
                }
                else
                {
                    mRemainedInBuildingDiedCompDepthVel2 = died;
                }
            }
        }
        else if (numStories >= 3)
        {
            if (zoneType.equals(ZoneType.SAFE))
            {
                mRemainedInBuildingDiedSafeZone3 = died;
            }
            else if (zoneType.equals(ZoneType.CHANCE))
            {
                if (depthType.equals(DepthType.DEPTH))
                {
                    mRemainedInBuildingDiedChanceDepth3 = died;
                }
                else
                {
                    mRemainedInBuildingDiedChanceVel3 = died;
                }
            }
            else // compromised
            {
                if (depthType.equals(DepthType.DEPTH))
                {
                    mRemainedInBuildingDiedCompDepth3 = died;
                }
                else
                {
                    mRemainedInBuildingDiedCompDepthVel3 = died;
                }
            }
        }
    }

    /**
     * Survivors summed over the three story sets; sumValues leaves any set that fails
     * RMAConst.isValidValue out of the sum.
     */
    public double getRemainedInBuildingsSurvived()
    {
        return sumValues(sumValues(mRemainedInBuildingSurvived1,
                mRemainedInBuildingSurvived2), mRemainedInBuildingSurvived3);
    }

    /**
     * All remained-in-building deaths: the five-field totals of story sets 1, 2 and 3 added
     * together.
     */
    public double getRemainedInBuildingDied()
    {
        return sumValues(sumValues(
                getRemainedInBuildingDied(1),
                getRemainedInBuildingDied(2)),
                getRemainedInBuildingDied(3));
    }

    /**
     * The last branch has no three-or-more test, so any count above two reads set 3. The five
     * counts are folded pairwise through sumValues, so an invalid count is left out rather than
     * added.
     */
    public double getRemainedInBuildingDied(int numStories)
    {
        if (numStories <= 1)
        {
            return sumValues(sumValues(
                    sumValues(sumValues(mRemainedInBuildingDiedSafeZone1,
                            mRemainedInBuildingDiedCompDepthVel1),
                            mRemainedInBuildingDiedCompDepth1),
                            mRemainedInBuildingDiedChanceVel1),
                            mRemainedInBuildingDiedChanceDepth1);
        }
        else if (numStories == 2)
        {
            return sumValues(sumValues(
                    sumValues(sumValues(mRemainedInBuildingDiedSafeZone2,
                            mRemainedInBuildingDiedCompDepthVel2),
                            mRemainedInBuildingDiedCompDepth2),
                            mRemainedInBuildingDiedChanceVel2),
                            mRemainedInBuildingDiedChanceDepth2);
        }
        else
        {
            return sumValues(sumValues(
                    sumValues(sumValues(mRemainedInBuildingDiedSafeZone3,
                            mRemainedInBuildingDiedCompDepthVel3),
                            mRemainedInBuildingDiedCompDepth3),
                            mRemainedInBuildingDiedChanceVel3),
                            mRemainedInBuildingDiedChanceDepth3);
        }
    }

    /**
     * One story or fewer reads set 1, two reads set 2, and any other count reads set 3.
     */
    public double getRemainedInBuildingsSurvived(int numStories)
    {
        if (numStories <= 1)
        {
            return mRemainedInBuildingSurvived1;
        }
        else if (numStories == 2)
        {
            return mRemainedInBuildingSurvived2;
        }
        else
        {
            return mRemainedInBuildingSurvived3;
        }
    }

    /**
     * Routes numStories the same way as the getter; every int value reaches one of the three
     * branches.
     */
    public void setRemainedInBuildingSurvived(int numStories,
            double remainedInBuildingSurvived)
    {
        if (numStories <= 1)
        {
            mRemainedInBuildingSurvived1 = remainedInBuildingSurvived;
        }
        else if (numStories == 2)
        {
            mRemainedInBuildingSurvived2 = remainedInBuildingSurvived;
        }
        else if (numStories >= 3)
        {
            mRemainedInBuildingSurvived3 = remainedInBuildingSurvived;
        }
    }

    /**
     * Adds two counts, leaving out an operand that RMAConst.isValidValue rejects. Both valid: 3
     * and 4 give 7. If value1 is invalid, value2 is returned unchecked, so two invalid operands
     * give value2; if only value2 is invalid, value1 is returned.
     */
    private double sumValues(double value1, double value2)
    {
        if (RMAConst.isValidValue(value1)
                && RMAConst.isValidValue(value2))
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
        else
        {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Reads the field straight from this object by reflection; only when access is refused does it
     * fall back to the superclass lookup.
     */
    @Override
    public Object getFieldObject(Field fld)
    {
        try
        {
            return fld.get(this);
        } catch (IllegalAccessException e)
        {
        }
        return super.getFieldObject(fld);
    }

    /**
     * Writes the field by reflection and reports true. If access is refused, or the value's type
     * does not fit the field, Field.set throws, and the superclass setter's result is returned
     * instead.
     */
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
        }
        catch (IllegalArgumentException ea)
        {
        }
        return super.setFieldObject(fld, fobj);
    }
}
