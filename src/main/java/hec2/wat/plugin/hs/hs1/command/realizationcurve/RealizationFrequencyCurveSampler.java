/*
 * Builds, for each season, one realized set of frequency distributions per location and duration,
 * and keeps that season's sampled data, distributions and description strings for later reporting.
 * getDistribMap resets the season's sample and description caches, takes the location list from
 * the subclass, and walks it in order. Each location is handled by its uncertainty type: None
 * keeps the original curve, EYR draws a sample of effective-record-length size from the original
 * through its inverse CDF and refits it, and UserDef rebuilds an empirical curve from a sampled
 * error. A secondary location reads its error and uniform values at the index of its linked
 * primary location. Subclasses supply the location list, the text for one distribution and the
 * report.
 */
package hec2.wat.plugin.hs.hs1.command.realizationcurve;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.model.HydrologicSampleEmpiricalBootstrap;
import hec2.wat.plugin.hs.model.HydrologicSamplerEmpiricalDistribution;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import rma.stats.AbstractContDist;
import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.EmpiricalDist;
import rma.stats.GevClipDist;
import rma.stats.GevDist;
import rma.stats.KappaClipDist;
import rma.stats.KappaDist;
import rma.stats.Log10NormalClipDist;
import rma.stats.Log10NormalDist;
import rma.stats.LogPearson3ClipDist;
import rma.stats.LogPearson3Dist;
import rma.stats.NormalClipDist;
import rma.stats.NormalDist;
import rma.stats.Pearson3ClipDist;
import rma.stats.Pearson3Dist;

public abstract class RealizationFrequencyCurveSampler <T extends HsHydroArtData>
{
    /**
     * Source of the season's location data for subclasses; it is only stored here.
     */
    final HsHydroArtCompute _compute;

    /**
     * Season name to the description lines from the most recent getDistribMap call, one line per
     * location and duration.
     */
    private final Map<String, List<String>> _subSampleDescription = new HashMap<>();
    /**
     * Season name to location name to duration to the EYR sample drawn for that curve; only EYR
     * locations get entries.
     */
    private final Map<String, Map<String, Map<HsDuration, double[]>>> _subSamples = new HashMap<>();
    /**
     * Season name to location name to the realized distribution per duration, kept for reporting
     * after sampling.
     */
    private final Map<String, Map<String, Map<HsDuration, ClipDist>>> _subSamplesClipDist = new HashMap<>();

    public RealizationFrequencyCurveSampler(HsHydroArtCompute compute)
    {
        _compute = compute;
    }

    public abstract List<T> getDataList(String seasonName);
    public abstract void writeReport(BufferedWriter writer, List<String> seasons, SortedSet<String> orderedNames) throws IOException;

    /**
     * Returns a new location-to-duration map for this realization, filling the season caches as a
     * side effect; the two arrays are indexed by location position, or by the linked primary
     * position for secondary locations.
     */
    public Map<String, Map<HsDuration, ClipDist>> getDistribMap(String seasonName, double[] error1NPrecip, double[][] sampleUncorrUnifPrecip, List<? extends HsHydroArtData> pffList) throws Exception
    {
        Map<String, Map<HsDuration, ClipDist>> distribArr = new HashMap<>();
        // The sample map is created once per season and then cleared on each call, so it only
        // holds samples from the latest realization.
        Map<String, Map<HsDuration, double[]>> subSample = _subSamples.get(seasonName);
        if (subSample == null)
        {
            subSample = new LinkedHashMap<>();
            _subSamples.put(seasonName, subSample);
        }
        else
        {
            subSample.clear();
        }

        // This map is not cleared; each location's entry is replaced by name when that location is
        // sampled again.
        Map<String, Map<HsDuration, ClipDist>> locationToDistributionMap = _subSamplesClipDist.get(seasonName);
        if (locationToDistributionMap == null)
        {
            locationToDistributionMap = new LinkedHashMap<>();
            _subSamplesClipDist.put(seasonName, locationToDistributionMap);
        }

        List<String> list = _subSampleDescription.get(seasonName);
        if (list == null)
        {
            list = new ArrayList<>();
            _subSampleDescription.put(seasonName, list);
        }
        else
        {
            list.clear();
        }

        sampleRealizationFrequencyCurves(getDataList(seasonName), error1NPrecip, sampleUncorrUnifPrecip, distribArr, subSample, locationToDistributionMap, list, pffList);
        return distribArr;
    }

    public boolean hasSubSampleDescriptions()
    {
        // Only the season that HashMap iteration returns first is checked, so the result says
        // whether that season's description list is non-empty.
        return !_subSampleDescription.isEmpty() && !_subSampleDescription.get(_subSampleDescription.keySet().iterator().next()).isEmpty();
    }

    public boolean hasSubSampleDistributions()
    {
        // As with the descriptions, only the first season returned by iteration is checked.
        return !_subSamplesClipDist.isEmpty() && !_subSamplesClipDist.get(_subSamplesClipDist.keySet().iterator().next()).isEmpty();
    }

    public Map<String, Map<HsDuration, ClipDist>> getSubSampleDist(String seasonName)
    {
        return _subSamplesClipDist.get(seasonName);
    }

    Map<String, Map<HsDuration, double[]>> getSubSample(String seasonName)
    {
        return _subSamples.get(seasonName);
    }

    public List<String> getSubSampleDescriptions(String seasonName)
    {
        return _subSampleDescription.get(seasonName);
    }

    /**
     * Set the subsample descriptions for a season
     *
     * @param seasonName      Name of the season
     * @param values          The new subsample descriptions
     */
    public void setSubSampleDescription(String seasonName, List<String> values)
    {
        _subSampleDescription.put(seasonName, values);
    }
    /**
     * Traverse frequency curve structures, sampling uncertainties
     *
     * @param currentLocationList Structures for primary or secondary locations
     * @param error1N               Error array for primary locations
     * @param sampleUncorrUnif         Uniform data for potentially correlated samples
     * @param pffDistribArr       Place for sampled distributions
     * @param pffFlowParameters      Place for other parameters, only for EYR (e.g. original empirical or bootstrapped data)
     * @param locationToDistributionMap Subsampled distributions
     * @param list       Distribution descriptions
     * @param primaryLocationList potentially, list of primary locations
     */
    private void sampleRealizationFrequencyCurves(List<T> currentLocationList, double[] error1N, double[][] sampleUncorrUnif, Map<String, Map<HsDuration,ClipDist>> pffDistribArr, Map<String, Map<HsDuration, double[]>> pffFlowParameters, Map<String, Map<HsDuration, ClipDist>> locationToDistributionMap, List<String> list, List<? extends HsHydroArtData> primaryLocationList) throws Exception
    {
        // Locations are handled in list order; for primary locations the loop index i is also the
        // row used in error1N and sampleUncorrUnif.
        for (int i = 0; i < currentLocationList.size(); i++)
        {
            T inf = currentLocationList.get(i);
            int locationIndex = getLocationIndex(error1N, primaryLocationList, i, inf);

            HsHydroArtData.UncertType uncertType = inf.getUncertType();
            if (HsHydroArtData.UncertType.None.equals(uncertType))
            {
                // None is checked first; a type that matches none of the three branches puts
                // nothing into pffDistribArr.
                pffDistribArr.put(inf.getName(), getNONDistrib(inf));
            }
            else if (HsHydroArtData.UncertType.EYR.equals(uncertType))
            {
                // Only EYR fills pffFlowParameters, with the drawn sample per duration.
                sampleEYRDistrib(error1N[locationIndex], sampleUncorrUnif[locationIndex], pffDistribArr, inf, pffFlowParameters);
            }
            else if (HsHydroArtData.UncertType.UserDef.equals(uncertType))
            {
                pffDistribArr.put(inf.getName(), getUSRDistrib(inf, error1N[locationIndex]));
            }
            if (locationToDistributionMap != null)
            {
                // The same per-duration map object is shared by the returned map and the season
                // cache.
                locationToDistributionMap.put(inf.getName(), pffDistribArr.get(inf.getName()));
                for (HsDuration duration : locationToDistributionMap.get(inf.getName()).keySet())
                {
                    // One description line is added per duration, in the map's insertion order,
                    // which follows the location's duration order.
                    list.add(getDataDistribDescription(inf, pffDistribArr.get(inf.getName()), duration, inf.isLinearDistribution()));
                }
            }
        }
    }

    /**
     * A secondary wrapper uses the position of the first primary location whose name equals its
     * link name; any other location uses its own position i.
     */
    private int getLocationIndex(double[] error1N, List<? extends HsHydroArtData> primaryLocationList, int i, T inf) throws Exception
    {
        int locationIndex;
        if (inf instanceof SecondaryLocationWrapper)
        {
            //find the matching primary location
            locationIndex = -1;
            for (int j = 0; j < primaryLocationList.size(); j++)
            {
                if (((SecondaryLocationWrapper)inf).getLoc().getLinkName().equals(primaryLocationList.get(j).getName()))
                {
                    locationIndex = j;
                    break;
                }
            }
            // No match gives -1, and a match beyond error1N's length is also rejected, so a bad
            // link stops the whole realization with an exception.
            if (locationIndex < 0 || locationIndex >= error1N.length)
            {
                throw new Exception("Unable to link " + inf.getName() + " to a primary location for sampling. Verify linkages are correct.");
            }
        }
        else
        {
            locationIndex = i;
        }
        return locationIndex;
    }

    /**
     * Looks up the location's data by name in the season's current list; a name not found passes
     * null data to the subclass description.
     */
    public String getDataDistribDescription(String seasonName, String name, boolean isLinear, Map<HsDuration, ClipDist> clipDist, HsDuration dur)
    {
        return getDataDistribDescription(getDataForName(seasonName, name), clipDist, dur, isLinear);
    }

    /**
     * Linear search, first match wins; returns null when no location has this name.
     */
    T getDataForName(String seasonName, String name)
    {
        for (T data : getDataList(seasonName))
        {
            if (data.getName().equals(name))
            {
                return data;
            }
        }
        return null;
    }

    /**
     * Generate text description of frequency function
     *
     * @param freq Basic frequency information (name, units, etc)
     * @param dist Distribution
     * @param name Duration to describe
     * @return Description string
     */
    public abstract String getDataDistribDescription(T freq, Map<HsDuration, ClipDist> dist, HsDuration name, boolean isLinear);

    /**
     * Build frequency distributions for all durations for a location,
     * using a sampled uncertainty value for user-defined uncertainty.
     *  @param freq          Frequency information (or potentially stage freq)
     * @param sampleError Sample uncertainty
     */
    private Map<HsDuration, ClipDist> getUSRDistrib(HsHydroArtData freq, double sampleError)
    {
        // Durations without an empirical curve are skipped, so the result can be empty for
        // parametric curves.
        Map<HsDuration, ClipDist> sampleDistrib = new LinkedHashMap<>();
        HsHydroArtData.UncertType uncertType = freq.getUncertType();

        if (uncertType == HsHydroArtData.UncertType.UserDef)
        {
            DistributionData.DistribType distr = freq.getDistributionType();
            for (HsDuration dur : freq.getDurations())
            {
                ClipDist peakDistrib = freq.getClipDist(dur);

                if (distr == DistributionData.DistribType.Empirical)
                {
                    //copy arrays containing USR uncertainties
                    double[] uncertExcd = freq.getUserDefinedEmpiricalUncertaintyData().getUncertExcdArray();
                    // The exceedance array is shared by all durations, while the standard
                    // deviation array is picked per duration.
                    double[] uncertSDev = freq.getUserDefinedEmpiricalUncertaintyData().getUncertSDevArray().get(dur);
                    //build the empirical sampling model based on original empirical distribution and USR uncertainty data
                    sampleDistrib.put(dur, HydrologicSamplerEmpiricalDistribution
                            .buildSamplingEmpiricalDistribution((HydrologicSamplerEmpiricalDistribution) peakDistrib, HsHydroArtData.UncertType.UserDef, 0.0, null, uncertExcd, uncertSDev, sampleError, freq.isLinearDistribution()));
                }
                //not implemented for other distribution types yet
            }
        }

        return sampleDistrib;
    }

    /**
     * Build frequency distributions for all durations for a location,
     * using EYR-sampling (i.e. fitting to sampled data).
     *
     * @param error1N          Sample for primary location
     * @param sampleUncorrUnif Sample of uncorrelated uniform-distributed data,
     * @param pffDistribArr    Place for sampled distributions
     * @param inf              Structures for the primary or secondary location
     * @param pffFlowParameters Place for the sampled data per duration
     */
    private void sampleEYRDistrib(double error1N, double[] sampleUncorrUnif, Map<String,
            Map<HsDuration, ClipDist>> pffDistribArr, HsHydroArtData inf, Map<String, Map<HsDuration, double[]>> pffFlowParameters)
    {
        // Returns one entry per duration, holding the fitted distribution and the sample it came
        // from.
        Map<HsDuration, RealizationFrequencyCurveSampler<T>.EYRDistribution> pffEYRDistrib = getEYRDistrib(inf, sampleUncorrUnif, error1N);

        Map<HsDuration, ClipDist> distMap = new LinkedHashMap<>();
        for (HsDuration dur : pffEYRDistrib.keySet())
        {
            // Store Distribution
            distMap.put(dur, pffEYRDistrib.get(dur)._clipDist);

            // Store flow parameters
            if (pffFlowParameters != null)
            {
                // The per-location sample map is created lazily on the first duration, then reused
                // for the remaining durations.
                if (pffFlowParameters.get(inf.getName()) == null)
                {
                    pffFlowParameters.put(inf.getName(), new LinkedHashMap<HsDuration, double[]>());
                }

                pffFlowParameters.get(inf.getName()).put(dur, pffEYRDistrib.get(dur)._EYRSample);
            }
        }
        pffDistribArr.put(inf.getName(), distMap);
    }

    /**
     * Generate text description of frequency function
     *
     * @param dist  The fitted distribution requiring description (or null)
     * @param param The parameter type for the frequency fn
     * @return Description string, multi-line and tab-indented for empirical distributions
     */
    String getDistribDescription(ClipDist dist, int param, HsDuration duration, boolean isLinear)
    {
        // A null distribution gives just "?" with no duration text.
        String description = (dist == null) ? "?" : dist.getType();
        if (dist != null)
        {
            if (dist instanceof EmpiricalDist)
            {
                final String format13s = "%-13s";
                final String format12f = "%12.2f";
                final String format8f = "%8.4f";

                NormalDist normal = new NormalDist();
                final String eol = System.getProperty("line.separator");
                final String tab = "\t";

                EmpiricalDist eDist = (EmpiricalDist) dist;
                // Empirical curves become a multi-line table: a duration heading, a column header,
                // then one row per point.
                description += eol + '\t' + duration.toString() + eol + tab + "======================";

                final String header1 = "Exc.Prb.";
                final String header2 = (String.format(format13s, Parameter.getParamString(param)));

                description += eol + tab + header1 + " " + header2;
                description += eol + tab + "======================";

                int size = eDist.size();
                for (int i = 0; i < size; i++)
                {
                    // The stored cumulative value is put through the normal CDF and subtracted
                    // from 1 to give the printed exceedance probability.
                    double ep = 1 - normal.getCDF(eDist.getCumProb(i));
                    String epStr = String.format(format8f, ep);

                    double val = eDist.getValue(i);
                    // For log-space curves only flow is converted back; for example a stored 3.0
                    // prints as 1000.00, while any other parameter is printed as stored.
                    if (!isLinear)
                    {
                        // back out of log
                        val = param == Parameter.PARAMID_FLOW ? Math.pow(10.0, val) : val;
                    }
                    String valStr = String.format(format12f, val);

                    description += eol + tab + epStr + valStr;
                }
                description += eol + tab + "======================";
            }
            else
            {
                final String formatf = "%.2f";
                // Parametric curves stay on one line, as "type: duration(summary) ", with two
                // decimals in the summary.
                description += ": ";

                description += duration.toString() + "(" + dist.getSummaryDef(formatf) + ") ";
            }
        }
        return description;
    }
    /**
     * Build frequency distributions for all durations for a location,
     * without regard to uncertainty
     *  @param freq     Frequency information (or potentially stage freq)
     */
    private Map<HsDuration, ClipDist> getNONDistrib(HsHydroArtData freq)
    {
        // Empirical curves are rebuilt through the sampler with zero error and no uncertainty
        // data; parametric curves are stored as the same object the data holds.
        Map<HsDuration, ClipDist> sampleDistrib = new LinkedHashMap<>();

        HsHydroArtData.UncertType uncertType = freq.getUncertType();
        if (uncertType == HsHydroArtData.UncertType.None)
        {
            DistributionData.DistribType distr = freq.getDistributionType();
            for (HsDuration dur : freq.getDurations())
            {
                ClipDist peakDistrib = freq.getClipDist(dur);

                if (distr == DistributionData.DistribType.Empirical)
                {
                    //build the empirical sampling model based on original empirical distribution without uncertainty
                    sampleDistrib.put(dur, HydrologicSamplerEmpiricalDistribution
                            .buildSamplingEmpiricalDistribution((HydrologicSamplerEmpiricalDistribution) peakDistrib, HsHydroArtData.UncertType.None, 0.0, null, null, null, 0.0, freq.isLinearDistribution()));
                }
                else
                {
                    //just store the distribution for parametric distributions
                    sampleDistrib.put(dur, peakDistrib);
                }
            }
        }

        return sampleDistrib;
    }

    /**
     * Sample a single frequency curve
     *  @param freq     Frequency information for the primary or secondary location
     * @param sampleU  Set of uncorrelated uniform distributed values,
     * @param error1NPrecip Sampled error for the location
     */
    private Map<HsDuration, EYRDistribution> getEYRDistrib(HsHydroArtData freq, double[] sampleU, double error1NPrecip)
    {
        // Every duration gets an entry, even when the location is not EYR; then the distribution
        // is null and the sample is empty.
        Map<HsDuration, EYRDistribution> returnValue = new LinkedHashMap<>();

        for (HsDuration dur : freq.getDurations())
        {
            final int size;
            ClipDist clipDist = null;
            double[] samplePrecip = new double[0];
            // The effective record length is truncated to whole values, so 25.7 draws 25 points;
            // sampleU must hold at least that many values.
            size = (int) freq.getEYR();
            HsHydroArtData.UncertType uncertType = freq.getUncertType();
            if (uncertType == HsHydroArtData.UncertType.EYR)
            {
                samplePrecip = new double[size];
                ClipDist peakDistrib = freq.getClipDist(dur);
                // Each point is the original curve's value at one uniform probability, so u = 0.5
                // gives that curve's median; the same sampleU values are reused for every duration
                // of the location.
                for (int i = 0; i < size; i++)
                {
                    samplePrecip[i] = peakDistrib.invCDF(sampleU[i]);
                }

                DistributionData.DistribType distr = freq.getDistributionType();
                if (distr == DistributionData.DistribType.LogPearsonTypeIII)
                {
                    LogPearson3Dist fitDistrib = new LogPearson3Dist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
                    // When skew is not randomized, the fitted skew is replaced with the original
                    // curve's skew, and only the mean and standard deviation come from the sample.
                    if (!freq.getRandSkew())
                    {
                        fitDistrib.setSkew(((LogPearson3Dist) peakDistrib).getSkew());
                    }
                    clipDist = new LogPearson3ClipDist(fitDistrib.getMeanOfLog(), fitDistrib.getStdvOfLog(), fitDistrib.getSkew());
                }
                else if (distr == DistributionData.DistribType.LogNormal)
                {
                    Log10NormalDist fitDistrib = new Log10NormalDist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
                    clipDist = new Log10NormalClipDist(fitDistrib.getMeanOfLog(), fitDistrib.getStdvOfLog());
                }
                else if (distr == DistributionData.DistribType.PearsonTypeIII)
                {
                    Pearson3Dist fitDistrib = new Pearson3Dist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
                    if (!freq.getRandSkew())
                    {
                        fitDistrib.setSkew(((Pearson3Dist) peakDistrib).getSkew());
                    }
                    clipDist = new Pearson3ClipDist(fitDistrib.getMean(), fitDistrib.getStdv(), fitDistrib.getSkew());
                }
                else if (distr == DistributionData.DistribType.Normal)
                {
                    NormalDist fitDistrib = new NormalDist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
                    clipDist = new NormalClipDist(fitDistrib.getMean(), fitDistrib.getStdv());
                }
                else if (distr == DistributionData.DistribType.GEV)
                {
                    // GEV and Kappa are fitted with L-moments, while the Pearson, log-normal and
                    // normal branches use product moments.
                    GevDist fitDistrib = new GevDist(samplePrecip, AbstractContDist.FittingMethod.LinearMoments);
                    clipDist = new GevClipDist(fitDistrib.getLoctn(), fitDistrib.getScale(), fitDistrib.getShape());
                }
                else if (distr == DistributionData.DistribType.Kappa)
                {
                    KappaDist fitDistrib = new KappaDist();
                    // Kappa fits with its second shape held at the value stored for this duration.
                    fitDistrib.fitSampleDataGivenShape2(samplePrecip, AbstractContDist.FittingMethod.LinearMoments, freq.getDistributionData(dur).getKapShape2());
                    clipDist = new KappaClipDist(fitDistrib.getLoctn(), fitDistrib.getScale(), fitDistrib.getShape1(), fitDistrib.getShape2());
                }
                else if (distr == DistributionData.DistribType.Empirical)
                {
                    if (HsHydroArtData.EmpiricalUncertaintySamplingType.Bootstrap.equals(freq.getEmpiricalUncertaintySamplingType()))
                    {
                        //original empirical sampling model
                        HydrologicSamplerEmpiricalDistribution originalDist = ((HydrologicSamplerEmpiricalDistribution) peakDistrib);

                        //empirical sampling model based on bootstrap sampling model
                        HydrologicSampleEmpiricalBootstrap bootstrap =
                                new HydrologicSampleEmpiricalBootstrap(
                                        1 - freq.getUpperEPForImposingOriginalSlopeOnBootstrapEmpirical(),
                                        1 - freq.getLowerEPForImposingOriginalSlopeOnBootstrapEmpirical());

                        //Fit bootstrap sampling model from original empirical sampling model and sample data
                        clipDist = bootstrap.fitBootstrapSample(originalDist, Arrays.copyOf(samplePrecip, samplePrecip.length));
                    }
                    else
                    {
                        //build the empirical sampling model based on original empirical distribution and EYR uncertainty data
                        clipDist = HydrologicSamplerEmpiricalDistribution
                                .buildSamplingEmpiricalDistribution((HydrologicSamplerEmpiricalDistribution) peakDistrib, HsHydroArtData.UncertType.EYR, freq.getEYR(),
                                        freq.getEmpiricalUncertaintySamplingType(), null, null, error1NPrecip, freq.isLinearDistribution());
                    }
                }

                // The sampled curve takes the original curve's min and max clip flags and limits,
                // so realizations stay within the same bounds.
                if (clipDist != null)
                {
                    // copy clipping settings from the original distribution
                    ClipData sampClip = clipDist.getClipData();
                    ClipData peakClip = peakDistrib.getClipData();
                    sampClip.setMinClip(peakClip.hasMinClip());
                    sampClip.setMinVal(peakClip.getMinVal());
                    sampClip.setMaxClip(peakClip.hasMaxClip());
                    sampClip.setMaxVal(peakClip.getMaxVal());

                }
            }

            EYRDistribution val = new EYRDistribution();
            val._clipDist = clipDist;
            val._EYRSample = samplePrecip;
            returnValue.put(dur, val);
        }

        return returnValue;
    }

    /**
     * Drops the cached samples, distributions and descriptions for every season at once.
     */
    public void clearMaps()
    {
        _subSampleDescription.clear();
        _subSamples.clear();
        _subSamplesClipDist.clear();
    }

    /**
     * Struct to hold sample data from sampling frequency
     * distribution based on effective sample size.
     *
     */
    private class EYRDistribution
    {
        /**
         * Sample drawn from the original curve; an empty array when the location is not EYR.
         */
        double[] _EYRSample;
        /**
         * Distribution fitted to the sample; null when the location is not EYR or its type has no
         * fitting branch.
         */
        ClipDist _clipDist;
    }
}
