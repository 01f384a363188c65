/*
 * Turns one stored event hydrograph into a sampled event for one location. It takes the event
 * series from an EventHydrographProvider, shifts it in time, may extend its tail, keeps the series
 * maximum as the magnitude, and writes it to DSS under a "Hydrograph" pathname with one collection
 * sequence per event. The location, parameter and magnitude fields are filled by
 * computeOneHydroLocation or readXML. writeXML, writeReport and computeTrackableVar then read
 * them, so one of those two must run first. interpAndSave is a second way to save: it pads the
 * series to the season bounds and interpolates before writing.
 */
package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.hs.hs2.model.EventHydrographProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.util.RMAIO;

public class HsHydroHstHydroLocCompute
{
  private String _locName;
  private String _parameterName;
  /**
   * Maximum of the shifted and possibly extended event series. A loaded object gets 0 when the XML
   * has no Magnitude attribute.
   */
  private double _magnitude;

public void setLocName(String locName)
{
    _locName = locName;
}

public String getLocName()
{
    return _locName;
}
  /**
   * setMagnitude
   */
  public void setMagnitude( double mag) 
  { 
    _magnitude = mag; 
  }
  
  /**
   * getMagnitude
   */
  public double getMagnitude() 
  { 
    return _magnitude; 
  }

  //==============================================================
  // XML load/save functions
  //==============================================================

  /**
   * Save data to XML
   */
  public boolean writeXML(Element elem)
  {
    // Nothing is written until both location and parameter are set, so an object not yet computed
    // or loaded leaves elem untouched and returns false.
    if( elem == null || _locName == null || _locName.isEmpty() || _parameterName == null || _parameterName.isEmpty())
      return false; // in case of faulty set-up
    
    elem.setAttribute( "Name", _locName);
    elem.setAttribute( "Parameter", _parameterName);
    elem.setAttribute( "Magnitude",  String.valueOf( _magnitude));
    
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
    _parameterName = elem.getAttributeValue("Parameter");
    // 0. is given as the fallback, matching the field's default before any compute.
    _magnitude = XMLUtilities.getAttributeValueAsDouble( elem, "Magnitude", 0.);
    
    return true;
  }
  
  /**
   * Write stochastic storage report data
   * @param writer destination
   * @return true if no problems
   */
  public boolean writeReport( BufferedWriter writer) throws IOException
  {
    // One fixed-width row: parameter cut or padded to 12 characters, location to 17 plus a space,
    // then magnitude with two decimals. Both names must be non-null, as set by a compute or load.
    writer.write(getStringToSize(_parameterName,12));
    writer.write(getStringToSize(_locName, 17)+" ");
    writer.write(RMAIO.setPrecision2( _magnitude, 2)); 
    writer.newLine();
    
    return true;
  }
  
  /**
   * Change string's length to length of standard size 
   * @param input
   * @param length
   * @return new string with specified length
   */
  private String getStringToSize(String input, int length)
  {
      String retval;
      
      // Examples: ("FLOW", 6) gives "FLOW  " and ("RESERVOIR", 6) gives "RESERV". A string of
      // exactly the target length is returned unchanged.
      if(input.length() > length)
      {
          retval = input.substring(0, length);
      }
      else if(input.length() < length)
      {
          retval = input + String.join("", Collections.nCopies(length - input.length(), " "));
      }
      else
      {
          retval = input;
      }
      
      return retval;
  }

  /**
   * Compute one hydrograph location
   * @param cm computable manager
   * @param co ComputeOptions
   * @param hydroObj event hydrographs
   * @param setting setting 
   * @param dateSeasonStart season start date
   * @param dateSeasonEnd season end date
   * @param evNum which time series to use as basis for hydrograph
   * @param eventCnt index to create collection sequence number for time series
   * @return true if all is well
   */
  public boolean computeOneHydroLocation(AbstractComputableManager cm, ComputeOptions co, EventHydrographProvider hydroObj,
      HistoricalDssRecordEventProvider setting, HecTime dateSeasonStart, HecTime dateSeasonEnd,
      int evNum, int eventCnt, int timeShift, int timeLeapOffset, boolean isContinuousSimulation)
  throws HecMathException
  {
    // Both names are overwritten on every call, so the object always holds the last event computed
    // with it.
    _locName = setting.getLocation();
    _parameterName = setting.getParameter();

    String fileName = co.getDssFilename();
    String fPart = co.getFpart();
    
    // The series is looked up by location, parameter and evNum. The "undef" fallback below comes
    // after this lookup, so it only affects what is later reported, saved to XML or matched.
    TimeSeriesContainer tsc = hydroObj.getHydroEventTS( _locName, _parameterName, evNum);
    
    // error checking

    if( tsc == null || tsc.values == null || tsc.values.length == 0)
    {
      Logger.getLogger(HsHydroHstHydroLocCompute.class.getName()).log(Level.SEVERE, "Failed to find event Data for {0}",  _locName);
      return false;
    }

    // continue with event
 
    //--------------------------
    // shift time series in time
    //--------------------------
    
    TimeSeriesMath tsMath = new TimeSeriesMath(tsc);
    tsMath = (TimeSeriesMath) tsMath.shiftInTime( timeShift);
 
    //--------------------
    // find max occurence
    //--------------------
    
    if( _parameterName == null || _parameterName.isEmpty())
      _parameterName = "undef";
    
    // in continuous runs, extend by one day (in minutes) when the season ends after the event
    if( isContinuousSimulation)
    {
      // Only continuous runs override the caller's offset: 1440 when the season ends after the
      // shifted series ends, otherwise 0, which skips extension. In other runs the passed
      // timeLeapOffset is used as given.
      if( dateSeasonEnd.value() > tsMath.getContainer().endTime)
        timeLeapOffset = 1440;
      else
        timeLeapOffset = 0;
    }
    
    leapOffsetAdjust( tsMath, timeLeapOffset);
    
    // The appended points copy the last valid value, so extending never raises the maximum above
    // the event's own peak.
    _magnitude = tsMath.max();
    
    
    //----------------------
    // do not interpolate
    //----------------------
    
    // save event time series
    return writeOutputSampledEventTimeSeries(cm, eventCnt, fileName, setting.getOutputCPart(), fPart, tsMath);
  }
  
  /**
   * Builds the output pathname from the series' own pathname, so its D and E parts are kept. A, B,
   * C and F are replaced, and the collection sequence is eventCnt + 1, so event 0 becomes sequence
   * 1. The interval is then re-derived from the E part.
   */
  private boolean writeOutputSampledEventTimeSeries(AbstractComputableManager cm, int eventCnt, String fileName, String cPart, String fPart,
          TimeSeriesMath tsMath)
  {
      boolean retval = true;
      
        TimeSeriesContainer tsc = tsMath.getContainer();
        DSSPathname pathname = new DSSPathname(tsc.fullName);
        pathname.setAPart("Hydrograph");
        pathname.setBPart(_locName);
        
        if(cPart == null)
        {
            cPart = "FLOW";
        }
        
        pathname.setCPart(cPart);
        pathname.setFPart(fPart);
        pathname.setCollectionSequence(eventCnt + 1);

        tsc.fileName = fileName;
        tsc.fullName = pathname.getPathname();
        tsc.location = pathname.bPart();
        tsc.version = pathname.fPart();
        tsc.interval = HecTimeSeriesBase.getIntervalFromEPart(pathname.getEPart());

        // A failed write is reported to the compute manager as a warning and makes the whole
        // location compute return false.
        if (!onlySave(tsMath))
        {
          cm.addComputeWarningMessage("Failed to write record to DSS");
          retval = false;
        }
        
        return retval;
  }
  
  /**
   * Keeps the month and day of a fixed reference time and only swaps its year: the season start
   * year if that year is leap, otherwise the season end year. Returns true when that reference
   * date is after the season start and on or before the season end.
   */
  private static boolean encompassesLeapDay( HecTime dateSeasonStart, HecTime dateSeasonEnd)
  {
    boolean retval = false;
    
    HecTime leap = new HecTime( 86400, 11);
    
    if( HecTime.isLeap( dateSeasonStart.year()))
    {
      leap.setYearMonthDay( dateSeasonStart.year(), leap.month(), leap.day());
      retval = dateSeasonStart.lessThan( leap) && dateSeasonEnd.greaterThanEqualTo( leap);
    }
    else 
    {
      leap.setYearMonthDay( dateSeasonEnd.year(), leap.month(), leap.day());
      retval = dateSeasonStart.lessThan( leap) && dateSeasonEnd.greaterThanEqualTo( leap);
    }
    
    return retval;
  }
  
  /**
   * Appends timeLeapOffset / interval points after the last time, each one interval apart. For
   * example, offset 1440 with interval 60 adds 24 points running from last+60 to last+1440. An
   * interval larger than the offset adds none, but quality and arrays are still replaced. A zero
   * offset or missing container leaves the series untouched.
   */
  private static void leapOffsetAdjust( TimeSeriesMath tsMath, int timeLeapOffset)
  {
    if( tsMath == null || timeLeapOffset == 0)
      return;
  
    TimeSeriesContainer tsc = tsMath.getContainer();    
    
    if( tsc == null)
      return;

    int[] newTimes;
    double[] newValues;

    int oldSize = tsc.numberValues;
    int numNewValues = timeLeapOffset / tsc.interval;
    int newSize = oldSize + numNewValues;
    newTimes = new int[newSize];
    newValues = new double[newSize];
    
    // With a negative offset newSize is smaller, so the min bounds the copy and the tail is cut
    // instead of extended.
    System.arraycopy( tsc.times,  0, newTimes, 0, Math.min( oldSize, newSize));
    System.arraycopy( tsc.values, 0, newValues, 0, Math.min( oldSize, newSize));

    try
    {
      if( numNewValues > 0)
      {
        int lastTime = tsc.times[oldSize-1];
        for( int i = 0; i < numNewValues; i++)
          newTimes[oldSize+i] = lastTime + (i + 1) * tsc.interval;

        // lastValidValue may throw. The new arrays are only installed after this block, so on an
        // exception the container keeps its old data.
        double lastVal = tsMath.lastValidValue(); // extend with the last valid value
        Arrays.fill( newValues, oldSize, newSize, lastVal);
      }
    }
    catch( HecMathException e)
    { return; }
        
    // replace time series' data
    tsc.numberValues = newSize;
    // Every quality flag is reset to 1, including those of the original points.
    tsc.quality = new int[newSize];
    Arrays.fill( tsc.quality, 1);
    tsc.times = newTimes;
    tsc.values = newValues;
    tsc.endTime = tsc.times[newSize-1];

  }

  /**
   * Save the time series to DSS
   */
  protected boolean interpAndSave(TimeSeriesMath tsMath, HecTime dateSeasonStart, HecTime dateSeasonEnd)
  {
    // Widens the series to cover at least the season start and end. Leading points repeat the
    // first valid value, trailing points repeat the last valid value. Runs of a flagged constant
    // between valid points are then filled linearly, and the container is written to DSS.
    try
    {
      //--------------------------
      // interpolate & save event
      //--------------------------

      int time;
      double value;
      int numNewValues;
     
      int firstTime = Integer.MAX_VALUE;
      int lastTime = Integer.MIN_VALUE;
      
      if( tsMath != null && tsMath.getContainer() != null)
      {
        firstTime = tsMath.firstValidDate();
        lastTime = tsMath.lastValidDate();
        
      }
      // Both bounds keep their initial values only when there is no series or no container; that
      // case counts as success with nothing written.
      if( firstTime == Integer.MAX_VALUE && lastTime == Integer.MIN_VALUE)
        return true; // nothing to write
      
      firstTime = Math.min( firstTime, dateSeasonStart.value());
      lastTime = Math.max( lastTime, dateSeasonEnd.value());

      // Fix beginning....
      
      int[] newTimes;
      double[] newValues;

      time = tsMath.firstValidDate();
      value = tsMath.firstValidValue();
      
      TimeSeriesContainer tsc = tsMath.getContainer();
      
      // Example: interval 60, first valid time T and season start T-180 give three leading points
      // at T-180, T-120 and T-60. If the series already starts earlier, the count is 0 or less and
      // nothing is prepended.
      numNewValues = (time - firstTime) / tsc.interval;
      newTimes = new int[numNewValues + tsc.times.length];
      for( int k = 0; k < numNewValues; k++)
        newTimes[k] = firstTime + k * tsc.interval;
      System.arraycopy( tsc.times, 0, newTimes, numNewValues, tsc.times.length);
      newValues = new double[numNewValues + tsc.values.length];
      Arrays.fill( newValues, 0, numNewValues, value);
      System.arraycopy( tsc.values, 0, newValues, numNewValues, tsc.values.length);

      // replace time series' data
      tsc.numberValues = numNewValues + tsc.times.length;
      tsc.quality = new int[numNewValues + tsc.times.length];
      Arrays.fill( tsc.quality, 1);
      tsc.times = newTimes;
      tsc.values = newValues;
      tsc.startTime = tsc.times[0];

      // Fix ending....
      
      time = tsMath.lastValidDate();
      value = tsMath.lastValidValue();
      tsc = tsMath.getContainer();
      
      // Trailing times are laid out backward from lastTime, so the final point sits exactly on it.
      // For example, last valid L, lastTime L+150 and interval 60 give two points: L+90 and L+150.
      numNewValues = (lastTime - time) / tsc.interval;
      
      newTimes = new int[tsc.times.length + numNewValues];
      System.arraycopy( tsc.times, 0, newTimes, 0, tsc.times.length);
      for( int k = 0; k < numNewValues; k++)
        newTimes[tsc.times.length + numNewValues - 1 - k] = lastTime - k * tsc.interval;
      newValues = new double[numNewValues + tsc.values.length];
      System.arraycopy( tsc.values, 0, newValues, 0, tsc.values.length);
      Arrays.fill( newValues, tsc.values.length, tsc.values.length + numNewValues, value);
      
      // replace time series' data
      tsc.numberValues = tsc.times.length + numNewValues;
      tsc.quality = new int[tsc.times.length + numNewValues];
      Arrays.fill( tsc.quality, 1);
      tsc.times = newTimes;
      tsc.values = newValues;
      tsc.endTime = tsc.times[tsc.times.length - 1];
     

      // add interpolation where missing between valid values
      
      int idxGapStart = -1;
      int idxGapEnd   = -1;
      // The scan starts at index 1 so the point before a gap is its left anchor. For 10, C, C, 40
      // (C being the constant below) the anchors are indices 0 and 3, the slope is 10, and the gap
      // becomes 20 and 30. A run that reaches the end of the array is left as is.
      for( int idx = 1; idx < tsc.values.length; idx++)
      {
        if( idxGapStart == -1)
        {
          if( tsc.values[idx] == -3.4028234663852886E38)
          {
            idxGapStart = idx-1;
            idxGapEnd = -1;
          }
        }
        else
        {
          if( tsc.values[idx] != -3.4028234663852886E38)
          {
            idxGapEnd = idx;            
            double slope = (tsc.values[idxGapEnd] - tsc.values[idxGapStart]) / (idxGapEnd - idxGapStart);
            for( int k = idxGapStart + 1; k < idxGapEnd; k++)
              tsc.values[k] = tsc.values[idxGapStart] + (k - idxGapStart) * slope;
            idxGapStart = idxGapEnd = -1;
          }
        }
      }
      
      // result changed, so repeat this step
      tsc = tsMath.getContainer();      

      // The file manager returns 0 on success; any other code fails the save.
      int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
      
      if (saveOK != 0)
      {
        System.out.println("Error saving hydrograph event to DSS");
        return false;
      }
    }
    catch (HecMathException e)
    {
      System.out.println("Exception saving event to DSS");
      e.printStackTrace();
      return false;
    }

    return true;
  }
  
  /**
   * Save event without interpolate
   */
  protected boolean onlySave(TimeSeriesMath tsMath)
  {
    // Having no series counts as success with nothing written. Otherwise the int start and end are
    // taken from the times array, and the cached HecTime bounds are cleared before writing.
    if( tsMath == null || tsMath.getContainer() == null)
      return true;
    
    TimeSeriesContainer tsc = tsMath.getContainer();    
    tsc.startTime = tsc.times[0];
    tsc.endTime = tsc.times[tsc.times.length - 1];
    tsc.endHecTime = null;
    tsc.startHecTime = null;

    int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc);
    
    if (saveOK != 0)
    {
      System.out.println("Error saving hydrograph event to DSS");
      return false;
    }

    return true;
  }
  
  /**
   * Sets the variable to this location's magnitude only when its name equals the location and its
   * parameter string equals the parameter. Otherwise the variable is left as is and false is
   * returned.
   */
  public boolean computeTrackableVar( PairedDataVariable var)
  {
    if( _locName == null || var == null)
      return false;
    
    String name = var.getName();
    if( _locName.equals(name) && _parameterName.equals( var.getParameterAsString()))
    {
      var.setValue( _magnitude);
      return true;
    }
    
    return false;
  }
}
