package hec2.wat.plugin.hs.hs1.command;

import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.MassBalancedEvent;
import hec.hecmath.TimeSeriesMath;
import hec.hecmath.computation.ComputationException;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.NormalDist;
import rma.util.RMAIO;

/**
 * Compute an event for Hydrologic Sampling.
 * <p>
 * Processes locations for a single event and provides the event time window.
 */
public class HsHydroArtEventCompute {

    /**
     * Event date.
     */
    private HecTime _eventDate;

    /**
     * Event time window start date.
     */
    private HecTime _eventDateStart;

    /**
     * Event time window end date.
     */
    private HecTime _eventDateEnd;

    private int _eventDayOfYear;

    /**
     * Exceedance probabilities by duration, KEY: input location name.
     */
    private Map<String, Map<HsDuration, Double>> _filterExceedProb;

    /**
     * Shape set for this event.
     */
    private String _shapeSetName;

    /**
     * Shape set location name.
     */
    private String _shapeEpLocName;

    /**
     * Hydrologic Location Computes.
     */
    private List<HsHydroArtLocationCompute> _locs;

    private static Logger LOGGER = Logger.getLogger(HsHydroArtEventCompute.class
            .getName());

    public HsHydroArtEventCompute() {
        _locs = new ArrayList<>();
    }

    public boolean isValid() {
        return (_eventDate != null && _eventDateStart != null && _eventDateEnd != null);
    }

    /**
     * Get Event DayOfYear.
     */
    public int getEventDayOfYear() {
        return _eventDayOfYear;
    }

    /**
     * Get Filter Exceedance Probability.
     */
    public Map<String, Map<HsDuration, Double>> getFilterExceedProb() {
        return _filterExceedProb;
    }

    /**
     * Get Shape Set Name.
     */
    public String getShapeSetName() {
        return _shapeSetName;
    }

    /**
     * Get Location Compute List.
     */
    public List<HsHydroArtLocationCompute> getLocs() {
        return _locs;
    }

    /**
     * XML Output.
     *
     * @param elem Element to save Object variables.
     *
     * @return True if successfully saved.
     */
    public boolean writeXML(Element elem) {
        if (elem == null) {
            return false;
        }

        elem.setAttribute("EventDate", _eventDate.date(4));

        elem.setAttribute("EventDateStart", _eventDateStart
                .dateAndTime(4));

        elem.setAttribute("EventDateEnd", _eventDateEnd
                .dateAndTime(4));

        elem.setAttribute(
                "EventDayOfYear", String.valueOf(_eventDayOfYear));

        Element e = new Element("FilterExceedProb");
        for (String key : _filterExceedProb.keySet()) {
            for (HsDuration dur : _filterExceedProb.get(key).keySet()) {
                // Each entry is written as location:duration:value. readXML parses these
                // three-part strings.
                e.addContent(key + ":" + dur.toString() + ":" + String.valueOf(_filterExceedProb.get(key).get(dur)));
            }
        }
        elem.addContent(e);

        elem.setAttribute("ShapeSetName", _shapeSetName);

        for (int i = 0; i < _locs.size(); i++) {
            HsHydroArtLocationCompute lcr = _locs.get(i);
            Element child = new Element("Location");
            if (lcr.writeXML(child)) {
                elem.addContent(child);
            }
        }

        // Success means at least one Location child was written. Attributes alone do not count.
        if (elem.getChildren("Location").size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * XML Input.
     *
     * @param elem Element to read Object variables from.
     *
     * @return True if successfully restored.
     */
    @SuppressWarnings("unchecked")
    public boolean readXML(Element elem) {
        if (elem == null) {
            return false;
        }

        _eventDate = new HecTime(elem.getAttributeValue("EventDate"), 3);
        _eventDate.showTimeAsBeginningOfDay(true);

        _eventDateStart = new HecTime(elem.getAttributeValue("EventDateStart"));
        _eventDateStart.showTimeAsBeginningOfDay(true);

        _eventDateEnd = new HecTime(elem.getAttributeValue("EventDateEnd"));
        _eventDateEnd.showTimeAsBeginningOfDay(true);

        _eventDayOfYear = XMLUtilities.getAttributeValueAsInt(
            elem, "EventDayOfYear", 0);

        _locs.clear();
        List<Element> children = elem.getChildren("Location");
        for (int i = 0; i < children.size(); i++) {
            Element child = children.get(i);
            HsHydroArtLocationCompute lcr = new HsHydroArtLocationCompute();
            if (lcr.readXML(child)) {
                _locs.add(lcr);
            }
        }

        _filterExceedProb = new HashMap<>();
        // An attribute-form probability applies only to the first location and its duration.
        // Otherwise, the text child entries are parsed.
        if (elem.getAttribute("FilterExceedProb") != null && _locs.size() > 0) {
            HsDuration dur = new HsDuration();
            if (!_locs.isEmpty()) {
                dur = new HsDuration(_locs.get(0).getDurGranul(), _locs.get(0).getDurVal());
            }

            Map<HsDuration, Double> map = new HashMap<>();
            map.put(dur, XMLUtilities.getAttributeValueAsDouble(elem, "FilterExceedProb", 0.0D));
            _filterExceedProb.put(_locs.get(0).getLocName(), map);
        } else {
            Element excProbElem = elem.getChild("FilterExceedProb");
            if (null != excProbElem) {
                Iterator childIt = excProbElem.getContent().iterator();
                while (childIt.hasNext()) {
                    Object content = childIt.next();
                    if ((null != content) && (content instanceof String)) {
                        String c = (String) content;

                        String[] vals = c.split(":");

                        // A two-part entry has no duration, so it takes the duration of the first
                        // location. A three-part entry is location:duration:value.
                        if (vals != null && vals.length == 2) {
                            HsDuration dur = new HsDuration();
                            if (!_locs.isEmpty()) {
                                dur = new HsDuration(_locs.get(0).getDurGranul(), _locs.get(0).getDurVal());
                            }

                            Map<HsDuration, Double> map = new HashMap<>();
                            map.put(dur, RMAIO.parseDouble(vals[1], 0.0D));
                            _filterExceedProb.put(vals[0], map);
                        } else if (vals != null && vals.length == 3) {
                            if (!_filterExceedProb.containsKey(vals[0])) {
                                _filterExceedProb.put(vals[0], new HashMap<HsDuration, Double>());
                            }
                            _filterExceedProb.get(vals[0]).put(HsDuration.parseDuration(vals[1]), RMAIO.parseDouble(vals[2], 0.0D));
                        }
                    }
                }
            }
        }

        _shapeSetName = elem.getAttributeValue("ShapeSetName");

        return true;
    }

    /**
     * Write (detailed) Event report.
     *
     * @param writer Writer to write to.
     * @param dur Duration to report.
     *
     * @return True if successfully saved.
     *
     * @throws IOException IOException.
     */
    public boolean writeReport(BufferedWriter writer, HsDuration dur) throws IOException {
        String dateSStr = _eventDateStart
                .dateAndTime(4);

        if (dateSStr.length() > 16) {
            dateSStr = dateSStr.substring(0, 16);
        }

        // Pad dateSStr.
        while (dateSStr.length() < 16 + 1) {
            dateSStr = dateSStr + " ";
        }

        String dateEStr = _eventDateEnd
                .dateAndTime(4);

        if (dateEStr.length() > 16) {
            dateEStr = dateEStr.substring(0, 16);
        }

        // Pad dateEStr.
        while (dateEStr.length() < 16 + 1) {
            dateEStr = dateEStr + " ";
        }

        // Truncate shpStr.
        String shpStr = _shapeSetName;
        if (shpStr.length() > 16) {
            shpStr = shpStr.substring(0, 16);
        }

        // Pad shpStr.
        while (shpStr.length() < 16 + 1) {
            shpStr = shpStr + " ";
        }

        for (int i = 0; i < _locs.size(); i++) {
            String locName = _locs.get(i).getLocName();

            writer.write("\t");

            // First line of event.
            if (i == 0) {
                writer.write(dateSStr);
                writer.write(dateEStr);
            } else {
                // These blanks fill the width of the two padded date columns, each 16 characters
                // plus one space.
                writer.write("                                  ");
            }

            String epStr = null;

            // Filter probabilities are keyed without the basin-average prefix, so the prefix is
            // removed before the lookup.
            if (_filterExceedProb.containsKey(
                    locName.replaceAll("BASIN AVERAGE:", ""))) {

                Map<HsDuration, Double> map = _filterExceedProb.get(
                        locName.replaceAll(
                        "BASIN AVERAGE:", ""));

                if (map.containsKey(dur)) {
                    epStr = RMAIO.setPrecision2(map.get(dur).doubleValue(), 4);
                } else {
                    epStr = "";
                }
                // Pad epStr.
                while (epStr.length() < 8 + 1) {
                    epStr = epStr + " ";
                }
            }

            if (epStr != null) {
                writer.write(epStr);
            } else {
                writer.write("         ");
            }

            if (_shapeEpLocName != null && _shapeEpLocName.equals(
                    locName.replaceAll("BASIN AVERAGE:", ""))) {
                writer.write(shpStr);
            } else {
                writer.write("                 ");
            }

            _locs.get(i).writeReport(writer, dur);
        }

        return true;
    }

    /**
     * Generates a single event.
     *
     * @param cm Computable Manager.
     * @param co Compute Options.
     * @param inputDataLocs Input data locations.
     * @param rdmzr List of Monte Carlo samples.
     * @param wyNumber Water Year number.
     * @param evNumber Event number.
     * @param sepr Water Years separation.
     * @param distrib General Distribution.
     * @param dateSeasonStart Date Seasonality Start.
     * @param dateSeasonEnd Date Seasonality End.
     * @param xInit Distribution's Day Of Year initial points.
     * @param xEnd Distribution's Day Of Year end points.
     * @param pInit Distribution's Day Of Year initial points probability.
     * @param pEnd Distribution's Day Of Year end points probability.
     * @param flowLocationChol Flow location Cholesky-Decomposition.
     * @param flowDurationChol Flow duration Cholesky-Decompositions, KEY: site name.
     * @param infList List of ordered flow inputs.
     * @param locList List of ordered flow locations.
     * @param freq Frequency data, KEY: watershed name.
     * @param precipLocationChol Precipitation location Cholesky-Decomposition.
     * @param precipDurationChol Precipitation duration Cholesky-Decompositions, KEY: watershed name.
     * @param hyeList Hyetograph locations, KEY: watershed name.
     * @param flowShpCol Flow shape data.
     * @param precipShpCol Precipitation shape data.
     * @param flowDistribArr Flow input distributions.
     * @param locDistribArr Flow location distributions.
     * @param lhPerm Permutation sequential ordering.
     * @param orderedWatershedNames Ordered watershed names.
     * @param precipDistrib Precipitation distributions.
     * @param lhPermPrecip Precipitation permutation sequential ordering.
     * @param eventCnt Event Count.
     * @param year Water Year.
     * @param tsFinalInf Input time series for event.
     * @param tsFinalLoc Location time series for event.
     * @param tsFinalHye Hyetograph time series for event, KEY: watershed name.
     * @param temperatureList Temperature locations, KEY: watershed name.
     * @param tsFinalTemperature Temperature time series for event, KEY: watershed name.
     *
     * @return True if successfully computed.
     */
    public boolean computeOneEvent(AbstractComputableManager cm,
            ComputeOptions co,
            List<DataLocation> inputDataLocs,
            HydrologicEventGeneratorRandomizer rdmzr, int wyNumber,
            int evNumber, int sepr, ContDist distrib, HecTime dateSeasonStart,
            HecTime dateSeasonEnd, List<Integer> xInit, List<Integer> xEnd,
            List<Double> pInit, List<Double> pEnd,
            double[][] flowLocationChol,
            Map<String, double[][]> flowDurationChol,
            List<HsHydroArtFlowData> infList,
            List<HsHydroArtLFlowData> locList,
            Map<String, HsHydroArtFreqData> freq,
            double[][] precipLocationChol,
            Map<String, double[][]> precipDurationChol,
            Map<String, List<HsHydroArtHyetoData>> hyeList,
            HsHydroArtShpColData flowShpCol,
            HsHydroArtShpColData precipShpCol,
            Map<String, Map<HsDuration, ClipDist>> flowDistribArr,
            Map<String, Map<HsDuration, ClipDist>> locDistribArr,
            int[][] lhPerm,
            List<String> orderedWatershedNames,
            Map<String, Map<HsDuration, ClipDist>> precipDistrib,
            int[][] lhPermPrecip, int eventCnt, int year,
            TimeSeriesMath[] tsFinalInf, TimeSeriesMath[] tsFinalLoc,
            Map<String, TimeSeriesMath[]> tsFinalHye,
            Map<String, List<HsHydroArtTemperatureData>> temperatureList,
            Map<String, TimeSeriesMath[]> tsFinalTemperature) {
        cm.addComputeMessage("  Computing Event " + (eventCnt + 1));

        // Registers a separate generator per water year and event for the date, and another for
        // shape selection. This keeps the draws for each purpose independent and repeatable.
        rdmzr.put("HS_ART_EvDate" + wyNumber + ":" + evNumber, co.getLifeCycleRandom());

        WatRandomNumberGenerator rdm = rdmzr.get("HS_ART_EvDate" + wyNumber + ":" + evNumber);

        // Day of year for event.
        int numDays = HsHydroArtWaterYearCompute.invPWLinExcl(xInit, xEnd, pInit, pEnd, distrib, rdm.nextDouble(null, 0), sepr);

        // Random number to filter events.
        rdmzr.put("HS_ART_SelShp" + wyNumber + ":" + evNumber, co.getLifeCycleRandom());

        rdm = rdmzr.get("HS_ART_SelShp" + wyNumber + ":" + evNumber);
        double shpRdm = rdm.nextDouble(null, 0);

        // Resets the locations so the flow and precipitation passes both add to a fresh list for
        // this event.
        _locs = new ArrayList<>();

        HydrologicSamplingAlt.HsTypeEnum type = null;
        if (cm instanceof HydrologicSamplingAlt) {
            type = ((HydrologicSamplingAlt) cm).getType();
        }

        boolean retval = true;
        // A manager that is not a HydrologicSamplingAlt is treated as hydrograph-only.
        if ((type == null)
                || (HydrologicSamplingAlt.HsTypeEnum.Hydrograph.equals(type))
                || (HydrologicSamplingAlt.HsTypeEnum.Both.equals(type))) {
            retval = retval
                    && computeOneEventFlow(cm, co, rdmzr, wyNumber, evNumber,
                            dateSeasonStart, dateSeasonEnd, flowLocationChol, flowDurationChol,
                            infList, locList, numDays, flowShpCol, shpRdm,
                            flowDistribArr, locDistribArr, lhPerm, eventCnt, year,
                            tsFinalInf, tsFinalLoc);
        }

        if ((HydrologicSamplingAlt.HsTypeEnum.Hyetograph.equals(type))
                || (HydrologicSamplingAlt.HsTypeEnum.Both.equals(type))) {
            retval = retval
                    && computeOneEventPrecip(cm, co, inputDataLocs, rdmzr, wyNumber, evNumber,
                            dateSeasonStart, dateSeasonEnd, precipLocationChol, precipDurationChol,
                            freq, hyeList, numDays, precipShpCol, shpRdm,
                            orderedWatershedNames, precipDistrib, lhPermPrecip, eventCnt, year,
                            tsFinalHye, temperatureList, tsFinalTemperature);
        }

        return retval;
    }

    /**
     * Generates a single flow event.
     *
     * @param cm Computable Manager.
     * @param co Compute Options.
     * @param rdmzr List of Monte Carlo samples.
     * @param wyNumber Water Year number.
     * @param evNumber Event number.
     * @param dateSeasonStart Date Seasonality Start.
     * @param dateSeasonEnd Date Seasonality End.
     * @param locationChol Input location Cholesky-Decomposition.
     * @param durationChol Duration Cholesky-Decompositions, KEY: site name.
     * @param infList List of ordered inputs.
     * @param locList List of ordered locations.
     * @param numDays Seasonal event position.
     * @param shpCol Shape Data.
     * @param shpRdm Random number to filter events.
     * @param flowDistribArr Input distributions.
     * @param locDistribArr Location distributions.
     * @param lhPerm Permutation sequential ordering.
     * @param eventCnt Event Count.
     * @param year Water Year.
     * @param tsFinalInf Input time series for event.
     * @param tsFinalLoc Location time series for event.
     *
     * @return True if successfully computed.
     */
    public boolean computeOneEventFlow(AbstractComputableManager cm,
            ComputeOptions co, HydrologicEventGeneratorRandomizer rdmzr,
            int wyNumber, int evNumber, HecTime dateSeasonStart,
            HecTime dateSeasonEnd, double[][] locationChol,
            Map<String, double[][]> durationChol,
            List<HsHydroArtFlowData> infList,
            List<HsHydroArtLFlowData> locList,
            int numDays,
            HsHydroArtShpColData shpCol, double shpRdm,
            Map<String, Map<HsDuration, ClipDist>> flowDistribArr,
            Map<String, Map<HsDuration, ClipDist>> locDistribArr,
            int[][] lhPerm, int eventCnt, int year,
            TimeSeriesMath[] tsFinalInf, TimeSeriesMath[] tsFinalLoc) {
        if (infList.isEmpty()) {
            return true;
        }

        try {
            ArrayList<HsHydroArtLocationCompute> tmpLocs = new ArrayList<>();

            int infSize = infList.size();
            int locSize = locList.size();

            double[] uncorrN = new double[infSize];
            // Random samples for inputs.
            for (int j = 0; j < infSize; j++) {
                HsHydroArtFlowData inf = infList.get(j);

                HsHydroArtLocationCompute locCompute = new HsHydroArtLocationCompute();
                if (!locCompute.computeOneInfLocation(cm, co, rdmzr, wyNumber,
                        evNumber, inf, eventCnt, lhPerm[j])) {
                    return false;
                }
                tmpLocs.add(locCompute);
                uncorrN[j] = locCompute.getNSample();
            }

            for (int j = 0; j < locSize; j++) {
                HsHydroArtLFlowData loc = locList.get(j);

                HsHydroArtLocationCompute locCompute = new HsHydroArtLocationCompute();
                if (!locCompute.computeOneLocLocation(cm, co, loc, infList)) {
                    return false;
                }
                tmpLocs.add(locCompute);
            }

            // Correlated normal random.
            double[] corrN = transformToCorrelatedNormal(locationChol, uncorrN);

            ContDist normal = new NormalDist();

            // Populate location exceedance probabilities.
            Map<String, Double> primaryEP = new HashMap<>();
            Map<String, Map<HsDuration, Double>> ep = new HashMap<>();
            int idxMostExtreme = 0;
            int idxShpFilterEP = 0;
            String shpLocEP = shpCol.getLocEP();
            for (int j = 0; j < infSize; j++) {
                // Tracks the input with the largest correlated normal, meaning the lowest
                // exceedance probability. Its site supplies the shape time series that sets the
                // event window. Ties keep the earlier index.
                if (corrN[j] > corrN[idxMostExtreme]) {
                    idxMostExtreme = j;
                }

                if ((shpLocEP != null) && shpLocEP.equals(infList.get(j).getName())) {
                    idxShpFilterEP = j;
                }

                double corrU = normal.getCDF(corrN[j]);
                primaryEP.put(infList.get(j).getName(), 1.0 - corrU);

                ep.put(infList.get(j).getName(), new HashMap<HsDuration, Double>());
            }

            // Filters shape sets by the exceedance probability of the shape-filter location. If
            // shpLocEP is null or not among the inputs, get returns null, and the filter receives
            // null.
            List<HsHydroArtShpData> filteredShpList = shpCol.getFilteredShpSets(primaryEP.get(shpLocEP));

            // Compute cumulative distribution for filtered shape sets assuming
            // identical duration.
            double totWeight = 0.0;
            double[] filteredShpProb = new double[filteredShpList.size()];
            for (int j = 0; j < filteredShpList.size(); j++) {
                HsHydroArtShpData shp = filteredShpList.get(j);
                totWeight += shp.getWeight();
                filteredShpProb[j] = totWeight;
            }
            for (int j = 0; j < filteredShpList.size(); j++) {
                // When all weights are zero, every entry becomes 1.0, so invDiscrete picks the
                // first shape set. Otherwise the entries are normalized so the last one is 1.0.
                // Example: weights 1,3 give {0.25, 1.0}.
                filteredShpProb[j] = (totWeight == 0.0) ? 1.0 : filteredShpProb[j] / totWeight;
            }

            // Select filtered shape set.
            HsHydroArtShpData shp = filteredShpList
                    .get(invDiscrete(filteredShpProb, shpRdm));

            // Obtain timeseries of most extreme primary input.
            String locName = infList.get(idxMostExtreme).getSiteName();
            String[] dssDataOff = shp.getShpTable().get(locName);
            TimeSeriesContainer tsc = HsHydroArtShpData.getDSSRecTS(dssDataOff);

            if ((null == tsc) || (null == tsc.values) || (tsc.values.length
                    == 0)) {
                System.out.println("Failed to find Shape Data for " + locName);
                cm.addComputeErrorMessage(
                        "Failed to find Shape Data for " + locName);
                return false;
            }
            TimeSeriesMath tsMathOff = new TimeSeriesMath(tsc);

            // Correlate all input durations to main input duration.
            Map<String, Map<HsDuration, Double>> corrRandomMap = new HashMap<>();
            for (int j = 0; j < infSize; j++) {
                // Returns unsorted map
                Map<HsDuration, Double> durSampling = createDurationSamplingArray(
                        tmpLocs.get(j), infList.get(j), 
                        rdmzr, 
                        corrN[j], 
                        durationChol.get(infList.get(j).getSiteName()));
                
                // An empty map means no primary duration was found for the sampled EP, and that
                // aborts the event.
                if(durSampling.isEmpty())
                    return false;

                for (HsDuration dur : durSampling.keySet()) {
                    ep.get(infList.get(j).getName()).put(dur, 1.0 - durSampling.get(dur));
                }

                // Sample peak for input.
                corrRandomMap.put(infList.get(j).getSiteName(), durSampling);
                tmpLocs.get(j).sampleFlowPeakInf(infList.get(j),
                        flowDistribArr.get(infList.get(j).getSiteName()), durSampling);
            }

            for (int j = 0; j < locSize; j++) {
                // Each downstream location links to one input by index. Its peak is sampled from
                // that input's duration samples, which must already have been computed above.
                int infIdx = tmpLocs.get(infSize + j).getLinkIdx();

                tmpLocs.get(infSize + j).sampleFlowPeakLoc(locList.get(j),
                        infList.get(infIdx), tmpLocs.get(infIdx), locDistribArr.get(locList.get(j).getSiteName()),
                        corrRandomMap.get(infList.get(infIdx).getSiteName()));
            }

            if (!makeEventTimeWindow(cm, co, tsMathOff, numDays, eventCnt, year,
                    shp.getName(), ep, infList.get(idxShpFilterEP).getSiteName())) {
                // A dropped or unplaceable event returns true, so the flow compute still reports
                // success while adding no locations.
                return true;
            }

            HecTime eventDateMin = getEventDateMin(numDays, year);
            int dTimeBk = tsMathOff.maxDate() - tsMathOff.firstValidDate();

            for (int j = 0; j < infSize; j++) {
                if (!tmpLocs.get(j).addFlowEvent(cm, co, dateSeasonStart, dateSeasonEnd, shp, dTimeBk,
                        eventDateMin, eventCnt, tsFinalInf[j], infList.get(j))) {
                    System.out.println("Failed to append dss data event");
                    cm.addComputeWarningMessage(
                            "Failed to append dss data event");
                    return false;
                }
            }

            for (int j = 0; j < locSize; j++) {
                int infIdx = tmpLocs.get(infSize + j).getLinkIdx();

                if (!tmpLocs.get(infSize + j).addFlowEvent(cm, co, dateSeasonStart, dateSeasonEnd, shp, dTimeBk,
                        eventDateMin, eventCnt, tsFinalLoc[j], infList.get(infIdx))) {
                    System.out.println("Failed to append dss data event");
                    cm.addComputeWarningMessage(
                            "Failed to append dss data event");
                    return false;
                }
            }

            // Locations are published only after every step succeeds, so a failure leaves _locs
            // empty for the flow part.
            _locs.addAll(tmpLocs);

        } catch (HecMathException ce) {
            System.out.println("Exception computing event " + (eventCnt + 1) + ce);
            ce.printStackTrace();
            cm.addComputeErrorMessage(
                    "Exception computing event " + (eventCnt + 1));
            return false;
        }

        return true;
    }
    
    /**
     * Samples non-exceedance probabilities for the durations of an input,
     * correlated to the primary duration.
     *
     * @param locCompute Location compute supplying the random generator name.
     * @param inf Input data providing the durations.
     * @param rdmzr List of Monte Carlo samples.
     * @param corrN Correlated standard normal sample of the primary duration.
     * @param chol Duration Cholesky-Decomposition.
     * @return Non-exceedance probability by duration, empty if no duration was found.
     */
    public static Map<HsDuration, Double> createDurationSamplingArray(
            HsHydroArtLocationCompute locCompute, HsHydroArtData inf, 
            HydrologicEventGeneratorRandomizer rdmzr, double corrN, 
            double[][] chol){
        Map<HsDuration, Double> retval = new HashMap<>();
        
        ContDist normal = new NormalDist();

        // Compute primary durations exceedance probability.
        double unif = normal.getCDF(corrN);
        double ep = 1.0 - unif;

        // Obtain durations for this exceedance probability and place in arraylist.
        List<HsDuration> durations = inf.getDurationList(ep); 
        if (durations.size() < 1) {
            LOGGER.log(Level.SEVERE, "Unable to find primary duration for flow sampling.");
            return retval;
        }
        
        // Independent standard normal sampling variables.
        WatRandomNumberGenerator rnd = rdmzr.get("HS_ART_HypCub"+locCompute.getLocName());
        double[] durSampling = new double[durations.size()];
        // Index 0 is skipped because it is filled with the primary duration's correlated sample
        // below. The remaining durations get independent standard normals drawn from this
        // location's generator.
        for (int i = 1; i < durations.size(); i++) {
            durSampling[i] = normal.invCDF(rnd.nextDouble(null, 0));
        }

        // Initialized to primary duration
        durSampling[0] = corrN;

        // Correlate other durations to primary.
        if (durSampling.length > 1) {
            durSampling = transformToCorrelatedNormal(chol,
                    durSampling);
        }
        
        // Populate with unsorted map
        for (int i = 0; i < durations.size(); i++) {
            // The stored value is a non-exceedance probability. Callers turn it into exceedance
            // probability with 1 - p.
            retval.put(durations.get(i), normal.getCDF(durSampling[i]));
        }
        return retval;
    }

    /**
     * Generates a single precip event.
     *
     * @param cm Computable Manager.
     * @param co Compute Options.
     * @param inputDataLocs Input data locations.
     * @param rdmzr List of Monte Carlo samples.
     * @param wyNumber Water Year number.
     * @param evNumber Event number.
     * @param dateSeasonStart Date Seasonality Start.
     * @param dateSeasonEnd Date Seasonality End.
     * @param locationChol Watershed Cholesky-Decomposition.
     * @param durationChol Duration Cholesky-Decompositions, KEY: watershed name.
     * @param freq List of frequency Curves. KEY: watershed name.
     * @param hyeList List Of Hyetograph Locations. KEY: Watershed.
     * @param numDays Seasonal event position.
     * @param shpCol Shape Data for that primary location.
     * @param shpRdm Random number to filter events.
     * @param orderedWatershedNames Ordered watershed names.
     * @param precipDistrib Precip Distribution.
     * @param lhPermPrecip Permutation sequential ordering.
     * @param eventCnt Event Count.
     * @param year Water Year.
     * @param tsFinalHye Hyetograph time series for event, KEY: watershed name.
     * @param temperatureList Temperature locations, KEY: watershed name.
     * @param tsFinalTemperature Temperature time series for event, KEY: watershed name.
     * @return True if successfully computed.
     */
    public boolean computeOneEventPrecip(AbstractComputableManager cm,
            ComputeOptions co,
            List<DataLocation> inputDataLocs, HydrologicEventGeneratorRandomizer rdmzr,
            int wyNumber, int evNumber, HecTime dateSeasonStart,
            HecTime dateSeasonEnd, double[][] locationChol, Map<String, double[][]> durationChol,
            Map<String, HsHydroArtFreqData> freq,
            Map<String, List<HsHydroArtHyetoData>> hyeList,
            int numDays, HsHydroArtShpColData shpCol, double shpRdm,
            List<String> orderedWatershedNames,
            Map<String, Map<HsDuration, ClipDist>> precipDistrib, int[][] lhPermPrecip, int eventCnt,
            int year, Map<String, TimeSeriesMath[]> tsFinalHye,
            Map<String, List<HsHydroArtTemperatureData>> temperatureList,
            Map<String, TimeSeriesMath[]> tsFinalTemperature) {
        if (hyeList.isEmpty()) {
            return true;
        }

        try {
            Map<String, List<HsHydroArtLocationCompute>> tmpLocs = new HashMap<>();

            Map<String, TimeSeriesMath[]> tsMathHyetos = new HashMap<>();
            Map<String, int[]> maxOverlappingTimeWindow = new HashMap<>();
            double[] precipN = new double[orderedWatershedNames.size()];
            double[][] basinAreas = new double[orderedWatershedNames.size()][];

            // Compute precipitation basin average quantiles, and obtain sample.
            for (int i = 0; i < orderedWatershedNames.size(); i++) {
                String watershedName = orderedWatershedNames.get(i);
                int hyeSize = hyeList.get(watershedName).size();

                if (hyeSize == 0) {
                    continue;
                }

                // One extra slot holds the basin average after the subbasins. The index hyeSize is
                // relied on throughout.
                tsMathHyetos.put(watershedName, new TimeSeriesMath[hyeSize + 1]);

                maxOverlappingTimeWindow.put(watershedName, new int[2]);

                for (int j = 0; j < (hyeSize + 1); j++) {
                    tsMathHyetos.get(watershedName)[j] = new TimeSeriesMath();
                }

                // This array is sized like the series array. The last element is filled by the
                // average compute.
                basinAreas[i] = new double[hyeList.get(watershedName).size() + 1];

                List<HsHydroArtLocationCompute> locList = new ArrayList<>();
                tmpLocs.put(watershedName, locList);
                // Initialize sub basin data.
                for (int j = 0; j < hyeSize; j++) {
                    HsHydroArtHyetoData hye = hyeList.get(watershedName).get(j);
                    HsHydroArtLocationCompute hyeCompute = new HsHydroArtLocationCompute();
                    if (!hyeCompute.computeOneHyeLocation(cm, co, hye,
                            inputDataLocs)) {
                        return false;
                    }
                    locList.add(hyeCompute);
                    basinAreas[i][j] = hyeCompute.getBasinArea();
                }

                // Collect precipitation data for average computations.
                HsHydroArtLocationCompute hyeCompute = new HsHydroArtLocationCompute();
                if (hyeCompute.computeAVGHyeLocation(cm, co, rdmzr, wyNumber, evNumber,
                        eventCnt, lhPermPrecip[i], basinAreas[i], watershedName,
                        orderedWatershedNames.size())) {
                    tmpLocs.get(watershedName).add(hyeCompute);
                    precipN[i] = hyeCompute.getNSample();
                } else {
                    return false;
                }
            }

            // Correlated normal random.
            precipN = transformToCorrelatedNormal(locationChol, precipN);

            ContDist normal = new NormalDist();

            // Populate location exceedance probabilities.
            
            // key - watershed name
            Map<String, Double> primaryEP = new HashMap<>();
            
            // key - watershed name
            Map<String, Map<HsDuration, Double>> ep = new HashMap<>();
            int idxMostExtreme = 0;
            int idxShpFilterEP = 0;
            String shpLocEP = shpCol.getLocEP();
            for (int i = 0; i < orderedWatershedNames.size(); i++) {
                // Keeps the watershed with the largest correlated normal. Ties keep the earlier
                // index.
                if (precipN[i] > precipN[idxMostExtreme]) {
                    idxMostExtreme = i;
                }

                if (shpLocEP != null) {
                    if (shpLocEP.equals(orderedWatershedNames.get(i))) {
                        idxShpFilterEP = i;
                    }
                }
                
                // The value is read at idxShpFilterEP, not at i, so until the shape-filter
                // watershed is reached, index 0 is used. Every entry ends up holding the EP of
                // whichever index was current when it was written.
                double unif = normal.getCDF(precipN[idxShpFilterEP]);
                primaryEP.put(orderedWatershedNames.get(i), 1.0 - unif); 
                ep.put(orderedWatershedNames.get(i), 
                        new HashMap<>());
            }

            List<HsHydroArtShpData> filteredShpList = shpCol.getFilteredShpSets(primaryEP.get(shpLocEP));

            // Compute cumulative distribution for filtered shape sets assuming
            // identical duration.
            double totWeight = 0.0;
            double[] filteredShpProb = new double[filteredShpList.size()];
            for (int j = 0; j < filteredShpList.size(); j++) {
                HsHydroArtShpData shp = filteredShpList.get(j);
                totWeight += shp.getWeight();
                filteredShpProb[j] = totWeight;
            }
            for (int j = 0; j < filteredShpList.size(); j++) {
                // When all weights are zero, every entry becomes 1.0 and the first filtered shape
                // set is chosen. Otherwise the running sums are normalized so the last one equals
                // 1.0.
                filteredShpProb[j] = (totWeight == 0.0) ? 1.0 : filteredShpProb[j] / totWeight;
            }

            // Select filtered shape set.
            HsHydroArtShpData shp = filteredShpList
                    .get(invDiscrete(filteredShpProb, shpRdm));

            for (int i = 0; i < orderedWatershedNames.size(); i++) {
                String watershedName = orderedWatershedNames.get(i);
                int hyeSize = hyeList.get(watershedName).size();

                if (hyeSize == 0) {
                    continue;
                }

                // Sample ordered precipitation values subbasin
                for (int j = 0; j < hyeSize; j++) {
                    tmpLocs.get(watershedName).get(j).samplePrecipHye(shp, tsMathHyetos
                            .get(watershedName)[j]);
                    if (!adjustOverlappingTimeWindow(maxOverlappingTimeWindow
                            .get(watershedName), tsMathHyetos.get(watershedName)[j]
                            .getContainer(),
                            freq.get(watershedName))) {
                        throw new IllegalArgumentException(
                                "Time window for shortest shape set in "
                                + "watershed " + watershedName
                                + " is shorter than longest frequency curve duration");
                    }
                }

                // Correlate all input durations to main input duration.
                // Returns unsorted map
                Map<HsDuration, Double> durSampling = createDurationSamplingArray(
                        tmpLocs.get(watershedName).get(tmpLocs.get(watershedName).size() - 1),
                        freq.get(watershedName),rdmzr, precipN[i], 
                        durationChol.get(watershedName));
                
                if(durSampling.isEmpty())
                    return false;
                
                for (HsDuration dur : durSampling.keySet()) {
                    ep.get(watershedName).put(dur, 1.0 - durSampling.get(dur));
                }
                
                // Sample ordered precipitation values average basin
                Map<String, MassBalancedEvent> events
                        = tmpLocs.get(watershedName).get(hyeSize).samplePrecipAVGHye(
                                basinAreas[i], tsMathHyetos.get(watershedName),
                                freq.get(watershedName), precipDistrib.get(watershedName),
                                durSampling, tmpLocs.get(watershedName),
                                maxOverlappingTimeWindow.get(watershedName));

                // Append hyetograph data to output container.
                HecTime eventDateMin = getEventDateMin(numDays, year);
                int dTimeBk = (tsMathHyetos.get(watershedName)[hyeSize].maxDate())
                        - (tsMathHyetos.get(watershedName)[hyeSize].firstValidDate());

                for (int j = 0; j < (hyeSize + 1); j++) {
                    if (!tmpLocs.get(watershedName).get(j).addPrecipEvent(cm, co,
                            dateSeasonStart, dateSeasonEnd, dTimeBk,
                            eventDateMin, eventCnt,
                            tsMathHyetos.get(watershedName)[j],
                            tsFinalHye.get(watershedName)[j],
                            freq.get(watershedName).getFullDurationOutputList(),
                            events.get(tmpLocs.get(watershedName).get(j).getLocName()))) {
                        System.out.println("Failed to append dss data precip event:"
                                + watershedName);
                        cm.addComputeWarningMessage(
                                "Failed to append dss data precip event:"
                                + watershedName);
                        return false;
                    }
                }

                // Add temperature records
                _locs.addAll(tmpLocs.get(watershedName));
                if (!temperatureList.get(watershedName).isEmpty()) {
                    TimeSeriesMath[] tsMathTemperature = new TimeSeriesMath[temperatureList.get(watershedName).size()];
                    for (int j = 0; j < temperatureList.get(watershedName).size(); j++) {
                        tsMathTemperature[j] = new TimeSeriesMath();
                        HsHydroArtLocationCompute tempCompute = new HsHydroArtLocationCompute();
                        tempCompute.computeTEMPLocation(temperatureList.get(watershedName).get(j));
                        tempCompute.sampleTemperature(shp, tsMathTemperature[j]);
                        if (!tempCompute.addTemperatureEvent(cm, co,
                                dateSeasonStart, dateSeasonEnd, dTimeBk,
                                eventDateMin, eventCnt,
                                tsMathTemperature[j],
                                tsFinalTemperature.get(watershedName)[j])) {
                            System.out.println("Failed to append dss data temperature event:"
                                    + watershedName);
                            cm.addComputeWarningMessage(
                                    "Failed to append dss data temperature event:"
                                    + watershedName);
                            return false;
                        }
                        _locs.add(tempCompute);
                    }
                }
            }

            // Uses the average-basin series, stored after the hyeSize subbasins, of the
            // shape-filter watershed. shpLocEP must name a watershed in hyeList.
            if (!makeEventTimeWindow(cm, co, tsMathHyetos.get(shpLocEP)[hyeList.get(shpLocEP).size()], numDays,
                    eventCnt, year, shp.getName(), ep,
                    orderedWatershedNames.get(idxShpFilterEP))) {
                // Unlike the flow path, a failed time window here fails the whole precipitation
                // compute. Locations already added to _locs stay in place.
                return false;
            }

        } catch (HecMathException | ComputationException ce) {
            System.out.println("Exception computing event " + (eventCnt + 1) + ce);
            ce.printStackTrace();
            cm.addComputeErrorMessage(
                    "Exception computing event " + (eventCnt + 1));
            return false;
        }

        return true;
    }

    /**
     * Check validity of current time window for given container data.
     *
     * @param tw Modified overlapping time window.
     * @param tsc Data container.
     * @param data Frequency data.
     *
     * @return True if validity is kept.
     */
    private boolean adjustOverlappingTimeWindow(int[] tw, TimeSeriesContainer tsc,
            HsHydroArtFreqData data) {
        // Narrows the shared window to the intersection of all hyetographs seen so far. A start of
        // 0 in a fresh array is raised to the first data time.
        if (tw[0] < tsc.times[0]) {
            tw[0] = tsc.times[0];
        }

        // An end of 0 marks a window that has not been set yet, so the first container's last time
        // becomes the end.
        if ((tw[1] == 0) || (tw[1] > tsc.times[tsc.times.length - 1])) {
            tw[1] = tsc.times[tsc.times.length - 1];
        }

        // The window is counted in minutes, while durations are counted in milliseconds. Example:
        // a 1440-minute window is 86,400,000 ms. The cast to long keeps the product from
        // overflowing int.
        if (data.getDurations().last().getMillis() > ((long) tw[1] - tw[0])
                * 60 * 1000) {
            return false;
        }

        return true;
    }

    /**
     * validate and set data for MassBalanceEvent event.
     *
     * @param evt Event to populate.
     * @param durations set of even durations
     * @param primaryDuration Primary duration, may be null.
     * @param tsMath Event time series.
     * @param isPrecip True for precipitation data.
     * @param maxTimeWindow Time window to extract data from.
     * @param timeWindowMap allowable time window for balancing peak locations.
     */
    static void populateMassBalanceEvent(MassBalancedEvent evt,
            Set<HsDuration> durations, HsDuration primaryDuration,
            TimeSeriesMath tsMath, boolean isPrecip, int[] maxTimeWindow,
            NavigableMap<Long, long[]> timeWindowMap) {
        // The TreeMap sorts durations in ascending order. This puts the shortest, possibly zero,
        // duration at index 0, which the overload below checks.
        Map<HsDuration, Double> data = new TreeMap<>();
        for(HsDuration dur: durations){
            data.put(dur, null);
        }
        populateMassBalanceEvent(evt, data, primaryDuration, tsMath, isPrecip, 
                maxTimeWindow, timeWindowMap);
    }
    
    /**
     * validate and set data for MassBalanceEvent event.
     *
     * @param evt Event to populate.
     * @param data Available Durations mapped to optional controlling average basin values
     * @param primaryDuration Primary duration, may be null.
     * @param tsMath Event time series.
     * @param isPrecip True for precipitation data.
     * @param maxTimeWindow Time window to extract data from.
     * @param timeWindowMap allowable time window for balancing peak locations for controlled durations.
     */
    static void populateMassBalanceEvent(MassBalancedEvent evt,
            Map<HsDuration, Double> data, HsDuration primaryDuration,
            TimeSeriesMath tsMath, boolean isPrecip, int[] maxTimeWindow,
            NavigableMap<Long, long[]> timeWindowMap) {
        long[] avgTargetDurations = new long[data.size()];
        double[] avgTargetValues = new double[data.size()];
        int i = 0;
        for(HsDuration dur: data.keySet()){
            avgTargetDurations[i] = dur.getMillis();
            // A null target leaves 0.0 in the array, meaning there is no controlling average value
            // for that duration.
            if(data.get(dur)!=null)
                avgTargetValues[i] = data.get(dur);
            i++;
        }

        try {
            // Extract data for peak balancing.
            double[][] values = new double[1][];
            int[][] times = new int[1][];
            TimeSeriesMath evTsMath = tsMath;
            extractDataFromWindow(maxTimeWindow, evTsMath.getContainer(), values, times);

            // The data interval is taken from the first two time stamps, converted from minutes to
            // milliseconds. The series must have at least two values.
            long dataInterval = 60 * 1000L * (((TimeSeriesContainer) tsMath.getData()).times[1]
                    - ((TimeSeriesContainer) tsMath.getData()).times[0]);
            
            boolean isInst = "INST-VAL".equals(tsMath.getContainer().type);
            
            // Specific assignment needed to validate events for instantaneous durations.
            if(avgTargetDurations[0] == 0 && !isInst)
                avgTargetDurations[0] = dataInterval;
            
            // Values are intentionally not sorted
            evt.setData(values[0], times[0], dataInterval, avgTargetValues,
                    avgTargetDurations,
                    (isPrecip) ? MassBalancedEvent.DataType.PerCum
                    : ((isInst) ? MassBalancedEvent.DataType.Inst
                    : MassBalancedEvent.DataType.PerAvg));
            evt.setForceCoincidentEvents(true);
            
            if(primaryDuration != null) {
                // Zero primary duration on period data uses the data interval
                if(primaryDuration.getMillis() == 0 && !isInst)
                    evt.setPrimaryDuration(dataInterval);
                else
                    evt.setPrimaryDuration(primaryDuration.getMillis());
            }
        
            if (!timeWindowMap.isEmpty()) {
                evt.setTimeWindowMap(timeWindowMap);
            }

            evt.computePeakDurationTimeWindowInformation();

        } catch (HecMathException | ComputationException e) {
            LOGGER.log(Level.SEVERE, "Unable to populate information for balancing time series", e);
        }
    }

    /**
     * returns intersection window between supplied time window and the data
     * within the TSC.
     *
     * @param maxTimeWindow Time window to intersect with.
     * @param tsc to get time window from
     * @param values output values continuing time series data
     * @param times output corresponding times
     */
    private static void extractDataFromWindow(int[] maxTimeWindow,
            TimeSeriesContainer tsc, double[][] values, int[][] times) {
        if (maxTimeWindow == null || maxTimeWindow.length != 2) {
            values[0] = tsc.values;
            times[0] = tsc.times;
        } else {
            int startIndex = -1;
            int endIndex = -1;
            for (int i = 0; i < tsc.times.length; i++) {
                // Takes the first index whose time is at or before the window start. A series
                // starting before the window therefore begins at index 0, not at the window start.
                if (maxTimeWindow[0] >= tsc.times[i] && startIndex == -1) {
                    startIndex = i;
                }
                if (maxTimeWindow[1] == tsc.times[i]) {
                    endIndex = i;
                    break;
                } else if (maxTimeWindow[1] < tsc.times[i] && endIndex == -1) {
                    endIndex = i - 1;
                    break;
                }
            }

            if (startIndex > -1 && endIndex > -1) {
                // copyOfRange excludes its upper bound, so endIndex + 1 keeps the sample at endIndex.
                values[0] = Arrays.copyOfRange(tsc.values, startIndex, endIndex + 1);
                times[0] = Arrays.copyOfRange(tsc.times, startIndex, endIndex + 1);
            } else {
                values[0] = tsc.values;
                times[0] = tsc.times;
            }
        }
    }

    /**
     * returns earliest seasonal start defined by event day of year and year
     *
     * @param numDays Event day of year.
     * @param year Water year.
     *
     * @return earliest date
     */
    private HecTime getEventDateMin(int numDays, int year) {
        // Day-of-year 1 maps to 01Jan of the given year. Example: numDays 32 gives 01Feb.
        HecTime eventDateMin = new HecTime("01Jan" + year + " 0000");
        eventDateMin.addDays(numDays - 1);
        return eventDateMin;
    }

    /**
     * Create event time window.
     *
     * @param cm Computable Manager.
     * @param co Compute Options.
     * @param tsMath Shape time series Math.
     * @param numDays Seasonal event position.
     * @param eventCnt Event Count.
     * @param year Current water year.
     * @param shpName Shape Set Name.
     * @param ep List of Exceedance Probabilities(EP).
     * @param shapeLocEpName Location name used for shape set EP filtering.
     *
     * @return True if successfully created.
     */
    private boolean makeEventTimeWindow(AbstractComputableManager cm,
            ComputeOptions co, TimeSeriesMath tsMath, int numDays,
            int eventCnt,
            int year, String shpName,
            Map<String, Map<HsDuration, Double>> ep, String shapeLocEpName) {
        // -1 is the value returned when no valid day could be placed for this event.
        if (numDays == -1) {
            cm.addComputeErrorMessage(HydrologicSamplingI18n.getI18n("HSCompute.ManyEv1.Messg")
                    .format(new Object[]{ String.valueOf(eventCnt + 1)}));
            cm.addComputeErrorMessage(HydrologicSamplingI18n.getI18n("HSCompute.ManyEv2.Messg")
                    .getText());

            return false;
        }

        // Check if at least first day is within the rtw.
        HecTime eventDateMin = getEventDateMin(numDays, year);
        // The event is dropped, with a warning, when its first day lies outside the run time
        // window. A false return here does not mark a compute error for the flow caller.
        if (eventDateMin.lessThan(co.getRunTimeWindow().getStartTime())
                || eventDateMin.greaterThan(co.getRunTimeWindow()
                        .getEndTime())) {
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSCompute.DropEv1.Messg")
                    .format(new Object[]{String.valueOf(eventCnt + 1), String.valueOf(year)}));
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSCompute.DropEv2.Messg")
                    .getText());
            return false;
        }

        // Make a time window and add to co.
        int dTimeBk = 0;
        int dTimeFw = 0;
        int periodShift = 0;
        try {
            TimeSeriesMath tsMathOff = tsMath;
            // Taking abs before finding the peak lets negative-valued shapes also locate their
            // extreme.
            tsMathOff = (TimeSeriesMath) tsMathOff.abs();
            dTimeBk = tsMathOff.maxDate() - tsMathOff.firstValidDate();
            dTimeFw = tsMathOff.lastValidDate() - tsMathOff.maxDate();
        } catch (HecMathException ce) {
            System.out.println("Exception computing event " + (eventCnt + 1) + ce);
            ce.printStackTrace();
            cm.addComputeErrorMessage(
                    "Exception computing event " + (eventCnt + 1));
            return false;
        }

        _eventDate = new HecTime("01JAN" + year, 3);
        _eventDate.addDays(numDays - 1);
        _eventDate.showTimeAsBeginningOfDay(true);

        _eventDateStart = new HecTime("01JAN" + year + ",0000",
                1);
        _eventDateStart.addDays(numDays - 1);
        // The start is moved back by the time from the first valid value to the peak, so the peak
        // lands on the event day. periodShift is always 0 here.
        _eventDateStart.addMinutes(-dTimeBk - periodShift);
        _eventDateStart.showTimeAsBeginningOfDay(true);

        _eventDateEnd = new HecTime("01JAN" + year + ",0000",
                1);
        _eventDateEnd.addDays(numDays - 1);
        _eventDateEnd.addMinutes(dTimeFw);
        _eventDateEnd.showTimeAsBeginningOfDay(true);

        _eventDayOfYear = numDays;
        _filterExceedProb = ep;
        _shapeSetName = shpName;
        _shapeEpLocName = shapeLocEpName;

        RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd,
                null);
        rtw.setTimeStep(co.getRunTimeWindow().getTimeStep(),
                co.getRunTimeWindow().getTimeIncrement());
        
        // Each accepted event appends its own run time window to the compute options' event list,
        // which uses the global time step.
        co.getEventList().add(rtw);
        return true;

    }

    /**
     * Create a Run Time Window for this event.
     *
     * @param dt Time Step.
     * @param inc Time Increment.
     *
     * @return Event time window.
     */
    public RunTimeWindow getRTWEvent(int dt, int inc) {
        // Just in case there is trouble with event.
        if ((_eventDateStart == null) || (_eventDateEnd == null)) {
            return null;
        }

        RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd,
                null);
        rtw.setTimeStep(dt, inc);
        return rtw;
    }

    /**
     * Inverse probability of of discrete populated array.
     *
     * @param shpProb Cumulative probability array.
     * @param p Discrete probability.
     *
     * @return Index of populated array.
     */
    private int invDiscrete(double[] shpProb, double p) {
        // Returns the first index whose cumulative probability reaches p. Example: shpProb {0.25,
        // 0.75, 1.0} with p 0.5 gives index 1. If p is above every entry, the last index is used.
        // An empty array returns -1, and the caller's get(-1) then throws.
        for (int i = 0; i < shpProb.length; i++) {
            if (p <= shpProb[i]) {
                return i;
            }
        }

        return shpProb.length - 1;
    }

    /**
     * Correlate uncorrelated standardized normal variables.
     *
     * @param chol Cholesky Decomposition.
     * @param uncorrN Non correlated sigma.
     *
     * @return Correlated sigma.
     */
    public static double[] transformToCorrelatedNormal(double[][] chol, double[] uncorrN) {
        // Multiplies the lower-triangular Cholesky factor by the independent normals, so only
        // entries with k <= j are read. Example: chol {{1,0},{0.6,0.8}} and uncorrN {1,2} give {1,
        // 0.6*1+0.8*2 = 2.2}. The chol matrix must be at least uncorrN.length square, or the call
        // throws ArrayIndexOutOfBounds.
        double[] corrN = new double[uncorrN.length];
        for (int j = 0; j < corrN.length; j++) {
            corrN[j] = 0.0;
            for (int k = 0; k <= j; k++) {
                corrN[j] += chol[j][k] * uncorrN[k];
            }
        }

        return corrN;
    }

    /**
     * Compute Trackable Paired Data Variables.
     *
     * @param vars Variables List.
     *
     * @return True if computed.
     */
    public boolean computeTrackableVars(List<?> vars) {
        boolean allVarsComputed = true;

        for (Object var : vars) {
            boolean varComputed = false;
            if (var instanceof PairedDataVariable) {
                for (HsHydroArtLocationCompute locCompute : _locs) {
                    if ((locCompute != null) && locCompute.computeTrackableVar((PairedDataVariable) var)) {
                        varComputed = true;
                        break;
                    }
                }
            }
            // A variable counts as computed only if some location handles it. Any unhandled
            // variable makes the result false, and an empty list returns true.
            allVarsComputed &= varComputed;
        }

        return allVarsComputed;
    }

    /**
     * Check if event contains a given duration.
     *
     * @param dur Duration
     *
     * @return True if event contains the duration.
     */
    public boolean eventContainsDuration(HsDuration dur) {
        for (int i = 0; i < _locs.size(); i++) {
            if (_locs.get(i).containsDuration(dur)) {
                return true;
            }
        }

        return false;
    }
}
