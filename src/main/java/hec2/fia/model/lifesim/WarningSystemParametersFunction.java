/*
 * Builds and caches a warning curve over 180 minutes, where row 0 holds the minute and row 1 the
 * cumulative share of the population warned, as a percent. The curve is computed lazily on the
 * first getValue or getFunction call and stored in the inherited mFunction. Each minute adds a
 * term driven by people already warned (weight 1 - mK, rate mA2) and one term per activity (weight
 * mK, rate mA1, scaled by that activity's effectiveness). Activity shares come from the start time
 * of day, stepped one minute at a time and wrapped at midnight.
 */
package hec2.fia.model.lifesim;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compute Warning System Parameters Function from a set of user parameters.
 */
public class WarningSystemParametersFunction extends AbstractFunction
{
	/**
	 * Number of minute steps in the computed curve, including minute zero.
	 */
	private static final int NUM_MINUTES = 180;
	
	//Model Specific Parameters
	private double mA1;
	private double mA2;
	/**
	 * Splits each minute's increase between the activity terms (mK) and the spread-from-warned
	 * term (1 - mK).
	 */
	private double mK;
	/**
	 * Value the N series reaches at index 30; see createNValues.
	 */
	private double m30MinuteLimit;

	//User Specific Parameters
	private double mReleaseRate;
	/**
	 * Minutes since midnight at which the warning starts; the constructor always replaces this
	 * default.
	 */
	private int mTimeOfDay = 120; //default to 2:00 a.m.
	/**
	 * Activities absent from this map count as fully effective; see getEffectiveness.
	 */
	private Map<ActivityType, Double> mEffectivenessMap = new TreeMap<ActivityType, Double>();

	public WarningSystemParametersFunction(double a1, double a2, double mk, double thirtyMinLimit,
										   double releaseRate, int timeOfDay,
										   Map<ActivityType, Double> effectivenessMap)
	{
		mA1				   = a1;
		mA2				   = a2;
		mK				   = mk;
		m30MinuteLimit     = thirtyMinLimit;
		mReleaseRate 	   = releaseRate;
		mTimeOfDay		   = timeOfDay;
		mEffectivenessMap  = effectivenessMap;
	}

	@Override
	public double getValue(double fParam)
	{
		// The first call builds the table; later calls reuse it.
		if(mFunction == null)
			computeFunction();
		return super.getValue(fParam);
	}

	@Override
	public double[][] getFunction()
	{
		if(mFunction == null)
			computeFunction();
		return super.getFunction();
	}

	private void computeFunction()
	{
		mFunction = new double[2][NUM_MINUTES];

		//The first two time values start at zero.
		mFunction[0][1] = 0;
		mFunction[0][0] = 0;

		ActivityType[] activities = ActivityType.values();
		Map<ActivityType, double[]> tempFunctionByActvity = createEmptyActivityMap();
		Map<ActivityType, double[]> pctRecompPopByActivity = createEmptyActivityMap();
		Map<ActivityType, double[]> pctPopInActivity = computePctPopulationInActivity();
		Map<ActivityType, double[]> marginalChangeByActivity = computeMarginalChangeDueToTime(pctPopInActivity);
		double[] N_values = createNValues();
		double[] contangin = new double[NUM_MINUTES];

		mFunction = new double[2][NUM_MINUTES];
		Map<ActivityType, double[]> newA1faTable = new EnumMap<ActivityType, double[]>(ActivityType.class);
		for(ActivityType activityType : activities) {
			double[] values = new double[NUM_MINUTES];
			newA1faTable.put(activityType, values);
			// Seeds minute zero with the activity's share at the first stepped minute, times its
			// effectiveness.
			values[0] = getEffectiveness(activityType) * pctPopInActivity.get(activityType)[1];
		}

		for(int	i = 1; i < NUM_MINUTES; i++) {
			mFunction[0][i] = i;
			// Grows with the product of the share already warned and the share still reachable but
			// unwarned, N minus warned.
			contangin[i] =  (1 - mK) * (mA2 * mFunction[1][i - 1]*(N_values[i-1] - mFunction[1][i - 1]));

			for(ActivityType activityType : activities) {
				double[] tempFunction = tempFunctionByActvity.get(activityType);
				double[] newA1f = newA1faTable.get(activityType);
				tempFunction[i] = mK * (mA1 * newA1f[i - 1] * (N_values[i] - mFunction[1][i - 1]));

				double[] marginalActivity = marginalChangeByActivity.get(activityType);
				double[] pctPop = pctPopInActivity.get(activityType);
				double[] pctRecompPop = pctRecompPopByActivity.get(activityType);

				// Gives this activity its share of the spread term, in proportion to its share of
				// all activities at this minute.
				double v = contangin[i] * (pctPop[i] / sumRow(pctPopInActivity, i));
				// Unwarned share left in the activity: it starts from the activity share at i ==
				// 1, then carries forward less those warned directly, those leaving the activity,
				// and its part of the spread term.
				pctRecompPop[i] = (i == 1 ? pctPop[i] : pctRecompPop[i - 1]) - tempFunction[i] - (pctPop[i] * marginalActivity[i]) - v;
				newA1f[i] = pctRecompPop[i] * getEffectiveness(activityType);
			}
			// Row 1 stays cumulative: the previous total plus this minute's spread and activity
			// increments.
			mFunction[1][i] = contangin[i] + sumRow(tempFunctionByActvity,i) + mFunction[1][i - 1];
		}

		// Rows are fractions until here; index 0 is zero and needs no scaling.
		for(int i = 1; i < mFunction[0].length; i++)
			mFunction[1][i] *= 100;    //convert value to a percentage.
	}

	public double[] createNValues()
	{
		double[] n_values = new double[24 * 60];
		// Starts 30 minutes below the limit, so index 30 equals it, e.g. limit 0.5 and rate 1 give
		// 0.2, then 0.21, 0.22, and so on.
		double startValue = m30MinuteLimit - ((mReleaseRate / 100) * 30);
		Arrays.fill(n_values, startValue);
		for(int	i = 1 ; i < n_values.length; i++)
			n_values[i] = Math.min(1, n_values[i - 1] + mReleaseRate / 100);
		return n_values;
	}

	public Map<ActivityType, double[]> computePctPopulationInActivity()
	{
		Map<ActivityType, double[]> pctPopulation = new EnumMap<ActivityType, double[]>(ActivityType.class);
		ActivityType[] activities = ActivityType.values();
		for(ActivityType activityType : activities) {
			//The addition of the extra element is because we always subtract 'one' from the index
			//and it's easier to add the extra slot, then worry about this subtraction.
			double[] pct = new double[24 * 60 + 1];
			pctPopulation.put(activityType, pct);
			pct[0] = 0;

			for(int i = 1; i < pct.length; i++) {
				//wrap the minute of the day around midnight
				pct[i] = activityType.getPercentActive((mTimeOfDay + i) % (24 * 60));
			}
		}
		return pctPopulation;
	}

	public Map<ActivityType, double[]> computeMarginalChangeDueToTime(Map<ActivityType, double[]> pctPopInActivity)
	{
		Map<ActivityType, double[]> deltaChangePopulation = new EnumMap<ActivityType, double[]>(ActivityType.class);
		ActivityType[] activities = ActivityType.values();
		for(ActivityType activityType : activities) {
			double[] pctPopulation = pctPopInActivity.get(activityType);
			double[] pctChange = new double[pctPopulation.length];
			deltaChangePopulation.put(activityType, pctChange);

			pctChange[0] = 0;
			for(int i = 1; i < pctChange.length; i++) {
				// Relative drop to the next minute, e.g. 0.4 then 0.3 gives 0.25; the last index
				// compares against slot 0, which is 0.
				pctChange[i] = (pctPopulation[i] - pctPopulation[(i + 1) % pctPopulation.length]) / pctPopulation[i];
			}
		}
		return deltaChangePopulation;
	}

	//Constructs a map that has all the activities with zero in every slot.
	Map<ActivityType, double[]> createEmptyActivityMap()
	{
		ActivityType[] activities = ActivityType.values();
		Map<ActivityType, double[]> tempFunctionByActvity = new EnumMap<ActivityType, double[]>(ActivityType.class);
		for(ActivityType activityType : activities) {
			//We add on one extra time period to make it a little easier to compute the results
			double[] values = new double[24 * 60 + 1];
			Arrays.fill(values, 0);
			tempFunctionByActvity.put(activityType, values);
		}
		return tempFunctionByActvity;
	}

	private double sumRow(Map<ActivityType, double[]> table, int row)
	{
		double value = 0;
		ActivityType[] activities = ActivityType.values();
		for(ActivityType activityType : activities) {
			double[] data = table.get(activityType);
			// Missing arrays and rows out of range add nothing.
			if(data != null && row >= 0 && row < data.length) {
				value += data[row];
			}
		}
		return value;
	}

	public double getEffectiveness(ActivityType activityType)
	{
		Double value = mEffectivenessMap.get(activityType);
		if(value == null) {
			return 1.0;
		} else {
			return value;
		}
	}
}
