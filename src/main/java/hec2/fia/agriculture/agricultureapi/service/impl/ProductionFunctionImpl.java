/*
 * Holds a production function's daily arrays and answers date queries by mapping a date linearly
 * onto an array index, rounding up and clamping to the array bounds. The plant-value queries map
 * across the start and end dates, while the fixed-cost query maps across the calendar year of the
 * queried date. The arrays are stored as passed in and returned as they are by the getters.
 */
package hec2.fia.agriculture.agricultureapi.service.impl;

import hec2.fia.agriculture.agricultureapi.model.ProductionFunction;

import java.util.Calendar;
import java.util.Date;

import rma.lang.RmaMath;

public class ProductionFunctionImpl implements ProductionFunction {

    private final Date mStartDate;
    private final Date mEndDate;

    private final double [] mPctFirstPlantCost;
    private final double [] mPctLastPlantCost;
    private final double [] mFixedCost; // cumulative fixed cost

    public ProductionFunctionImpl(Date startDate, Date endDate, double [] pctFirstPlantCost, double [] pctLastPlantCost, double [] fixedCost) {
        mStartDate = startDate;
        mEndDate = endDate;
        mPctFirstPlantCost = pctFirstPlantCost;
        mPctLastPlantCost = pctLastPlantCost;
        mFixedCost = fixedCost;
    }

    @Override
    public Date getStartDate() {
        return mStartDate;
    }

    @Override
    public Date getEndDate() {
        return mEndDate;
    }

    @Override
    public double getFirstPlantValue(Calendar date) {

        // Map the date linearly onto the array index between start and end date.
        long lsTime = mStartDate.getTime();
        long leTime = mEndDate.getTime();
        long lTime = date.getTimeInMillis();
        double dIdx = RmaMath.linearInterpolate(lsTime, 0.0, leTime, mPctLastPlantCost.length - 1, lTime);
        // Rounding up means any instant after a sample's time moves to the next index. For
        // example, with 10 entries the start date maps to 0 and the end date to 9, and the
        // midpoint maps to 4.5, which becomes 5.
        int iIdx = (int) Math.ceil(dIdx);
        // Dates after the end date clamp to the last entry, and dates before the start date clamp
        // to entry 0.
        if (iIdx > mPctFirstPlantCost.length-1) {iIdx = mPctFirstPlantCost.length-1;}
        if (iIdx < 0) { iIdx = 0; }
        return mPctFirstPlantCost[iIdx];

    }

    @Override
    public double getLastPlantValue(Calendar date) {

        // Map the date linearly onto the array index between start and end date.
        long lsTime = mStartDate.getTime();
        long leTime = mEndDate.getTime();
        long lTime = date.getTimeInMillis();
        double dIdx = RmaMath.linearInterpolate(lsTime, 0.0, leTime, mPctLastPlantCost.length - 1, lTime);
        int iIdx = (int) Math.ceil(dIdx);
        if (iIdx > mPctLastPlantCost.length-1) {iIdx = mPctLastPlantCost.length-1;}
        if (iIdx < 0) { iIdx = 0; }
        return mPctLastPlantCost[iIdx];
    }

    @Override
    public double getFixedCostValue(Calendar date) {
        // Map the date linearly onto the array index across the calendar year of the date.
        Calendar yearStart = (Calendar) date.clone();
        // The clone keeps the date's time zone, so the year runs from local midnight on January 1.
        yearStart.set(date.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        yearStart.set(Calendar.MILLISECOND, 0);
        Calendar yearEnd = (Calendar) yearStart.clone();
        // Adding one year gives the next January 1, so a leap year spans 366 days.
        yearEnd.add(Calendar.YEAR, 1);
        long lsTime = yearStart.getTimeInMillis();
        long leTime = yearEnd.getTimeInMillis();
        long lTime = date.getTimeInMillis();
        // The fixed-cost array spans a whole calendar year, so the mapping uses that year.
        double dIdx = RmaMath.linearInterpolate(lsTime, 0.0, leTime, mFixedCost.length - 1, lTime);
        int iIdx = (int) Math.ceil(dIdx);
        if (iIdx > mFixedCost.length-1) {iIdx = mFixedCost.length-1;}
        if (iIdx < 0) { iIdx = 0; }
        return mFixedCost[iIdx];
    }

    @Override
    public double[] getFirstPlantValues() {
        return mPctFirstPlantCost;
    }

    @Override
    public double[] getFixedCosts() {
        return mFixedCost;
    }

    @Override
    public double[] getLastPlantValues() {
        return mPctLastPlantCost;
    }
}
