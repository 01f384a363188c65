/*
 * Describes one warning system as a table of columns (x values, y values and, depending on the
 * error distribution, extra columns) together with a time of day in minutes after midnight.
 * getFunction builds a Function from that data on first use and caches it. It builds a
 * WarningSystemUserFunction when a table is set, and otherwise a WarningSystemParametersFunction
 * from the deprecated coefficients and the effectiveness map. setWarningSystemFunctionData and
 * setTimeOfDay clear the cache, so the next getFunction rebuilds it. AsciiSerializable reads and
 * writes the fields through reflection.
 */
package hec2.fia.model.lifesim;

import hec.io.AsciiSerializable;

import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WarningSystemFunction implements AsciiSerializable, Cloneable {

    /**
     * Predefined WarningSystemFunction data.
     * Do not modify these data
     */
    public static final WarningSystemFunction DEFAULT = new WarningSystemFunction("Default", new double[][]{{0, 15, 60, 120, 240}, {0, 50, 75, 85, 100}}, "None");
    /**
     * These instances are static and shared by every user, so a setter called on one changes it
     * everywhere; clone gives a separate object, though it still shares the table arrays.
     */
    public static final WarningSystemFunction ABOVE_AVERAGE = new WarningSystemFunction("Above Average", new double[][]{{0, 15, 60, 120, 150}, {0, 50, 75, 95, 100}}, "None");
    public static final WarningSystemFunction BELOW_AVERAGE = new WarningSystemFunction("Below Average", new double[][]{{0, 15, 60, 120, 240}, {0, 50, 75, 85, 100}}, "None");

    private String mName = "";
    /**
     * Layout is [column][row]. In DEFAULT, column 0 holds 0, 15, 60, 120, 240 and column 1 holds
     * 0, 50, 75, 85, 100, so row 2 pairs 60 with 75. When this is null, computeFunction uses the
     * parameter fields instead.
     */
    double[][] mUserFunction = (double[][]) null;
    /**
     * Cached result of computeFunction; null means it must be rebuilt on the next getFunction
     * call.
     */
    Function mFunction = null;
    private String mErrorDistributionType;
    @Deprecated
    private double mA1, mA2, mK, m30MinuteLimit, mReleaseRate;
    /**
     * Minutes after midnight, from 0 to 1440; starts at 120.
     */
    private int mTimeOfDay = 120;
    private Map<ActivityType, Double> mEffectivenessMap = new TreeMap<ActivityType, Double>();

    public WarningSystemFunction() {
    }

    public WarningSystemFunction(String name) {
        setName(name);
    }

    /**
     * Creates a new instance of WarningSystemFunction. For user defined functions
     *
     *
     * @param function
     * @param errorDistributionType name of the error distribution type
     * @param name
     */
    public WarningSystemFunction(String name, double[][] function, String errorDistributionType) {
        this.setName(name);
        // Stored as given, with no column-count check and no copy, unlike
        // setWarningSystemFunctionData.
        mUserFunction = function;
        mErrorDistributionType = errorDistributionType;
    }

    public String getErrorDistributionType() {
        return mErrorDistributionType;
    }

    /* 
     * double[columns][rows]
     * x-axis first column [0], y-axis second column [1]
     */
    public double[][] getWarningSystemFunctionData() {
        return mUserFunction;
    }

    public final void setWarningSystemFunctionData(double[][] function, String errorDistribtionType) {
        // The distribution name becomes a type code that fixes the column count: code 0 needs 2
        // columns, codes 1 or 2 need 3, and codes 3 or 4 need 4. For example, code 1 with a
        // two-column array throws IllegalArgumentException, and a null array becomes that many
        // empty columns.
        int errorType = ErrorDistributionType.getErrorDistributionType(errorDistribtionType);
        int columnSize = 2;

        switch (errorType) {
            case 0:
                columnSize = 2;
                if (function == null) {
                    function = new double[columnSize][0];
                } else if (function.length != columnSize) {
                    throw new IllegalArgumentException("Invalid function column size for Distribution: " + errorDistribtionType);
                }
                break;
            case 1:
            case 2:
                columnSize = 3;
                if (function == null) {
                    function = new double[columnSize][0];
                } else if (function.length != columnSize) {
                    throw new IllegalArgumentException("Invalid function column size for Distribution: " + errorDistribtionType);
                }
                break;
            case 3:
            case 4:
                columnSize = 4;
                if (function == null) {
                    function = new double[columnSize][0];
                } else if (function.length != columnSize) {
                    throw new IllegalArgumentException("Invalid function column size for Distribution: " + errorDistribtionType);
                }
                break;
            default:
                // Any other code is logged and rejected, and the current data stays unchanged.
                Logger.getLogger(WarningSystemFunction.class.getName()).log(Level.SEVERE, "Invalid Error distriution type at WarningSystemFunction.setWarningSystemFunctionData()");
                throw new IllegalArgumentException("Invalid error distribution type: " + errorDistribtionType);
        }

        mUserFunction = function;
        mErrorDistributionType = errorDistribtionType;
        // Clearing the cache makes the next getFunction build from the new table.
        mFunction = null;
    }

    @Override
    public WarningSystemFunction clone() {
        try {
            // Object.clone makes a shallow copy, so the table array, the effectiveness map and any
            // cached Function are shared with the original.
            WarningSystemFunction f = (WarningSystemFunction) super.clone();
            return f;
        } catch (CloneNotSupportedException e) {
            Logger.getLogger(WarningSystemFunction.class.getName()).log(Level.SEVERE, e.getMessage(), e);
            return null;
        }
    }

    public final void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return getName();
    }

    public void setTimeOfDay(int minutes) {
        // Both ends are accepted, so 0 and 1440 are valid while -1 or 1441 throw; a valid change
        // clears the cached Function.
        if (minutes >= 0 && minutes <= 1440) {
            mTimeOfDay = minutes;
            mFunction = null;
        } else {
            throw new IllegalArgumentException("Invalid minutes after midnight set");
        }
    }

    @Deprecated
    public Function getFunction() {
        // Built once and then reused until setTimeOfDay or setWarningSystemFunctionData clears it.
        if (mFunction == null) {
            mFunction = computeFunction();
        }

        return mFunction;
    }

    private Function computeFunction() {
        // A table takes priority over the deprecated coefficients, even when its columns are
        // empty.
        if (mUserFunction != null) {
            return new WarningSystemUserFunction(mUserFunction, mTimeOfDay);
        } else {
            return new WarningSystemParametersFunction(mA1, mA2, mK, m30MinuteLimit, mReleaseRate, mTimeOfDay, mEffectivenessMap);
        }
    }

    @Override
    public Object getFieldObject(Field fld) {

        try {
            // Reflective read used through AsciiSerializable; a field that cannot be accessed from
            // this class yields null.
            return fld.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }

    }

    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            // Returns false rather than throwing when the field cannot be accessed or the value
            // has the wrong type.
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }
    private Exception IllegalArgumentException(String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
