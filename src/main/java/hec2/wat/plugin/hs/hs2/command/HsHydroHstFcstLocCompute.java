package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.stats.NormalClipDist;
import rma.util.RMAIO;

/**
 * Holds one forecast location's dated storage forecasts: it loads and saves them as XML, reports
 * them, and computes and writes one event's forecasts to DSS.
 */
public class HsHydroHstFcstLocCompute
{
  private String _locName;
  private String[] _dates;
  private double[] _fcsts;

  /**
   * setLocName
   */
  public void setLocName( String locName) { _locName = locName; }

  /**
   * getLocName
   */
  public String getLocName() { return _locName; }

  /**
   * setDates
   */
  public void setDates( String[] dates) { _dates = dates; }

  /**
   * getDates
   */
  public String[] getDates() { return _dates; }

  /**
   * setFcsts
   */
  public void setFcsts( double[] fcsts) { _fcsts = fcsts; }

  /**
   * getFcsts
   */
  public double[] getFcsts() { return _fcsts; }

  //==============================================================
  // XML load/save functions
  //==============================================================

  /**
   * Size of forecast table
   */
  private int size()
  {
    int sizeD = (_dates == null) ? 0 : _dates.length;
    int sizeF = (_fcsts == null) ? 0 : _fcsts.length;

    return Math.max(sizeD, sizeF);
  }

  /**
   * Get a date from table
   */
  private String getDate(int i)
  {
    int sizeD = (_dates == null) ? 0 : _dates.length;

    // Missing dates come back as "" and missing forecasts as NaN, so the two arrays may differ in
    // length.
    return (i < sizeD) ? _dates[i] : "";
  }

  /**
   * Get a forecast in acre-feet
   */
  private double getFcst(int i)
  {
    int sizeF = (_fcsts == null) ? 0 : _fcsts.length;

    return (i < sizeF) ? _fcsts[i] : Double.NaN;
  }

  /**
   * Save data to XML
   */
  public boolean writeXML(Element elem)
  {
    if( elem == null || _locName == null || _locName.equals(""))
      return false; // in case of faulty set-up

    elem.setAttribute("Name", _locName);

    // The table length is the larger of the two arrays, so every entry is written.
    int size = this.size();

    Element fcstTable = new Element("ForecastTable");

    for (int i = 0; i < size; i++)
    {
      Element fcstEntry = new Element("Entry");
      fcstEntry.setAttribute("Date", this.getDate(i));
      fcstEntry.setAttribute("Forecast", String.valueOf(this.getFcst(i)));
      fcstTable.addContent(fcstEntry);
    }

    elem.addContent(fcstTable);

    return true;
  }

  /**
   * Load data from XML
   */
  public boolean readXML(Element elem)
  {
    if (elem == null)
      return false;

    _locName = elem.getAttributeValue("Name");

    Element fcstTable = elem.getChild("ForecastTable");

    if( fcstTable != null)
    {
      // Every child element is read as an Entry. Without a ForecastTable element, the previous
      // dates and forecasts are kept.
      List fcstEntries = fcstTable.getChildren();
      int size = fcstEntries.size();
      _dates = new String[size];
      _fcsts = new double[size];

      for( int i = 0; i < size; i++)
      {
        Element fcstEntry = (Element) fcstEntries.get(i);
        String date = fcstEntry.getAttributeValue("Date");
        _dates[i] = (date == null) ? "" : date;
        _fcsts[i] = XMLUtilities.getAttributeValueAsDouble( fcstEntry, "Forecast", Double.NaN);
      }
    }

    return true;
  }

  /**
   * Write stochastic storage report data
   * @param writer destination
   * @return true if no problems
   */
  public boolean writeReport( BufferedWriter writer) throws IOException
  {
    writer.write("\t\t"); writer.write("Location: " + _locName); writer.newLine();
    writer.write("\t\t"); writer.write("Forecast Table:"); writer.newLine();
    writer.write("\t\t"); writer.write("========================"); writer.newLine();
    writer.write("\t\t");

    // handle display units
    int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
    
    writer.write("Date" + "        " + "Forecast" +
        "(" + Parameter.getUnitsStringForSystem( Parameter.PARAMID_STORKAF, unitSystem) + ")");
    writer.newLine();
    writer.write("\t\t"); writer.write("========================"); writer.newLine();

    int size = this.size();

    for( int i = 0; i < size; i++)
    {
      String dateStr = this.getDate(i);

      // Dates are cut to 10 characters and padded to 12 so the forecast column lines up.
      if( dateStr.length() > 10)
        dateStr = dateStr.substring( 0, 10);
      while( dateStr.length() < 12)
        dateStr = dateStr + " ";

      String fcstStr = RMAIO.setPrecision2( this.getFcst(i), 0);

      writer.write("\t\t"); writer.write(dateStr + fcstStr); writer.newLine();
    }

    if( size > 0)
    {
      writer.write("\t\t"); writer.write("========================"); writer.newLine();
    }

    return true;
  }

  //=====================================================================================================
  // Annual storage stats where month's storage used in running fcst model
  //=====================================================================================================

  /**
   * Compute one fcst location
   * @param cm computable manager
   * @param co ComputeOptions
   * @param seasonStart season start date
   * @param seasonEnd season end date
   * @param fcstArray unlimited forecasts for each date
   * @param fcstRdm random numbers for each forecast date
   * @param fcstLocData forecast location settings
   * @param wyCnt event number
   * @param tsFinal final set of time series to be created
   * @return true if ok
   */
  public boolean computeOneFcstLocation(AbstractComputableManager cm, ComputeOptions co,
      HecTime seasonStart, HecTime seasonEnd, double[] fcstArray, double[] fcstRdm, HsHydroHstSettFcstLoc fcstLocData, int wyCnt, TimeSeriesMath tsFinal)
  throws HecMathException
  {
    String fileName = co.getDssFilename();
    String fPartFull = co.getFpart();
    String fPart = fPartFull;

    int pipeIdx = fPart.indexOf("|");

    if(pipeIdx > -1)
    {
        fPart = fPartFull.substring(pipeIdx + 1);
    }

    _locName = fcstLocData.getLocation();

    int[] incrDateIdxs = HsHydroHstSettFcstLoc.makeDateIndicesIncreasing(fcstLocData.getDateIndices());

    // get time interval between forecasts
    // this value is cumulative, the no. of time intervals has to be obtained by subtracting 1
    int dateIdxInterval = HsHydroHstSettFcstLoc.getDateIdxInterval(incrDateIdxs);

    if( dateIdxInterval <= 0)
    {
      System.out.println( "computeOneFcstLoc: Error finding data interval for "+_locName);
      // check forecast column -- perhaps it is not selected
      return false;
    }

    // Reduces the cumulative interval to 1 or 2, for example 1 to 1, 2 to 2, 3 to 1 and 4 to 2, so
    // odd gaps count as one date and even gaps as two.
    dateIdxInterval = (dateIdxInterval - 1) % 2 + 1;  // get number of dates between forecasts, within season

    int size = fcstLocData.size();

    // get adjusted dates, on or after beginning of water year
    String[] fcstDates = fcstLocData.getDates();
    // Dates must be built before the loop, because fillAndSave reads _dates, and its length must
    // match size or the arrays get out of step.
    _dates = getDateStrings( fcstDates, seasonStart); // results in correct date-time for forecast time series

    _fcsts = new double[size];

    double fcstErr = 0.;

    // compute term by term (stationary regression with clipped stoch errs).
    // question: could get negative forecasts; is that ok?
    for( int i = 0; i < size; i++)
    {
      double minFcst    = fcstLocData.getMinFcst(i);

      double mIntcpt    = fcstLocData.getMeanIntcpt(i);
      double mSlope     = fcstLocData.getMeanSlope(i);
      // The regression adds its mean bias to the unlimited forecast, for example 1000 + (50 + 0.1
      // * 1000) = 1150.
      double givenFcst  = fcstArray[i] + ( mIntcpt + mSlope * fcstArray[i]);

      double userStErr  = fcstLocData.getSErr(i);
      double userStErrPrv  = (i == 0) ? 0. : fcstLocData.getSErr(i-1);
      double userSerCor = (i == 0) ? 0. : fcstLocData.getSCorr(i);

      // Calculations related to the error term
      double phi   = (Math.abs(userStErrPrv) < 1.e-10) ? 0 : (userStErr / userStErrPrv) * userSerCor;
      // Only the part of the variance not carried over by the serial correlation is drawn fresh,
      // for example stErr 100 and correlation 0.6 give sigma 80.
      double sigma = userStErr * Math.sqrt(1. - userSerCor * userSerCor);

      NormalClipDist clipDist = new NormalClipDist( 0., sigma);
      clipDist.getClipData().setMinClip(true);
      // The draw is clipped so that givenFcst + fcstErr*phi + newRdmErr never falls below minFcst.
      clipDist.getClipData().setMinVal( minFcst - givenFcst - fcstErr*phi );
      double nrand = fcstRdm[i]; 
      double newRdmErr = clipDist.invCDF(nrand);
      // The error carries forward: each term keeps phi times the previous error plus the new draw.
      fcstErr = fcstErr*phi + newRdmErr;
      _fcsts[i] = givenFcst + fcstErr;
    }

    //=========================================================================================================

    TimeSeriesContainer tsc = new TimeSeriesContainer();
    DSSPathname pathname = new DSSPathname();
    pathname.setAPart("Forecast");
    pathname.setBPart(_locName);
    pathname.setCPart( "STOR");
    pathname.setEPart("IR-CENTURY");
    pathname.setFPart(fPart);
    // Each event gets its own collection sequence, wyCnt + 1, so records from different events do
    // not overwrite one another.
    pathname.setCollectionSequence( wyCnt + 1);
    tsc.fileName = fileName;
    tsc.fullName = pathname.getPathname();
    tsc.location = pathname.bPart();
    tsc.version = pathname.fPart();
    tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());

    int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

    tsc.units = Parameter.getUnitsStringForSystem( Parameter.PARAMID_STORKAF, uSys);
    tsc.parameter = Parameter.getParamString(Parameter.PARAMID_STORKAF);

    if (!fillAndSave(tsc, _dates, _fcsts))
    {
      System.out.println("Failed to write record to DSS");
      cm.addComputeWarningMessage("Failed to write record to DSS");
      return false;
    }

    //--------------------------------------------
    // merge with other time series of same name
    //--------------------------------------------

    TimeSeriesMath tsMath = new TimeSeriesMath(tsc);

    // The first event seeds tsFinal with the whole-collection pathname. Later events are merged
    // and the merged data is stored back into the caller's tsFinal.
    if (tsFinal.getContainer() == null)
    {
      // replace event-specific CollectionSequence number with null (overall collection)
      pathname.setCollectionSequence(null);
      tsc.fullName = pathname.getPathname();
      tsc.version = pathname.fPart();
      tsFinal.setData(tsc);
    }
    else
      tsFinal.setData(((TimeSeriesMath) tsFinal.mergeTimeSeries(tsMath)).getContainer());

    return true;
  }

  /**
   * Save the time series to DSS
   * @param tsc time series to fill and write
   * @param dates forecast dates
   * @param fcsts forecast values
   */
  protected boolean fillAndSave(TimeSeriesContainer tsc, String[] dates, double[] fcsts)
  {
    int size = dates.length;

    // forecasts are once per period; double them for the time series
    int[] dssTimes = new int[2*size];
    double[] dssValues = new double[2*size];

    // Each forecast is held until just before the next one, so the pairs of values form a step graph.
    
    HecTime date = null;

    for( int i = 0; i < size; i++)
    {
      // time
      date = new HecTime( dates[i]);
      date.showTimeAsBeginningOfDay(true);

     // value
      if( date.day() >= 15)
        date.addDays(1);
      dssTimes[2*i] = date.value();
      dssValues[2*i] = fcsts[i];
    }

    // the last forecast is held until the first day of the following month
    if( size > 0)
    {
      int year = date.year();
      int month = date.month();
      // Rolls over to January of the next year when the month is 12, for example December 2000
      // becomes 2001-01-01.
      date.setYearMonthDay(year + ((month == 12) ? 1 : 0), ((month % 12) + 1), 1, 0);   // first day in next month
     
      // The last step ends at the start of the next month. When size is 0 this block is skipped,
      // and tsc.times[0] below would throw.
      dssTimes[2*size-1] = date.value();
      dssValues[2*size-1] = fcsts[size-1];  // value of last forecast
    }

    for( int i = 0; i < size-1; i++)
    {
      // Subtracting 1 ends each step one minute before the next forecast begins, so the pairs plot
      // as a step graph.
      dssTimes[2*i+1] = dssTimes[2*(i+1)] - 1; // one less minute than next forecast, so step graph can be formed
      dssValues[2*i+1] = fcsts[i]; // forecast
    }

    tsc.times = dssTimes;
    tsc.values = dssValues;
    tsc.numberValues = 2*size;
    tsc.startTime = tsc.times[0];
    tsc.endTime = tsc.times[2 * size - 1];

    int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);

    if (saveOK != 0)
    {
      System.out.println("Error saving forecast event to DSS");
      return false;
    }

    return true;
  }

  /**
   * Get date strings with year included
   */
  private String[] getDateStrings( String[] fcstDates, HecTime seasonStart)
  {
    if( fcstDates == null)
      return null;

    int size = fcstDates.length;
    String[] dates = new String[size];

    int year = seasonStart.year();
    for( int i = 0; i < size; i++)
    {
      // dates before the season start belong to the following year
      HecTime guessTime = new HecTime( fcstDates[i] + year + " 0001");
      if( guessTime.greaterThanEqualTo( seasonStart))
        dates[i] = fcstDates[i] + year + " 0001";
      else
        dates[i] = fcstDates[i] + (year+1) + " 0001";
    }

    return dates;
  }
}
