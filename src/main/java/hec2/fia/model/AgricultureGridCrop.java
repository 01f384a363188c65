package hec2.fia.model;

import hec.heclib.util.HecTime;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;

public class AgricultureGridCrop extends AbstractDBFObject {

    private static final int JULIAN_DAY_COLUMN = 0;
    private static final int PCT_CROP_LOSS_COLUMN = 1;
    private static final int LAST_PCT_CROP_LOSS_COL = 2;
    private static final int DURATION_DAY_0_COL = 3;
    private static final int DURATION_DAY_3_COL = 4;
    private static final int DURATION_DAY_7_COL = 5;
    private static final int DURATION_DAY_14_COL = 6;
    /** number of columns in the crop loss function */
    private static final int NUM_CROP_LOSS_FUNCTION_COLUMNS = 7;

    private static final int DURATION_DAY_0 = 0;
    private static final int DURATION_DAY_3 = 3;
    private static final int DURATION_DAY_7 = 7;
    private static final int DURATION_DAY_14 = 14;

    private String mCropType = "";
    private String mPolygonId = "";
    private double mUnitPrice = 0.0;
    private double mHarvestCost = 0.0;
    private double mYield = 0.0;
    private String mUnit = null;
    private String mCropFunctionName = "";
    /** Crop loss function (% of crop loss by Julian Day) */
    private double mCropLossFunction[][] = new double[0][0];

    private String mFirstPlantDate = ""; //"ddmmm"
    private String mLastPlantDate = ""; //"ddmmm"
    private String mFullYieldDate = ""; //"ddmmm"
    private String mEndHarvestDate = ""; //"ddmmm"
    private int mDryoutPeriod = 0; //#days
    private double mLastPlantLossPct = 0.0; // Value 5 = 5%

    private Format mDateFormat = new SimpleDateFormat("ddMMM");

    @Override
    public void copyInto(DataStruct dsObj) {
        if (!(dsObj instanceof AgricultureGridCrop)) {
            return;
        }
        // TODO :  finish this method
    }

    public void setCropFunctionName(String name){
        mCropFunctionName = (name != null ) ? name : "";
    }

    public String getCropFunctionName(){
        return mCropFunctionName;
    }

    /**
     * Get the percent crop loss by date
     * @param time date of calculation
     * @return return the percent loss
     */
    public double getPercentCropLoss(HecTime time) {
        if (time == null) {
            return (double) 0;
        }
        int julianDay = time.dayOfYear();
        double pctCropLoss = getValue(julianDay,PCT_CROP_LOSS_COLUMN);
        return pctCropLoss;
    }

    public double getLastPlantPercentCropLoss(HecTime time) {
        if (time == null) {
            return (double) 0;
        }
        int julianDay = time.dayOfYear();

        double pctCropLoss = getValue(julianDay, LAST_PCT_CROP_LOSS_COL);
        return pctCropLoss;
    }

    /**
     * Get the duration percent using linear interpolation between the
     * duration columns for 0, 3, 7 and 14 days.
     * Durations of 0 or less use the 0 day column, durations of 14 or more
     * days use the 14 day column.
     * Based on the following data:
     * <div>mCropLossFunction[0] -> day of year</div>
     * <div>mCropLossFunction[3] -> duration 0 </div>
     * <div>mCropLossFunction[4] -> duration 3</div>
     * <div>mCropLossFunction[5] -> duration 7</div>
     * <div>mCropLossFunction[6] -> duration 14</div>
     * @param hTime hec time object used to extract the julian day
     * @param durationDays integer value for the duration
     * @return duration percent
     */
    public double getDurationPercent(HecTime hTime, int durationDays) {
        double value = 0.0;
        // hTime must not be null here, unlike in getPercentCropLoss.
        int julianDay = hTime.dayOfYear();

        // The ranges share their end points (3, 7, 14), and the first matching branch wins. Both
        // neighbouring segments give the same value at a shared point, so the result does not
        // depend on the order.
        if (durationDays <= DURATION_DAY_0) {
            return getValue(julianDay, DURATION_DAY_0_COL);
        } else
        if ((durationDays >= DURATION_DAY_0) && (durationDays <= DURATION_DAY_3)) {
            double duration0Val = getValue(julianDay, DURATION_DAY_0_COL);
            double duration3Val = getValue(julianDay, DURATION_DAY_3_COL);

            // The x values are the fixed durations in days, and each duration column is itself
            // looked up by the day of year first. For example, 5 days lies between the 3 and 7
            // columns, so the result is halfway between their values.
            return RmaMath.linearInterpolate(0, duration0Val, 3, duration3Val, durationDays);

        } else
        if ((durationDays >= DURATION_DAY_3) && (durationDays <= DURATION_DAY_7)) {
            double duration3Val = getValue(julianDay, DURATION_DAY_3_COL);
            double duration7Val = getValue(julianDay, DURATION_DAY_7_COL);

            return RmaMath.linearInterpolate(3, duration3Val, 7, duration7Val, durationDays);

        } else
        if ((durationDays >= DURATION_DAY_7) && (durationDays <= DURATION_DAY_14)) {
            double duration7Val = getValue(julianDay, DURATION_DAY_7_COL);
            double duration14Val = getValue(julianDay, DURATION_DAY_14_COL);

            return RmaMath.linearInterpolate(7, duration7Val, 14, duration14Val, durationDays);

        } else
        if (durationDays >= DURATION_DAY_14) {
            return getValue(julianDay, DURATION_DAY_14_COL);
        }
        // This is reached only if none of the branches matched. Because the ranges cover every
        // int, that never happens.
        return value;
    }

    /**
     * Looks up a column value by day of year. The first row of the function holds the days and
     * must be sorted ascending for the binary search to work. Exact matches return the stored
     * value, days before the first or after the last entry return the end value, and other days
     * are interpolated linearly between the two neighbouring days.
     */
    private double getValue(int julianDate, int col) {
        double value = 0.0;
        // Any function with no rows at all gives 0 for every lookup, including the empty default
        // array.
        if (JULIAN_DAY_COLUMN >= mCropLossFunction.length) {
            Logger.getLogger(AgricultureGridCrop.class.getName());
            getCropType();
            return value;
        } else {
            int idx;
            idx = Arrays.binarySearch(mCropLossFunction[JULIAN_DAY_COLUMN], julianDate);

            //if index is >= 0, match found, return matched value at corresponding row
            if (idx >= 0) {
                value = mCropLossFunction[col][idx];
            } //is index < 0, match not found
            else {
                // A negative binarySearch result encodes the insertion point as -(point) - 1. For
                // example, -3 means the day would sit at index 2, between entries 1 and 2.
                idx = -idx - 1;

                //index is <= 0, julianDate is smaller than the first date in the array
                if (idx <= 0) {
                    return mCropLossFunction[col][0];
                } //idx is >= length of array, julianDate is larger than the last date in array
                else if (idx >= mCropLossFunction[col].length) {
                    return mCropLossFunction[col][mCropLossFunction[col].length - 1];
                } //idx between ends of array
                else {
                    // Here the day lies strictly between entries idx-1 and idx. For example, days
                    // 100 and 120 with values 10 and 30 give 20 for day 110.
                    int idx0 = idx - 1;
                    int idx1 = idx;
                    double x0 = mCropLossFunction[JULIAN_DAY_COLUMN][idx0];
                    double x1 = mCropLossFunction[JULIAN_DAY_COLUMN][idx1];
                    double y0 = mCropLossFunction[col][idx0];
                    double y1 = mCropLossFunction[col][idx1];
                    value = RmaMath.linearInterpolate(x0, y0, x1, y1,
                                                    julianDate);
                }
            }
        }
        return value;
    }

    /**
     * Get the getInitialPlantLoss for Agriculture Area
     * getPercentDuration data is manipulated using linear interpolation.
     * @param time HecTime value
     * @param duration integer value used to determine the duration percentage
     *  based on crop loss percent.
     * @return intial plant loss
     */
    public double getInitialPlantLoss(HecTime time, int duration) {
        // The crop loss comes from the first loss row, not the last-plant row. The loss and
        // duration values are multiplied as they stand, with no scaling applied in this method.
        double durationPercent = getDurationPercent(time, duration);
        double cropLossPercent = getPercentCropLoss(time);
        return cropLossPercent * durationPercent;
    }

    /**
     * NEGATIVE_INFINITY marks the cached maximum as not yet computed. setCropLossFunction resets
     * it to this value so the maximum is recomputed for the new function.
     */
    double mInitialMaxPercentLoss = Double.NEGATIVE_INFINITY;
    double mLastPlantMaxPercentLoss = Double.NEGATIVE_INFINITY;

    /* obtain the maximum crop loss percent */
    public double getInitialMaxPercent(){
        if (mInitialMaxPercentLoss != Double.NEGATIVE_INFINITY)
            return mInitialMaxPercentLoss;

        if (mCropLossFunction == null || mCropLossFunction.length < 2 || mCropLossFunction[1] == null){
            Logger.getLogger(this.getClass().toString()).
                log(Level.WARNING,"Crop "+getName()+ " : Undefined CropLossFunction in getInitialMaxPercent()");
            return 0;
        }

        // The scan covers every entry of the loss row. With no entries, the loop does not run
        // and NEGATIVE_INFINITY stays cached, so the method recomputes on every call.
        for (int i=0; i<mCropLossFunction[1].length; i++){
            if (mInitialMaxPercentLoss < mCropLossFunction[1][i]){
                mInitialMaxPercentLoss = mCropLossFunction[1][i];
            }
        }
        return mInitialMaxPercentLoss;
    }

    /* obtain the maximum last plant (reduced) crop loss percent */
    public double getReducedMaxPercent(){
        if (mLastPlantMaxPercentLoss != Double.NEGATIVE_INFINITY)
            return mLastPlantMaxPercentLoss;

        // Index 2 is the last-plant loss row, which updateCropLossFunction adds as zeros for older
        // data.
        if (mCropLossFunction == null || mCropLossFunction.length < 3 || mCropLossFunction[2] == null){
            Logger.getLogger(this.getClass().toString()).
                log(Level.WARNING,"Crop "+getName()+ " : Undefined CropLossFunction in getReducedMaxPercent()");
            return 0;
        }

        for (int i=0; i<mCropLossFunction[2].length; i++){
            if (mLastPlantMaxPercentLoss < mCropLossFunction[2][i]){
                mLastPlantMaxPercentLoss = mCropLossFunction[2][i];
            }
        }
        return mLastPlantMaxPercentLoss;
    }

    /**
     * Set the percent crop loss function
     * @param function double array of set values
     */
    public void setCropLossFunction(double[][] function) {
        // The array is kept by reference, not copied. Later changes made through
        // setLastPlantLossPct therefore write into the caller's array.
        mCropLossFunction = function;
        mInitialMaxPercentLoss = Double.NEGATIVE_INFINITY;
        mLastPlantMaxPercentLoss = Double.NEGATIVE_INFINITY;
    }

    /**
     * Get the percent crop loss function
     * @return value of crop loss function
     */
    public double[][] getCropLossFunction() {
        return mCropLossFunction;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setPolygonId(String polygonId) {
        this.mPolygonId = polygonId;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    /**
     * Copies data from one AgricultureGridCrop object into another
     * using the base class copy.
     * @param sd target AgricultureGridCrop object to be copied
     */
    public void copyInto(AgricultureGridCrop sd) {
        if (sd == null) {
            return;
        }
        super.copyInto(sd);
    }

    /**
     * Get value of crop type.
     * @return value of crop type
     */
    public String getCropType() {
        return mCropType;
    }

    /**
     * Set value of crop type.
     * @param cropType value of new crop type
     */
    public void setCropType(String cropType) {
        this.mCropType = cropType;
    }

    public double getHarvestCost() {
        return mHarvestCost;
    }

    public void setHarvestCost(double harvestCost) {
        this.mHarvestCost = harvestCost;
    }

    public double getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.mUnitPrice = unitPrice;
    }

    public double getYield() {
        return mYield;
    }

    public void setYield(double yield) {
        this.mYield = yield;
    }

    public int getDryoutPeriod() {
        return mDryoutPeriod;
    }

    public void setDryoutPeriod(int dryoutPeriod) {
        this.mDryoutPeriod = dryoutPeriod;
    }

    public String getEndHarvestDate() {
        return mEndHarvestDate;
    }

    public void setEndHarvestDate(String endHarvestDate) {
        // An empty string skips validation and clears the date. A null value is passed on to
        // validateDate.
        if ( ! ("").equals(endHarvestDate)){
            if( ! validateDate(endHarvestDate)){
            throw new IllegalArgumentException("Invalid End Havest Date - " + endHarvestDate);
            }
        }
        this.mEndHarvestDate = endHarvestDate;
    }

    public String getFirstPlantDate() {
        return mFirstPlantDate;
    }

    public void setFirstPlantDate(String firstPlantDate) {
        if ( ! ("").equals(firstPlantDate)){
            if( ! validateDate(firstPlantDate)){
                throw new IllegalArgumentException("Invalid First Plant Date (DDMMM) - "+firstPlantDate);
            }
        }
        this.mFirstPlantDate = firstPlantDate;
    }

    public String getFullYieldDate() {
        return mFullYieldDate;
    }

    public void setFullYieldDate(String fullYieldDate) {
        if ( ! ("").equals(fullYieldDate)){
            if( ! validateDate(fullYieldDate)){
                throw new IllegalArgumentException("Invalid Full Yield Date (DDMMM)- "+fullYieldDate);
            }
        }
        this.mFullYieldDate = fullYieldDate;
    }

    public String getLastPlantDate() {
        return mLastPlantDate;
    }

    public void setLastPlantDate(String lastPlantDate) {
        if ( ! ("").equals(lastPlantDate)){
            if( ! validateDate(lastPlantDate)){
                throw new IllegalArgumentException("Invalid Last Plant Date (DDMMM)- "+lastPlantDate);
            }
        }

        this.mLastPlantDate = lastPlantDate;
    }

    private boolean validateDate(String date){
        try{
            // The "ddMMM" pattern is lenient by default and parses only a prefix, so text that
            // starts with a valid day and month passes even if more follows. A SimpleDateFormat is
            // not thread-safe, so this shared instance relies on the setters being called from one
            // thread.
            mDateFormat.parseObject(date);
            return true;
        }
        catch (ParseException ex){
            Logger.getLogger(AgricultureGridCrop.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Method that defines the DBF map for the class.
     */
    @Override
    protected void createMappingInfo() {
        FD_ID = "IDCROPTYPE";
        FD_NAME = "CropType";
        NAME_SIZE = 64;

        if (_dbfMap == null) {
            _dbfMap = new DBFMappingClass();
        }

        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false);
        _dbfMap.addIndex(ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("mCropType", FD_NAME, "CropType", 'C', NAME_SIZE, 0, true);
        // The name index uses UPPER, so lookups by name ignore case.
        _dbfMap.addIndex(NAME_TAG, "UPPER(CropType)", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("mPolygonId", "PolygonId", "PolygonId", 'C', 20, 0, false);
        _dbfMap.addDbfMap("mYield", "YIELD", "Yield", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mUnit", "UNIT", "Unit", 'C', 12, 0, false);
        _dbfMap.addDbfMap("mUnitPrice", "UNIT_PRICE", "UnitPrice", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mHarvestCost", "HVST_COST", "HarvestCost", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mCropFunctionName", "CRP_FUN_NM", "CropFunName", 'C', 30, 0, false);

        _dbfMap.addDbfMap("mFirstPlantDate", "FRST_PLANT", "First Plant", 'C', 5, 0, false);
        _dbfMap.addDbfMap("mFullYieldDate", "FULL_YLD", "Full Yield Date", 'C', 5, 0, false);
        _dbfMap.addDbfMap("mLastPlantDate", "LST_PLANT", "End Harvect Date", 'C', 5, 0, false);
        _dbfMap.addDbfMap("mEndHarvestDate", "END_HVST", "End Harvect Date", 'C', 5, 0, false);
        _dbfMap.addDbfMap("mDryoutPeriod", "DRYOUT", "Dryout Period", 'N', 4, 0, false);

        _dbfMap.addDbfMap("mLastPlantLossPct", "LSTPLNTPCT", "LastPlantPctLoss", 'N', 7, 2, false);

        // The crop loss function is stored as a memo field. When it is read back it passes through
        // setFieldObject, which updates older layouts.
        _dbfMap.addDbfMap("mCropLossFunction", "CRP_LOSS", "CropLoss", 'M', 10, 2, false);

    }

    @Override
    public String toString() {
        return mCropType;
    }

    /**
     * Compares current object with another object by crop type
     * @param object Second that is being compared to the current object
     * @return a positive value if the second object is less than the first, 0 if the two
     * are equal, a negative value if the second object is greater.
     */
    public int compareTo(Object object) {
        return mCropType.compareTo(((AgricultureGridCrop) object).getCropType());
    }

    /**
     * Get field object for a field
     * @param fld the field whose field object will be returned
     * @return the field object if found
     */
    @Override
    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return super.getFieldObject(fld);
        }
    }

    /**
     * Set field object for a field
     * @param fld the field whose filed object is to be set
     * @param fobj the field object to be set
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            // A loaded crop loss function is brought up to the seven-row layout before it is
            // assigned. Row 2 is then all zeros until setLastPlantLossPct recomputes it.
            if (fld.getName().equals("mCropLossFunction")) {
                fobj = updateCropLossFunction((double[][]) fobj);
            }
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // On failure the base class is tried with the value, which may already have been
            // converted.
            return super.setFieldObject(fld, fobj);
        }
    }

    /**
     * Called when the crop loss function is read in during a load, to update
     * a function with fewer columns to the current layout. The extra column
     * (index 2) for the Last Plant Percent Crop Loss is inserted filled with zeros
     * and the following columns are shifted by one. Functions that are empty or
     * already have all columns are returned unchanged.
     */
    protected double[][] updateCropLossFunction(double[][] oldCropLossFunction) {
        if(oldCropLossFunction == null){
            return (double[][]) null;
        }

        if (oldCropLossFunction.length == 0){
            return oldCropLossFunction;
        }

        if (oldCropLossFunction.length >= NUM_CROP_LOSS_FUNCTION_COLUMNS){
            return oldCropLossFunction;
        }

        // Every row is assumed to be as long as row 0, the day row.
        final int NUM_ROWS = oldCropLossFunction.length == 0 ? 0 : oldCropLossFunction[0].length;

        double[][] newCropLossFunction = new double[NUM_CROP_LOSS_FUNCTION_COLUMNS][NUM_ROWS];

        if (oldCropLossFunction.length > 0){
            System.arraycopy(oldCropLossFunction[0],0,newCropLossFunction[0],0,NUM_ROWS);
        }

        if (oldCropLossFunction.length > 1){
            System.arraycopy(oldCropLossFunction[1],0,newCropLossFunction[1],0,NUM_ROWS);
        }

        // Old row 2 onward moves up by one, leaving row 2 free for the last-plant loss. For
        // example, old rows 0-5 end up in rows 0, 1, 3, 4, 5 and 6.
        if (oldCropLossFunction.length > 2){
            System.arraycopy(oldCropLossFunction[2],0,newCropLossFunction[3],0,NUM_ROWS);
        }

        if (oldCropLossFunction.length > 3){
            System.arraycopy(oldCropLossFunction[3],0,newCropLossFunction[4],0,NUM_ROWS);
        }

        if (oldCropLossFunction.length > 4){
            System.arraycopy(oldCropLossFunction[4],0,newCropLossFunction[5],0,NUM_ROWS);
        }

        if (oldCropLossFunction.length > 5){
            System.arraycopy(oldCropLossFunction[5],0,newCropLossFunction[6],0,NUM_ROWS);
        }

        // New Java arrays already start at zero, so this fill does not change the values of row 2.
        Arrays.fill(newCropLossFunction[2],0.0);

        return newCropLossFunction;
    }

    public double getLastPlantLostPct() {
        return mLastPlantLossPct;
    }

    public void setLastPlantLossPct(double lastPlantLossPct) {
        mLastPlantLossPct = lastPlantLossPct;

        // Row 2 is rebuilt as row 1 scaled by the percentage. For example, a loss of 40 with 5
        // gives 2. The array must have at least three rows when it has any. The cached reduced
        // maximum is reset here so it is recomputed from the new row.
        mLastPlantMaxPercentLoss = Double.NEGATIVE_INFINITY;
        for (int i=0; (mCropLossFunction.length >= 1 && i<mCropLossFunction[1].length); i++){
            mCropLossFunction[2][i] = (mCropLossFunction[1][i]*(mLastPlantLossPct/100));
        }
    }

}
