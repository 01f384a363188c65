/*
 * Holds one location's state for a stochastic hydrologic event and carries it from sampling,
 * through scaling of a shape time series, to DSS output and lookup of results. A
 * compute...Location method first sets the location's name, type and per-type fields, and for
 * headwater and basin-average precipitation locations it also draws a Latin hypercube normal
 * sample. The sample... methods then turn probabilities into target magnitudes per duration in
 * _magnitude. Precipitation hyetographs of several basins are scaled together against a
 * basin-average target in samplePrecipAVGHye, while flow events are scaled alone in addFlowEvent.
 * The add...Event methods shift a series to the event date, write it to DSS, merge it into a
 * running combined series and record realized maxima in _durMagOutputList, which writeXML,
 * writeReport and computeTrackableVar later read; only genPerm is synchronized.
 */
package hec2.wat.plugin.hs.hs1.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.MassBalancedEvent;
import hec.hecmath.TimeSeriesMath;
import hec.hecmath.computation.ComputationException;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.model.ScalarDataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.DssOutputVariableImpl;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.NormalDist;
import rma.util.RMAIO;

/**
 * Each instance holds one location's sampled and realized magnitudes for the current event; the
 * compute...Location methods set its identity fields, and later calls read and overwrite the maps
 * below.
 */
public class HsHydroArtLocationCompute {

    public static final String AVG_HYETO_LOC_NAME = "BASIN AVERAGE";
    public static final String AVG_TEMP_LOC_NAME = "TEMPERATURE";
    private static Logger LOGGER = Logger.getLogger(HsHydroArtLocationCompute.class.getName());

    private String _locName;
    /**
     * HdWtr is also the type readXML uses when the LocType attribute is absent.
     */
    private LocTypeEnum _locType = LocTypeEnum.HdWtr;

    /**
     * Location kinds: headwater inflow, local inflow tied to a headwater by link name, basin
     * hyetograph (including the basin average), and temperature. writeXML stores the constant name
     * and readXML maps it back with valueOf, so renaming a constant breaks reading saved files.
     */
    public static enum LocTypeEnum {
        HdWtr, Local, Hyeto, Temp
    }

    public static enum ParamLabel {
        FLOW, STAGE, PRECIP, TEMP
    }

    /**
     * Primary duration of this location; hyetograph and temperature locations force it to Peak
     * with value 0, and readXML may replace it from the legacy MaxDuration attribute.
     */
    private HsDuration _computeDuration = new HsDuration();
    /**
     * Sampled target magnitude per duration, kept in a TreeMap so iteration follows HsDuration
     * order and firstEntry gives the first duration, which balanceStageEvent relies on.
     */
    private NavigableMap<HsDuration, Double> _magnitude = new TreeMap<HsDuration, Double>();
    /**
     * DSS file and pathname of the last record written by an add...Event method;
     * computeTrackableVar copies both onto output variables.
     */
    private String _dssFile = "";
    private String _dssPath = "";
    /**
     * Realized magnitude per duration, measured on the series actually written, with the peak
     * stored under new HsDuration(0L); writeReport compares it with _magnitude.
     */
    private Map<HsDuration, Double> _durMagOutputList = new HashMap<HsDuration, Double>();
    /**
     * Normal deviate drawn by createRandomNumberForSampling; locations that do not draw set it to
     * 0.
     */
    private double _nSample;
    /**
     * Index of the linked headwater in the inflow list for a local location, otherwise -1.
     */
    private int _linkIdx;
    /**
     * For a basin hyetograph its own area; for the basin average the sum of member areas, used as
     * the denominator of every area weight; set to 1 during single-series flow balancing so that
     * weight becomes 1.
     */
    private double _basinArea;

    // Number of Latin hypercube divisions used for stratified sampling
    public static final int LAT_HCUBE_DIVISIONS = 20;

    public String getLocName() {
        return _locName;
    }

    public LocTypeEnum getLocType() {
        return _locType;
    }

    public HsDuration.DuratGranul getDurGranul() {
        return _computeDuration.getDuratGranul();
    }

    public double getDurVal() {
        return _computeDuration.getDuratVal();
    }

    /**
     * Serializes identity, DSS location, primary duration, sampled magnitudes and realized output
     * magnitudes onto elem; returns false without touching elem when elem is null or the location
     * has no name. Temp locations write empty duration attributes, which readXML maps back to
     * Peak.
     */
    public boolean writeXML(Element elem) {
        if (elem == null || _locName == null || _locName.equals(""))
            return false;
        elem.setAttribute("Name", _locName);
        elem.setAttribute("LocType", _locType.name());
        elem.setAttribute("DssFile", _dssFile);
        elem.setAttribute("DssPath", _dssPath);
        elem.setAttribute("DurationGranul", _locType.equals(LocTypeEnum.Temp) ? "" : _computeDuration.getDuratGranul().name());
        elem.setAttribute("DurationValue", _locType.equals(LocTypeEnum.Temp) ? "" : String.valueOf(_computeDuration.getDuratVal()));

        // Each sampled duration becomes one attribute named by HsDuration.toString, which readXML
        // parses back with HsDuration.parseDuration; two durations with the same text would
        // overwrite each other.
        Element magnitudeElem = new Element("Magnitude");
        for (HsDuration dur : _magnitude.keySet()) {
            magnitudeElem.setAttribute(dur.toString(), String.valueOf(_magnitude.get(dur)));
        }
        elem.addContent(magnitudeElem);

        // Output magnitudes go out as Entry children in the HashMap's unspecified order; readXML
        // does not depend on that order.
        Element doTableElem = new Element("DurationOutputList");
        for (HsDuration dur : _durMagOutputList.keySet()) {
            Element entryDurOutputElem = new Element("Entry");
            entryDurOutputElem.setAttribute("Granul", dur.getDuratGranul().name());
            entryDurOutputElem.setAttribute("Value", String.valueOf(dur.getDuratVal()));
            entryDurOutputElem.setAttribute("Magnitude", String.valueOf(_durMagOutputList.get(dur)));
            doTableElem.addContent(entryDurOutputElem);
        }
        elem.addContent(doTableElem);

        return true;
    }

    /**
     * Restores the state written by writeXML, with defaults for absent attributes: HdWtr type,
     * Peak granularity, duration value 1 and magnitude 0. Returns false only for a null element;
     * an unknown LocType or granularity name makes valueOf throw IllegalArgumentException.
     */
    public boolean readXML(Element elem) {
        if (elem == null)
            return false;
        _locName = elem.getAttributeValue("Name");
        _locType = LocTypeEnum.valueOf(elem.getAttributeValue("LocType", LocTypeEnum.HdWtr.name()));
        _dssFile = elem.getAttributeValue("DssFile");
        _dssPath = elem.getAttributeValue("DssPath");

        String durGranulStr = elem.getAttributeValue("DurationGranul");
        // An empty granularity is what writeXML emits for Temp locations, so both null and empty
        // map to Peak.
        _computeDuration.setDuratGranul(durGranulStr == null || durGranulStr.isEmpty() ? HsDuration.DuratGranul.Peak
                : HsDuration.DuratGranul.valueOf(durGranulStr));

        _computeDuration.setDuratVal(XMLUtilities.getAttributeValueAsDouble(elem, "DurationValue", 1.));

        // Check Legacy Model.
        String maxDurStr = elem.getAttributeValue("MaxDuration");
        // Older files store a MaxDuration enum instead; when present it overrides the duration
        // just read, mapping avg_N_day to N Days and every other constant to Peak with value 0.
        if (maxDurStr != null) {
            HsHydroArtFlowData.MaxDurType locMaxDur = HsHydroArtFlowData.MaxDurType.valueOf(maxDurStr);
            switch (locMaxDur) {

            case avg_1_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(1.);
                break;

            case avg_2_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(2.);
                break;

            case avg_3_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(3.);
                break;

            case avg_4_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(4.);
                break;

            case avg_5_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(5.);
                break;

            case avg_6_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(6.);
                break;

            case avg_7_day:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Days);
                _computeDuration.setDuratVal(7.);
                break;

            default:
                _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
                _computeDuration.setDuratVal(0.);
                break;
            }
        }

        // Files without a Magnitude child hold one scalar Magnitude attribute, stored under the
        // primary compute duration. _magnitude is not cleared first, so entries already in the map
        // stay next to the ones read.
        Element magElem = elem.getChild("Magnitude");
        if (magElem == null) {
            _magnitude.put(_computeDuration, XMLUtilities.getAttributeValueAsDouble(elem, "Magnitude", 0.0));
        } else {
            for (Object att : magElem.getAttributes()) {
                if (att != null && att instanceof Attribute) {
                    Attribute a = (Attribute) att;
                    // A non-numeric attribute is logged and skipped, and the other durations still
                    // load.
                    try {
                        _magnitude.put(HsDuration.parseDuration(a.getName()), a.getDoubleValue());
                    } catch (DataConversionException e) {
                        LOGGER.log(Level.SEVERE, "Unable to parse sampled magnitudes from results file", e);
                    }
                }
            }
        }

        // Unlike _magnitude, the output list is rebuilt from scratch, so a file without
        // DurationOutputList leaves it empty.
        _durMagOutputList.clear();
        Element doTableElem = elem.getChild("DurationOutputList");
        if (doTableElem != null) {
            List<?> entryDurOutputElemList = doTableElem.getChildren();
            int sizeDO = entryDurOutputElemList == null ? 0 : entryDurOutputElemList.size();
            for (int i = 0; i < sizeDO; i++) {
                Element entryDurOutputElem = (Element) entryDurOutputElemList.get(i);
                String doGranStr = entryDurOutputElem.getAttributeValue("Granul");
                // Missing entry attributes default to Peak, value 1 and magnitude 0.
                HsDuration.DuratGranul granul = doGranStr == null ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(doGranStr);
                double value = XMLUtilities.getAttributeValueAsDouble(entryDurOutputElem, "Value", 1.);
                double mag = XMLUtilities.getAttributeValueAsDouble(entryDurOutputElem, "Magnitude", 0.);
                HsDuration dur = new HsDuration(granul, value);
                _durMagOutputList.put(dur, mag);
            }
        }
        return true;
    }

    /**
     * Writes one fixed-width report line for dur: type cut to 6 and padded to 7 characters, then
     * name cut to 16 and padded to 17, then the sampled magnitude if one exists for dur. For
     * example Local gains two spaces, and a 20-character name keeps its first 16 characters plus
     * one space. IOExceptions from the writer propagate; otherwise the result is true.
     */
    public boolean writeReport(BufferedWriter writer, HsDuration dur) throws IOException {
        String locStr = _locName;
        if (locStr.length() > 16)
            locStr = locStr.substring(0, 16);
        for (; locStr.length() < 17; locStr += " ")
            ;
        String typeStr = _locType.name();
        if (typeStr.length() > 6)
            typeStr = typeStr.substring(0, 6);
        for (; typeStr.length() < 7; typeStr += " ")
            ;
        writer.write(typeStr);
        writer.write(locStr);
        if (_magnitude.containsKey(dur)) {
            writer.write(RMAIO.setPrecision2(_magnitude.get(dur), 2));
            // A realized value more than 5% away from the sample, relative to the sample, is
            // appended after an asterisk: sampled 100 and realized 106 gives 6/100 = 0.06 and is
            // shown, realized 104 gives 0.04 and is not.
            if (_durMagOutputList.containsKey(dur) && 0.05 < Math.abs(_durMagOutputList.get(dur) - _magnitude.get(dur)) / _magnitude.get(dur)) {
                writer.write("* " + RMAIO.setPrecision2(_durMagOutputList.get(dur), 2));
            }
        }
        writer.newLine();
        return true;
    }

    /**
     * Fills perm[0..19] with a random permutation of 0..19 used to pick Latin hypercube strata, so
     * perm needs at least LAT_HCUBE_DIVISIONS slots. It first draws a code in which slot k is an
     * index into the numbers still unused, then decodes it against a shrinking list. Static and
     * synchronized, so two calls never interleave their draws.
     */
    public static synchronized void genPerm(int[] perm, WatRandomNumberGenerator rdm, int eventCnt, String location) {
        // The outer loop runs once per block of 20 events up to eventCnt, e.g. eventCnt 45 gives
        // passes at e = 0, 20 and 40. Each pass overwrites the same 20 slots, so the values kept
        // are the last pass's, while the generator advances 20 draws per pass; changing the pass
        // count changes every later draw.
        for (int e = 0; e <= eventCnt; e += LAT_HCUBE_DIVISIONS) {
            for (int k = 0; k < LAT_HCUBE_DIVISIONS; k++)
                perm[k] = (int) Math.floor((LAT_HCUBE_DIVISIONS - k) * rdm.nextDouble(location, eventCnt));
        }

        List<Integer> nList = new ArrayList<Integer>(LAT_HCUBE_DIVISIONS);
        for (int i = 0; i < LAT_HCUBE_DIVISIONS; i++)
            nList.add(i);

        // Decodes the code: perm[i] indexes the numbers not yet used. Codes 7, 0, 7 give 7, 0 and
        // 9, because after removing 7 and 0 the list reads 1..6, 8, 9, … and position 7 holds 9.
        for (int i = 0; i < LAT_HCUBE_DIVISIONS; i++) {
            int rem = perm[i];
            perm[i] = nList.get(rem);
            // rem is an int, so this is List.remove(int) and drops by position rather than by
            // Integer value; removing by value would break the decoding.
            nList.remove(rem);
        }
    }

    /**
     * Sets this instance up as a headwater inflow named by the site and draws its normal sample
     * under the PkFlow key, filling lhRow as a side effect; the result is always true.
     */
    public boolean computeOneInfLocation(AbstractComputableManager cm, ComputeOptions co, HydrologicEventGeneratorRandomizer rdmzr, int wyNumber,
            int evNumber, HsHydroArtFlowData inf, int eventCnt, int[] lhRow) {

        _locName = inf.getSiteName();
        _locType = LocTypeEnum.HdWtr;
        _linkIdx = -1;
        _basinArea = 0.0;
        createRandomNumberForSampling(co, rdmzr, wyNumber, evNumber, eventCnt, lhRow, "PkFlow", _locName);
        return true;
    }

    /**
     * Sets this instance up as a local inflow with no sample of its own; its magnitudes come later
     * from sampleFlowPeakLoc. _linkIdx records where the linked headwater sits in infList, or
     * stays -1 when getInfForLoc finds none.
     */
    public boolean computeOneLocLocation(AbstractComputableManager cm, ComputeOptions co, HsHydroArtLFlowData loc, List<HsHydroArtFlowData> infList) {
        _locName = loc.getSiteName();
        _locType = LocTypeEnum.Local;
        _nSample = 0.0;
        _basinArea = 0.0;
        _linkIdx = -1;

        HsHydroArtFlowData inf = getInfForLoc(loc, infList);
        if (inf != null) {
            _linkIdx = infList.indexOf(inf);
        }
        return true;
    }

    /**
     * Returns the first inflow whose site name exactly matches the local location's link name
     * (case-sensitive String.equals), or null when loc, infList or the link name is null or
     * nothing matches; with duplicate site names only the earliest one is ever linked.
     */
    public final static HsHydroArtFlowData getInfForLoc(HsHydroArtLFlowData loc, List<HsHydroArtFlowData> infList) {
        if (loc == null || infList == null)
            return null;

        String linkName = loc.getLinkName();
        if (linkName == null)
            return null;

        for (int k = 0; k < infList.size(); k++) {
            HsHydroArtFlowData inf = infList.get(k);
            String infName = inf.getSiteName();
            if (linkName.equals(infName)) {
                return inf;
            }
        }
        return null;
    }

    /**
     * Sets up a single basin hyetograph with a Peak duration and no sample of its own. Its area
     * comes from the override when one is set, otherwise from a scalar PRECIP-INC input location
     * with this name; with neither, the area stays 0.
     */
    public boolean computeOneHyeLocation(AbstractComputableManager cm, ComputeOptions co, HsHydroArtHyetoData hye, List<DataLocation> inputDataLocs) {
        _locName = hye.getName();
        _locType = LocTypeEnum.Hyeto;
        _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
        _computeDuration.setDuratVal(0.);
        _nSample = 0.0;
        _linkIdx = -1;
        _basinArea = 0.0;
        if (hye.getOverride()) {
            _basinArea = hye.getOverrideArea();
        } else {
            DataLocation dl = HydrologicSamplingCompute.getInputDataLocation(_locName, "PRECIP-INC", inputDataLocs);
            if (dl instanceof ScalarDataLocation) {
                ScalarDataLocation sdl = (ScalarDataLocation) dl;
                // The scalar's value must be a Double for this cast to succeed.
                _basinArea = (Double) sdl.getValue();
            }
        }
        return true;
    }

    /**
     * Sets up the basin-average hyetograph for one watershed and draws its sample under the AvPrcp
     * key; the location name and the randomizer location come from two different HsHydroArtCompute
     * helpers, the second also taking the watershed count.
     */
    public boolean computeAVGHyeLocation(AbstractComputableManager cm, ComputeOptions co, HydrologicEventGeneratorRandomizer rdmzr, int wyNumber,
            int evNumber, int eventCnt, int[] lhRow, double[] basinAreas, String watershedName, int numWatersheds) {
        _locName = HsHydroArtCompute.getWatershedLocationName(watershedName);
        _locType = LocTypeEnum.Hyeto;
        _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
        _computeDuration.setDuratVal(0.);
        _linkIdx = -1;
        _basinArea = 0;
        // basinAreas holds one slot per member basin plus a final slot for the average itself,
        // matching tsMathHyetos in samplePrecipAVGHye, so the last entry is left out of the sum:
        // areas 10, 30 and a trailing slot give _basinArea 40.
        int size = basinAreas.length - 1;
        for (int j = 0; j < size; j++) {
            _basinArea += basinAreas[j];
        }
        createRandomNumberForSampling(co, rdmzr, wyNumber, evNumber, eventCnt, lhRow, "AvPrcp",
                HsHydroArtCompute.getWatershedLocationNameForRandomizer(watershedName, numWatersheds));
        return true;
    }

    /**
     * Sets _nSample to a normal deviate for this event, either through the randomizer's
     * stratification or by Latin hypercube stratum. The hypercube generator is keyed by location
     * only, while the per-event generator is keyed by parameter, water year, event and location.
     */
    private void createRandomNumberForSampling(ComputeOptions co, HydrologicEventGeneratorRandomizer rdmzr, int wyNumber, int evNumber, int eventCnt,
            int[] lhRow, String parameterKey, String location) {
        WatRandomNumberGenerator rdm = rdmzr.get("HS_ART_HypCub" + location);
        // genPerm rewrites the caller's lhRow in place on every call, using the location's
        // hypercube generator.
        genPerm(lhRow, rdm, eventCnt, location);

        NormalDist n = new NormalDist();

        // Registers co.getLifeCycleRandom() under the per-event key and reads the generator back
        // by the same key, so the draw below comes from that entry.
        rdmzr.put("HS_ART_" + parameterKey + wyNumber + ":" + evNumber + ":" + location, co.getLifeCycleRandom());
        rdm = rdmzr.get("HS_ART_" + parameterKey + wyNumber + ":" + evNumber + ":" + location);

        // Basin-average names may carry a "BASIN AVERAGE:" prefix; it is removed so stratification
        // is looked up by the location name alone.
        String currLoc = _locName.replace("BASIN AVERAGE:", "");

        if (rdmzr.applyStratification(currLoc)) {
            // With stratification one draw goes straight through the inverse normal CDF, with the
            // water year passed to the generator.
            _nSample = n.invCDF(rdm.nextDouble(currLoc, wyNumber));
        } else {
            // Otherwise the event takes stratum lhRow[eventCnt % 20] and a uniform draw places it
            // inside that stratum: eventCnt 43 uses slot 3, and if that slot holds 7 and the draw
            // is 0.5 the probability is (7 + 0.5) / 20 = 0.375 before invCDF.
            _nSample = n.invCDF((lhRow[eventCnt % LAT_HCUBE_DIVISIONS] + rdm.nextDouble(null, 0)) / LAT_HCUBE_DIVISIONS);
        }
    }

    /**
     * Sets up a temperature location with Peak duration and no link, area or sample; its magnitude
     * is filled only when addTemperatureEvent writes the series.
     */
    public boolean computeTEMPLocation(HsHydroArtTemperatureData temperature) {
        _locName = temperature.getName();
        _locType = LocTypeEnum.Temp;
        _computeDuration.setDuratGranul(HsDuration.DuratGranul.Peak);
        _computeDuration.setDuratVal(0.);
        _linkIdx = -1;
        _basinArea = 0.0;
        _nSample = 0.0;
        return true;
    }

    public int getLinkIdx() {
        return _linkIdx;
    }

    public double getBasinArea() {
        return _basinArea;
    }

    public double getNSample() {
        return _nSample;
    }

    /**
     * Replaces this headwater's magnitudes by mapping each sampled probability through its
     * duration's distribution, so a probability of 0.99 becomes that distribution's 99th
     * percentile. Every duration kept needs entries in both flowDistrib and sampleValues; the
     * result is always true.
     */
    public boolean sampleFlowPeakInf(HsHydroArtFlowData inf, Map<HsDuration, ClipDist> flowDistrib, Map<HsDuration, Double> sampleValues) {
        double peakPlusError = 0.0;
        _magnitude.clear();

        Map<HsDuration, Double> tempMap = null;

        // For stage data with multiple sampled durations, only the primary duration is kept
        if (inf.isStageData() && sampleValues.size() > 1) {
            // A stage is scaled on one duration only (balanceStageEvent rejects more), so the
            // sample is narrowed to the primary duration.
            tempMap = Collections.singletonMap(inf.getPrimaryDuration(), sampleValues.get(inf.getPrimaryDuration()));
        } else {
            tempMap = sampleValues;
        }
        for (HsDuration dur : tempMap.keySet()) {
            peakPlusError = flowDistrib.get(dur).invCDF(sampleValues.get(dur));
            _magnitude.put(dur, peakPlusError);
        }

        return true;
    }

    /**
     * Fills a local location's magnitudes for each duration the linked headwater sampled:
     * RatioPeak scales the headwater magnitude, e.g. 500 times a ratio of 0.4 gives 200, and
     * FreqCurve inverts the local distribution at the passed probability. _magnitude is not
     * cleared here, so durations absent from the headwater's map keep any earlier value.
     */
    public void sampleFlowPeakLoc(HsHydroArtLFlowData loc, HsHydroArtFlowData inf, HsHydroArtLocationCompute infCompute, Map<HsDuration, ClipDist> locDistrib,
            Map<HsDuration, Double> sampledValues) {
        double peakPlusErrorLoc = 0.0;

        // Reads infCompute's map directly, so infCompute must have been sampled first or the loop
        // does nothing.
        for (HsDuration duration : infCompute._magnitude.keySet()) {
            HsHydroArtLFlowData.LocFlowType type = loc.getLocType();
            if (type == HsHydroArtLFlowData.LocFlowType.RatioPeak) {
                double ratio = loc.getRatioOfPeak();
                peakPlusErrorLoc = infCompute._magnitude.get(duration) * ratio;
            } else if (type == HsHydroArtLFlowData.LocFlowType.FreqCurve) {
                peakPlusErrorLoc = locDistrib.get(duration).invCDF(sampledValues.get(duration));
            }
            _magnitude.put(duration, peakPlusErrorLoc);
        }
    }

    /**
     * Loads this basin's shape hyetograph from the shape table by location name into tsMath;
     * prints a message and returns false, leaving tsMath unchanged, when no record or no values
     * are found.
     */
    public boolean samplePrecipHye(HsHydroArtShpData shp, TimeSeriesMath tsMath) throws HecMathException {
        String[] dssData = shp.getShpTable().get(_locName);
        TimeSeriesContainer tsc = HsHydroArtShpData.getDSSRecTS(dssData);
        if (tsc == null || tsc.values == null || tsc.values.length == 0) {
            System.out.println("Failed to find Shape Precip Data for " + _locName + ".");
            return false;
        }
        tsMath.setData(tsc);
        return true;
    }

    /**
     * Same lookup as samplePrecipHye, but from the temperature table.
     */
    public boolean sampleTemperature(HsHydroArtShpData shp, TimeSeriesMath tsMath) throws HecMathException {
        String[] dssData = shp.getTemperatureTable().get(_locName);
        TimeSeriesContainer tsc = HsHydroArtShpData.getDSSRecTS(dssData);
        if (tsc == null || tsc.values == null || tsc.values.length == 0) {
            System.out.println("Failed to find Shape Temperature Data for " + _locName + ".");
            return false;
        }
        tsMath.setData(tsc);
        return true;
    }

    /**
     * Runs on the basin-average location: samples its targets, builds the area-weighted average
     * hyetograph, derives time windows and balances every member hyetograph so the average meets
     * the targets. tsMathHyetos and basinAreas list the members first and the average last,
     * tmpLocs lists member locations in the same order, and the result holds one mass-balanced
     * event per member name.
     */
    public Map<String, MassBalancedEvent> samplePrecipAVGHye(double[] basinAreas, TimeSeriesMath[] tsMathHyetos, HsHydroArtFreqData freq,
            Map<HsDuration, ClipDist> precipDistrib, Map<HsDuration, Double> durationSampling, List<HsHydroArtLocationCompute> tmpLocs,
            int[] overlappingTimeWindow) throws HecMathException, ComputationException {
        int size = basinAreas.length - 1;
        // With only the average slot there are no members, so nothing is sampled and an empty map
        // comes back.
        if (size == 0) {
            return new HashMap<String, MassBalancedEvent>();
        }
        // Each duration in durationSampling gets the inverse CDF of its probability under
        // precipDistrib, so both maps must share keys.
        for (HsDuration dur : durationSampling.keySet()) {
            double peakPlusError = 0.0;
            double precipU = durationSampling.get(dur);
            peakPlusError = precipDistrib.get(dur).invCDF(precipU);
            _magnitude.put(dur, peakPlusError);
        }

        // Builds the average as the sum of member × area / total area; areas 10 and 30 give
        // weights 0.25 and 0.75, and a total area of 0 gives every member weight 0. The first
        // member fills an empty last slot; if that slot already holds data the members are added
        // onto it.
        for (int j = 0; j < size; j++) {
            TimeSeriesMath tsMathWeighed = (TimeSeriesMath) tsMathHyetos[j].multiply(_basinArea == 0 ? 0 : basinAreas[j] / _basinArea);
            if (tsMathHyetos[size].getContainer() == null) {
                TimeSeriesContainer tsc = tsMathWeighed.getContainer();
                tsMathHyetos[size].setData(tsc);
            } else {
                tsMathHyetos[size] = (TimeSeriesMath) tsMathHyetos[size].add(tsMathWeighed);
            }
        }
        //balance TimeSeries
        List<String> basinNames = new ArrayList<String>();
        // Member names are taken from tmpLocs, which must have at least as many entries as there
        // are members.
        for (int j = 0; j < size; j++) {
            String name = tmpLocs.get(j).getLocName();
            basinNames.add(name);
        }

        MassBalancedEvent keyEvent = null;

        //if balance to key loc or basin average, then we need to get the combined hyeto, and determine time window now
        if (HsHydroArtFreqData.ScalingTimeWindowSelectionType.KeyLocation.equals(freq.getTimeWIndowSamplingMethod())
                || HsHydroArtFreqData.ScalingTimeWindowSelectionType.BasinAverage.equals(freq.getTimeWIndowSamplingMethod())) {
            // The key series is the average in the last slot for BasinAverage, or the member whose
            // name equals the key location for KeyLocation; its event's time windows are then
            // shared by every member.
            int index = 0;
            if (HsHydroArtFreqData.ScalingTimeWindowSelectionType.BasinAverage.equals(freq.getTimeWIndowSamplingMethod())) {
                index = size;
            } else {
                index = basinNames.indexOf(freq.getKeyLocation());
            }
            keyEvent = new MassBalancedEvent();
            HsHydroArtEventCompute.populateMassBalanceEvent(keyEvent, durationSampling.keySet(), freq.getPrimaryDuration(), tsMathHyetos[index], true,
                    overlappingTimeWindow, new TreeMap<Long, long[]>());
        }
        Map<String, MassBalancedEvent> events = new HashMap<String, MassBalancedEvent>();
        // Each member event is built from its own hyetograph; under KeyLocation or BasinAverage it
        // reuses the key event's time window map, otherwise it starts from an empty map and finds
        // its own windows.
        for (int j = 0; j < size; j++) {
            String name = tmpLocs.get(j).getLocName();
            if (HsHydroArtFreqData.ScalingTimeWindowSelectionType.KeyLocation.equals(freq.getTimeWIndowSamplingMethod())
                    || HsHydroArtFreqData.ScalingTimeWindowSelectionType.BasinAverage.equals(freq.getTimeWIndowSamplingMethod())) {
                events.put(name, new MassBalancedEvent());
                HsHydroArtEventCompute.populateMassBalanceEvent(events.get(name), durationSampling.keySet(), freq.getPrimaryDuration(), tsMathHyetos[j], true,
                        overlappingTimeWindow, keyEvent.getTimeWindowMap());
            } else {
                events.put(name, new MassBalancedEvent());
                HsHydroArtEventCompute.populateMassBalanceEvent(events.get(name), durationSampling.keySet(), freq.getPrimaryDuration(), tsMathHyetos[j], true,
                        overlappingTimeWindow, new TreeMap<Long, long[]>());
            }
        }

        // Balancing runs with isPerAvg false, so event magnitudes are combined as they are,
        // without the per-average duration factor.
        performTimeSeriesBalancing(basinNames, events, basinAreas, tsMathHyetos, freq.getTimeWIndowSamplingMethod(), false, tmpLocs);
        return events;
    }

    /**
     * Scales each member hyetograph so the area-weighted average of the members' duration
     * magnitudes meets this location's targets in _magnitude, then rebuilds the average in the
     * last slot and rescales member magnitudes. It works band by band, longest duration first,
     * with one ratio per band. Every duration found in the events needs a target, and basinNames,
     * basinAreas and tsMathHyetos share member order.
     */
    public void performTimeSeriesBalancing(List<String> basinNames, Map<String, MassBalancedEvent> evt, double[] basinAreas, TimeSeriesMath[] tsMathHyetos,
            HsHydroArtFreqData.ScalingTimeWindowSelectionType scalingTimeWindowSelectionType, boolean isPerAvg, List<HsHydroArtLocationCompute> tmpLocs)
            throws HecMathException {
        // Balance the basin-average event
        Map<String, Map<Long, Double>> durationSamplingTotals = new HashMap<String, Map<Long, Double>>();

        // Area-weighted sum of member magnitudes per duration in milliseconds, sorted so
        // lowerEntry finds the next shorter duration.
        NavigableMap<Long, Double> basinAvg = new TreeMap<Long, Double>();

        NavigableMap<Long, Double> basinTargets = new TreeMap<Long, Double>();
        // minDuration is the first member's shortest duration; a member with a different shortest
        // duration is only logged, and the first member's value is kept.
        Long minDuration = null;
        for (int i = 0; i < basinNames.size(); i++) {
            String loc = basinNames.get(i);
            durationSamplingTotals.put(loc, evt.get(loc).getDurationMagnitudeMap());
            if (minDuration == null) {
                minDuration = Collections.min(evt.get(loc).getDurationMagnitudeMap().keySet());
            } else {
                if (minDuration.longValue() != Collections.min(evt.get(loc).getDurationMagnitudeMap().keySet()).longValue()) {
                    LOGGER.log(Level.SEVERE, "Duration sampling is inconsistent between locations. This is not allowed");
                }
            }
            for (Long dur : durationSamplingTotals.get(loc).keySet()) {
                if (!basinAvg.containsKey(dur)) {
                    basinAvg.put(dur, 0.);
                }
                // Member weight is area / total area, and 0 when the total area is 0.
                double basinArea = _basinArea == 0 ? 0 : basinAreas[i] / _basinArea;
                double value;
                // With isPerAvg an average becomes a total in units of the shortest duration, by
                // long division: a 3-day average of 6 with a 1-day minimum counts as 18, while 36
                // hours over 24 hours counts as 1.
                if (isPerAvg) {
                    value = durationSamplingTotals.get(loc).get(dur) * (dur / minDuration);
                } else
                    value = durationSamplingTotals.get(loc).get(dur);
                basinAvg.put(dur, basinAvg.get(dur) + value * basinArea);
            }
        }

        // Targets use the same millisecond keys; a Peak target (0 ms) is stored under the shortest
        // averaged duration, so peak and shortest window share one band, and with isPerAvg targets
        // are turned into totals the same way.
        for (HsDuration dur : _magnitude.keySet()) {
            if (dur.getMillis() == 0) {
                double ratio = 1.0;
                if (isPerAvg) {
                    ratio = basinAvg.firstKey() / minDuration;
                }
                basinTargets.put(basinAvg.firstKey(), _magnitude.get(dur) * ratio);
            } else {
                double ratio = 1.0;
                if (isPerAvg) {
                    ratio = dur.getMillis() / minDuration;
                }
                basinTargets.put(dur.getMillis(), _magnitude.get(dur) * ratio);
            }
        }

        Map<Long, Double> ratioMap = new HashMap<Long, Double>();

        // Band ratio is the target increment over the average increment against the next shorter
        // duration, and the shortest uses the plain ratio: averages {1 day: 10, 3 days: 18} with
        // targets {12, 24} give 12 / 10 = 1.2 and (24 - 12) / (18 - 10) = 1.5. Equal averages for
        // two durations make the increment 0 and the ratio infinite or NaN.
        for (Long dur : basinAvg.descendingKeySet()) {
            if (basinAvg.lowerEntry(dur) != null) {
                double basinAvgVal = basinAvg.get(dur) - basinAvg.lowerEntry(dur).getValue();
                double basinTargetVal = basinTargets.get(dur) - basinTargets.lowerEntry(dur).getValue();
                ratioMap.put(dur, basinTargetVal / basinAvgVal);

            } else {
                double basinAvgVal = basinAvg.get(dur);
                double basinTargetVal = basinTargets.get(dur);
                ratioMap.put(dur, basinTargetVal / basinAvgVal);
            }
        }

        // Apply the basin weights to each location matching to the representative basin duration
        for (int i = 0; i < basinNames.size(); i++) {
            // A member missing from evt borrows the windows of whichever event the map iterates
            // first.
            NavigableMap<Long, long[]> map;
            if (evt.containsKey(basinNames.get(i))) {
                map = evt.get(basinNames.get(i)).getTimeWindowMap();
            } else {
                map = evt.values().iterator().next().getTimeWindowMap();
            }

            TimeSeriesContainer tsc = tsMathHyetos[i].getContainer();
            for (int j = 0; j < tsc.values.length; j++) {
                // tsc.times count minutes; multiplying by 60 000 puts them on the millisecond
                // scale of the window map.
                long time = tsc.times[j] * 60L * 1000;
                // A value is multiplied by the ratio of every band whose window contains it while
                // the next shorter window does not; with nested windows that is exactly one band.
                // With isPerAvg a value outside the shortest window is also multiplied by the
                // shortest band's ratio.
                for (Long dur : basinAvg.descendingKeySet()) {
                    if (time >= map.get(dur)[0] && time <= map.get(dur)[1]) {
                        if (map.lowerKey(dur) == null || (time < map.lowerEntry(dur).getValue()[0] || time > map.lowerEntry(dur).getValue()[1])) {
                            tsc.values[j] *= ratioMap.get(dur);
                        }
                    } else if (isPerAvg) {
                        if (dur == basinAvg.firstKey())
                            tsc.values[j] *= ratioMap.get(dur);
                    }
                }
            }
            // Writes the scaled values back so the container and its TimeSeriesMath agree.
            tsMathHyetos[i].setData(tsc);
        }

        // Rebuilds the weighted average in the last slot from the scaled members; j == 0 replaces
        // what was there and later members are added. For the single-series flow call the array
        // has length 1, so the loop does not run.
        for (int j = 0, size = tsMathHyetos.length - 1; j < size; j++) {
            TimeSeriesMath tsMathWeighed = (TimeSeriesMath) tsMathHyetos[j].multiply(_basinArea == 0 ? 0 : basinAreas[j] / _basinArea);
            if (j == 0) {
                TimeSeriesContainer tsc = tsMathWeighed.getContainer();
                tsMathHyetos[size].setData(tsc);
            } else {
                tsMathHyetos[size] = (TimeSeriesMath) tsMathHyetos[size].add(tsMathWeighed);
            }
            String loc = basinNames.get(j);

            // A member's magnitude becomes its event magnitude times the target over the
            // pre-scaling weighted average for that duration, Peak using the shortest duration:
            // event 8, target 12 and average 10 give 9.6. Members beyond tmpLocs are skipped.
            for (HsDuration d : _magnitude.keySet()) {
                Long millis = d.getMillis();
                if (millis == 0)
                    millis = basinAvg.firstKey();
                if (tmpLocs.size() > j) {
                    tmpLocs.get(j)._magnitude.put(d, evt.get(loc).getDurationMagnitudeMap().get(millis) * _magnitude.get(d) / basinAvg.get(millis));
                }
            }
        }
    }

    /**
     * Returns the maximum average value over the given duration, multiplied by the number of periods when isPerCum is set.
     */
    public static double getMaxDurationAverage(TimeSeriesMath tsMath, int durationMinutes, boolean isPerCum) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative; it is returned
        // when the interval is not positive or the duration is shorter than one interval.
        double maxSum = Double.MIN_VALUE;
        TimeSeriesContainer tsc = tsMath.getContainer();
        if (tsc.interval <= 0) {
            return maxSum;
        }
        // Whole intervals per duration by int division: 1440 minutes at a 60-minute interval gives
        // 24, and 90 minutes gives 1.
        int numberPeriods = durationMinutes / tsc.interval;
        if (numberPeriods <= 0)
            return maxSum;
        // The DSS type string selects how values are averaged; anything other than PER-CUM or
        // INST-VAL is treated as period average.
        MassBalancedEvent.DataType dt = MassBalancedEvent.DataType.PerAvg;
        if (tsc.type.equalsIgnoreCase("PER-CUM")) {
            dt = MassBalancedEvent.DataType.PerCum;
        } else if (tsc.type.equalsIgnoreCase("INST-VAL")) {
            dt = MassBalancedEvent.DataType.Inst;
        }
        double retval = MassBalancedEvent.computeMaximumAverageValue(-1, tsc.values, numberPeriods, new int[] { 0 }, new int[1], dt);

        // For cumulative output the average becomes a total: an average of 2.5 over 24 periods
        // reports 60.
        if (isPerCum) {
            retval *= numberPeriods;
        }
        return retval;
    }

    /**
     * Turns this location's shape record into the event hydrograph: takes absolute values, shifts
     * it to eventDate, scales it to the sampled magnitudes, records realized duration maxima,
     * renames and writes it to DSS, then merges it into tsFinal. Returns false when no shape data
     * exists, no valid date is found or the write fails.
     */
    public boolean addFlowEvent(AbstractComputableManager cm, ComputeOptions co, HecTime dateSeasonStart, HecTime dateSeasonEnd, HsHydroArtShpData shp,
            int dTimeBk, HecTime eventDate, int eventCnt, TimeSeriesMath tsFinal, HsHydroArtData data) throws HecMathException {
        String fileName = co.getDssFilename();
        String fPart = co.getFpart();
        String[] dssData = shp.getShpTable().get(_locName);
        TimeSeriesContainer tsc = HsHydroArtShpData.getDSSRecTS(dssData);
        if (tsc == null || tsc.values == null || tsc.values.length == 0) {
            System.out.println("Failed to find Shape Data for " + _locName);
            return false;
        }

        // The steps below act on a new container filled by tsc.clone, not on the container
        // returned from the shape table.
        TimeSeriesContainer clonedTsc = new TimeSeriesContainer();
        tsc.clone(clonedTsc);
        TimeSeriesMath tsMath = new TimeSeriesMath(clonedTsc);

        tsMath = (TimeSeriesMath) tsMath.abs();
        // The point dTimeBk time units after the first valid value is moved to time 0 and then to
        // eventDate; a sum equal to Integer.MIN_VALUE is taken as no valid data.
        int time = tsMath.firstValidDate() + dTimeBk;
        if (time == Integer.MIN_VALUE) {
            System.out.println("Failed to find Shape Data for " + _locName);
            return false;
        }

        tsMath = (TimeSeriesMath) tsMath.shiftInTime(-time);
        tsMath = (TimeSeriesMath) tsMath.shiftInTime(eventDate);

        // perform mass balancing against the sampled magnitudes
        performMassBalancingBasedOnSampledValues(data, tsc.type, tsMath);
        // Compute duration output list magnitudes
        fillOutputDurations(data.getFullDurationOutputList(), tsMath, false);

        // By here the output list holds the balanced durations, which fillOutputDurations skipped,
        // plus the maxima it measured for the rest.
        tsc = tsMath.getContainer();
        // Pathname: empty A part, location in B, FLOW or STAGE in C, run F part, and collection
        // sequence eventCnt + 1 so the first event gets 1; the interval is then read back from the
        // E part.
        DSSPathname pathname = new DSSPathname(tsc.fullName);

        pathname.setAPart("");
        pathname.setBPart(_locName);
        String cPart = "FLOW";
        if (data instanceof HsHydroArtFlowData && ((HsHydroArtFlowData) data).isStageData()) {
            cPart = "STAGE";
        }
        pathname.setCPart(cPart);
        pathname.setFPart(fPart);
        pathname.setCollectionSequence(eventCnt + 1);
        tsc.fileName = fileName;
        tsc.fullName = pathname.getPathname();
        tsc.location = pathname.bPart();
        tsc.version = pathname.fPart();

        tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());

        // Remembered so computeTrackableVar can point output variables at this record.
        _dssFile = tsc.fileName;
        _dssPath = tsc.fullName;

        if (!onlySave(tsMath)) {
            System.out.println("Failed to write record to DSS");
            cm.addComputeWarningMessage("Failed to write record to DSS");
            return false;
        }

        // The first event seeds tsFinal under the pathname without its collection sequence; later
        // events are merged in and snapped to the interval tsFinal had before the merge.
        if (tsFinal != null) {
            if (tsFinal.getContainer() == null) {
                pathname.setCollectionSequence(null);
                tsc.fullName = pathname.getPathname();
                tsc.version = pathname.fPart();
                tsFinal.setData(tsc);
            } else {
                int interval = tsFinal.getContainer().interval;
                //Account for different start/end times and interval size
                TimeSeriesMath merged = (TimeSeriesMath) tsFinal.mergeTimeSeries(tsMath);
                merged = (TimeSeriesMath) merged.snapToRegularInterval(HecTimeSeriesBase.getEPartFromInterval(interval), "", "0MIN", "0MIN");
                tsFinal.setData(merged.getContainer());
            }
        }
        return true;
    }

    /**
     * This method computes the max duration average value and performs mass balancing on the peak and max duration average.
     * 
     * @throws HecMathException
     */
    private MassBalancedEvent performMassBalancingBasedOnSampledValues(HsHydroArtData data, String tsType, TimeSeriesMath tsMath) throws HecMathException {
        // Builds an event from the sampled magnitudes on the unscaled series; the stage or flow
        // branch then scales the series in place.
        MassBalancedEvent mbe = new MassBalancedEvent();
        //post-process the events (mass-balance)
        HsHydroArtEventCompute.populateMassBalanceEvent(mbe, _magnitude, data.getPrimaryDuration(), tsMath, false, null, new TreeMap<Long, long[]>());
        // Set before balancing because performTimeSeriesBalancing divides the single area 1.0 by
        // _basinArea; left at 0 the weight would be 0 and every ratio would divide by zero.
        _basinArea = 1;
        if (data instanceof HsHydroArtFlowData && ((HsHydroArtFlowData) data).isStageData()) {
            balanceStageEvent((HsHydroArtFlowData) data, tsMath, mbe);
        } else {
            balanceFlowEvent(data, tsType, tsMath, mbe);
            // Flow events copy the balanced duration magnitudes, keyed by milliseconds, into the
            // output list; the stage branch adds none.
            for (Map.Entry<Long, Double> entry : mbe.getDurationMagnitudeMap().entrySet()) {
                _durMagOutputList.put(new HsDuration(entry.getKey()), entry.getValue());
            }
        }
        return mbe;
    }

    /**
     * Scales a stage series about the data's reference stage so the event's measured magnitude
     * moves to the sampled one; throws IllegalArgumentException unless the event holds exactly one
     * duration.
     */
    private void balanceStageEvent(HsHydroArtFlowData data, TimeSeriesMath tsMath, MassBalancedEvent mbe) throws HecMathException {
        Map<Long, Double> magnitudeMap = mbe.getDurationMagnitudeMap();
        if (magnitudeMap.size() != 1) {
            throw new IllegalArgumentException("Cannot perform stage sampling. Only 1 duration is supported for stages.");
        }
        // the primary magnitude as sampled
        Map.Entry<Long, Double> entry = magnitudeMap.entrySet().iterator().next();
        // The event's single measured magnitude is the original maximum and the first sampled
        // magnitude is the target.
        scaleTimeSeriesBasedOnReferenceValue(tsMath, entry.getValue(), _magnitude.firstEntry().getValue(), data.getReferenceStage());
    }

    /**
     * Reference 10, original maximum 20 and target 25 give multiplier 1.5: 20 becomes 25, 14
     * becomes 16, 10 stays 10 and 8 becomes 7. An original maximum equal to the reference makes
     * the multiplier infinite or NaN.
     */
    public static void scaleTimeSeriesBasedOnReferenceValue(TimeSeriesMath tsMath, double originalMaxValue, double targetValue, double referenceValue)
            throws HecMathException {
        /*
         * Scale the event about the reference value:
         * multiplier = (targetValue - referenceValue) / (originalMaxValue - referenceValue)
         */
        double targetMinusReference = targetValue - referenceValue;
        double scalingMultiplier = targetMinusReference / (originalMaxValue - referenceValue);
        HecMath scaledStage = tsMath.subtract(referenceValue).multiply(scalingMultiplier).add(referenceValue);
        // The scaled result replaces tsMath's data, so the caller's object holds the scaled
        // series.
        tsMath.setData(scaledStage.getData());
    }

    /**
     * Chooses the balancing by DSS type: instantaneous series are balanced over the whole event by
     * MassBalancedEvent, other series go through performTimeSeriesBalancing as one member with
     * weight 1 and per-average conversion.
     */
    private void balanceFlowEvent(HsHydroArtData data, String tsType, TimeSeriesMath tsMath, MassBalancedEvent mbe) throws HecMathException {
        if (tsType != null && tsType.toLowerCase().contains("inst")) {
            try {
                mbe.setBalanceEntireEvent(true);
                mbe.balanceEvent();
            } catch (ComputationException e) {
                Logger.getLogger(HsHydroArtLocationCompute.class.getName()).log(Level.SEVERE, "Unable to balance event", e);
            }
            TimeSeriesContainer dc = tsMath.getContainer();
            dc.values = mbe.getBalancedValues();
            tsMath.setData(dc);
            // Repopulates the event from the balanced series with its existing time windows, so
            // its duration magnitudes describe the scaled data.
            HsHydroArtEventCompute.populateMassBalanceEvent(mbe, _magnitude, data.getPrimaryDuration(), tsMath, false, null, mbe.getTimeWindowMap());
        } else {
            // One-member call: name "loc", area 1 over _basinArea 1, no scaling type, and no
            // member locations to rescale.
            performTimeSeriesBalancing(Collections.singletonList("loc"), Collections.singletonMap("loc", mbe), new double[] { 1. }, new TimeSeriesMath[] { tsMath },
                    null, true, Collections.<HsHydroArtLocationCompute> emptyList());
        }
    }

    /**
     * Adds realized maxima for each requested duration not yet in the output list: zero-minute
     * durations take the series maximum and others the maximum duration average, as totals when
     * isPerCum. The peak entry at 0 ms is always overwritten first with the current maximum.
     */
    public void fillOutputDurations(Set<HsDuration> durations, TimeSeriesMath tsMath, boolean isPerCum) throws HecMathException {
        _durMagOutputList.put(new HsDuration(0L), tsMath.max());

        for (HsDuration dur : durations) {
            // Durations already present, such as those copied from a mass-balanced event, are
            // kept.
            if (_durMagOutputList.containsKey(dur))
                continue;

            int durMinutes = HsHydroArtFlowData.getDurationInMinutes(dur);
            double maxValue;
            if (durMinutes == 0) {
                maxValue = tsMath.max();
            } else {
                maxValue = getMaxDurationAverage(tsMath, durMinutes, isPerCum);
            }
            _durMagOutputList.put(dur, maxValue);
        }
    }

    /**
     * Writes one member's balanced hyetograph for this event: records the event's duration
     * magnitudes, aligns the series to eventDate, writes it as PRECIP-INC, merges it into tsFinal
     * and fills the remaining output durations as cumulative totals. With a null mbe no event
     * magnitudes are copied.
     */
    public boolean addPrecipEvent(AbstractComputableManager cm, ComputeOptions co, HecTime dateSeasonStart, HecTime dateSeasonEnd, int dTimeBk, HecTime eventDate,
            int eventCnt, TimeSeriesMath tsHyeto, TimeSeriesMath tsFinal, Set<HsDuration> durations, MassBalancedEvent mbe) throws HecMathException {

        String fileName = co.getDssFilename();
        String fPart = co.getFpart();

        if (mbe != null) {
            // Refreshes mbe from the hyetograph and this location's magnitudes while keeping its
            // time windows; these entries go in before fillOutputDurations so they are not
            // recomputed.
            HsHydroArtEventCompute.populateMassBalanceEvent(mbe, _magnitude, null, tsHyeto, true, null, mbe.getTimeWindowMap());
            for (Map.Entry<Long, Double> entry : mbe.getDurationMagnitudeMap().entrySet()) {
                _durMagOutputList.put(new HsDuration(entry.getKey()), entry.getValue());
            }
        }

        // Alignment to eventDate works as in addFlowEvent.
        tsHyeto = (TimeSeriesMath) tsHyeto.abs();
        int time = tsHyeto.firstValidDate() + dTimeBk;
        if (time == Integer.MIN_VALUE) {
            System.out.println("Failed to find Shape Data for " + _locName);
            return false;
        }
        tsHyeto = (TimeSeriesMath) tsHyeto.shiftInTime(-time);
        tsHyeto = (TimeSeriesMath) tsHyeto.shiftInTime(eventDate);
        TimeSeriesContainer tsc = tsHyeto.getContainer();
        DSSPathname pathname = new DSSPathname(tsc.fullName);
        pathname.setAPart("");
        pathname.setBPart(_locName);
        pathname.setCPart("PRECIP-INC");
        pathname.setFPart(fPart);
        pathname.setCollectionSequence(eventCnt + 1);
        tsc.fileName = fileName;
        tsc.fullName = pathname.getPathname();
        tsc.location = pathname.bPart();
        tsc.version = pathname.fPart();

        tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());

        _dssFile = tsc.fileName;
        _dssPath = tsc.fullName;

        if (!onlySave(tsHyeto)) {
            System.out.println("Failed to write record to DSS");
            cm.addComputeWarningMessage("Failed to write record to DSS");
            return false;
        }

        if (tsFinal != null) {
            if (tsFinal.getContainer() == null) {
                pathname.setCollectionSequence(null);
                tsc.fullName = pathname.getPathname();
                tsc.version = pathname.fPart();
                tsFinal.setData(tsc);
            } else {
                int interval = tsFinal.getContainer().interval;
                TimeSeriesMath merged = (TimeSeriesMath) tsFinal.mergeTimeSeries(tsHyeto);
                merged = (TimeSeriesMath) merged.snapToRegularInterval(HecTimeSeriesBase.getEPartFromInterval(interval), "", "0MIN", "0MIN");
                tsFinal.setData(merged.getContainer());

            }
        }

        // Runs after the DSS write with isPerCum true, so incremental precipitation is reported as
        // duration totals.
        fillOutputDurations(durations, tsHyeto, true);

        return true;
    }

    /**
     * Aligns a temperature series to eventDate, writes it under C part TEMP and merges it into
     * tsFinal without scaling. Its maximum becomes both the sampled magnitude and the peak output
     * value, set only after a successful write, which lets computeTrackableVar report it.
     */
    public boolean addTemperatureEvent(AbstractComputableManager cm, ComputeOptions co, HecTime dateSeasonStart, HecTime dateSeasonEnd, int dTimeBk,
            HecTime eventDate, int eventCnt, TimeSeriesMath tsTemperature, TimeSeriesMath tsFinal) throws HecMathException {
        String fileName = co.getDssFilename();
        String fPart = co.getFpart();

        tsTemperature = (TimeSeriesMath) tsTemperature.abs();
        int time = tsTemperature.firstValidDate() + dTimeBk;
        if (time == Integer.MIN_VALUE) {
            System.out.println("Failed to find Shape Data for " + _locName);
            return false;
        }

        tsTemperature = (TimeSeriesMath) tsTemperature.shiftInTime(-time);
        tsTemperature = (TimeSeriesMath) tsTemperature.shiftInTime(eventDate);

        TimeSeriesContainer tsc = tsTemperature.getContainer();
        DSSPathname pathname = new DSSPathname(tsc.fullName);
        pathname.setAPart("");
        pathname.setBPart(_locName);
        pathname.setCPart("TEMP");
        pathname.setFPart(fPart);
        pathname.setCollectionSequence(eventCnt + 1);
        tsc.fileName = fileName;
        tsc.fullName = pathname.getPathname();
        tsc.location = pathname.bPart();
        tsc.version = pathname.fPart();
        tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());

        _dssFile = tsc.fileName;
        _dssPath = tsc.fullName;

        if (!onlySave(tsTemperature)) {
            System.out.println("Failed to write record to DSS");
            cm.addComputeWarningMessage("Failed to write record to DSS");
            return false;
        }

        _magnitude.put(new HsDuration(), tsTemperature.max());
        _durMagOutputList.put(new HsDuration(0L), tsTemperature.max());

        if (tsFinal != null) {
            if (tsFinal.getContainer() == null) {
                pathname.setCollectionSequence(null);
                tsc.fullName = pathname.getPathname();
                tsc.version = pathname.fPart();
                tsFinal.setData(tsc);
            } else {
                int interval = tsFinal.getContainer().interval;
                TimeSeriesMath merged = (TimeSeriesMath) tsFinal.mergeTimeSeries(tsTemperature);
                merged = (TimeSeriesMath) merged.snapToRegularInterval(HecTimeSeriesBase.getEPartFromInterval(interval), "", "0MIN", "0MIN");
                tsFinal.setData(merged.getContainer());
            }
        }

        return true;
    }

    /**
     * Extends a series to cover the season and fills gaps before writing to DSS: points from
     * dateSeasonStart up to the first valid time hold the first valid value, points after the last
     * valid time up to dateSeasonEnd hold the last valid value, then runs of gap values are
     * interpolated linearly. A null series or one without a container returns true without
     * writing.
     */
    protected boolean interpAndSave(TimeSeriesMath tsMath, HecTime dateSeasonStart, HecTime dateSeasonEnd) {
        try {
            int firstTime = Integer.MAX_VALUE;
            int lastTime = Integer.MIN_VALUE;
            if (tsMath != null && tsMath.getContainer() != null) {
                firstTime = tsMath.firstValidDate();
                lastTime = tsMath.lastValidDate();
            }

            // Both bounds unchanged means there was no container, so nothing is written.
            if (firstTime == Integer.MAX_VALUE && lastTime == Integer.MIN_VALUE)
                return true;

            // The range only widens: a series already longer than the season keeps its own ends.
            firstTime = Math.min(firstTime, dateSeasonStart.value());
            lastTime = Math.max(lastTime, dateSeasonEnd.value());

            int time = tsMath.firstValidDate();
            double value = tsMath.firstValidValue();
            TimeSeriesContainer tsc = tsMath.getContainer();

            // Leading points count whole intervals: a first valid time 1440 after season start at
            // interval 60 adds 24 points at firstTime, firstTime + 60, …, firstTime + 1380.
            int numNewValues = (time - firstTime) / tsc.interval;
            int[] newTimes = new int[numNewValues + tsc.times.length];
            for (int k = 0; k < numNewValues; k++)
                newTimes[k] = firstTime + (k * tsc.interval);
            System.arraycopy(tsc.times, 0, newTimes, numNewValues, tsc.times.length);
            double[] newValues = new double[numNewValues + tsc.values.length];
            Arrays.fill(newValues, 0, numNewValues, value);
            System.arraycopy(tsc.values, 0, newValues, numNewValues, tsc.values.length);
            tsc.numberValues = numNewValues + tsc.times.length;
            tsc.quality = new int[numNewValues + tsc.times.length];
            // Quality flags are recreated as 1 for every point, replacing the old ones.
            Arrays.fill(tsc.quality, 1);
            tsc.times = newTimes;
            tsc.values = newValues;
            tsc.startTime = tsc.times[0];

            time = tsMath.lastValidDate();
            value = tsMath.lastValidValue();

            tsc = tsMath.getContainer();

            // Trailing points are filled from the back, so with interval 60 and lastTime 2000 the
            // last three slots get 1880, 1940 and 2000 in ascending order.
            numNewValues = (lastTime - time) / tsc.interval;
            newTimes = new int[tsc.times.length + numNewValues];
            System.arraycopy(tsc.times, 0, newTimes, 0, tsc.times.length);
            for (int k = 0; k < numNewValues; k++)
                newTimes[tsc.times.length + numNewValues - 1 - k] = lastTime - (k * tsc.interval);
            newValues = new double[numNewValues + tsc.values.length];
            System.arraycopy(tsc.values, 0, newValues, 0, tsc.values.length);
            Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues, value);
            tsc.numberValues = tsc.times.length + numNewValues;
            tsc.quality = new int[tsc.times.length + numNewValues];
            Arrays.fill(tsc.quality, 1);
            tsc.times = newTimes;
            tsc.values = newValues;
            tsc.endTime = tsc.times[tsc.times.length - 1];

            // Linearly interpolate across gaps of missing values
            int idxGapStart = -1;
            int idxGapEnd = -1;
            // A gap starts at the last good value before the marker and ends at the next good
            // value, so 2, gap, gap, 8 becomes 2, 4, 6, 8; a gap running to the end has no closing
            // value and stays unchanged.
            for (int idx = 1; idx < tsc.values.length; idx++) {
                if (idxGapStart == -1) {
                    if (tsc.values[idx] == -3.4028234663852886E38) {
                        idxGapStart = idx - 1;
                        idxGapEnd = -1;
                    }
                } else {
                    if (tsc.values[idx] != -3.4028234663852886E38) {
                        idxGapEnd = idx;
                        double slope = (tsc.values[idxGapEnd] - tsc.values[idxGapStart]) / (idxGapEnd - idxGapStart);
                        for (int k = idxGapStart + 1; k < idxGapEnd; k++)
                            tsc.values[k] = tsc.values[idxGapStart] + (k - idxGapStart) * slope;
                        idxGapStart = -1;
                        idxGapEnd = -1;
                    }
                }
            }
            tsc = tsMath.getContainer();
            // A write result of 0 means success; any other value is logged and false returned.
            int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
            if (saveOK == 0) {
                return true;
            }
            LOGGER.warning("Error saving event to DSS " + tsc + " write rv=" + saveOK);
        } catch (HecMathException ce) {
            LOGGER.warning("Exception saving event to DSS " + ce);
            ce.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Writes the series to DSS as it stands; returns true when there is nothing to write, and
     * false with a log entry when the file manager reports a nonzero result.
     */
    protected boolean onlySave(TimeSeriesMath tsMath) {
        if (tsMath == null || tsMath.getContainer() == null)
            return true;
        TimeSeriesContainer tsc = tsMath.getContainer();
        // Start and end are reset from the shifted times array and the HecTime forms cleared, so
        // the stored span matches the times.
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[tsc.times.length - 1];
        tsc.endHecTime = null;
        tsc.startHecTime = null;
        int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
        if (saveOK != 0) {
            LOGGER.warning("Error saving event to DSS " + tsc + " write RV=" + saveOK);
            return false;
        }

        return true;
    }

    /**
     * Sets var to this location's realized output value and DSS record when the variable's name
     * matches, and returns whether it did. "<name> - MAX FLOW", or a temperature variable named
     * exactly after a Temp location, gets the peak; other names are matched by prefix against each
     * output duration's label.
     */
    public boolean computeTrackableVar(PairedDataVariable var) {
        if (this._locName == null || var == null)
            return false;

        String name = var.getName();

        if ((this._locName + " - MAX FLOW").equals(name)
                || (this._locName.equals(name) && LocTypeEnum.Temp.equals(this._locType) && var.getParamId() == Parameter.PARAMID_TEMP)) {

            // No sampled magnitude means no event was recorded, so nothing is reported even if the
            // output list has entries.
            if (_magnitude.isEmpty())
                return false;

            // The peak sits under the 0-ms key put there by fillOutputDurations or
            // addTemperatureEvent.
            var.setValue(_durMagOutputList.get(new HsDuration(0L)));

            if (var instanceof DssOutputVariableImpl) {
                ((DssOutputVariableImpl) var).setDssFilename(_dssFile);
                ((DssOutputVariableImpl) var).setDssPath(_dssPath);
            }
            return true;
        }
        // Prefix match: location "GAGE A" with a 3-day entry matches names starting "GAGE A - AVG
        // 3 DAY MAX"; if several labels match, HashMap order picks the winner.
        for (HsDuration dur : _durMagOutputList.keySet()) {
            if (name.startsWith(this._locName + getDurPostFixLabel(dur))) {
                var.setValue(_durMagOutputList.get(dur));

                if (var instanceof DssOutputVariableImpl) {
                    ((DssOutputVariableImpl) var).setDssFilename(_dssFile);
                    ((DssOutputVariableImpl) var).setDssPath(_dssPath);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the suffix used in output variable names: 3 days gives " - AVG 3 DAY MAX", 1.5 hours
     * gives " - AVG 1.5 HOUR MAX", Peak gives " - PEAK " with a trailing space, and null gives an
     * empty string.
     */
    public static final String getDurPostFixLabel(HsDuration dur) {
        if (dur == null || dur.getDuratGranul() == null)
            return "";
        double val = dur.getDuratVal();
        // Whole numbers print without a decimal point, so 3.0 reads as 3.
        String valStr = (val == (long) val) ? String.format("%d", (long) val) : String.format("%s", val);
        String label;
        switch (dur.getDuratGranul()) {
        case Days:
            label = "AVG " + valStr + " DAY MAX";
            break;
        case Hours:
            label = "AVG " + valStr + " HOUR MAX";
            break;
        case Minutes:
            label = "AVG " + valStr + " MIN MAX";
            break;
        case Peak:
        default:
            label = "PEAK ";
            break;
        }
        return " - " + label;
    }

    /**
     * Largest sampled magnitude, never below 0.0: an empty map or all-negative magnitudes return
     * 0.0.
     */
    public double getMaxMagnitude() {
        double retval = 0.0;
        for (Double val : _magnitude.values()) {
            if (val > retval) {
                retval = val.doubleValue();
            }
        }
        return retval;
    }

    /**
     * True when a magnitude was sampled for this duration, as judged by the TreeMap's ordering of
     * HsDuration keys.
     */
    public boolean containsDuration(HsDuration dur) {
        return _magnitude.containsKey(dur);
    }
}
