/*
 * Fits a smoothed empirical distribution to one bootstrap sample of peak values and extends it
 * into the tails with help from a reference distribution. The work happens in standard-normal z
 * space: the sorted, optionally log10-transformed sample is smoothed, placed at plotting
 * positions, extrapolated below and above, re-sloped past two z bounds to follow the reference
 * curve, clipped to the reference's value range, then mapped back to values and probabilities.
 * computeOutputProbabilities sets the first and last sampled indices that the later steps read, so
 * it must run first, and one fit should finish before another starts on the same instance.
 */
package hec2.wat.plugin.hs.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

import rma.stats.EmpiricalClipDist;
import rma.stats.NormalDist;

public class HydrologicSampleEmpiricalBootstrap {

	/**
	 * Converted to z and added to the output grid only where the sample's plotting positions do
	 * not already span them, so every fit's grid includes these tail levels.
	 */
	private static final double[] ENFORCED_PROBABILITIES = {.005, .98, .99, .995, .998, .999, .9995, .9998}; 

	/**
	 * Standard normal used to map probabilities to z values and back.
	 */
	private static final NormalDist NORMAL = new NormalDist();

	/*
	 * These attributes are needed to compute slopes in case they must be copied over to low and higher probabilities 
	 */
	private double _upperProbSlopeConstraint;
	/**
	 * Both hold z values from invCDF in the constructor and are compared against the z grid when
	 * tails are re-sloped.
	 */
	private double _lowerProbSlopeConstraint;
	
	/*
	 * indices of the first and last sampled values within the output probabilities
	 */
	private int _firstSampledIndex;
	/**
	 * Both are set by computeOutputProbabilities; with a one-value sample the first and last
	 * positions coincide, so only _firstSampledIndex is set and this one stays -1.
	 */
	private int _lastSampledIndex;
	
	public HydrologicSampleEmpiricalBootstrap(double lowerProbForSlopeConstraint, double upperProbForSlopeConstraint){
		_lowerProbSlopeConstraint = NORMAL.invCDF(lowerProbForSlopeConstraint);
		_upperProbSlopeConstraint = NORMAL.invCDF(upperProbForSlopeConstraint);
	}
	
	public EmpiricalClipDist fitBootstrapSample(HydrologicSamplerEmpiricalDistribution peakDistrib, double[] sample){
		
		
		HydrologicSamplerEmpiricalDistribution retval = new HydrologicSamplerEmpiricalDistribution(peakDistrib._isLog);
		
		// Sorts the caller's array in place and later overwrites it with log10 and smoothed
		// values, so pass a copy if the raw sample is still needed.
		Arrays.sort(sample);
		// Taken after sorting but before smoothing; the extrapolation slopes are measured on these
		// unsmoothed points.
		double[] originalSample = Arrays.copyOf(sample, sample.length);
		if(peakDistrib._isLog){
			for (int i = 0; i < sample.length; i++) {
				sample[i] = Math.log10(sample[i]);
				originalSample[i] = Math.log10(originalSample[i]);
			}
		}
		apply3PointMovingAverage(sample);
		
		// Must come before the placement, extrapolation and tail steps, because it sets the
		// sampled indices they read.
		double[] cumulativeProbabilities = computeOutputProbabilities(peakDistrib, sample);
		double[] values = buildValuesArrayAndAddSampledData(sample, cumulativeProbabilities);
		
		applySampleExtrapolation(cumulativeProbabilities, values, originalSample);
		
		//adjustments to tails: beyond the slope constraints, use the original curve's slope
		correctSlopesBeyondBoundsToMatchOriginalSlope(cumulativeProbabilities, values, peakDistrib);
		
		//The samples may exceed the envelope upon which the original curve is defined, so clip them
		boundValuesByOriginalCurve(peakDistrib, values);

		if(peakDistrib._isLog){
			for (int i = 0; i < values.length; i++) {
				values[i] = Math.pow(10.0, values[i]);
			}
		}

		// Maps the z grid back to cumulative probabilities; for example z 0 gives 0.5.
		for (int i = 0; i < cumulativeProbabilities.length; i++) {
			cumulativeProbabilities[i] = NORMAL.getCDF(cumulativeProbabilities[i]);
		}
		
		retval.setCumProbs(cumulativeProbabilities);
		retval.setValues(values);
		return retval;
	}

	/**
	 * Treats the reference's first and last stored values as its lower and upper limits and clamps
	 * every value into that range.
	 */
	public void boundValuesByOriginalCurve(HydrologicSamplerEmpiricalDistribution peakDistrib, double[] values) {
		double minValue = peakDistrib.getValue(0);
		double maxValue = peakDistrib.getValue(peakDistrib.size() - 1);
		for (int i = 0; i < values.length; i++) {
			if (values[i] < minValue) {
				values[i] = minValue;
			} else if (values[i] > maxValue) {
				values[i] = maxValue;
			}
		}
	}

	//for tails
	void correctSlopesBeyondBoundsToMatchOriginalSlope(
			double[] cumulativeProbabilities, double[] values,
			HydrologicSamplerEmpiricalDistribution peakDistrib) {
		
		//for low probabilities: use the original curve's slopes
		for (int indexToCopySlopeOnLowTail = getIndexOfFirstSampledValue(); indexToCopySlopeOnLowTail > 0; indexToCopySlopeOnLowTail--) {
			// Works outward from the first sampled slot: at or below the lower bound (tolerance
			// 1e-5) each lower neighbour is rebuilt from the slot above it using the reference's
			// average slope, so corrections chain outward.
			if(cumulativeProbabilities[indexToCopySlopeOnLowTail] < _lowerProbSlopeConstraint 
					|| Math.abs(cumulativeProbabilities[indexToCopySlopeOnLowTail]-_lowerProbSlopeConstraint)<1e-5){
				double originalSlope = peakDistrib.getAverageSlope(cumulativeProbabilities[indexToCopySlopeOnLowTail - 1]);
				values[indexToCopySlopeOnLowTail - 1] = values[indexToCopySlopeOnLowTail] - (cumulativeProbabilities[indexToCopySlopeOnLowTail]-cumulativeProbabilities[indexToCopySlopeOnLowTail-1])*originalSlope;
			}
		}
		
		//for high probabilities: use the original curve's slopes
		for (int indexToCopySlopeOnHighTail = getIndexOfLastSampledValue() - 1; indexToCopySlopeOnHighTail < values.length-1; indexToCopySlopeOnHighTail++) {
			// Starts one slot below the last sampled one, so values[_lastSampledIndex] is itself
			// rewritten when that slot lies past the upper bound; the tolerance here is 1e-7.
			if(cumulativeProbabilities[indexToCopySlopeOnHighTail] > _upperProbSlopeConstraint 
					|| Math.abs(cumulativeProbabilities[indexToCopySlopeOnHighTail]-_upperProbSlopeConstraint)<1e-7){
				double originalSlope = peakDistrib.getAverageSlope(cumulativeProbabilities[indexToCopySlopeOnHighTail + 1]);
				values[indexToCopySlopeOnHighTail + 1] = values[indexToCopySlopeOnHighTail] + (cumulativeProbabilities[indexToCopySlopeOnHighTail+1]-cumulativeProbabilities[indexToCopySlopeOnHighTail])*originalSlope;
			}
		}
	}
	
	
	/**
	 * Maps a z value to a value of dist through its inverse CDF, returned in log10 form when dist
	 * is log-based.
	 */
	private double retrieveValueInDistributionSpace(HydrologicSamplerEmpiricalDistribution dist, double probInZSpace){
		double retval = dist.invCDF(NORMAL.getCDF(probInZSpace));
		if(dist._isLog){
			retval = Math.log10(retval);
		}
		return retval;
	}
	

	/**
	 * Fills the slots outside the sample range, which are still zero, with straight lines from the
	 * outermost sampled values, each step building on the one before it.
	 */
	void applySampleExtrapolation(double[] cumulativeProbs, double[] values, double[] original) {
		//Get the slope of the low tail for extrapolation
		double lowSlope = getSlopeOnLowTail(cumulativeProbs, values, original);
		//extrapolate low tail
		for (int i = _firstSampledIndex; i > 0; i--) {
			// lowSlope is zero or negative for sorted data, so adding it times the positive z gap
			// steps values downward.
			values[i - 1] = values[i] + lowSlope*(cumulativeProbs[i]-cumulativeProbs[i-1]);
		}
		//Get the slope of the high tail for extrapolation
		double highSlope = getSlopeOnHighTail(cumulativeProbs, values, 2, original);
		//extrapolate high tail
		for (int i = _lastSampledIndex; i < values.length - 1; i++) {
			values[i + 1] = values[i] + highSlope*(cumulativeProbs[i+1]-cumulativeProbs[i]);
		}
	}
	
	/**
	 * Swaps only the x pair, giving the negated slope between the two smallest unsmoothed points:
	 * 10 and 12 at z -0.674 and 0 give (12-10)/(-0.674-0), about -2.97. Returns 0 when the sample
	 * starts the grid or fills it.
	 */
	private double getSlopeOnLowTail(
			double[] cumulativeProbs, double[] values, double[] originalSample) {
		if(_firstSampledIndex > 0 && _firstSampledIndex < values.length -1){
			return getSlope(cumulativeProbs[_firstSampledIndex + 1], cumulativeProbs[_firstSampledIndex], originalSample[0], originalSample[1]);
		}
		return 0.0;
	}

	/**
	 * Takes up to maxNumberOfPointsToAverage slopes between neighbouring top unsmoothed points,
	 * grid slot i pairing with originalSample[i - _firstSampledIndex]; after reversal each slope
	 * becomes the mean of itself and all later ones, and the smallest wins, so slopes 3 then 5
	 * become 4 and 5, giving 4.
	 */
	private double getSlopeOnHighTail(double[] cumulativeProbs,
			double[] values, int maxNumberOfPointsToAverage, double[] originalSample) {
		if(_lastSampledIndex > 0 && _lastSampledIndex < values.length -1){
			List<Double> listOfSlopes = new ArrayList<Double>();
			int indexToGoBackTo = _lastSampledIndex-maxNumberOfPointsToAverage;
			for (int i = _lastSampledIndex; i > 1 && i > indexToGoBackTo; i--) {
				double slope = getSlope(cumulativeProbs[i], cumulativeProbs[i-1], originalSample[originalSample.length-1-(_lastSampledIndex-i)], originalSample[originalSample.length-2-(_lastSampledIndex-i)]);
				listOfSlopes.add(slope);
			}
			Collections.reverse(listOfSlopes);
			for (int i = 0; i < listOfSlopes.size(); i++) {
				// Replacing in place while moving forward works because subList(i, ...) covers
				// only entries not yet replaced.
				listOfSlopes.set(i, listOfSlopes.subList(i, listOfSlopes.size()).stream().mapToDouble(j -> j).average().getAsDouble());
			}
			return Collections.min(listOfSlopes);
		}
		return 0.0;
	}

	/**
	 * Variant that measures the slope on the placed values array instead of the original sample.
	 */
	private double getSlopeOnLowTail(
			double[] cumulativeProbs, double[] values) {
		if(_firstSampledIndex > 0 && _firstSampledIndex < values.length -1){
			return getSlope(_firstSampledIndex + 1, _firstSampledIndex, cumulativeProbs, values);
		}
		return 0.0;
	}

	private double getSlopeOnHighTail(double[] cumulativeProbs,
			double[] values, int maxNumberOfPointsToAverage) {
		if(_lastSampledIndex > 0 && _lastSampledIndex < values.length -1){
			List<Double> listOfSlopes = new ArrayList<Double>();
			int indexToGoBackTo = _lastSampledIndex-maxNumberOfPointsToAverage;
			for (int i = _lastSampledIndex; i > 1 && i > indexToGoBackTo; i--) {
				listOfSlopes.add(getSlope(i, i-1, cumulativeProbs, values));
			}
			Collections.reverse(listOfSlopes);
			for (int i = 0; i < listOfSlopes.size(); i++) {
				listOfSlopes.set(i, listOfSlopes.subList(i, listOfSlopes.size()).stream().mapToDouble(j -> j).average().getAsDouble());
			}
			return Collections.min(listOfSlopes);
		}
		return 0.0;
	}

	private double getSlope(int index1, int index2, double[] x, double[] y){
		return getSlope(x[index1], x[index2], y[index1], y[index2]);
	}
	
	/**
	 * Rise over run between the two points; equal x values give an infinite or NaN result.
	 */
	private double getSlope(double x1, double x2, double y1, double y2){
		return (y2 - y1) / (x2 - x1);
	}
	
	/**
	 * The sampled slots are contiguous because every added grid point lies outside the sample's z
	 * range; the other slots stay 0.0 until extrapolated.
	 */
	double[] buildValuesArrayAndAddSampledData(
			double[] sample, double[] cumulativeProbabilities) {
		double[] values = new double[cumulativeProbabilities.length];
		int j = 0;
		for (int i = _firstSampledIndex; i <= _lastSampledIndex; i++) {
			values[i] = sample[j];
			j++;
		}
		return values;
	}

	int getIndexOfFirstSampledValue() {
		return _firstSampledIndex;
	}

	int getIndexOfLastSampledValue() {
		return _lastSampledIndex;
	}
	
	/**
	 * Builds a sorted, duplicate-free z grid from the n plotting positions i/(n+1) plus outside
	 * reference and enforced points; for n = 3 the positions are 0.25, 0.5 and 0.75, about z
	 * -0.674, 0 and 0.674.
	 */
	double[] computeOutputProbabilities(HydrologicSamplerEmpiricalDistribution peakDistrib, double[] sample) {
		/*
		 * 1. Compute probability range
		 */
		_firstSampledIndex = -1;
		_lastSampledIndex = -1;
		NavigableSet<Double> set = new TreeSet<Double>();

		//1.a: create probabilities based on sampled size
		for (int i = 1; i < sample.length + 1; i++) {
			set.add(NORMAL.invCDF(i/(sample.length + 1.0)));
		}
		// An empty sample leaves the set empty, and last() then throws NoSuchElementException.
		double maxSampleProb = set.last();
		double minSampleProb = set.first();
		
		//1.b: add original associated probabilities which lie outside the probability range of the sample
		for (double p : peakDistrib.getCumProbs()) {
			// Only points strictly outside the sample range are added, which keeps the sampled
			// positions contiguous in the sorted set.
			if(p < minSampleProb || p > maxSampleProb){
				set.add(p);
			}
		}

		//1.c: add enforced probabilities which lie outside the probability range of the sample
		for (double p : ENFORCED_PROBABILITIES) {
			p = NORMAL.invCDF(p);
			if(p < minSampleProb || p > maxSampleProb){
				set.add(p);
			}
		}
		double[] cumulativeProbabilities =  new double[set.size()];
		int i = 0;
		for (Double p : set) {
			cumulativeProbabilities[i] = p;
			if (Double.compare(p ,minSampleProb) == 0) {
				_firstSampledIndex = i;
			} else if (Double.compare(p, maxSampleProb) == 0) {
				_lastSampledIndex = i;
			}
			i++;
		}
		return cumulativeProbabilities;
	}

	
	/**
	 * Applies a 3-point moving average to the sample[], only up to
	 * 	sample.length - 2
	 * @param sample one-dimensional array containing sorted values
	 */
	static void apply3PointMovingAverage(double[] sample){
		if(sample.length < 3){
			return;
		}
		double runningTotal = sample[0] + sample[1] + sample[2];
		// Keeps the unsmoothed window because sample[i] is overwritten before it leaves the
		// window; [1,2,6,7] becomes [1,3,5,7], and sorted input stays sorted.
		double[] originalBlock = { sample[0], sample[1], sample[2] };
		for (int i = 1; i < sample.length - 1; i++) {
			sample[i] = runningTotal / 3.0;
			// Skips the refill on the last pass, where sample[i + 2] would run past the end.
			if (i < sample.length - 2) {
				runningTotal -= originalBlock[0];
				originalBlock[0] = originalBlock[1];
				originalBlock[1] = originalBlock[2];
				originalBlock[2] = sample[i + 2];
				runningTotal += originalBlock[2];
			}
		}
	}
	
}
