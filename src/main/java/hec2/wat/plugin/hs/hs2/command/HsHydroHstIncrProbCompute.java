/*
 * Builds a discrete probability distribution over historic and synthetic water years for ranking.
 * Historic years are scored from a DSS time series, either by the largest running average over a
 * duration or by a time-weighted average over a date window, then sorted and given equal or
 * overridden incremental probabilities. In the computed path, each synthetic year's probability is
 * taken from the historic years in binomially weighted shares before it is appended, so the total
 * stays the same; the override path uses looked-up probabilities as given. WaterYearDistribution
 * indexes hold historic years first, then each synthetic year at totHistWY plus its list position,
 * before the final sort.
 */
package hec2.wat.plugin.hs.hs2.command;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.HistoricTimeSeriesRankingInformation;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSerialCorrelationData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HsHydroHstIncrProbCompute {
	
	/**
	 * Scales each synthetic year's incremental probability: a year with 0.02 enters the
	 * distribution with 0.025, and the same 0.025 is removed from the historic weights.
	 */
	static public final double SYNTHETIC_CORRECTION_FACTOR = (1+1.0/4.0);
	
	/**
	 * Returns null when the historic list can't be built or the probability arrays don't match the
	 * synthetic list. Null synthetic entries are skipped but keep their index slot, so indexes
	 * past totHistWY can have gaps.
	 */
	public static WaterYearDistribution getWaterYearComputedDistribution( DSSRecordEvents histDssRecEv, HistoricTimeSeriesRankingInformation rankingInfo, List<HsHydroHstSynthYrData> synthList, HsHydroHstSerialCorrelationData serialCorrelationData, boolean isStratified ) 
	{
		// obtain and sort parseable historic water year results
		List<ParseableWaterYear> orderedHistWYList = getOrderedHistWYList( histDssRecEv, serialCorrelationData, rankingInfo.getRankDuration());
		if( orderedHistWYList == null ) return null;
		int totHistWY = orderedHistWYList.size();
		
		// add historic water years with equal probability to Water Year Distribution
		WaterYearDistribution wyDist = new WaterYearDistribution();
		// Every historic year starts at 1/n, for example 0.025 each for 40 years;
		// appendSynthToWYDist later lowers these weights.
		double epHistory = 1.0/totHistWY;
		for(int i=0; i<totHistWY; i++) {
			wyDist.add(i, epHistory, orderedHistWYList.get(i));
		}
		
		int totSYs = synthList.size();
		double syIncProbs[] = new double[totSYs]; // Synthetic Year Incremental Probabilities
		double syExcProbs[] = new double[totSYs]; // Synthetic Year Exceedance Probabilities
		if( !getSyIpsAndEps( synthList, syIncProbs, syExcProbs ) )
			return null;
		for(int i=0; i<totSYs; i++) {
			HsHydroHstSynthYrData sy = synthList.get(i);
			if( sy==null ) continue;
			// Order matters here: each call subtracts from the current historic weights, so the
			// reductions accumulate across synthetic years.
			appendSynthToWYDist(totHistWY, i, sy, rankingInfo.getRankLocation(), rankingInfo.getRankParameter(), syIncProbs[i], syExcProbs[i], wyDist);
		}
		
		// sort water years and exceedance probabilities
		wyDist.sortWaterYears( serialCorrelationData, isStratified );
		return wyDist;
	}

	/**
	 * Largest duration-averaged value over the whole event list of a synthetic record; a null
	 * record gives 0.0.
	 */
	public static Double getMaxDurSynth( DSSRecordEvents synthDssRecEv, int rankDur ) {
		if(synthDssRecEv==null) return 0.0;
		List<Integer> eventList = synthDssRecEv.getEventList();
		double max = getMaxDurYear( synthDssRecEv, eventList, rankDur);
		
		return max;
	}

	/**
	 * Builds one value per water year in the map's key order, and getOrderedHistWYList relies on
	 * that order when it pairs values with keys by position. Years without events get 0.0, and a
	 * missing time series makes the whole result null.
	 */
	private static List<Double> getAverageValuesForWaterYears( DSSRecordEvents histDssRecEv,
			Map<Integer, List<Integer>> histWYToEventMap, HsHydroHstSerialCorrelationData data) {
		List<Double> maxDurYears = new ArrayList<Double>();
		List<Integer> wyList = new ArrayList<Integer>(histWYToEventMap.keySet());
    	int numWYs = wyList.size();
    	TimeSeriesContainer timeSeriesContainer = histDssRecEv.getTS();
    	if(timeSeriesContainer==null) return null;
    	
    	for(int i=0; i<numWYs; i++) {
        	Integer wy = wyList.get(i);
        	List<Integer> eventList = histWYToEventMap.get(wy);
        	double max = 0.0;
        	if(histDssRecEv!=null && eventList!=null && !eventList.isEmpty()) {
        		max = getAverageValue(timeSeriesContainer, histDssRecEv, data.getStartDateString(), data.getEndDateString(), wy);    		
        	}
    		maxDurYears.add( max );
    	}
    	
		return maxDurYears;
	}
	/**
	 * A null record or time series gives 0.0; a null water year is replaced by the year of the
	 * series' last time before averaging.
	 */
	public static Double getAverageValue( DSSRecordEvents histDssRecEv, String startDateString, String endDateString, Integer waterYear) {
		if(histDssRecEv==null) return 0.0;
		
		TimeSeriesContainer timeSeriesContainer = histDssRecEv.getTS();
		if(timeSeriesContainer==null) return 0.0;

    	double max = 0.0;
		if( waterYear==null ) {
			// use the water year of the last time in the series
			HecTime time = new HecTime( timeSeriesContainer.times[timeSeriesContainer.times.length -1 ], 11 );
			waterYear = time.year();
		}
		max = getAverageValue(timeSeriesContainer, histDssRecEv, startDateString, endDateString, waterYear.intValue());
		return max;
	}
	
	/**
	 * Time-weighted average of the series over the window from one day before the start date to
	 * the end date in the given water year. Returns 0.0 when either date can't be resolved, when
	 * the end isn't after the start, or when the series type is neither PER-AVER nor INST-VAL.
	 */
	public static double getAverageValue(TimeSeriesContainer tsc, DSSRecordEvents histDssRecEv, String startDateString, String endDateString, int waterYear) {
		double retval = 0.0;
		
		HecTime startDate = histDssRecEv.getTimeInWaterYear(startDateString, waterYear);
		HecTime endDate = histDssRecEv.getTimeInWaterYear(endDateString, waterYear);
		
		if( startDate==null || endDate==null || endDate.lessThanEqualTo(startDate)) return retval;
		
		// Moving the start back a day extends the window one day earlier, and totalTime includes
		// that day.
		startDate.subtractDays(1);
		int startDateValue = startDate.value();
		int endDateValue = endDate.value();
		
		// Each contribution below is divided by this span, so the sum is an average rather than a
		// total.
		double totalTime = (double) (endDateValue-startDateValue);
		
		// #1 find the starting index
		int startIndex = Arrays.binarySearch( tsc.times, startDateValue );
		// When the start time isn't found, this is the insertion point, the first time at or after
		// the start.
		if( startIndex<0 )
			startIndex = -startIndex-1;
		
		// #2 find the ending index
		int endIndex = Arrays.binarySearch( tsc.times, endDateValue );
		// When the end time isn't found, this is one past the insertion point, so endIndex sits
		// after the first time beyond the end; an exact hit stays on that index.
		if( endIndex<0 )
			endIndex = -endIndex;
				
		if( "PER-AVER".equals( tsc.type ) ) {
			retval = getAverageFromPeriodAverageData( tsc, retval, startDateValue, endDateValue, totalTime, startIndex, endIndex );
		} else if( "INST-VAL".equals( tsc.type ) ) {
			retval = getAverageFromInstantaneousData( tsc, retval, startDateValue, endDateValue, totalTime, startIndex, endIndex );
		}
		return retval;
	}

	/**
	 * Treats values as points joined linearly. Segments wholly inside the window add their
	 * trapezoid mean, and a segment straddling a boundary adds the interpolated value at the
	 * middle of its inside part, scaled by that part's share. Every term is weighted by
	 * tsc.interval/totalTime, so each segment is taken to be one interval long.
	 */
	private static double getAverageFromInstantaneousData( TimeSeriesContainer tsc, double retval, int startDateValue,
			int endDateValue, double totalTime, int startIndex, int endIndex ) 
	{
		// Widening by one index on each side brings in the segments that straddle the window
		// edges.
		if( startIndex>0 )
			startIndex--;
		if( endIndex<tsc.times.length-1 )
			endIndex++;
		for( int i = startIndex; i<endIndex; i++ ) {
			// Stops once no following point remains, so every interval of the series is visited.
			if( (tsc.times.length - 1) < i + 1 ) 
				break;//Can't do anything else.
			if( tsc.times[i]>=startDateValue && tsc.times[i+1]<=endDateValue ) {
				// in between first and last index, assume an average interval between
				retval += 0.5*(tsc.values[i+1]+tsc.values[i])*(tsc.interval/totalTime);
			} else if( tsc.times[i]<startDateValue && tsc.times[i+1]>startDateValue ) {
				// before first index
				retval += getAverageValueOverInterval(tsc.times[i], tsc.times[i+1], tsc.values[i], tsc.values[i+1], startDateValue, true)*(tsc.interval/totalTime);
			} else if( tsc.times[i]<endDateValue && tsc.times[i+1]>endDateValue ) {
				// after last index
				retval += getAverageValueOverInterval(tsc.times[i], tsc.times[i+1], tsc.values[i], tsc.values[i+1], endDateValue, false)*(tsc.interval/totalTime);					
			}				
		}
		return retval;
	}

	/**
	 * Each value covers the period ending at its time, (times[i]-interval, times[i]]. Example:
	 * with interval 60 and window 0 to 120, values 4 at 60 and 8 at 120 give 4*60/120 + 8*60/120 =
	 * 6.
	 */
	private static double getAverageFromPeriodAverageData( TimeSeriesContainer tsc, double retval,
			int startDateValue, int endDateValue, double totalTime, int startIndex, int endIndex ) {
		
		// endIndex is included, clamped to the array length so the loop can't read past the last
		// value.
		int endCondition = endIndex + 1;
		if( endCondition > tsc.times.length ) {
			endCondition = tsc.times.length;
		}//Bounds checking.
		
		for( int i = startIndex; i<endCondition; i++ ){
			
			if( tsc.times[i]-tsc.interval>=startDateValue && tsc.times[i]<=endDateValue ) {
				
				retval += tsc.values[i]*tsc.interval/totalTime;
				
			} else if( tsc.times[i]-tsc.interval<startDateValue && tsc.times[i]>startDateValue ) {
				
				// The period straddles the start, so only the part after the start counts.
				retval += tsc.values[i]*(tsc.times[i]-startDateValue)/totalTime;
				
			} else if( tsc.times[i]-tsc.interval<endDateValue && tsc.times[i]>endDateValue ) {
				
				// The period straddles the end, so only the part before the end counts.
				retval += tsc.values[i]*(endDateValue-(tsc.times[i]-tsc.interval))/totalTime;
				
			}
			
		}
		return retval;
	}
	
	/**
	 * Mean of a linear segment over the part kept inside a boundary, scaled by that part's
	 * fraction of the segment. Example: t1=0, t2=60, y1=10, y2=20 and start boundary 30 keep
	 * 30..60; the midpoint 45 gives 17.5, and 17.5*30/60 = 8.75.
	 */
	public static double getAverageValueOverInterval( int t1, int t2, double y1, double y2, int tBoundary, boolean isStartBoundary) {
		return midPointOfTargetInterval(t1, t2, y1, y2, tBoundary, isStartBoundary)*getTrunctatedInterval(t1, t2, tBoundary, isStartBoundary)/((double) t2-t1);
	}
	
	/**
	 * Length of the segment part inside the window: the part after the boundary for a start
	 * boundary, the part before it for an end boundary.
	 */
	private static int getTrunctatedInterval( int t1, int t2, int tBoundary, boolean isStartBoundary ) {
		if( isStartBoundary ) {
			return t2-tBoundary;
		} else {
			return tBoundary-t1;
		}
	}
	
	/**
	 * For a linear segment, the value at the middle of the kept part equals its mean over that
	 * part.
	 */
	private static double midPointOfTargetInterval( int t1, int t2, double y1, double y2, int tBoundary, boolean isStartBoundary ) {
		double targetPoint = 0;
		if( isStartBoundary ) {
			targetPoint = (t2-tBoundary)/2.0 + tBoundary;
		} else {
			targetPoint = (tBoundary-t1)/2.0 + t1;
		}
		return interpValue(t1, t2, y1, y2, targetPoint);
	}
	
	private static double interpValue( double x1, double x2, double y1, double y2, double x)
	{
		return y1+(((y2-y1)/(x2-x1))*(x-x1));
	}
	
	/**
	 * Uses the same key-order pairing as getAverageValuesForWaterYears, but each value is the
	 * largest rankDur-day running average within the year's events.
	 */
	private static List<Double> getMaxDurYears( DSSRecordEvents histDssRecEv, Map<Integer, List<Integer>> histWYToEventMap, int rankDur ) {
		List<Double> maxDurYears = new ArrayList<Double>();
		List<Integer> wyList = new ArrayList<Integer>(histWYToEventMap.keySet());
    	int numWYs = wyList.size();
    	for(int i=0; i<numWYs; i++) {
        	Integer wy = wyList.get(i);
        	List<Integer> eventList = histWYToEventMap.get(wy);
        	double max = getMaxDurYear( histDssRecEv, eventList, rankDur);
    		maxDurYears.add( max );
    	}
    	
		return maxDurYears;
	}
	
	/**
	 * The index range runs from the first list entry's start to the last entry's end, so it spans
	 * the year only when the list is in time order. A negative index from either lookup gives 0.0.
	 */
	private static Double getMaxDurYear( DSSRecordEvents dssRecEv, List<Integer> eventList, int rankDur ) {
    	double max = 0.0;
    	if(dssRecEv!=null && eventList!=null && !eventList.isEmpty()) {
    		//	find water year index range
    		Integer firstEvent = eventList.get(0);
    		int yearStartIdx = dssRecEv.getEventStartIdx( firstEvent );
    		Integer lastEvent = eventList.get(eventList.size()-1);
    		int yearEndIdx = dssRecEv.getEventEndIdx( lastEvent );
    		if(yearStartIdx < 0 || yearEndIdx < 0) return max;
    		//	find the maximum in the year range
    		max = getMaxDurationAverage( dssRecEv.getTS(), yearStartIdx, yearEndIdx, rankDur );
    	}
    	return max;
	}
	private static double getMaxDurationAverage( TimeSeriesContainer tsc, int startIdx, int endIdx, int duration) 
	{
		double maxSum = 0.0;
		
		if(tsc.interval <= 0) return maxSum; //nothing to do
		
		// get the number of values that need to be summed
		int numberPeriods = (duration*24*60)/tsc.interval;
		if(numberPeriods <= 0) return maxSum; //nothing to do
		
		// copy the range of values into an array
		double[] values = Arrays.copyOfRange(tsc.values, startIdx, endIdx);
		int valuesLength = values.length;
		
		// search for the maximum duration-averaged value
		int searchLength = valuesLength + numberPeriods - 1;
		if( tsc.type.equalsIgnoreCase("PER-AVER") ) {
			for(int j = 0; j<searchLength; j++) {
				double sum = 0.0;
				for(int i=j-numberPeriods+1; i<=j; i++ ) {
					// Undefined values (-Float.MAX_VALUE) add nothing to the sum yet still count
					// in the divisor.
					if(i >= 0 && i < valuesLength && values[i] != -Float.MAX_VALUE) // ignore undefined values
						sum+=values[i];
				}
				if(sum>maxSum) maxSum = sum;
			}
		}else if( tsc.type.equalsIgnoreCase("INST-VAL") ) {
			for(int j = 0; j<searchLength; j++) {
				double sum = 0.0;
				// For instantaneous data, each step adds half of a value and half of the next one,
				// giving a trapezoid sum over numberPeriods segments.
				for(int i=j-numberPeriods+1; i<=j; i++ ) {
					if(i >= 0 && i < valuesLength && values[i] != -Float.MAX_VALUE) // ignore undefined values
						sum+=0.5*values[i];
					if(i+1 >= 0 && i+1 < valuesLength && values[i+1] != -Float.MAX_VALUE) // ignore undefined values
						sum+=0.5*values[i+1];
				}
				if(sum>maxSum) maxSum = sum;
			}
		}
        		
		// maxSum starts at 0.0, so the result is never below 0.0.
		return maxSum/numberPeriods; // return average value!
	}
	
	/**
	 * Returns null when the record, correlation data, water-year map or value list is missing.
	 */
	static private List<ParseableWaterYear> getOrderedHistWYList( 
			DSSRecordEvents histDssRecEv, 
			HsHydroHstSerialCorrelationData correlationData,
			int rankDur) 
	{
		// assures the DSSRecordEvents and HsHydroHstSerialCorrelationData inputs are not null
		if(histDssRecEv == null || correlationData == null) return null;
		
		// Get data. At least confirm water year mapping is ok.
    	Map<Integer, List<Integer>> histWYToEventMap = histDssRecEv.getWYtoEventMap();
		if( histWYToEventMap==null ) return null;
    	
		// set up parseable list
		List<ParseableWaterYear> orderedList;
		
		// get water year values associated with ranking input data
		List<Double> histWYVals;
    	// With serial correlation, years are scored by the date-window average; otherwise they are
    	// scored by the largest rankDur-day average.
    	if( correlationData.isUseSerialCorrelation() )
    		histWYVals = getAverageValuesForWaterYears(histDssRecEv, histWYToEventMap, correlationData);
    	else
    		histWYVals = getMaxDurYears(histDssRecEv, histWYToEventMap, rankDur);
    	if( histWYVals==null ) return null;
    	orderedList = new ArrayList<ParseableWaterYear>();
    	List<Integer> wyList = new ArrayList<Integer>(histWYToEventMap.keySet());
    	int numWYs = wyList.size();
    	// Values are matched to keys by position, which holds because both lists come from the
    	// same map's key set.
    	for(int j=0;j<numWYs;j++)
    		orderedList.add(new HistoricParseableWaterYear(wyList.get(j), histWYVals.get(j)));
    	// sort historic water years
    	Collections.sort(orderedList);
   
    	return orderedList;
	}
	
	/**
	 * Fills the two arrays in synthetic-list order. Returns false, leaving them untouched, when
	 * either array is null or sized differently from the list.
	 */
	static private boolean getSyIpsAndEps(
			List<HsHydroHstSynthYrData> synthList,
			double[] syIncProbs, double[] syExcProbs )
	{
		// total number of synthetic water years
		int totSYs = synthList.size();
		if(syIncProbs==null || syIncProbs.length!=totSYs || syExcProbs==null || syExcProbs.length!=totSYs) return false;

		// gather synthetic year data
		List<Integer> indexEPList = new ArrayList<Integer>();
		List<Double> sortedEPList = new ArrayList<Double>();
		List<Double> totIncProbsList = new ArrayList<Double>();
		List<Double> totWeightsList = new ArrayList<Double>();
		HsHydroHstSynthYrData.getSYListData(synthList, indexEPList, sortedEPList, totIncProbsList, totWeightsList);
		
		double totIncProb, totWeight;
		int idx;
		for( int i=0; i<totSYs; i++ )
		{
			// get weight and assigned total weight and incremental probability 
			HsHydroHstSynthYrData syn = synthList.get(i);
			double weight = (syn==null) ? 0 : syn.getWeight();
			// Synthetic years that map to the same entry share its exceedance probability and
			// split its total incremental probability by weight. For example, a total of 0.02 with
			// weights 1 and 3 gives 0.005 and 0.015; a null year gets weight 0 and so 0.0.
			idx = indexEPList.get(i);
			totIncProb = totIncProbsList.get(idx);
			totWeight = totWeightsList.get(idx);

			// determine incremental probabilities for each synthetic year
			syIncProbs[i] = totIncProb*weight/totWeight;
			
			// determine exceedance probabilities for each synthetic year
			syExcProbs[i] = sortedEPList.get(idx);
		}
		
		return true;
	}
	
	/**
	 * Removes the synthetic year's scaled probability from the historic weights and adds the year
	 * as a new entry at index totHistWY+syIdx.
	 */
	static private void appendSynthToWYDist( 
			int totHistWY, int syIdx, HsHydroHstSynthYrData sy,
			String rankLocation, String rankParameter,
			double syIncProb, double syExcProb,
			WaterYearDistribution wyDist )
	{
		// adjust historic incremental and exceedance probabilities based on effect of synthetic year
		double b0 = binomialPDC(0, totHistWY, syExcProb);
		double oneMinusB0 = 1-b0;
		double syProbToSteal = syIncProb*SYNTHETIC_CORRECTION_FACTOR;
		for(int i=0; i<totHistWY; i++) {
			// Historic position i gives up a share set by the binomial probability of i+1
			// successes in totHistWY trials at the synthetic exceedance probability; dividing by
			// 1-P(0) makes the shares sum to syProbToSteal. Example: with 2 years and p=0.5,
			// P(1)=0.5, P(2)=0.25 and 1-P(0)=0.75, so the first year loses 2/3 of the amount and
			// the second 1/3.
			double steal = syProbToSteal/oneMinusB0*binomialPDC(i+1, totHistWY, syExcProb);
			double weight = wyDist.getWeight(i);
			wyDist.setWeight(i, weight-steal);
		}
		wyDist.add( totHistWY+syIdx, syProbToSteal, new SyntheticParseableWaterYear(sy, rankLocation, rankParameter) );
	}

	/**
	 * Binomial probability of k successes in n trials, computed in log space so large factorials
	 * don't overflow.
	 */
	private static double binomialPDC(int k, int n, double p) {
		return Math.exp( logFactorial(n) - logFactorial(k) - logFactorial(n-k) + k*Math.log(p) + (n-k)*Math.log(1.0-p) );
	}
	
	/**
	 * Natural log of n!; returns 0.0 for n of 0 or less, so 0! counts as 1.
	 */
	static double logFactorial(int n) {
		double ans = 0.0;
		for(int i=1; i<=n; i++ )
			ans += Math.log(i);

		return ans;
	}
	
	// Probability Override Methods
	public static WaterYearDistribution getWaterYearOverrideDistribution( DSSRecordEvents histDssRecEv, HistoricTimeSeriesRankingInformation rankInfo, List<HsHydroHstSynthYrData> synthList, HsHydroHstIncrProbData incrProbOverride, HsHydroHstSerialCorrelationData serialCorrelationData, boolean isStratified ) {
		// obtain and sort parseable historic water year results
		List<ParseableWaterYear> orderedHistWYList = getOrderedHistWYList( histDssRecEv, serialCorrelationData, rankInfo.getRankDuration());
		if( orderedHistWYList == null ) return null;
		int totHistWY = orderedHistWYList.size();

		// add historic water years with override incremental probabilities to Water Year Distribution
		WaterYearDistribution wyDist = new WaterYearDistribution();
		for(int i=0; i<totHistWY; i++) {
			ParseableWaterYear parsWY = orderedHistWYList.get(i);
			// Probabilities are looked up by the year's toString text, and a year with no entry
			// gets 0.0. Unlike the computed path, nothing is taken from the historic years.
			Double ip = incrProbOverride.getIncrProb(parsWY.toString());
			ip = ( ip==null ) ? 0.0 : ip.doubleValue();
			wyDist.add(i, ip, parsWY);
		}
		
		int totSYs = synthList.size();
		for(int i=0; i<totSYs; i++ ) {
			HsHydroHstSynthYrData sy = synthList.get(i);
			if( sy==null ) continue;
			ParseableWaterYear parsWY = new SyntheticParseableWaterYear(sy, rankInfo.getRankLocation(), rankInfo.getRankParameter());
			Double ip = incrProbOverride.getIncrProb(parsWY.toString());
			ip = ( ip==null ) ? 0.0 : ip.doubleValue();
			// Null synthetic entries are skipped but keep their index slot, as in the computed
			// path.
			wyDist.add( totHistWY+i, ip, parsWY );
		}
		
		// sort water years and exceedance probabilities
		wyDist.sortWaterYears( serialCorrelationData, isStratified);
		
		return wyDist;
	}
	
}
