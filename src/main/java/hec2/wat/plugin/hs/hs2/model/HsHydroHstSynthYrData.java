package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import rma.services.ServiceLookup;

/**
 * A Synthetic type that contains data for one synthetic year.
 */
public class HsHydroHstSynthYrData extends NamedType implements EventHydrographProvider
{
    private static final long serialVersionUID = -6719908073081864272L;

    private static final String HISTORICTABLE = "HydrographTable";
    private static final String FORECASTTABLE = "ForecastTable";
    private double _exceedProb;
    private double _weight;
    @Deprecated
    private Map<String, String[]> _locDSSHydroTable;
    @Deprecated
    private Map<String, String[]> _locDSSFcstTable;
    private transient String _wyStart;
    private transient String _wyEnd;
    @Deprecated
    private transient Map<String, DSSRecordEvents> _dssHydroRecEvMap;
    @Deprecated
    private transient Map<String, DSSRecordValues> _dssFcstRecValMap;
    private HistoricalTimeSeriesData _historicData;
    private ForecastTimeSeriesData _forecastData;

    /** The Constructor. */
    public HsHydroHstSynthYrData()
    {
        _exceedProb = 0.;
        _weight = 1.; // default weight
        _dssHydroRecEvMap = new HashMap<String, DSSRecordEvents>();
        _dssFcstRecValMap = new HashMap<String, DSSRecordValues>();
        _historicData = new HistoricalTimeSeriesData();
        _forecastData = new ForecastTimeSeriesData();
        _locDSSHydroTable = new HashMap<String, String[]>();
        _locDSSFcstTable = new HashMap<String, String[]>();
    }

    /** The Constructor, with name.
     *
     * @param name
     */
    public HsHydroHstSynthYrData( String name )
    {
        super( name );
        _exceedProb = 0.;
        _weight = 1.; // default weight
        _dssHydroRecEvMap = new HashMap<String, DSSRecordEvents>();
        _dssFcstRecValMap = new HashMap<String, DSSRecordValues>();
        _historicData = new HistoricalTimeSeriesData();
        _forecastData = new ForecastTimeSeriesData();
        _locDSSHydroTable = new HashMap<String, String[]>();
        _locDSSFcstTable = new HashMap<String, String[]>();
    }

    /** The Copy Constructor.
     *
     * @param other - An Synthetic Data object to deep copy.
     */
    public HsHydroHstSynthYrData( HsHydroHstSynthYrData other )
    {
        // Only the history and forecast containers and the water years are copied; the deprecated
        // location tables start empty in the copy.
        super( other.getName() );
        _dssHydroRecEvMap = new HashMap<String, DSSRecordEvents>();
        _dssFcstRecValMap = new HashMap<String, DSSRecordValues>();
        _locDSSHydroTable = new HashMap<String, String[]>();
        _locDSSFcstTable = new HashMap<String, String[]>();
        setDescription( other.getDescription() );
        setExceedProb( other.getExceedProb() );
        setWeight( other.getWeight() );
        _historicData = new HistoricalTimeSeriesData(other._historicData);
        _forecastData = new ForecastTimeSeriesData(other._forecastData);
        _wyStart = other._wyStart;
        _wyEnd = other._wyEnd;
    }

    /** Clears the historic and forecast data. */
    public void clear()
    {
        _historicData.clear();
        _forecastData.clear();
        _locDSSHydroTable.clear();
        _locDSSFcstTable.clear();
    }

    /** sets the Exceedence Probability. */
    public void setExceedProb( double exceedProb )
    {
        _exceedProb = exceedProb;
    }

    /** gets the Exceedence Probability. */
    public double getExceedProb()
    {
        return _exceedProb;
    }

    /** Gets the Return Period value from the set Exceedence Probability value. */
    public int getReturnPeriod()
    {
        return HsHydroHstSettHydroData.getReturnPeriodFromExceedProb( getExceedProb() );
    }

    /** sets the weight. */
    public void setWeight( double weight )
    {
        _weight = weight;
    }

    /** gets the weight. */
    public double getWeight()
    {
        return _weight;
    }

    /** sets the Historical DSS variable table.
     * Initializes the DSSHydroEvent table internally.
     */
    public void setLocDSSHydroTable(Map<String, String[]> locDSSTable)
    {
        // The table is passed to the historic container, and setting it empties the cached
        // record-event map.
        _historicData.setLocDSSTable( locDSSTable );
        _locDSSHydroTable = locDSSTable;
        _dssHydroRecEvMap.clear();
    }

    /** gets the Historical DSS variable table for a Hydrology type. */
    public Map<String, String[]> getLocDSSHydroTable()
    {
        return _historicData.getLocDSSTable();
    }

    /** sets the Forecast DSS variable table.
     * Initializes the DSSFcst Value table internally.
     */
    public void setLocDSSFcstTable(Map<String, String[]> locDSSTable)
    {
        _forecastData.setLocDSSTable( locDSSTable );
        _locDSSFcstTable = locDSSTable;
        _dssFcstRecValMap.clear();
    }

    /** gets the Forecast DSS variable table. */
    public Map<String, String[]> getLocDSSFcstTable()
    {
        return _forecastData.getLocDSSTable();
    }

    @Override
    public HsHydroHstSynthYrData clone() throws CloneNotSupportedException
    {
        return new HsHydroHstSynthYrData( this );
    }

    /**
     * Checks if the data is ok for a single Synthetic Year and return the
     * String for errors.
     */
    public boolean dataOK( String[] error, Map<String, Map<String, String>> stepMap, boolean hasForecast, HsHydroHstSettHydroData hydroSett,
            HsHydroHstSettFcstData fcstSett, boolean isContinuousSimulation )
    {
        // Messages are appended to error[0], so the caller must pass an array of at least one
        // element, holding a starting string.
        if ( error == null || error.length < 1 )
            return false;

        String syString = HydrologicSamplingI18n.getI18n( "HSPanel.Label.SyntYrs" ).getText();
        String hyString = HydrologicSamplingI18n.getI18n( "HSPanel.Label.Hydrographs" ).getText();
        String fcString = HydrologicSamplingI18n.getI18n( "HSPanel.Label.Forecasts" ).getText();

        // clear all caches so will reload events
        _historicData.clearDssRecordEvents();
        _dssHydroRecEvMap.clear();
        _dssFcstRecValMap.clear();

        // 1. Check only for valid Exceedence Probability
        List<Double> excProbList = hydroSett.getExceedProbList();
        // List.contains uses Double.equals, so the probability has to match a listed value
        // exactly, with no tolerance.
        boolean exceedProbOK = excProbList.contains( getExceedProb() );
        if ( !exceedProbOK )
            error[0] += syString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n( "HSPane.EPErr.Messg" ).format( String.format( "%.4f", getExceedProb() ) );

        // 2. Check for valid Weight
        boolean weightOK = true;
        if ( getWeight() < 0. )
        {
            weightOK = false;
            error[0] += syString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n( "HSPane.WgErr.Messg" ).getText();
        }

        // 3. Check WYs
        boolean wyOK = true;
        if ( _wyStart == null || _wyEnd == null || _wyStart.isEmpty() || _wyEnd.isEmpty() )
        {
            wyOK = false;
            error[0] += syString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n( "HSPane.WYErr.Messg" ).getText();
        }

        // 4. Check Historical Hydrological Data.
        boolean hydroDssOK = true;
        boolean hydroDssIStepOK = true;
        String hydroDssIStep = null;
        boolean hydroDssUnitsOK = true;
        boolean hydroDssWYOK = true;
        boolean hydroOneEventAYearOK = true;
        boolean hydroDssTimeOK = true;
        HecTime[] hydroDSTime = null;
        HecTime[] hydroDETime = null;
        int hydroWaterYear = -1;
        if ( wyOK )
        {
            for(Map.Entry<String, LinkedHashMap<String, HistoricalDssRecordEventProvider>> currentSettingsContainer : _historicData.getLocationAndParameterSettings().entrySet() )
            {
                String hName = currentSettingsContainer.getKey();
                for(Map.Entry<String, HistoricalDssRecordEventProvider> currentSettings: currentSettingsContainer.getValue().entrySet())
                {
                    if(!currentSettings.getValue().isActive())
                    {
                        continue;
                    }
                    String parameter = currentSettings.getKey();
                
                    DSSRecordEvents tsDss = getHydroDSSRecEv( hName, parameter );
                    if ( tsDss == null || !tsDss.isTS() || !tsDss.exist() )
                    {
                        hydroDssOK = false;
                        error[0] += syString + ":" + hyString + ":" + getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.DSErr.Messg" ).getText();
                        continue;
                    }

                    String step = null;
                    if ( tsDss != null )
                    {
                        DSSIdentifier dssId = tsDss.getDSSId();
                        if ( dssId != null )
                        {
                            DSSPathname pathname = new DSSPathname( dssId.getDSSPath() );
                            step = pathname.ePart();
                        }
                    }

                    // This throws NullPointerException if stepMap has no entry for this location;
                    // a missing parameter entry only gives null and counts as a step mismatch.
                    hydroDssIStep = stepMap.get( hName ).get( parameter );
                    if ( hydroDssIStep == null || !hydroDssIStep.equalsIgnoreCase( step ) )
                    {
                        // the record's time step must match the expected step for this location and parameter
                        hydroDssIStepOK = false;
                        error[0] += syString + ":" + hyString + ":" + getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.DSSErr.Messg" ).getText();
                    }

                    int[] wys = tsDss.getWYs();
                    // Only a record covering exactly one water year passes; the year found is kept
                    // for the forecast check in step 5.
                    if ( wys != null && wys.length == 1 && wys[0] != -1 )
                        hydroWaterYear = wys[0];
                    else
                    {
                        hydroDssWYOK = false;
                        error[0] += syString + ":" + hyString + ":" + getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.EvYErr.Messg" ).getText();
                    }

                    if(hasForecast)
                    {
                        int[] eventWYs = tsDss.getEventsWYs();
                        // With forecasts, each year may hold at most one event, so more event
                        // years than water years counts as an error.
                        if ( eventWYs == null || wys == null || eventWYs.length > wys.length )
                        {
                            // this checks if there is more than one event
                            // in a year for any of the historical hydrographs;
                            // forecast supports one.
                            hydroOneEventAYearOK = false;
                            error[0] += syString + ":" + hyString + ":" + getName() + ":" + hName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.ONEErr.Messg" ).getText();
                        }
                    }
                    
                    // The first active record sets the reference event times, and every later
                    // record has to match them in count and in each start and end time.
                    if ( hydroDSTime != null && hydroDETime != null )
                    {
                        // check if other times are the same
                        if ( hydroDssTimeOK )
                        {
                            HecTime[] dSTimeTmp = tsDss.getEventStartTimes();
                            HecTime[] dETimeTmp = tsDss.getEventEndTimes();
                            if ( dSTimeTmp != null && dETimeTmp != null )
                            {
                                int totEvTmp = dSTimeTmp.length;
                                // When the counts differ, hydroDssTimeOK is already false, so the
                                // loop below never indexes past the shorter array.
                                if ( hydroDSTime.length != totEvTmp )
                                {
                                    hydroDssTimeOK = false;
                                    error[0] += syString + ":" + hyString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n( "HSPane.EvNErr.Messg" ).getText();
                                }
                                // The loop stops at the first difference so each synthetic year
                                // reports one time error at most.
                                for ( int ev = 0; ev < totEvTmp && hydroDssTimeOK; ev++ )
                                {
                                    if ( !hydroDSTime[ev].equalTo( dSTimeTmp[ev] ) || !hydroDETime[ev].equalTo( dETimeTmp[ev] ) )
                                    {
                                        hydroDssTimeOK = false;
                                        error[0] += syString + ":" + hyString + ":" + getName() + ":" + HydrologicSamplingI18n.getI18n( "HSPane.DSIErr.Messg" ).getText();
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        hydroDSTime = tsDss.getEventStartTimes();
                        hydroDETime = tsDss.getEventEndTimes();
                    }
                }
            }
        }

        // 5. Check Forecast data
        boolean fcstSyrOK = true;
        boolean fcstDssOK = true;
        boolean fcstDssUnitsOK = true;
        String fcstDssUnits = Parameter.getUnitsStringForSystem( Parameter.PARAMID_STORKAF, ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem() );
        boolean fcstDssTimeOK = true;
        if(hasForecast)
        {
            List<ForecastDssRecordValuesProvider> locParSetting = _forecastData.getLocationAndParameterSettings().getAllValues();
            Map<String, HsHydroHstSettFcstLoc> fcstSettLocTable = fcstSett.getLocTable();
            if ( !locParSetting.isEmpty() )
            {
                for ( ForecastDssRecordValuesProvider provider : locParSetting )
                {
                    String fName = provider.getLocation();
                    DSSRecordValues tsDss = getFcstDSSRecVal( fName );
                    if ( tsDss == null || !tsDss.isTS() || !tsDss.exist() )
                    {
                        fcstDssOK = false;
                        error[0] += syString + ":" + fcString + ":" + getName() + ":" + fName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.DSErr.Messg" ).getText();
                        continue;
                    }
                    //
                    // check the Times in the Synthetic File.
                    // the previous check just checked if time exist, now we
                    // make sure they are covering the same time as the fcst settings.
                    tsDss.setTimes( fcstSettLocTable.get( fName ).getDates() );
                    TimeSeriesContainer tsData = tsDss.getTS();

                    if ( !fcstDssUnits.equalsIgnoreCase( tsData.units ) )
                    {
                        fcstDssUnitsOK = false;
                        error[0] += syString + ":" + fcString + ":" + getName() + ":" + fName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.DSUErr.Messg" ).getText();
                    }

                    Set<Integer> fcstWYSet = new HashSet<Integer>( tsDss.getYearList() );
                    // When no historic record gave a water year, hydroWaterYear is still -1 here,
                    // so this check fails as well.
                    if ( !fcstWYSet.contains( hydroWaterYear ) )
                    {
                        fcstDssTimeOK = false;
                        error[0] += syString + ":" + fcString + ":" + getName() + ":" + fName + ":" + HydrologicSamplingI18n.getI18n( "HSPane.FDtErr.Messg" ).getText();
                    }

                }
            }
        }

        // The error text collects every problem found, not just the first, because each check runs
        // even after an earlier one has failed.
        return exceedProbOK &&
               weightOK &&
               wyOK &&
               hydroDssOK &&
               hydroDssIStepOK &&
               hydroDssUnitsOK &&
               hydroDssWYOK &&
               hydroOneEventAYearOK &&
               hydroDssTimeOK &&
               fcstSyrOK &&
               fcstDssOK &&
               fcstDssUnitsOK &&
               fcstDssTimeOK;
    }


    /**
     * saves this synthetic year's historic and forecast data to the given element.
     */
    public boolean saveData( Element syElem, boolean hasForecast )
    {
        XMLUtilities.saveNamedType( syElem, this );
        syElem.setAttribute( "ExceedProb", String.valueOf( this.getExceedProb() ) );
        syElem.setAttribute( "Weight", String.valueOf( this.getWeight() ) );

        // Save Historic Hydrographs data to table
        Element hydroTableElem = new Element( HsHydroHstSynthYrData.HISTORICTABLE );
        _historicData.getLocationAndParameterSettings().saveData( hydroTableElem );
        syElem.addContent( hydroTableElem );

        Element fcstTableElem = new Element( HsHydroHstSynthYrData.FORECASTTABLE );
        _forecastData.getLocationAndParameterSettings().saveData( fcstTableElem );
        syElem.addContent( fcstTableElem );

        return true;
    }

    /** loads this synthetic year's historic and forecast data from the given element. */
    public boolean loadData( Element syElem )
    {
        XMLUtilities.loadNamedType( syElem, this );
        this.setExceedProb( XMLUtilities.getAttributeValueAsDouble( syElem, "ExceedProb", 0. ) );
        // When the Weight attribute is missing this falls back to 0, not the constructor's default
        // of 1.
        this.setWeight( XMLUtilities.getAttributeValueAsDouble( syElem, "Weight", 0. ) );

        // see if we can find historic data
        loadHistoricalData( syElem );
        // see if we can find forecast data
        loadForecastData( syElem );

        return true;
    }

    /** Get the HistoricalTimeSeriesData */
    public HistoricalTimeSeriesData getHistoricData()
    {
        return _historicData;
    }

    /**
     *  Find and load forecast data, falling back to the legacy format.
     */
    private boolean loadForecastData( Element syElem )
    {
        _forecastData.getLocationAndParameterSettings().clear();
        Element hydroTableElem = syElem.getChild( FORECASTTABLE );
        // A false result means no table was in the current format; this falls back to the legacy
        // reader, and the load still counts as a success.
        boolean retval = _forecastData.getLocationAndParameterSettings().loadData( hydroTableElem, new ForecastDssRecordValuesProvider( "" ) );
        if ( !retval )
        {
            loadLegacyForecastData( hydroTableElem );
            retval = true;
        }
        return retval;
    }


    /**
     * load legacy forecast data from the children of the given element.
     */
    private void loadLegacyForecastData( Element syElem )
    {
        // create hashtable to store the values in.
        HashMap<String, String[]> hTable = new HashMap<String, String[]>();
        List<?> hydros = syElem.getChildren();
        if ( hydros != null )
        {
            _forecastData.loadLegacyDataTable( hTable, hydros );
        }
    }

    /**
     *  Find and load historic data, falling back to the legacy format.
     */
    private boolean loadHistoricalData( Element elem )
    {
        _historicData.getLocationAndParameterSettings().clear();
        Element hydroTableElem = elem.getChild( HISTORICTABLE );
        // An empty provider is passed as the template for entries read from the element.
        boolean retval = _historicData.getLocationAndParameterSettings().loadData( hydroTableElem, new HistoricalDssRecordEventProvider( "", "" ) );
        if ( !retval )
        {
            loadLegacyHistoricalData( hydroTableElem );
            retval = true;
        }
        return retval;
    }

    /**
     * load legacy historic data from the children of the given element.
     */
    private void loadLegacyHistoricalData( Element syElem )
    {
        // create hashtable to store the values in.
        HashMap<String, String[]> hTable = new HashMap<String, String[]>();
        List<?> hydros = syElem.getChildren();
        if ( hydros != null )
        {
            _historicData.loadLegacyDataTable( hTable, hydros );
        }
    }

    /**
     * Compares if its a HsHydroHstSynthYrData and with same Name as this one.
     * @return a positive, negative or zero value as the name of this one is
     * larger, smaller or equal
     */
    public int compareTo(Object anotherSY)
    {
        if ( !(anotherSY instanceof HsHydroHstSynthYrData) )
        {
            // Comparison is by name only, so two years with the same name compare as equal
            // whatever their data.
            throw new ClassCastException( "A Synth Year object expected." );
        }
        return this.getName().compareTo( ((HsHydroHstSynthYrData)anotherSY).getName() );
    }

    /**
     * Gets the event list for a location and parameter, or an empty list if
     * there is no record.
     */
    public List<Integer> getHydroEventList( String hydroLoc, String parameter )
    {
        DSSRecordEvents tsDss = getHydroDSSRecEv( hydroLoc, parameter );
        if ( tsDss == null )
            return new ArrayList<Integer>();
        return tsDss.getEventList();
    }

    /**
     * @param wyStart - Water Year Start
     * @param wyEnd - Water Year End
     */
    public void setWYStartEnd( String wyStart, String wyEnd )
    {
        // A null value, or one that differs from the stored water year ignoring case, clears the
        // caches, since cached records were read for the old range.
        if ( wyStart == null || wyEnd == null || !wyStart.equalsIgnoreCase( _wyStart ) || !wyEnd.equalsIgnoreCase( _wyEnd ) )
        {
            // if water years change then clear all the cache so they can be reloaded
            _historicData.clearDssRecordEvents();
            _dssHydroRecEvMap.clear();
            _dssFcstRecValMap.clear();
        }
        _wyStart = wyStart;
        _wyEnd = wyEnd;
    }

    @Override
    public TimeSeriesContainer getHydroEventTS( String hydroLoc, String parameter, int evNum )
    {
        DSSRecordEvents tsDss = getHydroDSSRecEv( hydroLoc, parameter );
        if ( tsDss == null )
            return null;
        return tsDss.getEventTS( evNum );
    }


    /**
     * Gets a DSSRecordEvent for output variable.
     */
    public DSSRecordEvents getHydroDSSRecEv( String locName, String parameter )
    {
        return _historicData.getDSSRecEv( locName, parameter, _wyStart, _wyEnd );
    }

    /**
     * Gets a DSSRecordValues for output variable(s).
     */
    public DSSRecordValues getFcstDSSRecVal( String fcstLoc )
    {
        return _forecastData.getDSSRecVal(fcstLoc, _wyStart, _wyEnd);
    }

    /**
     * Fills the given lists with the sorted data of the Synthetic Years, which
     * is important for the simulation functions.
     * @param syList - A List for the HsHydroHstSynthYrData types.
     * @param indexEPList - A List for the Indexes within the Exceedence 
     * Probabilities List in which they belong.
     * @param sortedEPList A List for Sorted Exceedence Probabilities List.
     * @param totIncProbsList - A Sorted Total Incremental Probabilities List.
     * @param totWeightList - A List of Summed up Weights for similar Scenarios
     * of the Exceedence Probability.
     */
    public static void getSYListData( List<HsHydroHstSynthYrData> syList, List<Integer> indexEPList,
                                      List<Double> sortedEPList, List<Double> totIncProbsList, List<Double> totWeightList )
    {
        // The output lists are cleared and refilled, so callers may pass in lists they reuse;
        // indexEPList ends up in the same order as syList.
        List<Double> repeatedEPList = getRepeatedSynthExcProbs( syList );
        indexEPList.clear();
        sortedEPList.clear();
        sortedEPList.addAll( getSortedSynthExcProbs( repeatedEPList ) );
        totIncProbsList.clear();
        totIncProbsList.addAll( getIncProbsFromExcProbs( sortedEPList ) );
        totWeightList.clear();

        int totEPs = sortedEPList.size();
        for ( int i = 0; i < totEPs; i++ )
        {
            // Every slot is set to zero first so the later loop can add into it with set(get +
            // weight).
            totWeightList.add( 0. );
        }

        // also in this loop calculate the weights for each scenario, which will
        // group the similar scenarios.
        int totSYs = syList.size();
        for ( int i = 0; i < totSYs; i++ )
        {
            HsHydroHstSynthYrData syn = syList.get( i );
            double weight = syn.getWeight();
            double ep = repeatedEPList.get( i );
            // indexOf compares with Double.equals, so the exact value from repeatedEPList is
            // needed to find its slot; both lists are built from the same getExceedProb values, so
            // the index is never -1.
            int epIdx = sortedEPList.indexOf( ep );
            indexEPList.add( epIdx );
            // Years sharing an exceedance probability add their weights into one slot, e.g. two
            // years at 0.1 with weights 1 and 2 give 3 at that index.
            totWeightList.set( epIdx, totWeightList.get( epIdx ) + weight );
        }
    }

    /**
     * Gets the repeated Exceedence Probability values for each of the 
     * Synthetic Hydrographs.
     * @param syList
     * @return the Exceedence Probabilities list.
     */
    private static List<Double> getRepeatedSynthExcProbs( List<HsHydroHstSynthYrData> syList )
    {
        int numSyn = syList.size();
        List<Double> reps = new ArrayList<Double>();
        for ( int i = 0; i < numSyn; i++ )
        {
            HsHydroHstSynthYrData sy = syList.get( i );
            // A null entry counts as probability 0, so it still holds a position and keeps this
            // list aligned index for index with syList.
            reps.add( sy == null ? 0. : sy.getExceedProb() );
        }

        return reps;
    }

    /**
     * Gets the distinct Exceedence Probabilities sorted in descending order.
     * @param reps A List containing the repeated Exceedence Probabilities
     * @return An List with the Sorted Exceedence Probabilities.
     */
    private static List<Double> getSortedSynthExcProbs( List<Double> reps )
    {
        // The TreeSet drops duplicate probabilities and iterates in ascending order; inserting
        // each at index 0 reverses that, so the list comes out descending, e.g. {0.1, 0.5, 0.1}
        // gives [0.5, 0.1].
        SortedSet<Double> epSet = new TreeSet<Double>( reps );
        Iterator<Double> it = epSet.iterator();
        List<Double> eps = new ArrayList<Double>();
        while ( it.hasNext() )
            eps.add( 0, it.next() );
        return eps;
    }

    /**
     * Get a list of incremental Exceedence Probabilities from the total
     * Exceedence Probabilities.
     * @param eps
     * @return List of Incremental Exceedence Probabilities.
     */
    private static List<Double> getIncProbsFromExcProbs( List<Double> eps )
    {
        List<Double> ips = new ArrayList<Double>();
        int totEPs = eps.size();
        for ( int i = 0; i < totEPs; i++ )
        {
            double ep = eps.get( i );
            // Each increment is this probability minus the next smaller one, and the last keeps
            // its full value, e.g. [0.5, 0.1, 0.01] gives [0.4, 0.09, 0.01], which sums back to
            // the largest probability.
            double ip = ep;
            if ( i + 1 < totEPs )
            {
                ip -= eps.get( i + 1 );
            }
            ips.add( ip );
        }
        return ips;
    }

    /**
     * Gets the Forecast time series data.
     */
    public HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> getForecastTimeSeriesData()
    {
        return _forecastData.getLocationAndParameterSettings();
    }

    /**
     * Sets the new forecast data, for use by UI to track changes.
     * @param sTable 
     */
    public void setForecastLocationAndParameterSettings( HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> sTable )
    {
        _forecastData.setLocationAndParameterSettings(sTable);
    }

    /**
     * Sets the new historic data, for use by UI to track changes.
     * @param sTable 
     */
    public void setHistoricLocationAndParameterSettings( HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> sTable )
    {
        _historicData.setLocationAndParameterSettings(sTable);
    }
}
