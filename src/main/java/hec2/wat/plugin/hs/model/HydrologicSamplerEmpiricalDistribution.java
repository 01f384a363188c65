package hec2.wat.plugin.hs.model;

import hec.hecmath.DoubleArrayUtilities;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;

import java.util.Arrays;
import java.util.NavigableSet;
import java.util.TreeSet;

import rma.stats.EmpiricalClipDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.util.RMAConst;

/*
 * Models flow uncertainty with an empirical distribution by fitting a 
 * distribution to the (linear or logarithmic) flows.
 * The cumulative probabilities of the flows are converted to z-values by applying the inverse of the
 * standard normal cumulative distribution function. 
 */
public class HydrologicSamplerEmpiricalDistribution extends EmpiricalClipDist
{   
    /**
     * Fixed at construction. When true, the values held by the superclass are base-10 logs, and
     * invCDF raises its result back to linear units.
     */
    protected final boolean _isLog;
    private static final NormalDist NORMAL = new NormalDist();
    
    /**
     * Copy of the probabilities as given, before the z-value conversion. The superclass holds only
     * the converted ones.
     */
    private double[] _cumulativeProbabilities;

    
    public HydrologicSamplerEmpiricalDistribution(boolean isLog)
    {
	_isLog = isLog;
    }

    public HydrologicSamplerEmpiricalDistribution(HydrologicSamplerEmpiricalDistribution other)
    {
        _isLog = other._isLog;
        // Takes the original probabilities, not the other's z-values, so setCumProbs does not
        // convert them a second time.
        setCumProbs(Arrays.copyOf(other.getOriginalCumulativeProbabilities(), other.size()));
        double[] linearValues = Arrays.copyOf(other.getValues(), other.size());
        // The other's stored values are logs when it is logarithmic. They are raised back to
        // linear here because setValues takes the log again.
        if (other._isLog)
        {
            for (int i = 0; i < linearValues.length; i++)
            {
                linearValues[i] = Math.pow(10., linearValues[i]);
            }
        }
        setValues(linearValues);
    }
    

    public HydrologicSamplerEmpiricalDistribution(double[] probs, double[] values, boolean isLog)
    {
	_isLog = isLog;
	setCumProbs(probs);
	setValues(values);
    }

    @Override
    public void setCumProbs(double[] cumProbs)
    {
        // Both copies keep the caller's array unchanged. Under the standard normal inverse, a
        // probability of 0 or 1 maps to an infinite z-value.
        _cumulativeProbabilities = Arrays.copyOf(cumProbs, cumProbs.length);
        cumProbs = Arrays.copyOf(cumProbs, cumProbs.length);
	convertToStandardNormalSpace(cumProbs);
	super.setCumProbs(cumProbs);
    }

    private void convertToStandardNormalSpace(double[] cumProbs)
    {
	for (int i = 0; i < cumProbs.length; i++)
	{
	    cumProbs[i] = NORMAL.invCDF(cumProbs[i]);
	}
    }

    @Override
    public void setValues(double[] values)
    {
	if (_isLog)
	{
	    values = Arrays.copyOf(values, values.length);
	    convertToLogSpace(values);
	}
	super.setValues(values);
    }

    @Override
    public double invCDF(double p)
    {
	// The probability goes through the same z-value conversion as the stored probabilities, so the
	// superclass interpolates in z-space.
	double retval = super.invCDF(NORMAL.invCDF(p));
	if (_isLog)
	{
	    retval = Math.pow(10, retval);
	}
	return retval;
    }

    private static void convertToLogSpace(double[] values)
    {
	for (int i = 0; i < values.length; i++)
	{
	    values[i] = Math.log10(values[i]);
	}
    }

    /**
     * @param prob cumulative probability of the requested slope
     * @return the slope of the data in this distribution closest to the 
     * specified probability. Use this when you need to perform computations to
     * move the distribution one way or the other otherwise compute this for all
     * points in the distribution and iterate over the array.
     */
    public double getAverageSlope(double prob)
    {
	double[] slopes = new double[size()];
	for (int i = 1; i < slopes.length; i++)
	{
	    // Slope between neighbouring stored points, in stored-value units per stored-probability
	    // unit. slopes[0] is never set and stays 0.
	    slopes[i] = (getValue(i) - getValue(i - 1)) / (getCumProb(i) - getCumProb(i - 1));
	}
	// Outside the stored range, the slope of the nearest end segment is returned.
	if (prob > getCumProb(size() - 1))
	{
	    return slopes[slopes.length - 1];
	}
	if (prob < getCumProb(0))
	{
	    return slopes[Math.min(1, slopes.length - 1)];
	}
	return DoubleArrayUtilities.interpolatePairedArrays(prob, getCumProbs(), slopes);
    }
    
    public static EmpiricalClipDist buildBootstrappedEmpricalDistribution(EmpiricalDist peakDistrib, double lowerExceedanceProbForSlopeConstraint, double upperExceedanceProbForSlopeConstraint, double[] sample, boolean isLinear)
    {
	HydrologicSamplerEmpiricalDistribution retval = new HydrologicSamplerEmpiricalDistribution(!isLinear);
	// Sorts the caller's array in place, then smooths it in place.
	Arrays.sort(sample);
	apply3PointMovingAverage(sample);
	// get the unique probability so we know how the sample will map into the empirical distribution.
	int[] firstSampledIndex = new int[1];
	int[] lastSampledIndex = new int[1];
 	double[] cumulativeProbabilities = computeOutputProbabilities(peakDistrib, sample, firstSampledIndex, lastSampledIndex);
	double[] values = new double[cumulativeProbabilities.length];
	for (int i = firstSampledIndex[0], j = 0; i <= lastSampledIndex[0]; i++, j++)
	{
	    values[i] = sample[j];
	}
	if (RMAConst.isValidValue(lowerExceedanceProbForSlopeConstraint) && lowerExceedanceProbForSlopeConstraint > 0 && lowerExceedanceProbForSlopeConstraint < 1)
	{
	    
	}
	if (RMAConst.isValidValue(upperExceedanceProbForSlopeConstraint) && upperExceedanceProbForSlopeConstraint > 0 && upperExceedanceProbForSlopeConstraint < 1)
	{
	    
	}

	return retval;
    }

    private static double[] computeOutputProbabilities(EmpiricalDist peakDistrib, double[] sample, int[] firstSampledIndex, int[] lastSampledIndex)
    {
	NavigableSet<Double> set = new TreeSet<Double>();
	// Plotting positions i/(n+1). For n = 4 they are 0.2, 0.4, 0.6 and 0.8. The TreeSet keeps them
	// sorted and drops duplicates.
	for (int i = 1; i < sample.length + 1; i++)
	{
	    set.add((double)i / (sample.length + 1.0));
	}
	double maxSampleProb = set.last();
	double minSampleProb = set.first();
	double[] probs;
	if (peakDistrib instanceof HydrologicSamplerEmpiricalDistribution)
	{
	    probs = ((HydrologicSamplerEmpiricalDistribution)peakDistrib).getOriginalCumulativeProbabilities();
	}
	else
	{
	    probs = peakDistrib.getCumProbs();
	}
	// A probability from the peak distribution is added only when it is below the lowest sample
	// position or above the highest.
	for (double p : probs)
	{
	    if (p < minSampleProb || p > maxSampleProb)
	    {
		set.add(p);
	    }
	}
	double[] cumulativeProbs = new double[set.size()];
	int i = 0;
	for (Double p : set)
	{
	    cumulativeProbs[i] = p;
	    // Exact comparison is enough here because the set holds the very same Double values that
	    // were read into min and max.
	    if (Double.compare(p, minSampleProb) == 0)
	    {
		firstSampledIndex[0] = i;
	    }
	    else if (Double.compare(p, maxSampleProb) == 0)
	    {
		lastSampledIndex[0] = i;
	    }
	    i++;
	}
	return cumulativeProbs;
    }
    
    /**
     * Computes a 3-point moving average while leaving the first and last values the same (saves a copy).
     *  
     * @param sample sorted values, averaged in place
     */
    static void apply3PointMovingAverage(double[] sample)
    {
	// I'm doing all my own math here because I don't really
	// want to copy the array.
	if (sample.length < 3) // nothing to do
	{
	    return;
	}
	double runningTotal = sample[0] + sample[1] + sample[2];
	// Holds the unsmoothed values of the current window. The loop overwrites sample[i] before the
	// window moves past it.
	double[] originalBlock = new double[]{ sample[0], sample[1], sample[2] };
	// The ends stay unchanged. For example, [1, 2, 3, 10] becomes [1, 2, 5, 10].
	for (int i = 1; i < sample.length - 1; i++)
	{
	    sample[i] = runningTotal / 3;
	    if (i < sample.length - 2)
	    {
		// don't increment if this is the last valued changed.
		runningTotal -= originalBlock[0];
		originalBlock[0] = originalBlock[1];
		originalBlock[1] = originalBlock[2];
		originalBlock[2] = sample[i + 2];
		runningTotal += originalBlock[2];
	    }
	}
    }
    
    
    /**
     * builds a new empirical distribution by applying the error bars to the
     * points
     */
    public static EmpiricalClipDist buildSamplingEmpiricalDistribution(
            HydrologicSamplerEmpiricalDistribution peakDistrib, HsHydroArtData.UncertType uncertType, double eyr, HsHydroArtData.EmpiricalUncertaintySamplingType errType, double[] usrUncertExcds, double[] usrUncertSDevs, double error1N, boolean isLinear)
    {
        // Works on a copy so the peak distribution passed in is not changed.
        HydrologicSamplerEmpiricalDistribution retval = new HydrologicSamplerEmpiricalDistribution(peakDistrib);
        getLinearDistrib(retval, uncertType, eyr, errType == HsHydroArtData.EmpiricalUncertaintySamplingType.Order_Statistics, usrUncertExcds, usrUncertSDevs, error1N, isLinear);
            
        return retval;
    }
    
    private static void getLinearDistrib(HydrologicSamplerEmpiricalDistribution dist, HsHydroArtData.UncertType uncertType, double eyr, boolean isOrderStats, double[] usrUncertExcds, double[] usrUncertSDevs, double error1N, boolean isLinear)
    {
        double[] spArray = getEmpiricalSpArray(uncertType, dist, eyr, isOrderStats, usrUncertExcds, usrUncertSDevs, isLinear);

        double[] linVals = dist.getValues();
        int numVals = linVals.length;
        double[] linValPlusError = new double[numVals];

        // Now add the computed error (spErr * error1N) to each value.
        // Then ensure that the values keep strictly increasing, walking
        // forward for a negative error and backward otherwise.
        for (int i = 0; i < numVals; i++)
        {
            linValPlusError[i] = linVals[i] + spArray[i] * error1N;
        }

        // A negative error can pull a value to or below its predecessor, so the pass walks
        // forward. A positive error can push a value to or above its successor, so the pass walks
        // backward. Either way the result is strictly increasing.
        if (error1N < 0)
        {
            for (int i = 1; i < numVals; i++)
            {
                if (linValPlusError[i] <= linValPlusError[i - 1])
                {
                    // Moves the value a relative 1e-12 above its neighbour whatever the
                    // neighbour's sign. For example, a predecessor of -5 gives a factor of 1 -
                    // 1e-12, and the result is a little above -5.
                    double factor = 1.0 + Math.signum(linValPlusError[i - 1]) * 1.0e-12;
                    linValPlusError[i] = linValPlusError[i - 1] * factor;
                }
            }
        }
        else
        {
            for (int i = numVals - 2; i >= 0; i--)
            {
                if (linValPlusError[i] >= linValPlusError[i + 1])
                {
                    // Moves the value a relative 1e-12 below its successor whatever the
                    // successor's sign.
                    double factor = 1.0 - Math.signum(linValPlusError[i + 1]) * 1.0e-12;
                    linValPlusError[i] = linValPlusError[i + 1] * factor;
                }
            }
        }
        // The values are already in the stored space, so setValues would take the log a second
        // time.
        dist._values = linValPlusError; // skip the check and conversion to log space.
    }


    private static double[] getEmpiricalSpArray(HsHydroArtData.UncertType uncertType, HydrologicSamplerEmpiricalDistribution dist, double eyr, boolean isOrderStats, double[] usrUncertExcds, double[] usrUncertSDevs, boolean isLinear)
    {
        double[] values = dist.getValues();
        int numVals = values.length;

        double[] spArray = new double[numVals];

        // The empirical sampling error is combination of the sampling error of each
        // peak value and the variation of the error due.  Here the standardDeviation of the log
        // peak value error is possibly standardized by multiplying by the
        // user specified curve fit error.  Later this normalized array is
        // multiplied by the uncertainty factor (1-sigma) for each quantile
        if (uncertType == HsHydroArtData.UncertType.None)
        {
            // No uncertainty adjustments here.  Set all standard deviations at each
            //		timestep to zero.
            for (int i = 0; i < numVals; i++)
            {
                spArray[i] = 0.0;
            }
        }
        else if (uncertType == HsHydroArtData.UncertType.EYR)
        {
            if (isOrderStats)
            {
                // The results here are somewhat between original xeng and ButlerDavis methods

                // Compute the order statistic distributions of the log values

                EmpiricalDist pLogValDist = new EmpiricalDist(dist.getOriginalCumulativeProbabilities(), values);
    
                // For each AEP probability value (pval), get the corresponding log value from the pdf
                // distribution and then the ordinate of the pdf at that point (pdfval)
                // Then compute the std dev from: sqrt(pval(1-pval)/eyr)/pdfval
                //
                for (int i = 0; i < numVals; i++)
                {
                    double linVal = values[i];

                    double pVal = dist.getOriginalCumulativeProbabilities()[i];

                    // The quantile is clamped to the 0.01–0.99 range. Both the probability and the
                    // value move to that quantile, so the pdf stays away from the thin tails.
                    if (pVal < 0.01)
                    {
                        // don't let EXR get crazy on low probability tail
                        pVal = 0.01;
                        linVal = pLogValDist.invCDF(0.01);
                    }

                    else if (pVal > 0.99)
                    {
                        // don't let EXR get crazy on high probability tail
                        pVal = 0.99;
                        linVal = pLogValDist.invCDF(0.99);
                    }

                    double pdf = pLogValDist.getPDF(linVal);

                    // The standard error of a quantile estimate is sqrt(p(1-p)/eyr) / pdf. For p =
                    // 0.5 and eyr = 100 the numerator is 0.05.
                    spArray[i] = Math.sqrt(pVal * (1.0 - pVal) / eyr) / pdf;
                }

            }
            else
            {
                // The results here complement the Butler-Davis discussion in which
                // there is a first an order 0 approx of the parent-distribution and then
                // a reduction in the error using order 1 and order 2 statics:
                // (Stdv(n) = Stdv(0)*[1-(1/(2*n)]

                // The computation provided here uses Xeng's one dimensional version of the
                // calculation.

                // These are initialized at zero, as you can't recompute the parent distribution, so we just
                // use the data in the existing distribution.  At any particular point, the
                // mean and variance are approximately the mean and variance of the parent,
                // so the zp2var (zp squared) is the order 2 statistic.

                EmpiricalDist pLogValDist = new EmpiricalDist(dist.getOriginalCumulativeProbabilities(), values);

                double mean = pLogValDist.computeMean();
                double stdv = pLogValDist.computeStDv();
                double variance = stdv * stdv;

                for (int i = 0; i < numVals; i++)
                {
                    double logVal = values[i];
                    double zp2Var = (logVal - mean) * (logVal - mean);

                    // The resulting log std dev is a combination of the zero order statistic(actually just
                    // the recomputed parent distribution) and the order 2 statistic
                    spArray[i] = Math.sqrt((variance + 0.5 * zp2Var) / eyr);
                }
            }
        }
        else if (uncertType == HsHydroArtData.UncertType.UserDef)
        {
            // An ascending exceedance array is reversed, together with its standard deviations, so
            // that the pairs stay aligned.
            if (ArraySorting.getArrayOrder(usrUncertExcds, -1) >= 1)
            {
                // first value is greatest probability
                usrUncertExcds = ArraySorting.invertArray(usrUncertExcds);
                usrUncertSDevs = ArraySorting.invertArray(usrUncertSDevs);
            }
            int size = usrUncertExcds.length;
            double[] usrCumProbs = new double[size];
            for (int k = 0; k < size; k++)
            {
                // usrCumProbs not in order.  Beginning cumulative probability is
                // the ending exceedance value.
                usrCumProbs[k] = 1. - usrUncertExcds[k];
            }
            HydrologicSamplerEmpiricalDistribution errDistrib;
            errDistrib = new HydrologicSamplerEmpiricalDistribution(!isLinear)
            {
                // Stores the values directly instead of passing them through the superclass
                // setter. The log conversion still applies when _isLog is true.
                @Override
                public void setValues(double[] values)
                {
                    if (_isLog)
                    {
                        values = Arrays.copyOf(values, values.length);
                        convertToLogSpace(values);
                    }
                    _values = values;
                }
            };
            errDistrib.setCumProbs(usrCumProbs);
            errDistrib.setValues(usrUncertSDevs);
            for (int i = 0; i < numVals; i++)
            {
                double pVal = dist.getOriginalCumulativeProbabilities()[i];

                // retrieve the standard deviation from the user-defined error
                // distribution at this probability level.
                spArray[i] = errDistrib.invCDF(pVal);
            }        
        }

        return spArray;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller reach this
     * distribution.
     */
    public double[] getOriginalCumulativeProbabilities()
    {
        return _cumulativeProbabilities;
    }
}
