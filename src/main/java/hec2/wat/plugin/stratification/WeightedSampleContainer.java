package hec2.wat.plugin.stratification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.util.RMAConst;

/**
 * Holds samples that must all share one plotting position, so their quantiles can be compared and
 * pooled.
 */
public class WeightedSampleContainer {
	/**
	 * The list is synchronized so samples can be added from more than one thread; iteration below
	 * is not locked.
	 */
	List<WeightedSample> _sampleList = Collections.synchronizedList(new ArrayList<WeightedSample>());
	WeightedSample.PlottingPosition _plottingPosition;
	
	public WeightedSampleContainer(WeightedSample.PlottingPosition method) {
		_plottingPosition = method;
	}
	
	public void add(WeightedSample sample) {
		// A sample with a different plotting position is rejected, because mixing methods would
		// make cross-sample quantiles inconsistent.
		if (!_plottingPosition.equals(sample._plottingPosition))
			throw new IllegalArgumentException("Inconsistent plotting position between sample and container");
		_sampleList.add(sample);
	}

	/**
	 * Does a cross-sample of each sample for the given quantiles. 
	 */
	public double[][] getCrossSampleQuantileArrays(double[] sampleQuantiles, double[] quantiles) {
		// The result is indexed [quantile][sampleQuantile], the transpose of the loop order below.
		double[][] retval = new double[quantiles.length][sampleQuantiles.length];
		// One working sample is reused for every ordinate; it is cleared on each build, so results
		// must be read before the next build.
		WeightedSample workingSample = new WeightedSample(WeightedSample.PlottingPosition.WEIBULL);
		double maxQuantile = getMaximumValidQuantile();
		for (int i = 0; i < sampleQuantiles.length; i++) {
			// don't interpolate if maximum quantile is invalid
			if (sampleQuantiles[i] > maxQuantile) {
				for (int j = 0; j < quantiles.length; j++) {
					// Ordinates past the largest valid quantile of every sample are filled with
					// this marker for all quantiles, with no interpolation.
					retval[j][i] = -3.4028234663852886E38;
				}
			} else {
				buildCrossSampleAtQuantile(sampleQuantiles[i], workingSample);
				for (int j = 0; j < quantiles.length; j++) {
					// The quantile is flipped, so 0.01 reads the value at 0.99 of the
					// cross-sample.
					retval[j][i] = workingSample.getQuantileValue(1. - quantiles[j]);
				}
			}
		}
		return retval;
	}

	/**
	 * Builds a cross-sample from all the samples
	 */
	private void buildCrossSampleAtQuantile(double sampleQuantile, WeightedSample workingSample) {
		// Clearing first keeps values from the previous ordinate out of this one.
		workingSample.clear();
		for (WeightedSample sample : _sampleList) {
			// Empty samples are skipped before any quantile lookup is attempted.
			if (sample._entries.isEmpty()) {
				continue; 
			}
			double valueForThisOrdinate = sample.getQuantileValue(sampleQuantile);
			// only valid values go into the cross-sample
			if (RMAConst.isValidValue(valueForThisOrdinate))
				workingSample.add(valueForThisOrdinate, 1.);
		}
	}

	/**
	 * Determine the last good quantile that we can interpolate
	 * to, the largest of the last valid quantiles of all samples.
	 */
	private double getMaximumValidQuantile() {
		// Starts at 0, so with no samples every positive sample quantile counts as out of range.
		double retval = 0.;
		for (WeightedSample sample : _sampleList) {
			double lastQuantile = sample.getLastQuantileWithValidProbability();
			if (lastQuantile > retval ) {
				retval = lastQuantile;
			}
		}
		return retval;
	}
	

	/**
	 * Linearly interpolates the value at the fraction position/subsets of the array.
	 * @param array  Data must be monotonically increasing
	 * @param subsets  number of subsets the range is divided into
	 * @param position  position within the subsets
	 */
	@Deprecated
	private static double quantile(double[] array, int subsets, int position) {
		double value = -3.4028234663852886E38;
		final int count = array.length;
		if (count == 1)
			value = array[0]; // boundary condition
		else if (count > 1) {
			if (position == 0)
				value = array[0]; // other boundary condition
			else if (position == subsets) 
				value = array[count - 1]; // other boundary condition
			else {
				/*
				 * The number of subsets is equal to the number of points minus one.
				 * 
				 * 1 subsets    2 points    2 quantiles [0,1]
				 * 2 subsets    3 points    3 quantiles [0,.5,1]
				 * 3 subsets    4 points    4 quantiles [0,.33,.67,1]
				 * 4 subsets    5 points    5 quantiles [0,.25,.5,.75,1]
				 * etc.
				 */
				double fraction = (double)position / (double)subsets;
				// Example: 5 points, position 1 of 4 subsets gives fraction 0.25 and
				// scaledFraction 1.0.
				double scaledFraction = ((double)(count - 1) * fraction);
				// upper index of the interpolation interval
				int index = (int)Math.ceil(scaledFraction) ;
				// frac is the weight on the lower point; with index 2 and scaledFraction 1.6, frac
				// is 0.4, giving 0.4*a[1] + 0.6*a[2].
				double frac = ((double)index - scaledFraction);
				// If either neighbour is invalid the marker value is returned instead.
				if (RMAConst.isValidValue(array[index-1]) && RMAConst.isValidValue(array[index]))
					value = (array[index-1] * frac) + array[index] * (1. - frac );
			}
		}
		return value;
	}

	public double[] getPlottingPositions() {
		// Uses the first sample only; this throws if the container is empty.
		return _sampleList.get(0).getPlottingPositions();
	}

	public WeightedSample getCombinedSample() {
		// The combined sample is sized to the total point count and keeps the container's plotting
		// position.
		WeightedSample retval = new WeightedSample(getNumberOfDataPoints(), _plottingPosition);
		for (WeightedSample sample : _sampleList) {
			retval.addAll(sample);
		}
		// The combined sample size is the sum over all samples, not the number of pooled points.
		retval.setFrequencyCurveSampleSize(getTotalFrequencyCurveSampleSize());
		return retval;
	}
	
	/**
	 * total number of data points among all sample in this container
	 */
	private int getNumberOfDataPoints() {
		int retval = 0;
		for (WeightedSample sample : _sampleList) {
			retval += sample.size();
		}
		return retval;
	}

	public void addSample(double[] values, double[] weights) {
		this.add(new WeightedSample(values, weights, _plottingPosition));
	}

	/**
	 * the sum of the frequency curve sample size of the samples in this container.
	 * For example, suppose there are four samples. Two have their frequency curve sample
	 * size set to 28 and two have them set to 12. The total will be 28+28+12+12 = 80.
	 */
	public int getTotalFrequencyCurveSampleSize() {
		int retval = 0;
		for (WeightedSample sample : _sampleList) {
			retval += sample.getFrequencyCurveSampleSize();
		}
		return retval;
	}

}
