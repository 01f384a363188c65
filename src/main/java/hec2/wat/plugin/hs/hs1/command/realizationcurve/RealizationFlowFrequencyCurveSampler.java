/*
 * Supplies per-site primary flow frequency data to the generic realization curve sampler and
 * writes a text report of realization-specific flow distributions. writeReport walks each season,
 * then each site in the given name order, then each duration of that site's distribution. For each
 * duration it prints a description line and, when allowed, the sub-samples drawn for that
 * realization in aligned columns. It reads distributions and sub-samples held by the superclass,
 * and site settings from the compute's method for the season.
 */
package hec2.wat.plugin.hs.hs1.command.realizationcurve;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;

import rma.stats.ClipDist;

public class RealizationFlowFrequencyCurveSampler extends RealizationFrequencyCurveSampler<HsHydroArtFlowData>
{

	public RealizationFlowFrequencyCurveSampler(HsHydroArtCompute compute)
	{
		super(compute);
	}

	@Override
	public List<HsHydroArtFlowData> getDataList(String seasonName)
	{
		// Flow data comes from the compute's per-season primary flow frequency list.
		return _compute.getPffData(seasonName);
	}
	
	@Override
	public String getDataDistribDescription(HsHydroArtFlowData data, 
		Map<HsDuration, ClipDist> dist, 
		HsDuration duration, 
		boolean isLinear)
	{
		// Missing data or a missing site name yields just "?" with no distribution text; otherwise
		// the site name prefixes a flow description of the distribution for that duration.
		return (data == null || data.getSiteName() == null ? "?" : data.getSiteName() + ": "
				+ getDistribDescription(dist.get(duration), Parameter.PARAMID_FLOW, duration, isLinear));
	}
	
	@Override
	public void writeReport(BufferedWriter writer,
            List<String> seasons, SortedSet<String> orderedNames) throws IOException
	{		
        // Without sub-sample descriptions nothing is written, not even a season header.
        if (hasSubSampleDescriptions())
        {
			// The pattern has only optional digits and no decimal point, so values print rounded
			// to whole numbers without grouping; for example, 1234.6 prints as 1235.
			DecimalFormat flowSubSampleDecimalFormat = new DecimalFormat("##############################");
            Iterator<String> iterator = seasons.iterator();
            while (iterator.hasNext())
            {
                String seasonName = iterator.next();
                
                //write the primary flow distribution legend
				writer.write("Realization-Specific Primary Flow Distributions: ");
				writer.newLine();
				writer.write("\tSeason Name: " + seasonName);
				writer.newLine();
                //write the primary flow distributions and associated realization samples
                Map<String, Map<HsDuration, ClipDist>> pffNameToDistribution
                        = this.getSubSampleDist(seasonName);
                
				Map<String, Map<HsDuration, double[]>> seasonFlowSubSamples
					= this.getSubSample(seasonName);
				Iterator<String> infSiteNames = orderedNames.iterator();
				
				while(infSiteNames.hasNext())
				{
					String infSiteName = infSiteNames.next();

					// find the site's data to know its linearity and distribution settings
					boolean isLinear = true;
					HsHydroArtData hsData = null;
					for(HsHydroArtData hsd : _compute.getMethod(seasonName).getSitePFFs())
					{
						if(infSiteName.equals(hsd.getName()))
						{
							isLinear = hsd.isLinearDistribution();
							hsData = hsd;
							break;
						}
					}
					
                    Map<HsDuration, ClipDist> clipDist = pffNameToDistribution.get(infSiteName);
                    // Sites absent from the season's distributions are skipped entirely.
                    if (clipDist != null)
                    {
                        Map<HsDuration, double[]> locationSubSamples = seasonFlowSubSamples.get(infSiteName);
						Iterator<HsDuration> durations = clipDist.keySet().iterator();
						HsDuration dur;
						while(durations.hasNext())
						{
							dur = durations.next();
							String description = this.getDataDistribDescription(seasonName, 
								infSiteName, isLinear, clipDist, dur);
		
							writer.write("\t");
							writer.write(description);
							writer.newLine();

							// subsamples are written only if the distribution is a
							// parametric distribution or if the sampling type is
							// bootstrap for an empirical distribution
							if (locationSubSamples != null && hsData != null &&
								(!Objects.equals(DistributionData.DistribType.Empirical, hsData.getDistributionType()) ||
									Objects.equals(HsHydroArtData.EmpiricalUncertaintySamplingType.Bootstrap, hsData.getEmpiricalUncertaintySamplingType())))
							{

								writer.write("\t\tSub-Samples");
								writer.newLine();
								int maxValuesPerLine = 5;
								writer.write("\t");
								int idx = 0;
								int maxStringLength = 0;
								// The first pass finds the widest formatted value so every column
								// gets the same width; with 98.2 and 1234.6 the width is 4, and 98
								// is padded to "98  ".
								for (double subsample : locationSubSamples.get(dur))
								{
									int length = flowSubSampleDecimalFormat.format(subsample).length();
									maxStringLength = length > maxStringLength ? length : maxStringLength;
								}
								String columnFmt = "%-" + maxStringLength + "s";
								for (double subsample : locationSubSamples.get(dur))
								{
									// Wraps after every five values: a newline comes before
									// indices 5, 10 and so on, and each new line starts with an
									// extra tab like the first.
									if (idx != 0 && idx % maxValuesPerLine == 0)
									{
										writer.newLine();
										writer.write("\t");
									}
									writer.write("\t" + String.format(columnFmt, flowSubSampleDecimalFormat.format(subsample)));
									idx++;
								}
							}
							
							// A blank line ends each duration's block.
							writer.newLine();
						}
                    }
                }
            }
        }
	}
}
