package hec2.fia.model.lifesim;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;
import java.util.Arrays;

import rma.lang.RmaMath;

/**
 * An abstract function class which holds common functionality.
 * 
 */
abstract public class AbstractFunction
        implements Function, Cloneable, AsciiSerializable {

    protected double[][] mFunction;

    /**
     * The data contained within the function
     * @param function a 2xn array of doubles, where the 1st n represents
     * x values, and the 2nd n represents corresponding y values.
     */
    public void setFunction(double[][] function) {
        mFunction = function;
    }

    /**
     * Returns the underlying 2xn array used to define the function.
     * @return a 2xn array of doubles
     */
    @Override
    public double[][] getFunction() {
        return mFunction;
    }

    /**
     * 
     * @param fParam the independent variable
     * @return the y value that would result from a linear interpolation of 
     * adjacent points in the function.
     */
    @Override
    public double getValue(double fParam) {
        // An empty table or one never set yields 0 rather than throwing.
        if (mFunction == null || mFunction[0].length == 0) {
            return 0.0;
        }
        // binarySearch requires row 0 to be sorted ascending; an unsorted table gives undefined
        // lookups.
        int index = Arrays.binarySearch(mFunction[0], fParam);

        if (index >= 0) {
            return mFunction[1][index];
        } else {
            // binarySearch returns -(insertionPoint) - 1 when the key is absent, so this recovers
            // the insertion point. Example: -3 gives upperIndex 2, lowerIndex 1.
            int upperIndex = -1 * index - 1;
            int lowerIndex = upperIndex - 1;
            // Beyond the last x the function holds the last y constant instead of extrapolating.
            if (upperIndex == mFunction[0].length) {
                return mFunction[1][mFunction[1].length - 1];
            } else if (upperIndex == 0) {
                return mFunction[1][0];
            } else {
                return RmaMath.linearInterpolate(
                        mFunction[0][lowerIndex],
                        mFunction[1][lowerIndex],
                        mFunction[0][upperIndex],
                        mFunction[1][upperIndex], fParam);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractFunction other = (AbstractFunction) obj;
        // Equality compares the x and y tables element by element.
        if (!Arrays.deepEquals(other.mFunction, this.mFunction)) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // Arrays.deepHashCode hashes the row contents, so equal tables give equal hashes.
        hash = 11 * hash + Arrays.deepHashCode(this.mFunction);
        return hash;
    }

    /** returns the Object indexed by the field's name
    * @param fld the index field
    * @return the Object indexed by the field's name
    */
    public Object getFieldObject(Field fld) {
        try {
            return fld.get(this);
        } catch (IllegalAccessException e) {
            // Returns null when the field is inaccessible, so null can also mean access failed.
            return null;
        }
    }

    /** sets the Object indexed by the field's name
    * @param fld the index field
    * @param fobj the new Object
    * @return the status if the Object could be set or not
    */
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
