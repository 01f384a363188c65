package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.EventHydrographProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import rma.stats.DiscreteDist;
import rma.stats.NormalDist;

/**
 * A class that holds all the computed results of a water year.
 * These are the results from the HECDSS records in an output DSS file.
 */
public class HsHydroHstWaterYearCompute
{
    private int                            _waterYearNum;
    private HecTime                        _seasonStart;
    private HecTime                        _seasonEnd;
    private String                         _yearType;
    private String                         _yearName;
    private List<HsHydroHstEventCompute>   _events = new ArrayList<HsHydroHstEventCompute>();
    private List<HsHydroHstFcstLocCompute> _fcstLocs = new ArrayList<HsHydroHstFcstLocCompute>();
    private static final String            STRATIFICATIONWEIGHT = "StratificationWeight";
    private int                            _numEvents = 0;
    private Double                         _stratificationWeight = null;


    public void setWaterYearNum(int wyNum)      { _waterYearNum = wyNum; }
    public int getWaterYearNum()                { return _waterYearNum; }

    public void setSeasonStart(HecTime seasonStart)     { _seasonStart = seasonStart; }
    public HecTime getSeasonStart()                     { return _seasonStart; }
    public void setSeasonEnd(HecTime seasonEnd)         { _seasonEnd = seasonEnd; }
    public HecTime getSeasonEnd()                       { return _seasonEnd; }

    public void setYearType(String yType)       { _yearType = yType; }
    public String getYearType()                 { return _yearType; }
    public void setYearName(String yName)       { _yearName = yName; }
    public String getYearName()                 { return _yearName; }

    public List<HsHydroHstEventCompute> getEvents() { return _events; }
    public List<HsHydroHstFcstLocCompute> getFcstLocs() { return _fcstLocs; }

    /**
     * Writes the results to an Element for saving in XML format.
     * @param elem the Element in which to group the results.
     * @return true if no error occurs.
     */
    public boolean writeXML(Element elem)
    {
        if(elem == null)    { return false; }

        // The year is stored one-based in XML and in reports, and readXML subtracts one again.
        elem.setAttribute("WaterYearNum",String.valueOf(_waterYearNum+1));
        elem.setAttribute("DateStart", String.valueOf(_seasonStart));
        elem.setAttribute("DateEnd", String.valueOf(_seasonEnd));
        elem.setAttribute("YearType",_yearType);
        elem.setAttribute("YearName",_yearName);

        if(_stratificationWeight != null)
            elem.setAttribute(STRATIFICATIONWEIGHT,String.valueOf(_stratificationWeight));

        Element evList = new Element("Events");
        for(int i = 0; i < _events.size(); i++)
        {
            HsHydroHstEventCompute evr = _events.get(i);
            Element evElem = new Element("Event");
            if(!evr.writeXML(evElem))       { return false; }
            evList.addContent(evElem);
        }

        elem.addContent(evList);

        Element ensembleList = new Element("Forecast");
        for(int i = 0; i < _fcstLocs.size(); i++)
        {
            HsHydroHstFcstLocCompute flr = _fcstLocs.get(i);
            Element flElem = new Element("FcstLoc");
            if(!flr.writeXML(flElem))   { return false; }
            ensembleList.addContent(flElem);
        }
        // The Forecast element is written only when there are forecast locations. Events is always
        // written, even when empty.
        if(!_fcstLocs.isEmpty())
            elem.addContent(ensembleList);
        return true;
    }

    /**
     * Reads the results from an Element that was saved in XML format.
     * @param elem the Element in which the results are grouped.
     * @return true if no error occurs.
     */
    public boolean readXML(Element elem)
    {
        if(elem == null)    { return false; }

        _waterYearNum = XMLUtilities.getAttributeValueAsInt(elem,"WaterYearNum",1);
        // convert the WaterYearNum to an index (subtract 1)
        _waterYearNum--;

        // A missing date attribute passes null to HecTime here.
        _seasonStart = new HecTime(elem.getAttributeValue("DateStart"), 3);
        _seasonEnd = new HecTime(elem.getAttributeValue("DateEnd"), 3);

        _yearType = elem.getAttributeValue("YearType");
        _yearName = elem.getAttributeValue("YearName");

        String weight = elem.getAttributeValue(STRATIFICATIONWEIGHT);
        if(weight != null)
            _stratificationWeight = Double.parseDouble(weight);
        else
            _stratificationWeight = null;

        _events.clear();
        Element eventList = elem.getChild("Events");
        if(eventList != null)
        {
            List<?> childrenEv = eventList.getChildren();
            for(int i = 0; i < childrenEv.size(); i++)
            {
                Element childEv = (Element)childrenEv.get(i);
                HsHydroHstEventCompute evr = new HsHydroHstEventCompute();
                // A child that fails to read is skipped, not treated as an error, so the method
                // still returns true.
                if(evr.readXML(childEv))        { _events.add(evr); }
            }
        }

        _fcstLocs.clear();
        Element fcstList = elem.getChild("Forecast");
        if(fcstList != null)
        {
            List<?> childrenFL = fcstList.getChildren();
            for(int i = 0; i < childrenFL.size(); i++)
            {
                Element childFL = (Element)childrenFL.get(i);
                HsHydroHstFcstLocCompute flr = new HsHydroHstFcstLocCompute();
                if(flr.readXML(childFL))        { _fcstLocs.add(flr); }
            }
        }

        return true;
    }

    /**
     * Writes the results to a BufferedWriter for saving in a formatted text file.
     * @param writer the BufferedWriter in which to group the results.
     * @return true if no error occurs.
     */
    public boolean writeReport(BufferedWriter writer)      throws IOException
    {
        writer.write("\t");
        writer.write("Water Year: "); writer.write(String.valueOf(_waterYearNum+1));
        writer.newLine();

        writer.write("\t");
        writer.write("Start: ");   writer.write(_seasonStart.toString());
        writer.newLine();

        writer.write("\t");
        writer.write("End: ");   writer.write(_seasonEnd.toString());
        writer.newLine();

        writer.write("\t");
        writer.write("Sampled from: ");    writer.write(_yearType + ", " + _yearName);
        writer.newLine();

        writer.write("\t");
        writer.write("Number of Events: ");
        if(_events != null)    { writer.write(String.valueOf(_events.size())); }
        writer.newLine();

        writer.write("\t");
        if(_stratificationWeight != null)
        {
            writer.write("Stratification Weight: ");
            if(_events != null)    { writer.write(String.valueOf(_stratificationWeight)); }
            writer.newLine();
        }

        if(_events == null) { return false; }
        if(_events.size() > 0)
        {
            writer.write("\t");
            writer.write("==========================================================================================");
            writer.newLine();

            writer.write("\t");
            writer.write("Start Date&Time  End Date&Time              Parameter   Location          Magnitude");
            writer.newLine();

            writer.write("\t");
            writer.write("==========================================================================================");
            writer.newLine();
        }

        for(int i = 0; i < _events.size(); i++)
        { _events.get(i).writeReport(writer,_yearName); }

        writer.write("\t");
        writer.write("==========================================================================================");
        writer.newLine();

        if(_fcstLocs != null && !_fcstLocs.isEmpty())
        {
            writer.write("\t");
            writer.write("Forecast Locations:");
            writer.newLine();
            for(int i = 0; i < _fcstLocs.size(); i++)
            {
                _fcstLocs.get(i).writeReport(writer);
            }
        }
        writer.newLine();

        return true;
    }

    /**
     * Computes the results of the specified hydrologic sampling computation for the one water year.
     * @param cm the HydrologicSamplingAlt model with the specifications for doing the computations.
     * @param co the ComputeOptions of the HydrologicSamplingAlt model used to store parameters for the compute.
     * @param rdmzr the HydrologicEventGeneratorRandomizer that provides the random number generators.
     * @param stratificationLocation the String of the stratification location.
     * @param wyNumber an int that represents the water year number.
     * @param dayStart an int of the starting day of the water year.
     * @param dayEnd an int of the ending day of the water year.
     * @param year an int of the water year to compute.
     * @param subSampleDist the DiscreteDist<ParseableWaterYear> for the specific sub-sample bin in which the water year is located.
     * @param histWYToEventMap a Map of Integers in which the keys are an Integer corresponding to a historic water year
     *                              and the values are a List<Integer> of the event index values in said water year.
     * @param histHydroDssRecEv the DSSRecordEvents for the historic hydrographs.
     * @param hydroHist the HsHydroHstHistHydroData historic hydrograph settings.
     * @param synthHydroDssRecEvs a Map<String, DSSRecordEvents> of the synthetic hydrographs.
     * @param eventCnt an int of the current event count.
     * @param hasForecast a boolean that is true if a forecast is chosen, and false otherwise.
     * @param fcstSettMap a Map<String,HsHydroHstSettFcstLoc> of the forecast settings for each location.
     * @param histWYToFcstMap a Map<Integer, FcstYearMap> that maps the historic water year to a forecast year map.
     * @param synthToFcstMap a Map<String, FcstYearMap> that maps the synthetic water year to a forecast year map.
     * @param cholesky a double[][] of the cholesky matrix.
     * @param isContinuousSimulationCompute a boolean that is true if it's a continuous simulation compute, and false otherwise.
     * @return true if no error occurs.
     */
    public boolean computeOneWaterYear(HydrologicSamplingAlt cm, ComputeOptions co,
                                       HydrologicEventGeneratorRandomizer rdmzr, String stratificationLocation, int wyNumber,
                                       int dayStart, int dayEnd, int year,
                                       DiscreteDist<ParseableWaterYear> subSampleDist,
                                       Map<Integer,List<Integer>> histWYToEventMap,
                                       DSSRecordEvents histHydroDssRecEv,
                                       HsHydroHstHistHydroData hydroHist,
                                       Map<String,DSSRecordEvents> synthHydroDssRecEvs,
                                       int eventCnt, boolean hasForecast,
                                       Map<String,HsHydroHstSettFcstLoc> fcstSettMap,
                                       Map<Integer,HsHydroHstCompute.FcstYearMap> histWYToFcstMap,
                                       Map<String,HsHydroHstCompute.FcstYearMap> synthToFcstMap,
                                       double[][] cholesky, boolean isContinuousSimulationCompute)
    {
        _waterYearNum = wyNumber;

        int dayStartSeason = adjustLeap(dayStart, year);
        int dayEndSeason = adjustLeap(dayEnd, year);
        // The season runs from day dayStart to day dayEnd counted from 1 January of the given
        // year. Both days are leap-adjusted, and the end is set at 2400 so that it takes in its
        // whole last day.
        HecTime dateSeasonStart = new HecTime("01JAN" + year + " 0000");
        dateSeasonStart.showTimeAsBeginningOfDay(true);
        dateSeasonStart.addDays(dayStartSeason-1);
        HecTime dateSeasonEnd = new HecTime("01JAN" + year + " 2400");
        dateSeasonEnd.showTimeAsBeginningOfDay(true);
        dateSeasonEnd.addDays(dayEndSeason-1);
        _seasonStart = dateSeasonStart;
        _seasonEnd = dateSeasonEnd;

        HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> hydroOutputSettingsList =
                hydroHist.getLocationAndParameterSettings();

        cm.addComputeMessage("Computing Water Year " + year);

        WatRandomNumberGenerator rdm = rdmzr.get("HS_HIST_Year");

        // The random draw is keyed by stratification location and water year number, so the same
        // year number picks the same sampled year when the generator state is the same.
        ParseableWaterYear parsWY = subSampleDist.invCDF(rdm.nextDouble(stratificationLocation, wyNumber));

        _stratificationWeight = cm.getBinWeight(wyNumber);

        HecTime histEvStartTimes[] = histHydroDssRecEv.getEventStartTimes();
        HecTime histEvPeakTimes[] = histHydroDssRecEv.getEventPeakTimes();
        HecTime histEvEndTimes[] = histHydroDssRecEv.getEventEndTimes();

        if((histEvStartTimes == null) || (histEvPeakTimes == null) || (histEvEndTimes == null) )
        {
            cm.addComputeErrorMessage("Failed to find event information in " + cm);
            return false;
        }

        HecTime evStartTimes[];
        HecTime evPeakTimes[];
        HecTime evEndTimes[];
        EventHydrographProvider hydroObj;
        List<Integer> evIndexList;
        if(parsWY.isHistoric())
        {
            AbstractMap.SimpleEntry<Integer,Double> ssHist = parsWY.getHistoricValue();
            _yearType = parsWY.getType();
            _yearName = parsWY.toString();

            hydroObj = hydroHist;
            // The map key is the historic year taken from the sampled value. If that year is not
            // in the map, evIndexList is null and the next line throws.
            evIndexList = histWYToEventMap.get(ssHist.getKey());

            evStartTimes = new HecTime[evIndexList.size()];
            evPeakTimes = new HecTime[evIndexList.size()];
            evEndTimes = new HecTime[evIndexList.size()];
            for(int i = 0; i < evIndexList.size(); i++)
            {
                Integer evIndex = evIndexList.get(i);
                evStartTimes[i] = histEvStartTimes[evIndex];
                evPeakTimes[i] = histEvPeakTimes[evIndex];
                evEndTimes[i] = histEvEndTimes[evIndex];
            }
        }
        else if(parsWY.isSynthetic())
        {
            EventHydrographProvider ssSynth = parsWY.getSyntheticValue();
            _yearType = parsWY.getType();
            _yearName = parsWY.toString();

            hydroObj = ssSynth;
            // Synthetic event records are looked up by the sampled year's display name, so that
            // name must match the map keys exactly.
            DSSRecordEvents dssRecEv = synthHydroDssRecEvs.get(_yearName);
            evIndexList = dssRecEv.getEventList();
            evStartTimes = dssRecEv.getEventStartTimes();
            evPeakTimes = dssRecEv.getEventPeakTimes();
            evEndTimes = dssRecEv.getEventEndTimes();
        }
        else
        {
            cm.addComputeErrorMessage("Failed to find type of year in " + cm);
            return false;
        }

        // Peak times are not checked here. A null peak array from a synthetic record would fail
        // inside the event loop.
        if((evStartTimes == null) || (evEndTimes == null) )
        {
            cm.addComputeErrorMessage("Failed to find events for Historical Year in " + cm);
            return false;
        }

        cm.addComputeMessage("Using " + _yearType + " data from " + _yearName);

        _numEvents = 0;
        for(int i = 0; i < evIndexList.size(); i++)
        {
            HecTime evStart = evStartTimes[i];
            HecTime evPeak = evPeakTimes[i];
            HecTime evEnd = evEndTimes[i];

            int timeShift = computeTimeShift(evStart, dayStart, year);
            // This is the extra shift at the event end compared with the start, caused by a leap
            // day that falls inside the event. It is zero when the start and end move by the same
            // amount.
            int timeLeapOffset = computeTimeShift(evEnd, dayStart, year) - timeShift;

            HsHydroHstEventCompute evCompute = new HsHydroHstEventCompute();
            // In a continuous-simulation compute the running event count restarts at 0, so event
            // numbering starts fresh within each year.
            if (HydrologicSamplingPlugin.isContinuousSimulation() && isContinuousSimulationCompute)
            {
                eventCnt = 0;
            }
            if(!evCompute.computeOneEvent(cm,co,hydroObj,evIndexList.get(i),dateSeasonStart,dateSeasonEnd,
                                          evStart,evPeak,evEnd,timeShift,timeLeapOffset,
                                          hydroOutputSettingsList,eventCnt + _numEvents, isContinuousSimulationCompute))
            { return false; }

            if(evCompute.isValid())
                _events.add(evCompute);

            // Every event counts, including those dropped as not valid. This keeps the offset
            // passed as eventCnt + _numEvents unique within the year.
            _numEvents++;
        }

        return computeForecastForYear(cm,co,rdmzr,wyNumber,hasForecast,fcstSettMap,histWYToFcstMap,synthToFcstMap,cholesky, isContinuousSimulationCompute);
    }

    /**
     * Computes the forecast of a water year.
     * @param cm the HydrologicSamplingAlt model with the specifications for doing the computations.
     * @param co the ComputeOptions of the HydrologicSamplingAlt model used to store parameters for the compute.
     * @param rdmzr the HydrologicEventGeneratorRandomizer that provides the random number generators.
     * @param wyNumber an int that represents the water year number.
     * @param hasForecast a boolean that is true if a forecast is chosen, and false otherwise.
     * @param fcstSettMap a Map<String,HsHydroHstSettFcstLoc> of the forecast settings for each location.
     * @param histWYToFcstMap a Map<Integer, FcstYearMap> that maps the historic water year to a forecast year map.
     * @param synthToFcstMap a Map<String, FcstYearMap> that maps the synthetic water year to a forecast year map.
     * @param cholesky a double[][] of the cholesky matrix.
     * @param isContinuous a boolean that is true if it's a continuous simulation compute, and false otherwise.
     * @return true if no error occurs.
     */
    private boolean computeForecastForYear(HydrologicSamplingAlt cm, ComputeOptions co, HydrologicEventGeneratorRandomizer rdmzr, int wyNumber,
            boolean hasForecast, Map<String,HsHydroHstSettFcstLoc> fcstSettMap, Map<Integer,HsHydroHstCompute.FcstYearMap> histWYToFcstMap,
            Map<String,HsHydroHstCompute.FcstYearMap> synthToFcstMap, double[][] cholesky, boolean isContinuous)
    {
        boolean retval = true;
        if(hasForecast)
        {
            List<String> fcstLocList = new ArrayList<String>(fcstSettMap.keySet());
            // The locations are sorted so that column j of the Cholesky matrix and of the random
            // table always goes with the same location from one run to the next.
            Collections.sort(fcstLocList);

            int numLocs = fcstLocList.size();

            cm.addComputeMessage("  Computing Forecast");
            
            // A generator is stored for each water year, so the forecast draws for one year do not
            // depend on how many draws earlier years used.
            rdmzr.put("HS_HIST_Fcst"+wyNumber,co.getLifeCycleRandom());

            WatRandomNumberGenerator rdm = rdmzr.get("HS_HIST_Fcst"+wyNumber);
            int sizeFcstRdm = HsHydroHstSettFcstLoc.VALID_FCST_DATES.length;
            double[][] fcstCorrUniformRdm = new double[numLocs][sizeFcstRdm];
            double[] randoms = new double[numLocs];
            // For each valid forecast date, one uniform draw is made per location and then
            // correlated across locations. Row j holds location j's sequence over the dates.
            for(int i=0; i<sizeFcstRdm; i++)
            {
                for(int zz=0; zz<numLocs; zz++)
                {
                    randoms[zz] = rdm.nextDouble(null,0);
                }
                double[] corrs = createCorrelatedVariates(numLocs, randoms, cholesky);
                for(int zz=0; zz<numLocs; zz++)
                {
                    fcstCorrUniformRdm[zz][i] = corrs[zz];
                }
            }

            HsHydroHstCompute.FcstYearMap fcstMap = null;
            if("Historic".equals( _yearType))
            {
                // A historic year name must parse as an integer, or this throws
                // NumberFormatException. For any year type other than these two, fcstMap stays
                // null and the loop below throws.
                fcstMap = histWYToFcstMap.get(Integer.valueOf(_yearName));
            }
            else if("Synthetic".equals( _yearType))
            {
                fcstMap = synthToFcstMap.get(_yearName);
            }

            TimeSeriesMath[] tsFinalFcst = new TimeSeriesMath[numLocs];
            try
            {
                for(int j = 0; j < numLocs; j++)
                {
                    String locName = fcstLocList.get(j);
                    tsFinalFcst[j] = new TimeSeriesMath();


                    // Continuous computes put all forecasts in collection 0. Otherwise the
                    // collection is the zero-based water year index.
                    int collectionNumber = _waterYearNum;
                    if(isContinuous)
                        collectionNumber = 0;
                    HsHydroHstFcstLocCompute locCompute = new HsHydroHstFcstLocCompute();
                    if(locCompute.computeOneFcstLocation(cm,co,_seasonStart,_seasonEnd,fcstMap.get(locName),
                            fcstCorrUniformRdm[j],fcstSettMap.get(locName),collectionNumber,tsFinalFcst[j]))
                        _fcstLocs.add(locCompute);
                }
            }
            catch(HecMathException ce)
            {
                System.out.println("Exception computing forecast year"+(_waterYearNum+1)+ce);
                ce.printStackTrace();
                cm.addComputeErrorMessage("Exception computing forecast year"+(_waterYearNum+1));
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Transforms the uncorrelated uniform random sequence to a correlated uniform random sequence.
     * @param numLocs an int of the number of locations with correlated uniform sequences.
     * @param randoms a double[] of uncorrelated uniform random sequence.
     * @param cholesky a double[][] of the cholesky matrix.
     * @return a double[] of the correlated uniform random sequence.
     */
    public static double[] createCorrelatedVariates(int numLocs, double[] randoms, double[][] cholesky)
    {
        double[] retval = new double[numLocs];

        double[] uncorr = new double[numLocs];
        NormalDist n = new NormalDist();
        for(int zz=0; zz<numLocs; zz++)
        {
            // Each uniform value is mapped to a standard normal value, correlated, and mapped back
            // through the normal CDF. The results are still uniform but now correlated. A value of
            // exactly 0 or 1 gives an infinite normal value.
            uncorr[zz] = n.invCDF(randoms[zz]);
        }
        double[] corrNorm = transformToCorrelatedNormal(uncorr.length,cholesky,uncorr);
        for(int zz=0; zz<numLocs; zz++)
        {
            retval[zz] = n.getCDF(corrNorm[zz]);
        }

        return retval;
    }

    /**
     * Transforms the uncorrelated normal random variates into correlated normal random variates
     * using the cholesky matrix:
     *              <b>x</b> = <i>cholesky</i> * <b>u</b>
     * where <b>u</b> is the uncorrelated normal random variates,
     * and <i>cholesky</i> is the cholesky matrix.
     *
     * @param size the dimension of the normal random variates.
     * @param chol the cholesky matrix.
     * @param uncorrN the uncorrelated standard normal random variates.
     * @return the correlated standard normal random variates.
     */
    private static double[] transformToCorrelatedNormal(int size, double[][] chol, double[] uncorrN)
    {
        if((chol == null) || (chol.length < size))
        {
            throw new IllegalArgumentException("Invalid cholesky decomposition: "
                    + "cholesky matrix is less than the specified dimension size");
        }
        if((uncorrN == null) || (uncorrN.length < size))
        {
            throw new IllegalArgumentException("Invalid uncorrelated matrix: "
                    + "matrix is less than the specified dimension size");
        }
        double[] corrN = new double[size];
        for (int j = 0; j < size; j++) 
        {
            corrN[j] = 0;
            // Only the lower triangle is read (k <= j), so the matrix is treated as the
            // lower-triangular Cholesky factor. Entries above the diagonal are ignored.
            for (int k = 0; k <= j; k++) 
            {
                corrN[j] += chol[j][k] * uncorrN[k];
            }
        }
        return corrN;
    }

    public int getNumEventsComputed()
    { return _numEvents; }

    /**
     * Gets a list of RunTimeWindow of All the events for the current water year.
     * @param dt a int regarding the interval of the time series of ParameterProvider.
     * @param inc an amount of time around each peak to create the event.
     * @return the List<RunTimeWindow> of events.
     */
    public List<RunTimeWindow> getRTWEvents(int dt, int inc)
    {
        if(_events == null)
        { return null; }

        int size = _events.size();
        List<RunTimeWindow> evList = new ArrayList<RunTimeWindow>();
        for(int i=0; i < size; i++)
        {
            HsHydroHstEventCompute ev = _events.get(i);
            // A single missing event or window makes the whole result null, not a shorter list.
            if(ev == null)      { return null; }
            RunTimeWindow rtwEv = ev.getRTWEvent(dt,inc);
            if(rtwEv == null)   { return null; }
            evList.add(rtwEv);
        }
        return evList;
    }

    private static final int adjustLeap(int nDays, int yyyy)
    {
        // This shifts a day-of-year past the end of February by one in a leap year. A second check
        // covers the day numbers of the following calendar year (365 + 59 = 424), for seasons that
        // run past December. For example, day 60 in a leap year becomes 61.
        if (HecTime.isLeap(yyyy) && nDays > 59) return nDays+1;
        if (HecTime.isLeap(yyyy+1) && nDays > 424) return nDays+1;
        return nDays;
    }

    private static int computeTimeShift(HecTime t, int day, int year)
    {
        // This changes the caller's HecTime in place, so the event times passed in keep this
        // display setting afterwards.
        t.showTimeAsBeginningOfDay(true);
        int tDayOfYear = t.dayOfYear();
        int tYear = t.year();
        int shiftYears = year - tYear;
        // If the event's day-of-year falls before the season's start day, the event belongs to the
        // next calendar year of the target water year. The shift is then one more year.
        if(tDayOfYear < day)
            shiftYears++;

        String tDateStr = t.date(4);
        String tTimeStr = t.time();

        // The first five characters of date(4) are taken as day and month, and the shifted year is
        // put after them. The result is the same calendar date moved into the target year. A 29
        // February date moved into a non-leap year depends on how HecTime parses the string.
        String trueDateStr = tDateStr.substring(0,5) + (tYear+shiftYears);
        HecTime trueStart = new HecTime(trueDateStr,tTimeStr);

        // The shift is counted in intervals of 1 (minutes in HecTime) from the event time to the
        // same moment in the target year.
        return t.computeNumberIntervals(trueStart, 1);
    }


    /**
     * Returns an array of event year array for all events for a water year.
     * -1's returned for those that have no event data years.
     * @return an array of event year array for all events for a water year
     */
    public int[] getEventDataYears()
    {
        int numEv = _events == null ? 0 : _events.size();
        int[] eventDataYears = new int[numEv];
        for (int j = 0 ; j < numEv ; j++)
        {
            HsHydroHstEventCompute ev = _events.get(j);
            eventDataYears[j] = ev==null ? -1 : ev.getEventDataYear();
        }
        return eventDataYears;
    }

    /**
     * Extends each time series to a common start and end time with its first and last valid values,
     * linearly interpolates the missing values in between, and saves the results to DSS.
     * @param tsFinalHydro an array of TimeSeriesMath of the hydrologic parameters for all locations.
     * @param dateSeasonStart the HecTime of the starting date of the season.
     * @param dateSeasonEnd the HecTime of the ending date of the season.
     * @param eventCnt an int of the current event count.
     * @return true if no error occurs.
     */
    protected boolean interpAndSave(TimeSeriesMath[] tsFinalHydro, HecTime dateSeasonStart, HecTime dateSeasonEnd, int eventCnt)
    {
        try
        {
            //To find the common start and end time among all time series
            //To extend time series to the common start and end time
            int firstTime = Integer.MAX_VALUE;
            int lastTime = Integer.MIN_VALUE;
            //find the common start time and end time among all time series
            for(int j = 0; j < tsFinalHydro.length; j++)
            {
                if(tsFinalHydro[j] == null || tsFinalHydro[j].getContainer() == null)
                    continue;

                int time;
                time = tsFinalHydro[j].firstValidDate();
                if(time < firstTime)
                    firstTime = time;
                time = tsFinalHydro[j].lastValidDate();
                if(time > lastTime)
                    lastTime = time;
            }

            // If no series has a container, there is nothing to save and this counts as success.
            if(firstTime == Integer.MAX_VALUE && lastTime == Integer.MIN_VALUE)
                return true;    //empty results

            // The common window always covers the whole season, even when no series reaches that
            // far. A series is never trimmed, only extended.
            firstTime = Math.min(firstTime, dateSeasonStart.value());
            lastTime = Math.max(lastTime, dateSeasonEnd.value());

            for(int j = 0; j < tsFinalHydro.length; j++)
            {
                if(tsFinalHydro[j] == null)
                    continue;

                //first extend the time series until it reaches the firstTime
                int time;
                double value;
                int numNewValues;
                TimeSeriesContainer tsc;
                time = tsFinalHydro[j].firstValidDate();
                value = tsFinalHydro[j].firstValidValue();
                tsc = tsFinalHydro[j].getContainer();
                // Integer division drops any part of an interval. If the first valid time is not a
                // whole number of intervals after firstTime, the padded series starts later than
                // firstTime. For example, a gap of 150 with an interval of 60 pads 2 values.
                numNewValues = (time - firstTime) / tsc.interval;
                int[] newTimes = new int[numNewValues + tsc.times.length];
                for(int k = 0; k < numNewValues; k++)
                    newTimes[k] = firstTime + k * tsc.interval;
                System.arraycopy(tsc.times,0,newTimes,numNewValues,tsc.times.length);
                double[] newValues = new double[numNewValues + tsc.values.length];
                Arrays.fill(newValues,0,numNewValues,value);
                System.arraycopy(tsc.values,0,newValues,numNewValues,tsc.values.length);
                // Every quality flag is reset to 1 here, including the flags of the original
                // values, because a new quality array replaces the old one.
                tsc.numberValues = numNewValues + tsc.times.length;
                tsc.quality = new int[numNewValues + tsc.times.length];
                Arrays.fill(tsc.quality,1);
                tsc.times = newTimes;
                tsc.values = newValues;
                tsc.startTime = tsc.times[0];

                //then extend the time series until it reaches the lastTime
                time = tsFinalHydro[j].lastValidDate();
                value = tsFinalHydro[j].lastValidValue();
                tsc = tsFinalHydro[j].getContainer();
                numNewValues = (lastTime - time) / tsc.interval;
                newTimes = new int[tsc.times.length + numNewValues];
                System.arraycopy(tsc.times, 0, newTimes, 0, tsc.times.length);
                // The tail is filled from lastTime backwards, so the final time always equals
                // lastTime. The first padded time only lines up with the original series when the
                // gap is a whole number of intervals.
                for(int k = 0; k < numNewValues; k++)
                    newTimes[tsc.times.length + numNewValues - 1 - k] = lastTime - k * tsc.interval;
                newValues = new double[numNewValues + tsc.values.length];
                System.arraycopy(tsc.values,0, newValues, 0, tsc.values.length);
                Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues,value);
                tsc.numberValues = tsc.times.length + numNewValues;
                tsc.quality = new int[tsc.times.length + numNewValues];
                Arrays.fill(tsc.quality, 1);
                tsc.times = newTimes;
                tsc.values = newValues;
                tsc.endTime = tsc.times[tsc.times.length-1];

                //then linearly interpolate values across missing-value gaps
                int idxGapStart = -1;
                int idxGapEnd = -1;
                for(int idx = 1; idx < tsc.values.length; idx++)
                {
                    if(idxGapStart == -1)
                    {
                        if(tsc.values[idx] == -3.4028234663852886E38)
                        {
                            idxGapStart = idx-1;
                            idxGapEnd = -1;
                        }
                    }
                    else
                    {
                        // Once a valid value closes a gap, the values in between are filled on a
                        // straight line between the two anchors. For example, anchors 10 at index
                        // 2 and 16 at index 5 give a slope of 2, so index 3 becomes 12 and index 4
                        // becomes 14. A gap still open at the end of the array is left as missing.
                        if(tsc.values[idx] != -3.4028234663852886E38)
                        {
                            idxGapEnd = idx;
                            double slope = (tsc.values[idxGapEnd]-tsc.values[idxGapStart])/(idxGapEnd-idxGapStart);
                            for(int k = idxGapStart+1; k < idxGapEnd; k++)
                                tsc.values[k] = tsc.values[idxGapStart] + (k-idxGapStart)*slope;
                            idxGapStart = -1;
                            idxGapEnd = -1;
                        }
                    }
                }

                tsc = tsFinalHydro[j].getContainer();

                int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
                if(saveOK != 0)
                {
                    System.out.println("Error saving hydrograph water year to DSS");
                    return false;
                }
            }
        }
        catch(HecMathException ce)
        {
            System.out.println("Exception saving water year to DSS");
            ce.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Saves the computed forecast of a water year.
     * @param tsFinalFcst an array of TimeSeriesMath of the forecast result for all locations.
     * @return true if no error occurs.
     */
    protected boolean saveFcst(TimeSeriesMath[] tsFinalFcst)
    {
        for(int j = 0; j < tsFinalFcst.length; j++)
        {
            if(tsFinalFcst[j] == null)
                continue;

            TimeSeriesContainer tsc = tsFinalFcst[j].getContainer();
            int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
            if(saveOK != 0)
            {
                System.out.println("Error saving forecast to DSS");
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the Bin Weight TrackableVariable for this water year and computes the remaining
     * TrackableVariables for the specified event.
     * @param vars a List<TrackableVariable> of the TrackableVariables.
     * @param wyEvent an int index of the event within this water year.
     * @return true if no error occurs.
     */
    public boolean computeTrackableVars(List<?> vars, int wyEvent)
    {
        if(_events == null || (wyEvent < 0) || (wyEvent >= _events.size()))
            return false;

        HsHydroHstEventCompute eventCompute = _events.get(wyEvent);
        if(eventCompute == null)
            return false;

        List<?> remainingVars = computeBinWeightTrackableVar(vars);

        return eventCompute.computeTrackableVars(remainingVars);
    }

    /**
     * Sets the Bin Weight PairedDataVariable TrackableVariables for this water year.
     * @param vars a List<TrackableVariable> of the TrackableVariables.
     * @return a List<TrackableVariable> of the remaining TrackableVariables.
     */
    private List<?> computeBinWeightTrackableVar(List<?> vars)
    {
        List<Object> retval = new ArrayList<Object>();
        for(Object var : vars)
        {
            if(var instanceof PairedDataVariable)
            {
                // Only PairedDataVariables that are not named "Bin Weight" are passed on.
                // Variables of any other type are dropped from the returned list.
                if(((PairedDataVariable)var).getName().equals("Bin Weight"))
                {   // set value for this water year for the Bin Weight Paired Data Variable
                    ((PairedDataVariable)var).setValue(_stratificationWeight);
                }
                else
                    retval.add(var);
            }
        }
        return retval;
    }

}
