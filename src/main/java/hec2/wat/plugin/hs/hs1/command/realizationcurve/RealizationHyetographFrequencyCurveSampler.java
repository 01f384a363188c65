/*
 * Specializes the sampler for basin-average precipitation frequency curves of watersheds. The
 * locations are the compute's frequency curves, looked up in its own watershed order for the
 * season. Each distribution is described under a "BASIN AVERAGE:" label with the precipitation
 * parameter. The report writes, per season, every location's realized distribution per duration,
 * followed by its EYR sub-sample values when they exist.
 */
package hec2.wat.plugin.hs.hs1.command.realizationcurve;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import rma.stats.ClipDist;

public class RealizationHyetographFrequencyCurveSampler extends RealizationFrequencyCurveSampler<HsHydroArtFreqData>
{
    private final static String SEASON_NAME = "Season Name: ";
    public RealizationHyetographFrequencyCurveSampler(HsHydroArtCompute compute)
    {
        super(compute);
    }

    @Override
    public List<HsHydroArtFreqData> getDataList(String seasonName)
    {
        List<HsHydroArtFreqData> watersheds = new ArrayList<>();
        for (String watershed : _compute.getProperlyOrderedWatershedNameList(seasonName))
        {
            // The list follows the compute's watershed order, which is also the order in which the
            // base class samples and records descriptions.
            watersheds.add(_compute.getFrequencyCurveMap(seasonName).get(watershed));
        }
        return watersheds;
    }

    @Override
    public String getDataDistribDescription(HsHydroArtFreqData freq, Map<HsDuration, ClipDist> dist, HsDuration name, boolean isLinear)
    {
        String watershedName = null;
        if (freq != null)
        {
            watershedName = freq.getWatershedName();
        }
        if (watershedName == null)
        {
            watershedName = "?";
        }
        // A duration missing from dist passes null, which prints "?"; since the parameter is
        // precipitation, log-space values are never raised back to a power of ten.
        return "BASIN AVERAGE:" + watershedName + ": " + getDistribDescription(dist.get(name), Parameter.PARAMID_PRECIP, name, isLinear);
    }


    @Override
    public void writeReport(BufferedWriter writer, List<String> seasons, SortedSet<String> orderedNames) throws IOException
    {
        //Write distributions
        if (hasSubSampleDescriptions())
        {
            for(String seasonName : seasons)
            {
                //Write a blank line
                writer.newLine();
                writer.write(SEASON_NAME + seasonName);
                writer.newLine();
                writer.newLine();
                writer.write(
                        "Realization-Specific Precipitation Distribution: "
                );
                writer.newLine();
                //Get subsample clip distributions and subsamples for the current season
                Map<String, Map<HsDuration, ClipDist>> precipClipDists = getSubSampleDist(seasonName);
                Map<String, Map<HsDuration, double[]>> subsamples = getSubSample(seasonName);
                // A season that was never sampled has no cached maps and gets only its heading
                // lines.
                if (subsamples != null && precipClipDists != null)
                {
                    for (String key: precipClipDists.keySet())
                    {
                        // Linear is assumed when no location in the current list has this name.
                        boolean isLinear = true;
                        for (HsHydroArtData data : getDataList(seasonName))
                        {
                            if (key.equals(data.getName()))
                            {
                                isLinear = data.isLinearDistribution();
                                break;
                            }
                        }
                        //Blank line before each location
                        writer.newLine();
                        for (HsDuration dur : precipClipDists.get(key).keySet())
                        {
                            // A one-entry map is passed so that the description covers only this
                            // duration.
                            String description = getDataDistribDescription(getDataForName(seasonName, key), Collections.singletonMap(dur, precipClipDists.get(key).get(dur)), dur, isLinear);
                            writer.write("\t");
                            writer.write(description);
                            writer.newLine();
                            if (subsamples.containsKey(key))
                            {
                                double[] locationSubSamples = subsamples.get(key).get(dur);
                                if (locationSubSamples != null)
                                {
                                    writer.write("\tSub-Sample");
                                    writer.newLine();

                                    int maxValuesPerLine = 5;
                                    int idx = 0;
                                    writer.write("\t");
                                    // Each value gets four decimals and no grouping, for example
                                    // 12.3 becomes "12.3000".
                                    DecimalFormat precipSubSampleDecimalFormat = new DecimalFormat("########.0000");
                                    final String columnFmt = "%-";
                                    int maxStringLength = 0;
                                    for (double subsample : locationSubSamples)
                                    {
                                        int length = precipSubSampleDecimalFormat.format(subsample).length();
                                        // The column width is the longest value seen so far, not
                                        // the longest in the whole array, so later columns can be
                                        // wider than earlier ones.
                                        maxStringLength = length > maxStringLength ? length : maxStringLength;
                                        String columnFmt2 = columnFmt + maxStringLength + "s";
                                        // A new line starts before the 6th, 11th and later values,
                                        // giving five values per line, each line led by a tab.
                                        if (idx != 0 && (idx % maxValuesPerLine) == 0)
                                        {
                                            writer.newLine();
                                            writer.write("\t");
                                        }
                                        writer.write("\t" + String.format(columnFmt2, precipSubSampleDecimalFormat.format(subsample)));
                                        idx ++;
                                    }
                                }
                            }
                            // Ends the sub-sample block, or just the description line when there
                            // was no sample, before the next duration.
                            writer.newLine();
                        }
                    }
                }
            }
        }
    }
}
