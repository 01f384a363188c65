/*
 * Blends two user curves sharing the x values in row 0, day in row 1 and night in row 2, according
 * to the time of day. The mix is linear, pure night at 2 a.m. and pure day at 2 p.m., in both
 * directions around the clock. The day and night curves are built on the first getValue call and
 * then reused.
 */
package hec2.fia.model.lifesim;

import hec2.fia.model.TimeOfDay;

import rma.lang.RmaMath;
import rma.util.RMAConst;

public class WarningSystemUserFunction implements Function
{
	double[][] mUserFunction = null;
	int mTimeOfDay = 0;

	public WarningSystemUserFunction(double[][] userFunction, int minutesSinceMidnight)
	{
		mUserFunction = userFunction;
		// Minutes since midnight used to weight day against night.
		mTimeOfDay = minutesSinceMidnight;
	}

	public double getValue(double fParam)
	{

		if (mDayFunction == null)
			computeFunctions();

		double dayValue   = mDayFunction.getValue(fParam);
		double nightValue = mNightFunction.getValue(fParam);

		//Interpolate linearly between the night value at 2 a.m. and the day value at 2 p.m.,
		//wrapping around midnight.
		if (mTimeOfDay < TimeOfDay.TWO_AM.getMinutesSinceMidnight())
			return RmaMath.linearInterpolate(TimeOfDay.TWO_PM.getMinutesSinceMidnight() - 24 * 60,
				dayValue,
				TimeOfDay.TWO_AM.getMinutesSinceMidnight(),
				nightValue,
				mTimeOfDay);
		else if (mTimeOfDay > TimeOfDay.TWO_PM.getMinutesSinceMidnight())
			return RmaMath.linearInterpolate(TimeOfDay.TWO_PM.getMinutesSinceMidnight(),
				dayValue,
				TimeOfDay.TWO_AM.getMinutesSinceMidnight() + 24 * 60,
				nightValue,
				mTimeOfDay);
		else
		{
			// Between 2 a.m. (120) and 2 p.m. (840), 8 a.m. (480) lies halfway, giving the mean of
			// the night and day values.
			return RmaMath.linearInterpolate(TimeOfDay.TWO_AM.getMinutesSinceMidnight(),
				nightValue,
				TimeOfDay.TWO_PM.getMinutesSinceMidnight(),
				dayValue,
				mTimeOfDay);
		}
	}

	public double[][] getFunction()
	{
		double[][] testFunction = new double[2][mUserFunction[0].length];
		for (int i = 0; i < mUserFunction[0].length; i++)
		{
			testFunction[0][i] = mUserFunction[0][i];
			// Samples the blended curve at every x in the user table.
			testFunction[1][i] = getValue(mUserFunction[0][i]);
		}
		return testFunction;
	}

	private void computeFunctions()
	{
		double[][] tempFunction;
		int numValues = 0;
		for (int i = 0; i < mUserFunction[0].length; i++)
		{
			// Only the leading numValues columns are copied below, so valid x values must come
			// first in each row.
			if (RMAConst.isValidValue(mUserFunction[0][i]))
				numValues++;
		}

		// Copy day values.
		tempFunction = new double[2][numValues];
		System.arraycopy(mUserFunction[0], 0, tempFunction[0], 0, numValues);
		System.arraycopy(mUserFunction[1], 0, tempFunction[1], 0, numValues);
		mDayFunction = new SimpleFunction(tempFunction);

		// Copy night values.
		tempFunction = new double[2][numValues];
		System.arraycopy(mUserFunction[0], 0, tempFunction[0], 0, numValues);
		System.arraycopy(mUserFunction[2], 0, tempFunction[1], 0, numValues);
		mNightFunction = new SimpleFunction(tempFunction);
	}

	/**
	 * Both stay null until computeFunctions runs, and getValue uses the day function to test for
	 * that.
	 */
	SimpleFunction mDayFunction = null;
	SimpleFunction mNightFunction = null;

	private class SimpleFunction extends AbstractFunction
	{
		SimpleFunction(double[][] function)
		{
			mFunction = function;
		}
	}
}
