/*
 * Writes a plain-text report for a hydrologic sampling compute by reading the compute object's
 * fields directly, so the compute must be populated before writeReport is called. writeReport
 * checks its preconditions and then writes the sections in a fixed order: stratification settings,
 * location lists, sub-sample descriptions and shape sets. It then writes an optional table of
 * stratification bin edges and finally the sampled data for each water year. Helper methods format
 * distribution tables and pad columns for the fixed-width layout.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec.data.Parameter;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.stratification.StratificationSettings;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.stats.ClipDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.stats.sampling.StratificationBinContainer;

public class HsHydroArtComputeReportWriter
{

    /**
     * Source of every value in the report; its location sets, season list, water years and
     * samplers are read here and never modified.
     */
    private HsHydroArtCompute _compute;

    public HsHydroArtComputeReportWriter(HsHydroArtCompute compute)
    {
        _compute = compute;
    }

    private static final String SEASON_NAME = "Season Name: ";
    private static final String LOCATION = "Location: ";

    public boolean writeReport(BufferedWriter writer) throws IOException
    {
        // Because && binds tighter than ||, this returns false with nothing written if the writer
        // or any required set is null, if neither the flow nor the hyetograph sampler has
        // sub-sample descriptions, or if both shape-set maps are null.
        if(writer == null
                || _compute._infFlowsSet == null
                || !(_compute.getFlowFrequencyCurveSampler().hasSubSampleDescriptions()
                || _compute.getHyetographFrequencyCurveSampler().hasSubSampleDescriptions())
                || _compute._flowShpsSet == null && _compute._precipShpsSet == null
                || _compute._waterYears == null || _compute._locFlowsSet == null || _compute._hyePrecpSet == null
                || _compute._temperatureSet == null)
        {
            return false;
        }
        StratificationSettings stratificationSettings = _compute.getStratificationSettings();

        HsMethodCompute.writeStratificationSettingsToReport(writer, stratificationSettings);
        writeLocationInformationToReport(writer);
        writeSubSampleInformationToReport(writer);
        writeShapeSetInformationToReport(writer);

        if (_compute._hydrologicSamplingAlt.isPerformStratifiedSampling())
        {
            // The stratifier is sized by the inclusive count of years, so 1950 through 2000 gives
            // 51.
            writeKeyLocationSpecificInformationToReport(writer,
                    _compute._hydrologicSamplingAlt.getStratifier(_compute._endYear - _compute._initYear + 1),
                    stratificationSettings);
        }
        writeSampledDataToReport(writer);

        return true;
    }

    private void writeKeyLocationSpecificInformationToReport(BufferedWriter writer,
                                                             StratificationBinContainer stratificationBinContainer,
                                                             StratificationSettings settings) throws IOException
    {
        // Even when the alternative asks for stratified sampling, the bin table is only written if
        // the settings say stratification applies.
        if (!settings.applyStratification())
        {
            return;
        }
        writer.newLine();
        writer.write("Stratification Bin Edges:");
        writer.newLine();
        // Every numeric column is forced to exactly this width so the table's columns stay
        // aligned.
        int padding = 10;

        // Up to ten decimal places, with trailing zeros dropped.
        DecimalFormat formatter = new DecimalFormat("#.##########");

        ClipDist dist = _compute.getPrimaryDurationDistForDataForLocation(settings.getStratificationLocationTag());
        if (dist == null)
        {
            Logger.getLogger(HsHydroArtComputeReportWriter.class.getName())
                    .log(Level.SEVERE, "Cannot find distribution for primary duration to write stratification report.");
        }
        else
        {
            String distValString;
            // The inverse CDF at probability 0 is the distribution's lower bound, paired with
            // exceedance 1.0 on the first row; an unbounded distribution yields a non-finite
            // value, shown as "-infinity".
            double distVal = dist.invCDF(0.0);
            if (Double.isFinite(distVal))
            {
                distValString = formatter.format(distVal);
            }
            else
            {
                distValString = "-infinity";
            }
            writer.write("\t          Exdeedance Probability        |     Variable Distribution");
            writer.newLine();
            writer.write("\t      Bin Edges          Bin Widths     |       Bin Edges      ");
            writer.newLine();

            writer.write("\t     1.00000000                         |      " +
                         getPaddedString(distValString, padding) + "    ");
            writer.newLine();

            // Each row uses the bin's upper non-exceedance probability p: exceedance is 1 - p,
            // then the bin weight, then the variable value at p. For example, p = 0.25 prints
            // exceedance 0.75.
            for (int event = 0; event < stratificationBinContainer.getNumberOfBins(); event++)
            {
                double maxProbForCurrentBin = stratificationBinContainer.getMaxValueForBin(event);
                distVal = dist.invCDF(maxProbForCurrentBin);

                if (Double.isFinite(distVal))
                {
                    distValString = formatter.format(dist.invCDF(maxProbForCurrentBin));
                }
                else
                {
                    // An upper bin edge at probability 1 maps to an unbounded value for open-ended
                    // distributions.
                    distValString = "infinity";
                }

                writer.write("\t     " +
                        getPaddedString(formatter.format(1 -
                                maxProbForCurrentBin), padding) + "          " +
                        getPaddedString(formatter.format(stratificationBinContainer.getBinWeight(event)), padding) +
                             "     |      " + getPaddedString(distValString, padding) + "    ");
                writer.newLine();
            }
        }
    }

    /**
     * Strings that are too short are left-padded with spaces and strings that are too long are cut
     * from the right. With width 10, "0.75" becomes six spaces then "0.75", and "0.123456789012"
     * becomes "0.12345678".
     */
    private String getPaddedString(String inputString, int intendedLength)
    {
        if (inputString.length() < intendedLength)
        {
            for (int i = inputString.length(); i < intendedLength; i++)
            {
                inputString = " " + inputString;
            }
        }
        else if (inputString.length() > intendedLength)
        {
            inputString = inputString.substring(0, intendedLength);
        }
        return inputString;
    }

    private void writeSampledDataToReport(BufferedWriter writer) throws IOException
    {
        writer.newLine();
        writer.write("Sampled Data: ");
        writer.newLine();

        // The map must hold at least one season entry because next() is called without a check;
        // the first entry's durations serve as season one.
        Iterator<HsHydroArt> iterator = _compute._hsArtMethod.values().iterator();
        Set<HsDuration> seasonOneDurations = iterator.next().getComputeDurationList();

        Set<HsDuration> seasonTwoDurations = null;

        if (iterator.hasNext())
        {
            seasonTwoDurations = iterator.next().getComputeDurationList();
        }

        // water years alternate between the first and second season
        for (int i = 0; i < _compute._waterYears.size(); i++)
        {
            // With only one season every water year uses season one's durations; with two seasons,
            // index 3 uses season two and index 4 uses season one.
            if (i % 2 != 0 && seasonTwoDurations != null)
            {
                 _compute._waterYears.get(i).writeReport(writer, seasonTwoDurations);
            }
            else
            {
                 _compute._waterYears.get(i).writeReport(writer, seasonOneDurations);
            }
        }
    }

    private void writeShapeSetInformationToReport(BufferedWriter writer) throws IOException
    {
        // A block is skipped only when every season's set is empty.
        if (_compute._flowShpsSet != null &&
                HsHydroArtComputeXmlReadWrite.hasAnyShapeSet(_compute._flowShpsSet))
        {
            // A fresh iterator over the season list is passed for each parameter, so flow and
            // precipitation shape sets are listed in season-list order.
            writeShapeSetsForParameterToReport(writer, _compute._flowShpsSet, _compute._seasonList.iterator());
        }

        if (_compute._precipShpsSet != null &&
                HsHydroArtComputeXmlReadWrite.hasAnyShapeSet(_compute._precipShpsSet))
        {
            writeShapeSetsForParameterToReport(writer, _compute._precipShpsSet, _compute._seasonList.iterator());
        }
    }

    private void writeShapeSetsForParameterToReport(BufferedWriter writer,
                                                    Map<String, SortedSet<String>> shpsSet,
                                                    Iterator<String> seasonShapeSetsKeyIterator) throws IOException
    {
        // Seasons absent from the map are skipped without writing their header, and map keys not
        // in the season list are never written.
        while (seasonShapeSetsKeyIterator.hasNext())
        {
            String seasonShapeSetName = seasonShapeSetsKeyIterator.next();
            SortedSet<String> shapeSet = shpsSet.get(seasonShapeSetName);

            if(shapeSet == null)
            {
                continue;
            }

            Iterator<String> itS = shapeSet.iterator();

            writer.write(SEASON_NAME + seasonShapeSetName);
            writer.newLine();
            writer.write("Shape Sets: ");
            writer.newLine();
            while (itS.hasNext())
            {
               writer.write("\t");
               writer.write("Shape Set: " + itS.next());
               writer.newLine();
            }
        }
    }

    private void writeSubSampleInformationToReport(BufferedWriter writer) throws IOException
    {
        // Only the flow sampler receives the headwater location set; the local-flow and hyetograph
        // samplers get an empty sorted set.
        _compute.getFlowFrequencyCurveSampler().writeReport(writer,
                                                            _compute._seasonList,
                                                            _compute._infFlowsSet);
        _compute.getLocationFlowFrequencyCurveSampler().writeReport(writer,
                                                                    _compute._seasonList,
                                                                    Collections.emptySortedSet());
        _compute.getHyetographFrequencyCurveSampler().writeReport(writer,
                                                                  _compute._seasonList,
                                                                  Collections.emptySortedSet());

    }

    private void writeLocationInformationToReport(BufferedWriter writer) throws IOException
    {
        // An empty set writes neither its header nor its entries.
        if(!_compute._infFlowsSet.isEmpty()){
            writer.write("Headwater Flow List: ");
            writeLocationsInIteratorToReport(writer, _compute._infFlowsSet.iterator(), LOCATION);
        }

        if(!_compute._locFlowsSet.isEmpty()) {
            writer.write("Local Flow List: ");
            writeLocationsInIteratorToReport(writer, _compute._locFlowsSet.iterator(), LOCATION);
        }

        // One block per watershed key in the hyetograph map; temperature locations are looked up
        // under the same watershed key.
        for (String watershed: _compute._hyePrecpSet.keySet())
        {
            writer.newLine();
            writer.write("Watershed: " + watershed);
            writer.newLine();
            if (!_compute._hyePrecpSet.isEmpty())
            {
                writer.write("Hyetograph Location List: ");
                writeLocationsInIteratorToReport(writer, _compute._hyePrecpSet.get(watershed).iterator(), LOCATION);
            }

            if (!_compute._temperatureSet.isEmpty())
            {
                writer.write("Temperature Location List: ");
                writeLocationsInIteratorToReport(writer, _compute._temperatureSet.get(watershed).iterator(), "Temperature: ");
            }
        }
    }

    /**
     * The header is finished with a line break, then each item goes on its own tab-indented line
     * prefixed by the given label.
     */
    private void writeLocationsInIteratorToReport(BufferedWriter writer, Iterator<String> itI,
                                                  String parameter) throws IOException
    {
        writer.newLine();
        while (itI.hasNext())
        {
            writer.write("\t");
            writer.write(parameter + itI.next());
            writer.newLine();
        }

    }

    /**
     * Returns "?" for a missing site name, otherwise the site name followed by the flow
     * distribution description for the duration.
     */
    private String getInfDistribDescription(String siteName, Map<HsDuration, ClipDist> dist,
                                            HsDuration duration, boolean isLinear)
    {
        return siteName == null ?
                "?"
                : siteName + ": " + getDistribDescription(dist.get(duration), Parameter.PARAMID_FLOW, duration, isLinear);
    }

    private String getPrecipDistribDescription(String watershedName, Map<HsDuration, ClipDist> dist,
                                               HsDuration duration, boolean isLinear)
    {
        // Unlike the inflow version, a missing watershed name still produces a description, with
        // "?" standing in the name slot.
        if(watershedName == null)
        {
            watershedName = "?";
        }
        return "BASIN AVERAGE:" + watershedName + ": " +
                getDistribDescription(dist.get(duration), Parameter.PARAMID_PRECIP, duration, isLinear);
    }

    /**
     * The result is the distribution type, or "?" when there is none. Empirical distributions add
     * a table of exceedance probability and value; any other type adds a one-line summary.
     */
    private String getDistribDescription(ClipDist dist, int param, HsDuration duration, boolean isLinear)
    {
        String description = dist == null ?
                "?"
                : dist.getType();
        if (dist != null)
        {
            if (dist instanceof EmpiricalDist)
            {
                String format13s = "%-13s";
                String format12f = "%12.2f";
                String format8f = "%8.4f";
                NormalDist normal = new NormalDist();
                String eol = System.getProperty("line.separator");
                String tab = "\t";
                EmpiricalDist eDist = (EmpiricalDist) dist;
                description += eol + '\t' + duration.toString() + eol + tab + "======================";
                String header1 = "Exc.Prb.";
                String header2 = String.format(format13s, Parameter.getParamString(param));
                description += eol + tab + header1 + " " + header2;
                description += eol + tab + "======================";
                int size = eDist.size();
                for (int i = 0; i < size; i++)
                {
                    // Each stored cumulative value goes through the standard normal CDF, so it is
                    // treated as a z-score: z = 1.2816 gives CDF 0.9 and exceedance 0.1000.
                    double ep = 1.0 - normal.getCDF(eDist.getCumProb(i));
                    String epStr = String.format(format8f, ep);
                    double val = eDist.getValue(i);
                    if (!isLinear)
                    {
                        // For non-linear flow, stored values are log10 and are raised back, so 3.0
                        // prints as 1000.00; precipitation values are printed unchanged.
                        val = param == Parameter.PARAMID_FLOW ? Math.pow(10.0, val) : val;
                    }
                    String valStr = String.format(format12f, val);
                    description += eol + tab + epStr + valStr;
                }
                description += eol + tab + "======================";
            }
            else
            {
                String formatf = "%.2f";
                description += ": ";
                // Non-empirical distributions print the duration and the distribution's own
                // summary with two decimals on one line.
                description += duration.toString() + "(" + dist.getSummaryDef(formatf) + ") ";
            }
        }
        return description;
    }
}
