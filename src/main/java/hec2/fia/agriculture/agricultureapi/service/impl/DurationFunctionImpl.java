package hec2.fia.agriculture.agricultureapi.service.impl;

import hec2.fia.agriculture.agricultureapi.model.CropDurationFunction;

import java.util.Arrays;
import java.util.Calendar;

import javax.media.jai.InterpolationBilinear;

import rma.lang.RmaMath;

/**
 * Table of crop durations indexed by duration-day value and by day of year, with interpolation
 * between month starts and duration values.
 */
public class DurationFunctionImpl implements CropDurationFunction {

    private double [] mDurationDays;

    // [0] are day of year values and all others are the derived values for each duration day value.
    private double [][] mDurationFunction;

    public DurationFunctionImpl(int[] durationDays, double[][] functions) {

        // Allow zero-length arrays when these params are null.
        mDurationDays = durationDays != null ? new double[durationDays.length] : new double[0];
        for (int i=0; i<mDurationDays.length; i++) {
            mDurationDays[i] = durationDays[i];
        }
        mDurationFunction = functions != null ? functions : new double[0][0];
        // This holds only when assertions are enabled; otherwise a mismatched table is accepted
        // and fails later when it is indexed.
        assert mDurationDays.length + 1 == mDurationFunction.length; // Row 0 holds the day of year values.
        // Make sure the day values are increasing because the algorithm depends on this behavior.
        // Consecutive values can be the same but not less than.
        for (int i=1; i<mDurationDays.length; i++) {
            // Equal neighbours are allowed, but then binarySearch may return either of the
            // duplicates.
            if (mDurationDays[i-1] > mDurationDays[i]) {
                throw new IllegalArgumentException("Duration Days must be monitonically increasing");
            }
        }
    }


    /**
     * Bilinearly interpolates the duration value for the day of year of the given date
     * and the given number of duration days.
     * @param date Date corresponds to current day of year
     * @param durationDays Number of duration days
     * @return Interpolated duration value, or 0 when no duration days are defined
     */
    @Override
    public double getCropDuration(Calendar date, double durationDays) {


        if (mDurationDays.length == 0 ) {
            return 0.0; // invalidVal, days = 0;
        }
        double value = 0.0;

        long julianDay = date.get(Calendar.DAY_OF_YEAR); // Jan 1 is 1
        // Row 0 must be ascending for the search to work. Days before the first month start or
        // after the last are clamped to the end columns, with no extrapolation.
        int julianDayIndx = Arrays.binarySearch(mDurationFunction[0], julianDay);
        int upperJulianDayIndex = 0;
        int lowerJulianDayIndex = 0;
        if (julianDayIndx < 0) {
            // Date is not an exact match so need to interpolated for durations day value
            upperJulianDayIndex = -julianDayIndx - 1;
            lowerJulianDayIndex = upperJulianDayIndex - 1;
            upperJulianDayIndex = Math.min(upperJulianDayIndex, mDurationFunction[0].length - 1);
            lowerJulianDayIndex = Math.max(lowerJulianDayIndex, 0);
        } else {
            upperJulianDayIndex = julianDayIndx;
            lowerJulianDayIndex = julianDayIndx;
        }

        int dayIndex = Arrays.binarySearch(mDurationDays, durationDays);
        int upperDurationDayIndex = 0;
        int lowerDurationDayIndex = 0;
        if (dayIndex >= 0) {
            // Exact match on the duration day values
            upperDurationDayIndex = dayIndex;
            lowerDurationDayIndex = dayIndex;
        } else {
            // Converts binarySearch's negative insertion point into its bracketing indices,
            // clamped so that values outside the table take the nearest row.
            upperDurationDayIndex = -dayIndex-1;
            lowerDurationDayIndex = upperDurationDayIndex - 1;
            upperDurationDayIndex = Math.min(upperDurationDayIndex, mDurationDays.length - 1);
            lowerDurationDayIndex = Math.max(lowerDurationDayIndex, 0);
        }

        InterpolationBilinear interp = new InterpolationBilinear();
        // for singular values, just use those values.
        double s00 = mDurationFunction[lowerDurationDayIndex+1][lowerJulianDayIndex];
        double s01 = mDurationFunction[lowerDurationDayIndex+1][upperJulianDayIndex];
        double s10 = mDurationFunction[upperDurationDayIndex+1][lowerJulianDayIndex];
        double s11 = mDurationFunction[upperDurationDayIndex+1][upperJulianDayIndex];

        double ddFrac = (upperDurationDayIndex != lowerDurationDayIndex)
                ? (durationDays - mDurationDays[lowerDurationDayIndex]) / (mDurationDays[upperDurationDayIndex] - mDurationDays[lowerDurationDayIndex])
                : 0.0;
        double jdFrac = upperJulianDayIndex != lowerJulianDayIndex
                ? (julianDay - mDurationFunction[0][lowerJulianDayIndex]) / (mDurationFunction[0][upperJulianDayIndex] - mDurationFunction[0][lowerJulianDayIndex])
                : 0.0;
        // The x fraction runs along the day of year and the y fraction along duration days; equal
        // bounds give a fraction of 0, which returns the corner value.
        value = interp.interpolate(s00, s01, s10, s11, (float) jdFrac, (float) ddFrac);

        return value;
    }

    @Override
    public double[] getCropDurationValues(int durationDays) {
        if (mDurationDays.length == 0) {
            return new double[0];
        }
        // Binary search is okay since the values must be monotonically increasing.
        int dayIndex = Arrays.binarySearch(mDurationDays, durationDays);
        int upperDayIndex = 0;
        int lowerDayIndex = 0;

        // Row 0 holds the day of year values, so the row of duration i is i + 1.
        if (dayIndex >= 0) {
            return mDurationFunction[dayIndex + 1];
        }

        upperDayIndex = -dayIndex - 1;
        lowerDayIndex = upperDayIndex - 1;
        if (upperDayIndex == 0) {
            // Before the begin
            return mDurationFunction[1];
        }

        if (upperDayIndex >= mDurationDays.length) {
            // after the end
            return mDurationFunction[mDurationDays.length];
        }

        // Do not try to use Bilinear since it requires two-dimensional data
        double[] durationLowVals = mDurationFunction[lowerDayIndex + 1];
        double[] durationUprVals = mDurationFunction[upperDayIndex + 1];
        double[] result = new double[durationLowVals.length];
        for (int i=0; i<result.length; i++) {
            result[i] = RmaMath.linearInterpolate(mDurationDays[lowerDayIndex], durationLowVals[i], mDurationDays[upperDayIndex], durationUprVals[i], durationDays);
        }
        return result;
    }
}
