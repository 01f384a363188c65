/*
 * Holds totals for one impact area: night and day population, evacuation and zone counts for each
 * of those times, and the numbers of people cleared, caught and not mobilized. It maps to a DBF
 * record through AbstractDBFObject. Every numeric field starts at -Float.MAX_VALUE, and each
 * getter returns that value until the matching setter runs.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

/**
 * Defines the total people results per impact area.
 * 
 */
public class LifeSimImpactAreaTotalResults extends AbstractDBFObject {

    private String mImpactAreaName = "";
    private double mTotalPopulation2AM = -Float.MAX_VALUE;
    private double mTotalPopulation2PM = -Float.MAX_VALUE;
    private double mEvacuated2AM = -Float.MAX_VALUE;
    private double mSafeZone2AM = -Float.MAX_VALUE;
    private double mComprimised2AM = -Float.MAX_VALUE;
    private double mChance2AM = -Float.MAX_VALUE;
    private double mEvacuated2PM = -Float.MAX_VALUE;
    private double mSafeZone2PM = -Float.MAX_VALUE;
    private double mComprimised2PM = -Float.MAX_VALUE;
    private double mChance2PM = -Float.MAX_VALUE;
    private double mCleared = -Float.MAX_VALUE;
    private double mCaught = -Float.MAX_VALUE;
    private double mNotMobilized = -Float.MAX_VALUE;

    public void setImpactAreaName(String name) {
        this.mImpactAreaName = name;
    }

    /**
     * The day population is kept in the 2PM field and the night population in the 2AM field.
     */
    public void setPopulationDay(double totalPopulation) {
        this.mTotalPopulation2PM = totalPopulation;
    }

    public void setPopulationNight(double totalPopulation) {
        this.mTotalPopulation2AM = totalPopulation;
    }

    public double getPopulationDay() {
        return mTotalPopulation2PM;
    }

    public double getPopulationNight() {
        return mTotalPopulation2AM;
    }

    public void setCaught(double caught) {
        this.mCaught = caught;
    }

    public double getCaught() {
        return this.mCaught;
    }

    public double getCleared() {
        return mCleared;
    }

    public void setCleared(double cleared) {
        this.mCleared = cleared;
    }

    /**
     * Returns the current not-mobilized count without changing it.
     */
    public double setNotMobilized() {
        return this.mNotMobilized;
    }

    public void setNotMobilized(double notMobilized) {
        this.mNotMobilized = notMobilized;
    }

    @Override
    public void copyInto(DataStruct dsObj) {
    }

    private static DBFMappingClass DBF_MAP = null;

    /**
     * FD_ID, FD_NAME and NAME_SIZE are assigned on every call, before the early return. If the
     * shared static map is set, it replaces this object's map. Otherwise an existing _dbfMap is
     * kept, and a new empty mapping is created only when there is none.
     */
    @Override
    protected void createMappingInfo() {
        FD_ID = "IDLFSIMRES";
        FD_NAME = "NMLFSIMRES";
        NAME_SIZE = 16;

        if (DBF_MAP != null) {
            _dbfMap = DBF_MAP;
            return;
        }
        if (_dbfMap == null) {
            _dbfMap = new DBFMappingClass();
        }
    }
}
