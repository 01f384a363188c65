/*
 * Generates the sampled hydrologic events of one life cycle for the HsHydroArt method, season by
 * season. firstTimeCompute clones each season's method, gathers site and shape names, and stores
 * Cholesky factors of the flow, precipitation and duration correlations. computeOneLifeCycle then
 * registers named random streams and draws correlated uniform variates, which the realization
 * frequency-curve samplers turn into per-season distributions; it then loops over the years from
 * getSimYears, passing each sampled season to an HsHydroArtWaterYearCompute. firstTimeCompute has
 * to run before a life cycle, because the life cycle reads its cloned methods, factor maps and
 * saved alternative. Water years that produce events are kept in _waterYears, which run-window and
 * trackable-variable lookups walk by cumulative event count. Static helpers list an alternative's
 * DSS input and output locations and its convergence, save-flag and output variables.
 */
package hec2.wat.plugin.hs.hs1.command;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.GeoLocation;
import hec2.model.ScalarDataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.command.SeasonSamplingParameters;
import hec2.wat.plugin.hs.hs1.command.realizationcurve.RealizationFlowFrequencyCurveSampler;
import hec2.wat.plugin.hs.hs1.command.realizationcurve.RealizationFrequencyCurveSampler;
import hec2.wat.plugin.hs.hs1.command.realizationcurve.RealizationHyetographFrequencyCurveSampler;
import hec2.wat.plugin.hs.hs1.command.realizationcurve.RealizationLocationFlowFrequencyCurveSampler;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.model.Cholesky;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.StratificationSettings;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.stats.AbstractContDist;
import rma.stats.ClipData;
import rma.stats.ClipDist;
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

public class HsHydroArtCompute extends HsMethodCompute
{
    /**
     * Fixed descriptions attached to the convergence, save-flag and output variables built by the
     * static listing methods: two for flow sites and two for hyetograph gauges and watershed basin
     * averages.
     */
    private static final String AVERAGE_CUMMULATIVE_PRECIPITATION_FOR_WHOLE_BASIN_DESCRIPTION = "Average cummulative precipitation for whole basin";
    private static final String CUMMULATIVE_PRECIPITATION_AT_THIS_SUB_BASIN_DESCRIPTION = "Cummulative precipitation at this sub-basin";
    private static final String MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION = "Maximum Flow at this location";
    private static final String OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION = "Output Duration Flow at this location";
    /**
     * Inflow site names gathered from every season's PFF list in firstTimeCompute; being a sorted
     * set, a site that appears in both seasons is held once, in name order.
     */
    SortedSet<String> _infFlowsSet = new TreeSet<String>();					//	set of flows
    /**
     * Local-flow site names; cleared at the start of each season's pass in firstTimeCompute, so
     * after it returns this holds only the last processed season's names.
     */
    SortedSet<String> _locFlowsSet = new TreeSet<String>();					//	set of flows
    //list of hyetographs and the precip sites in each hyeto
    Map<String, SortedSet<String>> _hyePrecpSet = new LinkedHashMap<String, SortedSet<String>>();

    /**
     * Watershed key to temperature site names, rebuilt per season in firstTimeCompute the same way
     * as _hyePrecpSet, so it reflects the last processed season only.
     */
    Map <String, SortedSet<String>> _temperatureSet = new LinkedHashMap<String, SortedSet<String>>();

    /**
     * Prefix for randomizer stream keys; the streams registered below are built from literal
     * strings equal to this prefix joined with LOCERR_KEY or HYPCUB_KEY and a location name.
     */
    public static final String ART_PREFIX_KEY = "HS_ART_";
    public static final String LOCERR_KEY = "LocErr";
    public static final String NUMEVS_KEY = "NumEvs";
    public static final String EVDATE_KEY = "EvDate";
    public static final String SELSHP_KEY = "SelShp";
    public static final String HYPCUB_KEY = "HypCub";
    public static final String DURVAL_KEY = "HypCub";
    public static final String PKFLOW_KEY = "PkFlow";
    public static final String AVPRCP_KEY = "AvPrcp";
    /**
     * DSS pathname C parts written into the output and input data locations; the paths built in
     * this class leave the A and D parts blank.
     */
    public static final String TS_OUT_PART_A = "";
    public static final String TS_FLOW_PART_C = "FLOW";
    public static final String TS_STGE_PART_C = "STAGE";
    public static final String TS_PRCP_PART_C = "PRECIP-INC";
    public static final String TS_TEMP_PART_C = "TEMP";
    /**
     * Suffix added to a flow site name to name its maximum-flow convergence and output variables.
     */
    public static final String ART_POSTFIX_MAX_FLOW = " - MAX FLOW";
    public static final String WATERSHEDS = "watersheds";
    public static final String WATERSHED = "watershed";
    public static final String WATERSHED1 = "Watershed 1";

    /**
     * Water year computes of the current life cycle
     */
    List<HsHydroArtWaterYearCompute> _waterYears = new ArrayList<HsHydroArtWaterYearCompute>();
    //list of flow shp tables for each season
    Map<String, SortedSet<String>> _flowShpsSet = new HashMap<String, SortedSet<String>>(); //scn->list of shp's for each scn
    //list of precip shp tables for each season
    Map<String, SortedSet<String>> _precipShpsSet = new HashMap<String, SortedSet<String>>(); //scn->list of shp's for each scn
    /**
     * Season names of the current life cycle, replaced by a fresh copy each time
     * computeOneLifeCycle runs.
     */
    List<String> _seasonList = new ArrayList<String>();
    /**
     * Frequency-curve samplers for inflow sites, local-flow sites and watersheds. Each is built
     * with a back reference to this compute, has its maps cleared at the start of every life
     * cycle, and is filled by generateRandomVariables before any water year is computed.
     */
    private RealizationFlowFrequencyCurveSampler _realizationFlowFrequencyCurveSampler  = new RealizationFlowFrequencyCurveSampler(this);
    private RealizationLocationFlowFrequencyCurveSampler _realizationLocationFlowFrequencyCurveSampler = new RealizationLocationFlowFrequencyCurveSampler(this);
    private RealizationHyetographFrequencyCurveSampler _realizationHyetographFrequencyCurveSampler = new RealizationHyetographFrequencyCurveSampler(this);

    /**
     * Rate settings read by getRateData and passed unchanged to every water-year compute of a life
     * cycle.
     */
    private HsHydrographAlt.RateType _rateMod;	//  rate modality
    private double _rate;						//  annual event rate
    private int _sepr;							//  event separation in days
    /**
     * Inclusive simulation year range set by getSimYears; the stratifier is requested with
     * _endYear - _initYear + 1 years and computeOneLifeCycle loops over exactly these years.
     */
    int _initYear;								// initial computation year
    int _endYear;								// end computation year
    /**
     * Season to an int matrix with one row per inflow site and 20 columns, allocated in
     * firstTimeCompute and handed to each water-year compute of that season.
     */
    private Map<String, int[][]> _lhPerm;		//  perm
    //map of season -> flow location cholesky matrix
    private Map<String, double[][]> _flowLocationChol;  //  nxn matrix
    //map of season-> flow site -> duration cholesky matrix
    private Map <String, Map<String, double[][]>> _flowDurationChol;
    //map of season -> watershed cholesky matrix
    private HashMap<String, double[][]> _hyetLocationChol;
    //map of season -> watershed -> cholesky matrix
    private HashMap<String, Map<String, double[][]>> _hyetDurationChol;
    /**
     * Season to an int matrix with one row per watershed and 20 columns, the precipitation
     * counterpart of _lhPerm.
     */
    private Map<String, int[][]> _lhPermPrecip;	//  perm size is number of watersheds
    /**
     * Running count of events across the life cycle; reset to zero before the year loop and passed
     * to each water year as the index its events start from.
     */
    Integer _eventCnt = 0;

    //list of HsHydroArt methods for each season
    Map<String, HsHydroArt> _hsArtMethod = new HashMap<String, HsHydroArt>();
    /**
     * Set by cancelCompute. Nothing in this class resets it, so once it is set, later calls to
     * firstTimeCompute and computeOneLifeCycle return false at once, and a running year loop stops
     * before its next year.
     */
    private boolean _cancelCompute = false;
    /**
     * Alternative stored by firstTimeCompute; computeOneLifeCycle and the primary-duration lookups
     * read its season names, so firstTimeCompute must run first.
     */
    HsHydrographAlt _hsHydrographAlternative ;

    /**
     * Stratification settings of the running life cycle, reachable by subclasses and package code
     * through getStratificationSettings; null until computeOneLifeCycle has run.
     */
    private StratificationSettings _stratificationSettings;
    /**
     * Set at the start of computeOneLifeCycle; its type chooses between the flow and hyetograph
     * samplers in the primary-duration lookups, which therefore need a life cycle to have started.
     */
    HydrologicSamplingAlt _hydrologicSamplingAlt;
    /**
     * writeReport, writeXML and readXML forward to these helpers, each created with a reference to
     * this compute.
     */
    private HsHydroArtComputeReportWriter _reportWriter = new HsHydroArtComputeReportWriter(this);
    private HsHydroArtComputeXmlReadWrite _xmlReadWriter = new HsHydroArtComputeXmlReadWrite(this);

    public HsHydroArtCompute()
    {
    }

    
    /**
     * Returns the live list rather than a copy, so callers see the water years appended by each
     * life cycle and lose them when firstTimeCompute or computeOneLifeCycle clears it.
     */
    public List<HsHydroArtWaterYearCompute> getWaterYears()
    {
        return _waterYears;
    }

    @Override
    public boolean writeXML(Element elem)
    {
        return _xmlReadWriter.writeXML(elem);
    }

    @Override
    public boolean readXML(Element elem)
    {
        return _xmlReadWriter.readXML(elem);
    }

    @Override
    public boolean writeReport(BufferedWriter writer) throws IOException
    {
        return _reportWriter.writeReport(writer);
    }

    /**
     * Fills _rateMod, _rate and _sepr from the alternative. The defaults of one event per year and
     * a 28-day separation are replaced only for the Partial rate modality. Returns false only when
     * the alternative is null.
     */
    private boolean getRateData(HsHydrographAlt hsHydro)
    {
        if(hsHydro == null)
            return false;

        _rateMod = hsHydro.getRateModality();
        _rate = 1.0;
        _sepr = 28;
        if(_rateMod == HsHydrographAlt.RateType.Partial)
        {
            _rate = hsHydro.getPartialRate();	//  representative annual event rate - partial class.
            _sepr = hsHydro.getEventSep();		//  minimum days separation between events
        }

        return true;
    }
    private boolean getSeasonData(HsHydrographAlt hsHydro)
    {
        if(hsHydro == null)
            return false;

        return true;
    }
    /*
     * get start and end sims year from simulated season
     */
    public boolean getSimYears(HsHydrographAlt hsHydro, SeasonSamplingParameters []seasonParams, HecTime simStartTime, HecTime simEndTime)
    {
        // Maps the run time window onto whole sampled years and sets _initYear and _endYear, even
        // when it returns false. Days are compared in a 365-day calendar, and a season end day
        // above 365 stands for a season running into the next year. Example: one season of days 1
        // to 365 and a window from Jan 1 2000 to Dec 31 2010 give start day 1 and end day 365;
        // both checks pass and the range is 2000 to 2010.
        if(hsHydro == null)
            return false;

        boolean startOfSeasonOK = true, endOfSeasonOK = true;
        // The start time is read as the beginning of its day before its year and day of year are
        // taken; the end time below is read the other way.
        simStartTime.showTimeAsBeginningOfDay(true);
        int size =  seasonParams == null ? 0:seasonParams.length;
        _initYear = simStartTime.year();
        int simStartDay = simStartTime.dayOfYear();
        // In a leap year, days after Feb 29 are shifted down by one so March 1 is day 60 as in
        // other years; Feb 29 itself stays day 60 for the start.
        if(HecTime.isLeap(_initYear) && simStartDay > 60)
            simStartDay--;
        if(seasonParams != null )
        {
            // A start after the last season has ended in its year means the first full season is
            // in the next year, so the range begins there and the start is accepted.
            if(simStartDay > seasonParams[size-1].getDayEnd())
            {
                _initYear++;
                startOfSeasonOK = true;
            }
            else
            {
                // With a last season ending on day 455, a start before day 90 lies inside the tail
                // of a season that began the year before. The range is moved back a year and the
                // start is rejected, because that season would be only partly covered.
                if(simStartDay < seasonParams[size-1].getDayEnd() - 365)
                {
                    _initYear--;
                    startOfSeasonOK = false;
                }
                else
                {
                    // Otherwise the start must fall on or before the first season's start day; for
                    // a season starting on day 91, day 91 passes and day 100 fails.
                    startOfSeasonOK = simStartDay <= seasonParams[0].getDayStart();
                }
            }
        }
        simEndTime.showTimeAsBeginningOfDay(false);
        _endYear = simEndTime.year();
        int simEndDay = simEndTime.dayOfYear();
        // For the end date the leap shift also applies to Feb 29 itself, which becomes day 59.
        if(HecTime.isLeap(_endYear) && simEndDay >= 60)
            simEndDay--;		//  deal with leap years.
        if(seasonParams != null )
        {
            // An end before the first season starts means the end year holds no season, so the
            // range stops a year earlier. The end must still come after the wrapped tail of the
            // last season: day 95 against an end day of 455 passes, since 95 >= 90.
            if(simEndDay < seasonParams[0].getDayStart())
            {
                _endYear--;
                endOfSeasonOK = (simEndDay >= seasonParams[size-1].getDayEnd() - 365);
            }
            else
            {
                // Otherwise the end must reach the last season's end day in that same year.
                endOfSeasonOK = (simEndDay >= seasonParams[size-1].getDayEnd() );
            }
        }

        return startOfSeasonOK && endOfSeasonOK && _initYear <= _endYear;
    }
    /**
     * The season must have a cloned method from firstTimeCompute; for any other name the map
     * lookup yields null and the call fails.
     */
    public List<HsHydroArtFlowData> getPffData(String season)
    {
        return _hsArtMethod.get(season).getSitePFFs();
    }
    public List<HsHydroArtLFlowData> getLocPffData(String season)
    {
        return _hsArtMethod.get(season).getSiteLOCs();
    }
    /**
     * Performs first time compute.
     */
    @Override
    public boolean firstTimeCompute(HydrologicSamplingAlt cm,
            ComputeOptions co, HsHydrographAlt hsHydroAlt)
    {
        // Prepares per-season data for later life cycles: it clones each season's method, records
        // site and shape names, and factors the flow and precipitation correlation matrices. It
        // returns false, mostly with a message on cm, for a cancelled compute, a null input, a
        // season-one method that is not HsHydroArt, a missing site list, a failed factorization or
        // an invalid time window. Missing shape sets only add an error and move on to the next
        // season.
        if(_cancelCompute)
        {
            return false;
        }
        if(cm == null || hsHydroAlt == null)
        {
            return false;
        }
        _hsHydrographAlternative = hsHydroAlt;
        if(!getRateData(hsHydroAlt))        //  return compute object yearly rate data
        {
            cm.addComputeErrorMessage("Failed to find rate data for "+cm);
            return false;
        }
        if(!getSeasonData(hsHydroAlt))      //  return season data
        {
            cm.addComputeErrorMessage("Failed to find season data for "+cm);
            return false;
        }

        // Only season one's method type is checked here; the loop below casts each season's method
        // to HsHydroArt.
        HsHydroMethod method = hsHydroAlt.getMethod(HsHydrographAlt.FloodSeasons.One);
        if(!(method instanceof HsHydroArt))
            return false;

        // Results from a previous run are dropped so names and matrices from earlier alternatives
        // or seasons do not mix in.
        _waterYears.clear();
        _flowShpsSet.clear();
        _precipShpsSet.clear();
        _hsArtMethod.clear();

        List<String> seasonList = getSeasonList(hsHydroAlt);
        // _infFlowsSet accumulates over both seasons, unlike the per-season sets that are cleared
        // inside the loop.
        _infFlowsSet.clear();
        _lhPerm = new HashMap<String, int[][]>();
        _flowLocationChol = new HashMap<String, double[][]>();
        _flowDurationChol = new HashMap<String, Map<String, double[][]>>();
        _lhPermPrecip = new HashMap<String, int[][]>();
        _hyetLocationChol = new HashMap<String, double[][]>();
        _hyetDurationChol = new HashMap<String, Map<String, double[][]>>();
        // A null here means building a season's parameters hit an IOException, which has already
        // been logged.
        SeasonSamplingParameters []parameters = getSeasonSamplingParameters(hsHydroAlt, seasonList);
        if(parameters == null)
        {
            return false;
        }

        // getSimYears fills _initYear and _endYear; a window that does not cover whole seasons
        // produces three warning messages and an image rather than an error message.
        if(!getSimYears(hsHydroAlt, parameters, co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime()) )
        {
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn1.Messg").getText());
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn2.Messg").getText());
            cm.addComputeWarningMessage(HydrologicSamplingI18n.getI18n("HSPane.RangeWrn3.Messg").getText());
            cm.addComputeImage("Images/wat/TimeWindowWarning.gif");
            return false;
        }

        for(String seasonName:seasonList)
        {
            // Any season name other than season one's is treated as season two.
            HsHydrographAlt.FloodSeasons floodSeason =
                    seasonName.equals(hsHydroAlt.getSeasonOneName()) ? HsHydrographAlt.FloodSeasons.One:
                    HsHydrographAlt.FloodSeasons.Two;
            HsHydroArt method1 = (HsHydroArt)hsHydroAlt.getMethod(floodSeason); //  peak alternative method cast to HsHydroArt.
            
            // Later steps read the clone through _hsArtMethod, while this loop reads method1. If
            // cloning fails, the error goes only to standard output and the season has no entry in
            // _hsArtMethod.
            try
            {
                //add clones of the methods for each season to the map
                _hsArtMethod.put(seasonName,method1.clone());
            }
            catch (CloneNotSupportedException e)
            {
                System.out.println("Clone Error : HsHydroArtCompute firstTimecompute, " + e);
            }
            List<HsHydroArtFlowData> infList = method1.getSitePFFs();
            if(infList == null)
            {
                cm.addComputeErrorMessage("Failed to find inflow locations for season: "+seasonName+", "+cm);
                return false;
            }
            for(int j = 0; j < infList.size(); j++)
            {
                HsHydroArtFlowData inf = infList.get(j);
                _infFlowsSet.add(inf.getSiteName());
            }
            // Allocated with 20 columns per inflow site and passed on with the season's other
            // data.
            int[][] lhPerm = new int[infList.size()][20];
            _lhPerm.put(seasonName,lhPerm);
            // Each row starts as an empty array, and the array goes into Cholesky.cholesky
            // together with the correlation matrix; only the returned matrix is kept.
            double [][]locationChol = new double[infList.size()][];
            Map <String, double[][]> durationChol = new HashMap<String, double[][]>();
            try 
            {
                List<String> nameList = new ArrayList<String>();
                for(int idx = 0; idx < infList.size(); idx++)
                {
                    locationChol[idx] = new double[0];
                    nameList.add(infList.get(idx).getSiteName());
                    // One duration correlation factor per inflow site, keyed by site name.
                    durationChol.put(infList.get(idx).getSiteName(), getDurationCholeskyMatrixFromData(infList.get(idx)));
                }
                // The correlation matrix is requested in PFF list order, so row i of the factor
                // belongs to the site at index i of getSitePFFs, the same index
                // generateRandomVariables uses for its draws.
                locationChol = Cholesky.cholesky(method1.getFlowCorData().getArrayCorMatrix(nameList), locationChol);
            } 
            catch (Cholesky.CholeskyException e) 
            {
                cm.addComputeErrorMessage("Exception computing hydrograph Correlation metric for "+cm+" : "+e.getMessage());
                return false;
            }
            _flowLocationChol.put(seasonName, locationChol);
            _flowDurationChol.put(seasonName,durationChol);
            // Cleared per season, so only the last season's local flows remain.
            _locFlowsSet.clear();
            List<HsHydroArtLFlowData> locList = method1.getSiteLOCs();
            if(locList == null)
            {
                cm.addComputeErrorMessage("Failed to find local flows for "+cm);
                return false;
            }
            for(int j = 0; j < locList.size(); j++)
            {
                HsHydroArtLFlowData loc = locList.get(j);
                _locFlowsSet.add(loc.getSiteName());
            }

            _temperatureSet.clear();
            // Temperature sites are collected per watershed key; only the last season's sites
            // remain after the loop.
            for(Map.Entry<String, List<HsHydroArtTemperatureData>> siteTemperatures : method1.getSiteTemperatures().entrySet())
            {
                if(siteTemperatures == null)
                {
                    cm.addComputeErrorMessage("Failed to find temperature locations for "+cm);
                    return false;
                }
                _temperatureSet.put(siteTemperatures.getKey(), new TreeSet<String>());
                for(int j = 0; j < siteTemperatures.getValue().size(); j++)
                {
                    HsHydroArtTemperatureData tempSite = siteTemperatures.getValue().get(j);
                    _temperatureSet.get(siteTemperatures.getKey()).add(tempSite.getName());
                }

            }
            _hyePrecpSet.clear();
            for(Map.Entry<String, List<HsHydroArtHyetoData>> hyeList : method1.getSiteHYETOs().entrySet())
            {
                if(hyeList == null)
                {
                    cm.addComputeErrorMessage("Failed to find hyetograph locations for "+cm);
                    return false;
                }
                //load map of hyeto -> precip list
                _hyePrecpSet.put(hyeList.getKey(), new TreeSet<String>());
                for(int j = 0; j < hyeList.getValue().size(); j++)
                {
                    HsHydroArtHyetoData hye = hyeList.getValue().get(j);
                    _hyePrecpSet.get(hyeList.getKey()).add(hye.getName());
                }

            }

            Map<String, double[][]> durationCholMap = new HashMap<String, double[][]>();
            
             // The precipitation factor has one row per watershed and reuses the locationChol
             // variable after the flow factor has been stored.
             locationChol = new double[method1.getSiteHYETOs().size()][]; //  cholesky matrix
             for(int idx = 0; idx < method1.getSiteHYETOs().size(); idx++)
             {
                 locationChol[idx] = new double[0];
             }
                try 
                {
                    // Watershed columns follow getProperlyOrderedWatershedNameList, which reads
                    // the cloned method's frequency curve map, so this step expects the clone
                    // above to exist.
                    locationChol = Cholesky.cholesky(method1.getPrecipCorData().getArrayCorMatrix(getProperlyOrderedWatershedNameList(seasonName)), locationChol);
                    //duration chol map: watershed to duration chol data
                    for(String watershed : method1.getFreqCurveMap().keySet())
                    {
                        // Each watershed's frequency curve also gets its own duration correlation
                        // factor, keyed by watershed.
                        durationCholMap.put(watershed,getDurationCholeskyMatrixFromData(method1.getFreqCurve(watershed)));
                    }
                } 
                catch (Cholesky.CholeskyException e) 
                {
                    cm.addComputeErrorMessage("Exception computing hyetograph Correlation metric for "+cm+" : "+e.getMessage());
                    return false;
                }
            _hyetLocationChol.put(seasonName,locationChol);
            _hyetDurationChol.put(seasonName, durationCholMap);
            int[][] lhPermPrecip = new int[method1.getSiteHYETOs().size()][20];
            _lhPermPrecip.put(seasonName, lhPermPrecip);
            
            HsHydroArtShpColData precipShpCol = method1.getPrecipShpCol();
            HsHydroArtShpColData flowShpCol = method1.getFlowShpCol();
            // Missing shape collections are reported as errors but do not fail the compute; the
            // season keeps its correlation data and gets no shape-set name entries.
            if(flowShpCol == null || precipShpCol == null)
            {
                cm.addComputeErrorMessage("Failed to find shape sets for season: "+seasonName);
                continue;
            }
            List<HsHydroArtShpData> precipShpList = precipShpCol.getShpSets();
            List<HsHydroArtShpData> flowShpList = flowShpCol.getShpSets();
            // The season is skipped only when both lists are missing or empty; one non-empty list
            // is enough to go on.
            if((flowShpList == null || flowShpList.isEmpty()) && (precipShpList == null || precipShpList.isEmpty()))
            {
                cm.addComputeErrorMessage("Failed to find shape sets for season: "+seasonName);
                continue;
            }
            // Flow shape names and then precipitation shape names are stored per season, each as a
            // sorted set without duplicates.
            TreeSet<String> shapeSetNames = new TreeSet<String>();
            _flowShpsSet.put(seasonName,shapeSetNames);
            if(flowShpList != null)
            {
                for(int j = 0; j < flowShpList.size(); j++)
                {
                    HsHydroArtShpData shp = flowShpList.get(j);
                    //names of flow shp tables
                    shapeSetNames.add(shp.getName());
                }
            }
            shapeSetNames = new TreeSet<String>();
            _precipShpsSet.put(seasonName,shapeSetNames);
            if(precipShpList != null)
            {
                for(int j = 0; j < precipShpList.size(); j++)
                {
                    HsHydroArtShpData shp = precipShpList.get(j);
                    //names of precip shp tables
                    shapeSetNames.add(shp.getName());
                }
            }

        }
        return true;
    }
    
    
    /**
     * Returns season one alone, or season one followed by season two; this order makes the first
     * parameter entry the first season and the last entry the last season for getSimYears.
     */
    public List<String> getSeasonList(HsHydrographAlt hsHydroAlt)
    {
                List<String> seasonList = new ArrayList<String>();
        String seasonOne = hsHydroAlt.getSeasonOneName();
        String seasonTwo = hsHydroAlt.getSeasonTwoName();
        if(HsHydrographAlt.FloodSeasons.One.equals(hsHydroAlt.getNumberFloodSeasons()))
        {
            seasonList.add(seasonOne);
        }
        else
        {
            seasonList.add(seasonOne);
            seasonList.add(seasonTwo);
        }
        return seasonList;
        
    }
    
    /**
     * Builds one SeasonSamplingParameters per season in list order. Each is given season one's
     * season definition as a reference, plus its own season and its uncloned method. Any
     * IOException is logged and the whole result becomes null.
     */
    public SeasonSamplingParameters[] getSeasonSamplingParameters(HsHydrographAlt hsHydroAlt, List<String> seasonList)
    {
        int i=0;
        SeasonSamplingParameters []parameters = new SeasonSamplingParameters[seasonList.size()];
        for(String seasonName : seasonList)
        {
            HsHydrographAlt.FloodSeasons floodSeason =
                    seasonName.equals(hsHydroAlt.getSeasonOneName()) ? HsHydrographAlt.FloodSeasons.One:
                    HsHydrographAlt.FloodSeasons.Two;
             HsHydroArt method1 = (HsHydroArt)hsHydroAlt.getMethod(floodSeason); //  peak alternative method cast to HsHydroArt.

            try
            {
                parameters[i++] = new SeasonSamplingParameters(hsHydroAlt.getSeason(HsHydrographAlt.FloodSeasons.One),
                        seasonName, hsHydroAlt.getSeason(floodSeason), method1);
            }
            catch (IOException ex)
            {
                Logger.getLogger(HsHydroArtCompute.class.getName()).log(Level.SEVERE, "Error Creating new Season Sampling Parameters", ex);
                return null;
            }
        }
        return parameters;
    }

    /**
     * Factors one data item's duration correlations into a matrix with one row per duration. With
     * more than one duration from getDurationList(1.0), the correlation matrix is requested in the
     * order of those durations' string forms; otherwise the correlation data's own order is used.
     * A factorization failure propagates to the caller.
     */
    private double[][] getDurationCholeskyMatrixFromData(HsHydroArtData hsHydroArtFlowData) throws Cholesky.CholeskyException
    {
        double [][]chol= new double[hsHydroArtFlowData.getDurations().size()][0]; // Cholesky matrix
        List<HsDuration> durs = hsHydroArtFlowData.getDurationSamplingData().getDurationList(1.0);
        if (durs.size() > 1)
        {
            List<String> names = new ArrayList<String>();
            for (HsDuration dur : durs)
            {
                names.add(dur.toString());
            }
            chol = Cholesky.cholesky(hsHydroArtFlowData.getDurationCorrelationData().getArrayCorMatrix(names), chol);
        }
        else
        {
        	chol = Cholesky.cholesky(hsHydroArtFlowData.getDurationCorrelationData().getArrayCorMatrix(), chol);
        }
        return chol;
    }

    /**
     * Gets the simulation years, determines the sample count, and initializes a stratification sampler.
     */
    @Override
    public void initializeStratifier(HydrologicSamplingAlt cm, ComputeOptions co,
            HsHydrographAlt hsHydroAlt)
    {
        // The boolean from getSimYears is ignored; only the year range matters here. A null
        // parameter array leaves the calendar years of the window, so a window from 2000 to 2010
        // asks the stratifier for 11 years.
        getSimYears(hsHydroAlt, getSeasonSamplingParameters(hsHydroAlt, getSeasonList(hsHydroAlt)),
                co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime());
        cm.getStratifier(_endYear - _initYear + 1);
    }

    /**
     * Computes the water years of one life cycle.
     */
    @Override
    public boolean computeOneLifeCycle(HydrologicSamplingAlt cm, ComputeOptions co,List<DataLocation> inputDataLocs)
    {
        // Runs one life cycle: it seeds random streams, samples frequency curves for every season,
        // then computes each year's sampled seasons into water years. It returns false when
        // cancelled, when random-variable setup fails, or as soon as any water year fails; in the
        // last case _waterYears holds only the years finished so far. It reads the factor maps and
        // cloned methods built by firstTimeCompute.
        if (_cancelCompute)
            return false;
        _hydrologicSamplingAlt = cm;
        //get the copy of the stratification settings so they don't change in the middle of the compute
        _stratificationSettings = cm.getCopyOfStratificationSettings();
        // The stratifier is requested with the same year count as in initializeStratifier.
        HydrologicEventGeneratorRandomizer randomizer = new HydrologicEventGeneratorRandomizer(
        		co.isFrmCompute(),
        		cm.getStratifier(_endYear - _initYear + 1),
        		_stratificationSettings.applyStratification(),
                _stratificationSettings.getStratificationLocationTag());
        // Clearing first keeps distributions from the previous life cycle out of this one.
        getFlowFrequencyCurveSampler().clearMaps();
        getLocationFlowFrequencyCurveSampler().clearMaps();
        getHyetographFrequencyCurveSampler().clearMaps();

        // Same season order as getSeasonList.
        List<String> seasonList = new ArrayList<String>();
        String seasonOne = _hsHydrographAlternative.getSeasonOneName();
        String seasonTwo = _hsHydrographAlternative.getSeasonTwoName();
        if(HsHydrographAlt.FloodSeasons.One.equals(_hsHydrographAlternative.getNumberFloodSeasons()))
        {
            seasonList.add(seasonOne);
        }
        else
        {
            seasonList.add(seasonOne);
            seasonList.add(seasonTwo);
        }
        _seasonList = new ArrayList<String>(seasonList);
        //Map of season -> location -> quant -> dist
        Map<String, Map<String, Map<HsDuration, ClipDist>>> flowDistribMap = new HashMap<String, Map<String, Map<HsDuration, ClipDist>>>();
        //Map of season -> location -> quant -> dist
        Map<String, Map<String, Map<HsDuration, ClipDist>>> locDistribMap = new HashMap<String, Map<String, Map<HsDuration, ClipDist>>>();
        //Map of season -> watershed -> hyetograph
        Map<String, Map<String, List<HsHydroArtHyetoData>>> hyeList = new HashMap<String, Map<String, List<HsHydroArtHyetoData>>>();
        //Map of season -> location -> temperature data
        Map<String, Map<String, List<HsHydroArtTemperatureData>>> temperatureList = new HashMap<String, Map<String, List<HsHydroArtTemperatureData>>>();

        //Map of season -> shapes
        Map<String, HsHydroArtShpColData> precipShpCol =
            new HashMap<String, HsHydroArtShpColData>();
        Map<String, HsHydroArtShpColData> flowShpCol =
            new HashMap<String, HsHydroArtShpColData>();
        //Map of season -> location -> quant -> dist
        Map<String, Map<String, Map<HsDuration, ClipDist>>> precipDistrib = new HashMap<String, Map<String, Map<HsDuration, ClipDist>>>();

        // Fills the flow, local-flow and precipitation distribution maps and the per-season
        // hyetograph, temperature and shape lookups used by the year loop.
        if(!initializeComputeRandomVariables(co, randomizer, seasonList, flowDistribMap, locDistribMap,
                hyeList, temperatureList, precipShpCol, flowShpCol, precipDistrib))
        {
            cm.addComputeErrorMessage("Failed to initialize random variables for "+cm);
            return false;
        }

        _waterYears.clear();
        // Event numbering restarts with each life cycle.
        _eventCnt = 0;

        // Created after all random streams, including the flood-season stream, have been
        // registered.
        SeasonSampler createSeasonSampler = SeasonSamplerFactory.getDefault().createSeasonSampler(_hsHydrographAlternative, randomizer);
        // Cancellation is checked only between years, so a year already underway finishes.
        for (int year = _initYear; year <= _endYear && !_cancelCompute; year++)
        {
            // The seasons that occur in a year come from the season sampler and can differ from
            // year to year.
            List<SeasonSamplingParameters> sampledSeasons = createSeasonSampler.getSampledSeasons();
            //loop over season
            for (SeasonSamplingParameters sampledSeason : sampledSeasons)
            {
                //compute all the events of a season
                if (year >= _initYear && year <= _endYear)
                {
                    // The last sampled season's end day is passed alongside this season's own
                    // start and end days.
                    SeasonSamplingParameters lastSeason = sampledSeasons.get(sampledSeasons.size()-1);
                    HsHydroArt method = sampledSeason.getMethod();
                    HsHydroArtWaterYearCompute wyCompute = new HsHydroArtWaterYearCompute();
                    // Each season gets its own water-year compute, given the year's zero-based
                    // index, the season's factors and distributions, and the running event count;
                    // a failure stops the life cycle at once.
                    if( ! wyCompute.computeOneWaterYear(cm, co, inputDataLocs, randomizer,
                    		year - _initYear, sampledSeason.getEventDistrib(),
                    		sampledSeason.getDayStart(), sampledSeason.getDayEnd(), lastSeason.getDayEnd(), year, _rateMod, _rate, _sepr,
                    		_flowLocationChol.get(sampledSeason.getSeasonName()),
                            _flowDurationChol.get(sampledSeason.getSeasonName()),
                            method.getSitePFFs(),
                            method.getSiteLOCs(), method.getFreqCurveMap(),
                            _hyetLocationChol.get(sampledSeason.getSeasonName()),
                            _hyetDurationChol.get(sampledSeason.getSeasonName()),
                            hyeList.get(sampledSeason.getSeasonName()),
                            flowShpCol.get(sampledSeason.getSeasonName()),
                            precipShpCol.get(sampledSeason.getSeasonName()),
                            flowDistribMap.get(sampledSeason.getSeasonName()),
                            locDistribMap.get(sampledSeason.getSeasonName()),
                            _lhPerm.get(sampledSeason.getSeasonName()),
                            getProperlyOrderedWatershedNameList(sampledSeason.getSeasonName()),
                            precipDistrib.get(sampledSeason.getSeasonName()),
                            _lhPermPrecip.get(sampledSeason.getSeasonName()),
                            _eventCnt, temperatureList.get(sampledSeason.getSeasonName())))
                        return false;
                    // Seasons that yield no events are not stored, so positions in _waterYears do
                    // not match years; computeTrackableVars relies only on the stored event
                    // counts.
                    int numEventsComputed = wyCompute.getNumEventsComputed();
                    if(numEventsComputed > 0)
                    {
                        _waterYears.add(wyCompute);
                         _eventCnt += numEventsComputed;
                    }
                }
            }
        }

        // Bin weights go to the run's DSS file with the run's F part once all years are done.
        cm.writeBinWeightsToDss(co.getDssFilename(), co.getFpart());

        return true;
    }

    RealizationHyetographFrequencyCurveSampler getHyetographFrequencyCurveSampler()
    {
        return _realizationHyetographFrequencyCurveSampler;
    }


    RealizationLocationFlowFrequencyCurveSampler getLocationFlowFrequencyCurveSampler()
    {
        return _realizationLocationFlowFrequencyCurveSampler;
    }


    RealizationFlowFrequencyCurveSampler getFlowFrequencyCurveSampler()
    {
        return _realizationFlowFrequencyCurveSampler;
    }


    protected StratificationSettings getStratificationSettings()
    {
        return _stratificationSettings;
    }


    /**
     * For each season, flow variables are set up before precipitation ones, and a flow failure
     * skips the precipitation step. On success the season's hyetograph, temperature and shape data
     * are recorded from its cloned method. The flood-season stream, seeded from the life-cycle
     * random, is registered once after all seasons.
     */
    private boolean initializeComputeRandomVariables(ComputeOptions co,
			HydrologicEventGeneratorRandomizer randomizer, List<String> seasonList,
            Map<String, Map<String, Map<HsDuration, ClipDist>>> flowDistribMap,
            Map<String, Map<String, Map<HsDuration, ClipDist>>> locDistribMap,
            Map<String, Map<String, List<HsHydroArtHyetoData>>> hyeList,
            Map<String, Map<String, List<HsHydroArtTemperatureData>>> temperatureList,
            Map<String, HsHydroArtShpColData> precipShpCol,
            Map<String, HsHydroArtShpColData> flowShpCol,
            Map<String, Map<String, Map<HsDuration, ClipDist>>> precipDistrib)
    {
        for (String seasonName : seasonList)
        {
            HsHydroArt hydroArtMethod = _hsArtMethod.get(seasonName);
            if(!initializeFlowRandomVariables(co, randomizer, flowDistribMap,
                    locDistribMap, seasonName,
                    hydroArtMethod)
                    || !initializePrecipitationRandomVariables(co, randomizer,
                            precipDistrib, seasonName, hydroArtMethod))
                    return false;
            hyeList.put(seasonName,hydroArtMethod.getSiteHYETOs());
            temperatureList.put(seasonName,hydroArtMethod.getSiteTemperatures());
            precipShpCol.put(seasonName,hydroArtMethod.getPrecipShpCol());
            flowShpCol.put(seasonName, hydroArtMethod.getFlowShpCol());
        }
        randomizer.put("HS_ART_FLOODSEASONSAMPLEKEY", co.getLifeCycleRandom());
        return true;
    }


    /**
     * Registers a location-error stream from the realization random and a hypercube stream from
     * the life-cycle random for each watershed, then samples the hyetograph frequency curves with
     * watershed correlation. Watersheds A and B give keys such as HS_ART_LocErrBASIN AVERAGE:A,
     * while a lone watershed A gives HS_ART_LocErrBASIN AVERAGE. Any exception, including a
     * missing stream, is logged and returns false.
     */
    public boolean initializePrecipitationRandomVariables(
            ComputeOptions co, HydrologicEventGeneratorRandomizer randomizer,
            Map<String, Map<String, Map<HsDuration, ClipDist>>> precipDistrib,
            String seasonName, HsHydroArt hydroArtMethod)
    {
        Map<String, HsHydroArtFreqData> precipFreq = getFrequencyCurveMap(seasonName);
        for (String watershed : precipFreq.keySet())
        {
            String locName = getWatershedLocationNameForRandomizer(watershed, precipFreq.size());
            randomizer.put("HS_ART_LocErr"+locName, co.getRealizationRandom());
            randomizer.put("HS_ART_HypCub"+locName, co.getLifeCycleRandom());
        }

        // Lookups in generateRandomVariables use the size of the sampler's data list. Names
        // therefore match the ones registered above only when that size and the number of
        // frequency curves agree on whether there is a single watershed.
        if(precipFreq != null && !precipFreq.isEmpty())
        {
            try
            {
                generateRandomVariables(seasonName,
                        HsHydroArtCompute::getWatershedLocationNameForRandomizer, _hyetLocationChol,
                        hydroArtMethod.getPrecipCorData().isApplyToFrequencyCurveSampling(), randomizer,
                        getHyetographFrequencyCurveSampler().getDataList(seasonName),
                        Collections.singletonList(getHyetographFrequencyCurveSampler()),
                        Collections.singletonList(precipDistrib));
            } catch (Exception e)
            {
                Logger.getLogger(HsHydroArtCompute.class.getName()).log(Level.SEVERE, "Unable to sample precip random numbers.", e);
                return false;
            }
        }
        return true;
    }

	/**
	 * Registers the streams of each inflow site under the plain site name, then draws one set of
	 * correlated uniforms that both the inflow and the local-flow sampler use. Samplers and
	 * distribution maps are paired by list position, so index 0 fills flowDistribMap and index 1
	 * fills locDistribMap.
	 */
	public boolean initializeFlowRandomVariables(ComputeOptions co,
			HydrologicEventGeneratorRandomizer randomizer,
            Map<String, Map<String, Map<HsDuration, ClipDist>>> flowDistribMap,
            Map<String, Map<String, Map<HsDuration, ClipDist>>> locDistribMap,
            String seasonName, HsHydroArt hydroArtMethod) {
        //list of location and scalar frequency curves for a specific season
        List<HsHydroArtFlowData> pffList = hydroArtMethod.getSitePFFs();
        for (int j = 0; j < pffList.size(); j++)
        {
            HsHydroArtFlowData inf = pffList.get(j);
            String locName = inf.getSiteName();
            randomizer.put("HS_ART_LocErr"+locName, co.getRealizationRandom());
            randomizer.put("HS_ART_HypCub"+locName, co.getLifeCycleRandom());
            randomizer.put("HS_ART_HypCub"+locName, co.getLifeCycleRandom());
        }
        try
        {
            List<RealizationFrequencyCurveSampler<? extends HsHydroArtData>> samplers = new ArrayList<RealizationFrequencyCurveSampler<? extends HsHydroArtData>>();
            samplers.add(getFlowFrequencyCurveSampler());
            samplers.add(getLocationFlowFrequencyCurveSampler());

            List<Map<String, Map<String, Map<HsDuration, ClipDist>>>> distributions = new ArrayList<Map<String, Map<String, Map<HsDuration, ClipDist>>>>();
            distributions.add(flowDistribMap);
            distributions.add(locDistribMap);

            generateRandomVariables(seasonName, HsHydroArtCompute::getFlowLocationNameForRandomizer, _flowLocationChol,
                    hydroArtMethod.getFlowCorData().isApplyToFrequencyCurveSampling(), randomizer, pffList, samplers, distributions);
        } catch (Exception e)
        {
            Logger.getLogger(HsHydroArtCompute.class.getName()).log(Level.SEVERE, "Unable to sample flow random numbers.", e);
            return false;
        }
        return true;
    }


    /**
     * Reads the frequency curves from the season's cloned method.
     */
    public Map<String, HsHydroArtFreqData> getFrequencyCurveMap(String seasonName)
    {
        return _hsArtMethod.get(seasonName).getFreqCurveMap();
    }


    /**
     * Produces a matrix of uniform variates, with one row per item in pffList and one column per
     * event-year slot, and hands it with the empirical normals to each sampler. Correlation
     * between items is applied through the season's Cholesky factor when the flag asks for it. The
     * width is the largest EYR, truncated to int, so every item draws the same count even when its
     * own EYR is smaller.
     */
    private void generateRandomVariables(String seasonName,RandomizerLocationNameProvider nameProvider,
            Map<String, double[][]> chol, boolean isApplyCorrelatedCurveSampling,
            HydrologicEventGeneratorRandomizer randomizer,
            List<? extends HsHydroArtData> pffList,
            List<? extends RealizationFrequencyCurveSampler<? extends HsHydroArtData>> samplers,
            List<Map<String, Map<String, Map<HsDuration, ClipDist>>>> distributions) throws Exception
    {
        NormalDist n = new NormalDist();
        int maxEYR = 0;
        for (HsHydroArtData data : pffList)
        {
            if(data.getEYR() > maxEYR)
                maxEYR = (int)data.getEYR();
        }
        double[][] sampleUniformUncorr = new double[pffList.size()][maxEYR];
        double[][] sampleUniform = new double[pffList.size()][maxEYR];
        double[] empiricalRandomUncorrelatedNormal = new double[pffList.size()];
        double[] empiricalRandomCorrelatedNormal = new double[pffList.size()];
        // Empirical draws come first, so every location-error stream has advanced by two values
        // before the curve-sampling draws below.
        generateEmpricalDistributionUncertaintyForConsistencyWithOldVersion(seasonName, nameProvider,
                chol, isApplyCorrelatedCurveSampling, randomizer, pffList, n,
                empiricalRandomUncorrelatedNormal, empiricalRandomCorrelatedNormal);

        double[] sampleUncorrN = new double[pffList.size()];
        double[] sampleCorrN = new double[pffList.size()];
        // Each item's maxEYR uniforms are drawn from its own stream in one run, so stream
        // positions do not depend on the correlation step.
        for (int i = 0; i < pffList.size(); i++)
        {
            HsHydroArtData inf = pffList.get(i);
            WatRandomNumberGenerator rdm = randomizer.get("HS_ART_LocErr"+nameProvider.getName(inf.getName(), pffList.size()));
            for (int j = 0; j < maxEYR; j++)
            {
                //gen random uniform
                sampleUniformUncorr[i][j] = rdm.nextDouble(null, 0);
            }
        }
        //Generate all the random numbers ahead of time, in a specific order.
        for (int j = 0; j < maxEYR; j++)
        {
            //generate a single correlated sample
            for (int i = 0; i < pffList.size(); i++)
            {
                // Each column is one joint sample across items: uniforms become standard normals,
                // are correlated, and become uniforms again. With a factor row of 0.6 and 0.8 for
                // item 2 and normals 0.5 and -0.2, item 2 becomes 0.6*0.5 + 0.8*-0.2 = 0.14, and
                // its uniform is about 0.556.
                sampleUncorrN[i] = n.invCDF(sampleUniformUncorr[i][j]);
            }

            // Without correlation the two arrays become the same object. The flag does not change
            // within a call, so this aliasing never reaches transformToCorrelatedNormal, which
            // needs distinct arrays.
            if (isApplyCorrelatedCurveSampling)
                transformToCorrelatedNormal(sampleUncorrN.length, chol.get(seasonName), sampleUncorrN,
                        sampleCorrN);
            else
                sampleCorrN = sampleUncorrN;

            for (int i = 0; i < pffList.size(); i++)
            {
                //Convert each element of the list of correlated samples into a uniform variate.
                sampleUniform[i][j] = n.getCDF(sampleCorrN[i]);
            }
        }
        // Every sampler receives the same empirical normals and uniforms, and its distributions
        // replace the season's entry in the paired map.
        for (int j = 0; j < samplers.size(); j++)
        {
            Map<String, Map<String, Map<HsDuration, ClipDist>>> distMap = distributions.get(j);
            Map<String, Map<HsDuration, ClipDist>> distribMap = samplers.get(j).getDistribMap(seasonName,
                    empiricalRandomCorrelatedNormal, sampleUniform, pffList);
            distMap.put(seasonName, distribMap);
        }
    }


    /**
     * Draws one uniform per item from its location-error stream, turns it into a standard normal,
     * and correlates the set like the curve samples. A second draw per item is discarded, so each
     * stream sits two values further on before generateRandomVariables continues, which fixes the
     * values later draws receive. A missing stream for any item throws, and the callers log this
     * and return false.
     */
    private void generateEmpricalDistributionUncertaintyForConsistencyWithOldVersion(
            String seasonName, RandomizerLocationNameProvider nameProvider,
            Map<String, double[][]> chol,
            boolean isApplyCorrelatedCurveSampling,
            HydrologicEventGeneratorRandomizer randomizer,
            List<? extends HsHydroArtData> pffList,
            NormalDist n,
            double[] empiricalRandomUncorrelatedNormal,
            double[] empiricalRandomCorrelatedNormal) throws Exception
    {
        int i = 0;
        for (HsHydroArtData data : pffList)
        {
            WatRandomNumberGenerator rdm = randomizer.get("HS_ART_LocErr"+nameProvider.getName(data.getName(), pffList.size()));
            if (rdm == null)
            {
                throw new Exception("Location names inconsistent between frequency curves and correlation data.");
            }
            //generate random numbers for empirical uncertainty in the same order
            //as the old code, so frequency samples are consistent.
            empiricalRandomUncorrelatedNormal[i] =  n.invCDF(rdm.nextDouble(null, 0));
            rdm.nextDouble(null, 0);
            i++;
        }
        if (isApplyCorrelatedCurveSampling)
            transformToCorrelatedNormal(empiricalRandomUncorrelatedNormal.length, chol.get(seasonName), empiricalRandomUncorrelatedNormal, empiricalRandomCorrelatedNormal);
        else
        {
            for (i=0;i<empiricalRandomUncorrelatedNormal.length; i++)
            {
                empiricalRandomCorrelatedNormal[i] = empiricalRandomUncorrelatedNormal[i];
            }
        }
    }
    /**
     * The count is the number of watersheds; with more than one, each watershed maps to its own
     * name from getWatershedLocationName.
     */
    public static String getWatershedLocationNameForRandomizer(String watershed, int i)
    {
        //a single watershed uses the plain basin average name
        if(i==1)
            return "BASIN AVERAGE";
        return getWatershedLocationName(watershed);
    }

    /**
     * Flow streams use the site name unchanged and ignore the count, matching the keys registered
     * in initializeFlowRandomVariables.
     */
    public static String getFlowLocationNameForRandomizer(String location, int i)
    {
        return location;
    }


    /**
     * Gives the basin-average name used for output DSS B parts, variable names and multi-watershed
     * randomizer keys; watershed North becomes BASIN AVERAGE:North.
     */
    public static String getWatershedLocationName(String watershed)
    {
        return "BASIN AVERAGE:"+watershed;
    }

    /**
     * Returns a new list on each call. The precipitation correlation matrix in firstTimeCompute
     * and the water-year computes both take their watershed order from here, so they agree as long
     * as the frequency curve map is unchanged between the calls.
     */
    public List<String> getProperlyOrderedWatershedNameList(String seasonName)
    {
        // The order of the key set is used as the order of the columns
        // in the correlation data.
        return new ArrayList<String>(getFrequencyCurveMap(seasonName).keySet());
    }

    public HsHydroArt getMethod(String seasonName)
    {
        return _hsArtMethod.get(seasonName);
    }

    /**
     * Returns a clip dist object fit according to the skew type,
     * then fit and randomized by the given uniform variates and distribution.
     * @param distr
     * @param isRandomSkew
     * @param peakDistrib
     * @param sampleU
     * @return the fitted distribution, or null if it could not be built
     */
    public static ClipDist getBoostrappedDist(DistributionData.DistribType distr, boolean isRandomSkew,
            ClipDist peakDistrib, double []sampleU)
    {
        // Maps each uniform through the parent distribution's inverse CDF to get a synthetic
        // sample, so 50 uniforms give 50 values, then fits the chosen family to it. Product
        // moments are used for the Pearson, log-Pearson, normal and log-normal families, and
        // linear moments for GEV. For the two Pearson families with isRandomSkew false, the
        // parent's skew replaces the fitted one, and the cast then requires peakDistrib to be of
        // the matching type.
        if (peakDistrib == null || sampleU == null || sampleU.length < 1)
            return null;
        ClipDist sampDistrib = null;
        double[] samplePrecip = new double[sampleU.length];

        //draw samples from the distribution for each location
        for(int i=0; i < sampleU.length; i++)
        {
            samplePrecip[i] = peakDistrib.invCDF(sampleU[i]);
        }

        if (distr == DistributionData.DistribType.LogPearsonTypeIII)
        {
            LogPearson3Dist fitDistrib = new LogPearson3Dist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
            if(!isRandomSkew)
                fitDistrib.setSkew(((LogPearson3Dist)peakDistrib).getSkew());
            sampDistrib = new LogPearson3ClipDist(fitDistrib.getMeanOfLog(), fitDistrib.getStdvOfLog(), fitDistrib.getSkew());
        }
        else if (distr == DistributionData.DistribType.LogNormal)
        {
            Log10NormalDist fitDistrib = new Log10NormalDist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
            sampDistrib = new Log10NormalClipDist(fitDistrib.getMeanOfLog(), fitDistrib.getStdvOfLog());
        }
        else if (distr == DistributionData.DistribType.PearsonTypeIII)
        {
            Pearson3Dist fitDistrib = new Pearson3Dist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
            if(!isRandomSkew)
                fitDistrib.setSkew(((Pearson3Dist)peakDistrib).getSkew());
            sampDistrib = new Pearson3ClipDist(fitDistrib.getMean(), fitDistrib.getStdv(), fitDistrib.getSkew());
        }
        else if (distr == DistributionData.DistribType.Normal)
        {
            NormalDist fitDistrib = new NormalDist(samplePrecip, AbstractContDist.FittingMethod.ProductMoments);
            sampDistrib = new NormalClipDist(fitDistrib.getMean(), fitDistrib.getStdv());
        }
        else if (distr == DistributionData.DistribType.GEV)
        {
            GevDist fitDistrib = new GevDist(samplePrecip, AbstractContDist.FittingMethod.LinearMoments);
            sampDistrib = new GevClipDist(fitDistrib.getLoctn(), fitDistrib.getScale(), fitDistrib.getShape());
        }
        else if (distr == DistributionData.DistribType.Kappa)
        {
            KappaDist fitDistrib = new KappaDist();
            sampDistrib = new KappaClipDist(fitDistrib.getLoctn(), fitDistrib.getScale(), fitDistrib.getShape1(), fitDistrib.getShape2());
        }

        // The fitted distribution inherits the parent's minimum and maximum clip flags and values,
        // so sampled curves are bounded like the parent.
        if (sampDistrib != null)
        {
            ClipData sampClip = sampDistrib.getClipData();
            ClipData peakClip = peakDistrib.getClipData();
            sampClip.setMinClip(peakClip.hasMinClip());
            sampClip.setMinVal(peakClip.getMinVal());
            sampClip.setMaxClip(peakClip.hasMaxClip());
            sampClip.setMaxVal(peakClip.getMaxVal());
        }
        return sampDistrib;
    }
    /**
     *  Computes back-transformed correlated, normal random variables.
     *  Does not compute a correlated value from a value that has already 
     *  been converted to uniformly distributed numbers.
     * 
     * @param size
     * @param chol
     * @param uncorrN
     * @param corrN 
     */
    private void transformToCorrelatedNormal(int size, double[][] chol,
                                                double[] uncorrN, double[] corrN)
    {
        // Multiplies the lower triangle of chol by uncorrN: corrN[j] is the sum of chol[j][k] *
        // uncorrN[k] for k up to j, so entries above the diagonal are never read. corrN must be a
        // different array from uncorrN, because corrN[j] is zeroed before uncorrN[j] is read. size
        // bounds both arrays and the rows used.
        for (int j = 0; j < size; j++)  //location loop
        {
            corrN[j] = 0.0;
            for (int k = 0; k <= j; k++)    //variable loop
            {
                corrN[j] += chol[j][k] * uncorrN[k];
            }
        }
    }
    @Override
    public boolean cancelCompute()
    {
        // Only raises the flag; a life cycle in progress stops at its next year boundary.
        _cancelCompute = true;
        return true;
    }

    @Override
    public List<RunTimeWindow> getRTWEvents(int dt, int inc)
    {
        if(_waterYears == null)
            return null;
        // Concatenates each stored water year's run windows in order; if any year or its list is
        // null, the whole result is null rather than partial.
        int size = _waterYears.size();
        List<RunTimeWindow> rtwEvList = new ArrayList<RunTimeWindow>();
        for(int i = 0; i < size; i++)
        {
            List<RunTimeWindow> subRtwEvList = null;
            HsHydroArtWaterYearCompute wy = _waterYears.get(i);
            if(wy == null)
                return null;
            subRtwEvList = wy.getRTWEvents(dt, inc);
            if(subRtwEvList == null)
                return null;
            rtwEvList.addAll(subRtwEvList);
        }
        return rtwEvList;
    }
    @Override
    public boolean writeDssOutput(ComputeOptions co, String hsAltName)
    {
        // Returns false when the options, alternative name, DSS file name or F part is null, and
        // true otherwise.
        if(co == null || hsAltName == null)
            return false;
        String fileName =  co.getDssFilename();
        String fPart = co.getFpart();
        if(fileName == null || fPart == null)
            return false;

        return true;
    }

    /**
     * Appends a new DataLocation for all temporal and statistically grouped
     * precipitation inputs if those precipitation locations have override set to
     * false
     * @param hsArt which holds the list of hyetographs to read from
     * @param datalocations which is appended to with precipitation inputs
     */
    public static void appendNewInputDataLocations(HsHydroArt hsArt, List<DataLocation> datalocations)
    {
        //loop over hyetographs for a HsHydroArt alternative, based on correlation groups
        for(List<HsHydroArtHyetoData> hyeList:hsArt.getSiteHYETOs().values())
        {
            // Watersheds without hyetographs are skipped.
            if(hyeList.isEmpty())
                continue;
            for (int j = 0; j < hyeList.size(); j++) 
            {
                HsHydroArtHyetoData hye = hyeList.get(j);
                // Gauges with override set are left out of the input list.
                if(hye.getOverride())
                    continue;
                //loop over each hyetograph of a hs art alternative
                //show all the input hyetographs used by preciptation statistical grouping
                String hyeName = hye.getName();
                String hyeParm = TS_PRCP_PART_C;
                //check to see if the input already exists
                DataLocation dl = HydrologicSamplingCompute.getInputDataLocation(hyeName, hyeParm, datalocations);
                // When no matching location is found, a ScalarDataLocation with a null first
                // argument is appended, so the caller's list grows in place.
                if(dl == null)
                {
                    datalocations.add(
                            new ScalarDataLocation(null,
                            hyeName, hyeParm));
                }
            }
        }
    }

    /**
     * Returns a list of data locations for use as outputs for location flows,
     * point flows, and hyetographs, using the hs art data which include the 
     * flow and precipitation shape columns.
     * @param hsArt which includes all of the locations and shape columns
     * @param partF to be used for the parts
     * @return the output data locations
     */
    public static List<DataLocation> getOutputDataLocations(HsHydroArt hsArt, String partF)
    {
        // Builds output locations with DSS paths of the form //B/C//E/F/, where the E part comes
        // from the first shape set and F is partF. The flow block sits in a loop over a single
        // element, so break leaves only the flow block and the precipitation block still runs;
        // continue has the same effect.
        List<DataLocation> datalocations = new ArrayList<DataLocation>();
        for(HsHydroArtShpColData shpCol: Collections.singleton(hsArt.getFlowShpCol()))
        {
            if(shpCol == null)
                break;
            
            List<HsHydroArtShpData> shpList = shpCol.getShpSets();
            if(shpList == null || shpList.isEmpty())
                break;
            HsHydroArtShpData shp = shpList.get(0);
            if(shp == null)
                break;
            Map <String, String[]> shpMap = shp.getShpTable();
            if(shpMap == null)
                break;
            List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
            // With no inflow sites, local flows are skipped as well, since their E part comes from
            // the first inflow site.
            if(infList.isEmpty())
                continue;
            String partEFlow = "";
            HsHydroArtFlowData inf = infList.get(0);
            //use the part E from the flow for all the locations
            String[] partsFlow = shpMap.get(inf.getSiteName());
            // E is index 4 of the shape table's part array for the first inflow site, so at least
            // five parts are needed. Site X with E part 1HOUR and F part RUN1 gives
            // //X/FLOW//1HOUR/RUN1/.
            if(partsFlow == null  || partsFlow.length <= 4)
                break;
            partEFlow = partsFlow[4];
            for (int j = 0; j < infList.size(); j++) 
            {
                inf = infList.get(j);
                DataLocation dl = new DataLocation();
                dl.setName(inf.getSiteName());
                dl.setParameter("Flow");
                if (dl.getGeoLocation() != null)
                    dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
                String cPart = TS_FLOW_PART_C;
                // Stage sites use the STAGE C part instead of FLOW.
                if (inf.isStageData()) 
                {
                    cPart = TS_STGE_PART_C;
                }
                dl.setDssPath("//" + inf.getSiteName() + "/" + cPart + "//" + partEFlow + "/" + partF + "/");
                datalocations.add(dl);
            }
            // Local flows reuse the first inflow site's E part and always get the FLOW C part.
            List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
            for (int j = 0; j < locList.size(); j++) 
            {
                HsHydroArtLFlowData loc = locList.get(j);
                DataLocation dl = new DataLocation();
                dl.setName(loc.getSiteName());
                dl.setParameter(TS_FLOW_PART_C);
                if (dl.getGeoLocation() != null)
                    dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
                String cPart = TS_FLOW_PART_C;
                dl.setDssPath("//" + loc.getSiteName() + "/" + cPart + "//" + partEFlow + "/" + partF + "/");
                datalocations.add(dl);
            }
        }
        
        // Precipitation and temperature locations come from the first precipitation shape set;
        // without one the result holds only flow locations.
        HsHydroArtShpColData shpCol = hsArt.getPrecipShpCol();
        if(shpCol == null)
            return datalocations;
        
        List<HsHydroArtShpData> shpList = shpCol.getShpSets();
        if(shpList == null || shpList.isEmpty())
            return datalocations;
        HsHydroArtShpData shp = shpList.get(0);
        if(shp == null)
            return datalocations;
        Map <String, String[]> shpMap = shp.getShpTable();
        if(shpMap == null)
            return datalocations;
        //for each hyetograph in an alternative
        for(String watershed:hsArt.getSiteHYETOs().keySet())
        {
            //use the part E from the first precip gage for all the locations
            String partEPrcp = "";
            List<HsHydroArtHyetoData> hyeList = hsArt.getSiteHYETOs(watershed);
            // When the first gauge has no usable E part, that watershed's gauges are skipped, but
            // the basin-average location below is still added with an empty E part.
            if(!hyeList.isEmpty())
            {
                HsHydroArtHyetoData hye = hyeList.get(0);
                String[] partsPrcp = shpMap.get(hye.getName());
                if(partsPrcp != null  && partsPrcp.length > 4)
                {
                    partEPrcp = partsPrcp[4];
                    //loop over each hyetograph of a hs art alternative
                    for (int j = 0; j < hyeList.size(); j++) 
                    {
                        hye = hyeList.get(j);
                        DataLocation dl = new DataLocation();
                        dl.setName(hye.getName());
                        dl.setParameter(TS_PRCP_PART_C);
                        if (dl.getGeoLocation() != null)
                            dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
                        dl.setDssPath("//" + hye.getName() + "/" + TS_PRCP_PART_C
                                + "//" + partEPrcp + "/" + partF + "/");
                        datalocations.add(dl);
                        
                    }
                }
            }
            //show the output basin averaged hyeto for a watershed
            DataLocation dl = new DataLocation();
            // Watershed North with E part 15MIN and F part RUN1 gives //BASIN
            // AVERAGE:North/PRECIP-INC//15MIN/RUN1/.
            dl.setName(HsHydroArtCompute.getWatershedLocationName(watershed));
            dl.setParameter(TS_PRCP_PART_C);
            dl.setDssPath("//" + HsHydroArtCompute.getWatershedLocationName(watershed) + "/"+ TS_PRCP_PART_C
                    + "//" + partEPrcp + "/" + partF + "/");
            datalocations.add(dl);
            List<HsHydroArtTemperatureData> siteTemperatures = hsArt.getSiteTemperatures(watershed);
            // Temperature E parts come from the same shape set's temperature table, falling back
            // to an empty E part when a site has no entry, too few parts, or a null fifth part.
            Map<String, String[]> temperatureTable = shp.getTemperatureTable();
            for(HsHydroArtTemperatureData siteTemperature : siteTemperatures)
            {

                String[] tempDssParts = temperatureTable.get(siteTemperature.getName());
                String epart = tempDssParts == null || tempDssParts.length <= 4 || tempDssParts[4] == null ? "":tempDssParts[4];
                dl = new DataLocation();
                dl.setName(siteTemperature.getName());
                dl.setParameter(TS_TEMP_PART_C);
                dl.setDssPath("//" + siteTemperature.getName() + "/"+ TS_TEMP_PART_C
                        + "//" + epart + "/" + partF + "/");
                datalocations.add(dl);
            }
        }
        return datalocations;
    }

    public static List<ConvergenceVariable> getAvailConvVariables(HsHydroArt hsArt)
    {
        // Lists convergence variables: for each inflow site, a maximum-flow variable and one per
        // output duration; for each local flow, the same using the durations of its matching
        // inflow site; for each non-empty watershed, one per gauge plus its basin average. Local
        // flows are listed only when there is at least one inflow site. Units follow the display
        // unit system, read once per call.
        List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();
        int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        String pluginStr = HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText();
        
        List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
        if(!infList.isEmpty())
        {
            for(int j = 0; j < infList.size(); j++) //loop across flows
            {
                HsHydroArtFlowData inf = infList.get(j);
                ConvergenceVariable var = new DoubleConvergenceVariable();
                var.setName(inf.getSiteName()+HsHydroArtCompute.ART_POSTFIX_MAX_FLOW);
                var.setPlugin(pluginStr);
                var.setDescription(MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_FLOW);
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                vars.add(var);

                Set<HsDuration> durOutputList = inf.getFullDurationOutputList();
                for(HsDuration dur:durOutputList)                 //complete the versions of this inf
                {
                    var = new DoubleConvergenceVariable();
                    var.setName(inf.getSiteName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                    var.setPlugin(pluginStr);
                    var.setDescription(OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                    var.setParamId(Parameter.PARAMID_FLOW);
                    var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                    vars.add(var);
                }
            }

            List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
            for(int j = 0; j < locList.size(); j++) //loop across local flows
            {
                HsHydroArtLFlowData loc = locList.get(j);
                ConvergenceVariable var = new DoubleConvergenceVariable();
                var.setName(loc.getSiteName()+HsHydroArtCompute.ART_POSTFIX_MAX_FLOW);
                var.setPlugin(pluginStr);
                var.setDescription(MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_FLOW);
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                vars.add(var);
                
                // A local flow without a matching inflow site gets only its maximum-flow variable.
                HsHydroArtFlowData inf= HsHydroArtLocationCompute.getInfForLoc(loc, infList);
                if(inf != null)
                {
                    Set<HsDuration> durOutputList = inf.getFullDurationOutputList();
                    for(HsDuration dur:durOutputList)       //complete the versions of this local flow
                    {
                        var = new DoubleConvergenceVariable();
                        var.setName(loc.getSiteName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                        var.setPlugin(pluginStr);
                        var.setDescription(OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                        var.setParamId(Parameter.PARAMID_FLOW);
                        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                        vars.add(var);
                    }
                }
            }
        }

        //loop over watersheds
        for(Map.Entry<String, List<HsHydroArtHyetoData>> hyeList:hsArt.getSiteHYETOs().entrySet())
        {
            if(hyeList.getValue().isEmpty())
                continue;
            for (int j = 0; j < hyeList.getValue().size(); j++) //loop across hyetographs
            {
                
                HsHydroArtHyetoData hye = hyeList.getValue().get(j);
                ConvergenceVariable var = new DoubleConvergenceVariable();
                var.setName(hye.getName());
                var.setPlugin(pluginStr);
                var.setDescription(CUMMULATIVE_PRECIPITATION_AT_THIS_SUB_BASIN_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_PRECIP);
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
                vars.add(var);
            }
            //show the basin average of the hyetograph
            ConvergenceVariable var = new DoubleConvergenceVariable();
            var.setName(HsHydroArtCompute.getWatershedLocationName(hyeList.getKey()));
            var.setPlugin(pluginStr);
            var.setDescription(AVERAGE_CUMMULATIVE_PRECIPITATION_FOR_WHOLE_BASIN_DESCRIPTION);
            var.setParamId(Parameter.PARAMID_PRECIP);//not sure we want this to be precip.
            var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
            vars.add(var);
            
        }
        return vars;
    }
    
    public static List<SaveFlagVariable> getAvailSaveFlagVariables(HsHydroArt hsArt)
    {
        // Mirrors getAvailConvVariables with SaveFlagVariable objects; the literal max-flow suffix
        // equals ART_POSTFIX_MAX_FLOW, so the names match the convergence variables.
        List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
        int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        String pluginStr = HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText();
        
        List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
        if(!infList.isEmpty())
        {
            for(int j = 0; j < infList.size(); j++) //loop across flows
            {
                HsHydroArtFlowData inf = infList.get(j);
                SaveFlagVariable var = new SaveFlagVariable();
                var.setName(inf.getSiteName()+" - MAX FLOW");
                var.setPlugin(pluginStr);
                var.setDescription(MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_FLOW);
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                vars.add(var);
                
                Set<HsDuration> durOutputList = inf.getFullDurationOutputList();
                for(HsDuration dur:durOutputList)                 //complete the versions of this inf
                {
                    var = new SaveFlagVariable();
                    var.setName(inf.getSiteName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                    var.setPlugin(pluginStr);
                    var.setDescription(OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                    var.setParamId(Parameter.PARAMID_FLOW);
                    var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                    vars.add(var);
                }
            }
            
            List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
            for(int j = 0; j < locList.size(); j++) //loop across local flows
            {
                HsHydroArtLFlowData loc = locList.get(j);
                SaveFlagVariable var = new SaveFlagVariable();
                var.setName(loc.getSiteName()+" - MAX FLOW");
                var.setPlugin(pluginStr);
                var.setDescription(MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_FLOW);
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                vars.add(var);
                
                HsHydroArtFlowData inf= HsHydroArtLocationCompute.getInfForLoc(loc, infList);
                if(inf != null)
                {
                    Set<HsDuration> durOutputList = inf.getFullDurationOutputList();
                    for(HsDuration dur:durOutputList)            //complete the versions of this local flow
                    {
                        var = new SaveFlagVariable();
                        var.setName(loc.getSiteName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                        var.setPlugin(pluginStr);
                        var.setDescription(OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                        var.setParamId(Parameter.PARAMID_FLOW);
                        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                        vars.add(var);
                    }
                }
            }
        }
        
        for(Map.Entry<String, List<HsHydroArtHyetoData>> hyeList:hsArt.getSiteHYETOs().entrySet())
        {
            if(hyeList.getValue().isEmpty())
                continue;
            for (int j = 0; j < hyeList.getValue().size(); j++) //loop across hyetographs
            {
                HsHydroArtHyetoData hye = hyeList.getValue().get(j);
                SaveFlagVariable var = new SaveFlagVariable();               
                var.setName(hye.getName());
                var.setPlugin(pluginStr);
                var.setDescription(CUMMULATIVE_PRECIPITATION_AT_THIS_SUB_BASIN_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_PRECIP);
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
                vars.add(var);
            }
            //show the basin average of the hyetograph
            SaveFlagVariable var = new SaveFlagVariable();               
            var.setName(HsHydroArtCompute.getWatershedLocationName(hyeList.getKey()));
            var.setPlugin(pluginStr);
            var.setDescription(AVERAGE_CUMMULATIVE_PRECIPITATION_FOR_WHOLE_BASIN_DESCRIPTION);
            var.setParamId(Parameter.PARAMID_PRECIP);//not sure we want this to be precip.
            var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
            vars.add(var);
        }
        return vars;
    }
    
    public static List<OutputVariable> getAvailOutputVariables(HsHydroArt hsArt)
    {
        // Differs from the convergence list in three ways. The maximum-flow variable is added only
        // when the duration set lacks the default HsDuration. Local flows without a matching
        // inflow site get nothing. Precipitation gets one variable per gauge for each duration of
        // the watershed's frequency curve, plus one basin-average variable per duration.
        List<OutputVariable> vars = new ArrayList<OutputVariable>();
        int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        String pluginStr = HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText();

        List<HsHydroArtFlowData> infList = hsArt.getSitePFFs();
        if(!infList.isEmpty())
        {
            for(int j = 0; j < infList.size(); j++) //loop across flows
            {
                HsHydroArtFlowData inf = infList.get(j);
                Set<HsDuration> durOutputList = inf.getFullDurationOutputList();
                if(!durOutputList.contains(new HsDuration())) //if it's not just infinite, then the instantaneous flow must be added
                {
                    HsOutputVariableImpl var = new HsOutputVariableImpl();               
                    var.setName(inf.getSiteName()+HsHydroArtCompute.ART_POSTFIX_MAX_FLOW);
                    var.setPlugin(pluginStr);
                    var.setDescription(MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                    var.setParamId(Parameter.PARAMID_FLOW);
                    var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                    vars.add(var);
                }
                for(HsDuration dur:durOutputList)          //complete the versions of this inf
                {
                    HsOutputVariableImpl var = new HsOutputVariableImpl();               
                    var.setName(inf.getSiteName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                    var.setPlugin(pluginStr);
                    var.setDescription(OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                    var.setParamId(Parameter.PARAMID_FLOW);
                    var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                    vars.add(var);
                }
            }
            
            List<HsHydroArtLFlowData> locList = hsArt.getSiteLOCs();
            for(int j = 0; j < locList.size(); j++) //loop across local flows
            {
                HsHydroArtLFlowData loc = locList.get(j);

                HsHydroArtFlowData inf= HsHydroArtLocationCompute.getInfForLoc(loc, infList);
                if(inf != null)
                {
                    Set<HsDuration> durOutputList = inf.getFullDurationOutputList();
                    if(!durOutputList.contains(new HsDuration())) //if it's not just infinite, then the instantaneous flow must be added
                    {
                        HsOutputVariableImpl var = new HsOutputVariableImpl();
                        var.setName(loc.getSiteName()+HsHydroArtCompute.ART_POSTFIX_MAX_FLOW);
                        var.setPlugin(pluginStr);
                        var.setDescription(MAXIMUM_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                        var.setParamId(Parameter.PARAMID_FLOW);
                        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                        vars.add(var);
                    }

                    for(HsDuration dur:durOutputList)            //complete the versions of this local flow
                    {
                        HsOutputVariableImpl var = new HsOutputVariableImpl();
                        var.setName(loc.getSiteName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                        var.setPlugin(pluginStr);
                        var.setDescription(OUTPUT_DURATION_FLOW_AT_THIS_LOCATION_DESCRIPTION);
                        var.setParamId(Parameter.PARAMID_FLOW);
                        var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, uSys));
                        vars.add(var);
                    }
                }
            }
        }
        
        for(Map.Entry<String, List<HsHydroArtHyetoData>> hyeList:hsArt.getSiteHYETOs().entrySet())
        {
            if(hyeList.getValue().isEmpty())
                continue;
            //show the basin average of the hyeto as well
            Set<HsDuration> durOutputList = hsArt.getFreqCurve(hyeList.getKey()).getFullDurationOutputList();
            //loop over the precip gauges
            for (int j = 0; j < hyeList.getValue().size(); j++) 
            {
                HsHydroArtHyetoData hye = hyeList.getValue().get(j);
                for(HsDuration dur:durOutputList)
                {
                    HsOutputVariableImpl var = new HsOutputVariableImpl();               
                    var.setName(hye.getName()+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                    var.setPlugin(pluginStr);
                    var.setDescription(CUMMULATIVE_PRECIPITATION_AT_THIS_SUB_BASIN_DESCRIPTION);
                    var.setParamId(Parameter.PARAMID_PRECIP);
                    var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
                    vars.add(var);
                }
            }
            for(HsDuration dur:durOutputList)
            {
                HsOutputVariableImpl var = new HsOutputVariableImpl();               
                var.setName(HsHydroArtCompute.getWatershedLocationName(hyeList.getKey())+HsHydroArtLocationCompute.getDurPostFixLabel(dur));
                var.setPlugin(pluginStr);
                var.setDescription(AVERAGE_CUMMULATIVE_PRECIPITATION_FOR_WHOLE_BASIN_DESCRIPTION);
                var.setParamId(Parameter.PARAMID_PRECIP);//not sure we want this to be precip.
                var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_PRECIP, uSys));
                vars.add(var);
            }
        }
        return vars;
    }
    
    @Override
    public boolean computeTrackableVars(List<?> vars, int event)
    {
        // Finds the stored water year that holds a life-cycle event index by summing event counts,
        // then passes on the index within that year. With stored years of 3 and 2 events, event 4
        // lands in the second year at local index 1, since 0 + 3 is not above 4 but 3 + 2 is.
        // Negative indices and indices past the total return false.
        if(event < 0)
            return false;
        int incEvents = 0;
        int numWY = _waterYears == null ? 0: _waterYears.size();
        HsHydroArtWaterYearCompute wyCompute = null;
        for(int i = 0; i < numWY; i++)
        {
            wyCompute = _waterYears.get(i);
            int eventsInYear = wyCompute.getNumEventsComputed();
            if(incEvents+eventsInYear > event)
            {
                return wyCompute.computeTrackableVars(vars, event-incEvents);
            }
            else
                incEvents += eventsInYear;
        }
        return false;
    }

    public ClipDist getPrimaryDurationDistForDataForLocation(String location)
    {
        // Looks up season one's distribution for a location at its primary duration; hydrograph or
        // untyped alternatives use the inflow sampler, others the hyetograph sampler. Returns null
        // when there is no distribution map, no primary duration, or no entry for the location. It
        // needs computeOneLifeCycle to have set _hydrologicSamplingAlt and filled the samplers.
        ClipDist retval = null;
        HsDuration primaryDuration = getPrimaryDurationForLocation(location);
        Map<String, Map<HsDuration, ClipDist>> distMap = null;
        if(_hydrologicSamplingAlt.getType() == null || HydrologicSamplingAlt.HsTypeEnum.Hydrograph.equals(_hydrologicSamplingAlt.getType()))
        {
            distMap = getFlowFrequencyCurveSampler().getSubSampleDist(_hsHydrographAlternative.getSeasonOneName());
        }
        else
        {
            distMap = getHyetographFrequencyCurveSampler().getSubSampleDist(_hsHydrographAlternative.getSeasonOneName());
        }

        if(distMap != null && primaryDuration != null && distMap.containsKey(location))
        {
            retval = distMap.get(location).get(primaryDuration);
        }
        return retval;
    }

    private HsDuration getPrimaryDurationForLocation(String location)
    {
        // Finds season one's data for the location: the inflow site with that name for hydrograph
        // types; otherwise the frequency curve under that key, or the only curve when there is
        // just one. The primary duration is used if set, else the first of the data's durations;
        // with no matching data the result is null.
        HsDuration retval = null;
        HsHydroArt methodInformation = _hsArtMethod.get(_hsHydrographAlternative.getSeasonOneName());
        HsHydroArtData _hsHydroArtData = null;
        if(_hydrologicSamplingAlt.getType() == null || HydrologicSamplingAlt.HsTypeEnum.Hydrograph.equals(_hydrologicSamplingAlt.getType()))
        {
            List<HsHydroArtFlowData> sites = methodInformation.getSitePFFs();
            for(HsHydroArtData data : sites)
            {
                if(data.getName().equals(location))
                {
                    _hsHydroArtData = data;
                    break;
                }
            }
        }
        else
        {
            if(methodInformation.getFreqCurveMap().size() == 1)
            {
                _hsHydroArtData = methodInformation.getFreqCurveMap().values().iterator().next();
            }
            else
            {
                _hsHydroArtData = methodInformation.getFreqCurveMap().get(location);
            }
        }

        if(_hsHydroArtData != null)
        {
            retval = _hsHydroArtData.getPrimaryDuration();
            if(retval == null)
                retval = _hsHydroArtData.getDurations().iterator().next();
        }

        return retval;
    }

    /**
     * Turns a data item's name and the number of items into the location part of a randomizer key;
     * getFlowLocationNameForRandomizer and getWatershedLocationNameForRandomizer are the two
     * implementations passed in.
     */
    @FunctionalInterface
    private static interface RandomizerLocationNameProvider
    {
         String getName(String name, int i);
    }
}
