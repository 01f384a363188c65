package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits a DSS time series into events, one per continuous run of valid values inside the season,
 * and maps each event to a water year through the peak's date.
 */
public class DSSRecordEvents extends WaterYearDssRecord {

   private final int _yearIncrement;
   private int[] _startEvents;
   private int[] _peakEvents;
   private int[] _endEvents;
   private int[] _iEndEvents;

   public DSSRecordEvents(String fileName, String partA, String partB,
                          String partC, String partD, String partE,
                          String partF, String dateSeasonStart, String dateSeasonEnd) {
      super(fileName,partA,partB,partC,partD,partE,partF, dateSeasonStart, dateSeasonEnd);
      // determine if water years are calendar or are later-named...
      int[] ymd = new int[3];
      HecTime.datymd(getDateSeasonStart(), ymd);
      // A season starting before July (month below 7) gets an increment of -1; later starts get 0.
      // getWYtoEventMap adds it to the year and getTimeInWaterYear subtracts it.
      if (ymd[1] < 7) {
         // the water years should be named the year after they are said to include... 
         _yearIncrement = -1;
      } else {
         _yearIncrement = 0;
      }
   }

   /**
    * copy constructor
    */
   public DSSRecordEvents(DSSRecordEvents other) {
      this(other.getFilename(),other.getAPart(),other.getBPart(),other.getCPart(),other.getDPart(),
         other.getEPart(),other.getFPart(), other.getDateSeasonStart(), other.getDateSeasonEnd());
   }

   /**
    * Return the number of events in this DSSRecordEvents
    *
    * @return the number of events in this DSSRecordEvents
    */
   public int getNumEvents() {
      // The four index arrays are built lazily, together, by getEventData. A result of -1 means
      // the series could not be read, while 0 means it was read and holds no events.
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return -1;
         }
      }
      return _startEvents.length;
   }

   /**
    * Return an array of the event numbers in this DSSRecordEvents
    *
    * @return array of the event numbers in this DSSRecordEvents
    */
   public int[] getEventArray() {
      int totEv = getNumEvents();
      if (totEv < 0) {
         return null;
      }
      int evArr[] = new int[totEv];
      for (int ev=0; ev<totEv; ev++) {
         evArr[ev] = ev;
      }
      return evArr;
   }

   /**
    * Return a list of the event numbers in this DSSRecordEvents
    *
    * @return list of the event numbers in this DSSRecordEvents
    */
   public List<Integer> getEventList() {
      int totEv = getNumEvents();
      if (totEv < 0) {
         return null;
      }
      List<Integer> evList = new ArrayList<Integer>();
      for (int ev=0; ev<totEv; ev++) {
         evList.add(ev);
      }
      return evList;
   }

   /**
    * Return an array of start indexes for the events in this Drecord
    *
    * @return array of start indexes for the events in this Drecord
    */
   public int[] getEventStartIdxs() {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return null;
         }
      }
      return _startEvents;
   }

   /**
    * Return an array of peak indexes for the events in this Drecord
    *
    * @return array of peak indexes for the events in this Drecord
    */
   public int[] getEventPeakIdxs() {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return null;
         }
      }
      return _peakEvents;
   }

   /**
    * Return an array of end indexes for the events in this Drecord
    *
    * @return array of end indexes for the events in this Drecord
    */
   public int[] getEventEndIdxs() {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return null;
         }
      }
      return _endEvents;
   }

   /**
    * Return an array of I-end indexes for the events in this Drecord
    *
    * @return array of I-end indexes for the events in this Drecord
    */
   public int[] getEventIEndIdxs() {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return null;
         }
      }
      return _iEndEvents;
   }

   /**
    * Return the start index of the requested events in this Drecord
    *
    * @return start index of the requested events in this Drecord
    */
   public int getEventStartIdx(int evNum) {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return -1;
         }
      }
      if (evNum >= 0 && evNum < _startEvents.length){
         return _startEvents[evNum];
      } else {
         return -1;
      }
   }

   /**
    * Return the peak index of the requested events in this Drecord
    *
    * @return peak index of the requested events in this Drecord
    */
   public int getEventPeakIdx(int evNum) {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return -1;
         }
      }
      if (evNum >= 0 && evNum < _peakEvents.length){
         return _peakEvents[evNum];
      } else {
         return -1;
      }
   }

   /**
    * Return the end index of the requested events in this Drecord
    *
    * @return end index of the requested events in this Drecord
    */
   public int getEventEndIdx(int evNum) {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return -1;
         }
      }
      if (evNum >= 0 && evNum < _endEvents.length){
         return _endEvents[evNum];
      } else {
         return -1;
      }
   }

   /**
    * Return the IEnd index of the requested events in this Drecord
    *
    * @return IEnd index of the requested events in this Drecord
    */
   public int getEventIEndIdx(int evNum) {
      if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
         getEventData();
         if (_startEvents == null || _peakEvents == null || _endEvents == null || _iEndEvents == null) {
            return -1;
         }
      }
      if (evNum >= 0 && evNum < _iEndEvents.length){
         return _iEndEvents[evNum];
      } else {
         return -1;
      }
   }

   /*
    * Return the start times of the requested event
    *
    * @return start time of the requested event
    */
   public HecTime getEventStartTime(int evNum) {
      TimeSeriesContainer tsc = null;
      int start = getEventStartIdx(evNum);
      if (start < 0) return null;

      tsc = getTS();
      if (tsc == null) return null;

      int periodShift = 0;
      // periodShift is always 0 here, so the start time is taken directly from the time at the
      // start index.
      HecTime t = new HecTime(tsc.times[start]-periodShift, 11);
      t.addDays(tsc.julianBaseDate);
      t.showTimeAsBeginningOfDay(true);
      return t;
   }

   /*
    * Return the peak time of the requested event
    *
    * @return peak time of the requested event
    */
   public HecTime getEventPeakTime(int evNum) {
      TimeSeriesContainer tsc = null;
      int peak = getEventPeakIdx(evNum);
      if (peak < 0) return null;

      tsc = getTS();
      if (tsc == null) return null;

      HecTime t = new HecTime();
      // The peak time honors the series' own time granularity, while the start and end times use
      // the fixed constructor form with 11.
      t.set(tsc.times[peak], tsc.timeGranularitySeconds, tsc.julianBaseDate);
      t.showTimeAsBeginningOfDay(true);
      return t;
   }

   /*
    * Return the end time of the requested event
    *
    * @return end time of the requested event
    */
   public HecTime getEventEndTime(int evNum) {
      TimeSeriesContainer tsc = null;
      int end = getEventEndIdx(evNum);
      if (end < 0) return null;

      tsc = getTS();
      if (tsc == null) return null;

      HecTime t = new HecTime(tsc.times[end], 11);
      t.addDays(tsc.julianBaseDate);
      t.showTimeAsBeginningOfDay(true);
      return t;
   }

   /*
    * Return the start times of the events in this Drecord
    *
    * @return start times of the events in this Drecord
    */
   public HecTime[] getEventStartTimes() {
      TimeSeriesContainer tsc = null;
      if (_startEvents == null) {
         getEventData();
         if (_startEvents == null) {
            return null;
         }
      }

      tsc = getTS();
      if (tsc == null) return null;

      int periodShift = 0;
      int totEv = _startEvents.length;
      HecTime[] startTimes = new HecTime[totEv];
      for (int i=0; i<totEv; i++) {
         HecTime t = new HecTime(tsc.times[_startEvents[i]]-periodShift,11);
         t.addDays(tsc.julianBaseDate);
         t.showTimeAsBeginningOfDay(true);
         startTimes[i] = t;
      }
      return startTimes;
   }

   /*
    * Return the peak times of the events in this Drecord
    *
    * @return peak times of the events in this Drecord
    */
   public HecTime[] getEventPeakTimes() {
      TimeSeriesContainer tsc = null;
      if (_peakEvents == null) {
         getEventData();
         if (_peakEvents == null) {
            return null;
         }
      }

      tsc = getTS();
      if (tsc == null)return null;

      int totEv = _peakEvents.length;
      HecTime[] peakTimes = new HecTime[totEv];
      for (int i=0; i<totEv; i++) {
         HecTime t = new HecTime(tsc.times[_peakEvents[i]],11);
         t.addDays(tsc.julianBaseDate);
         t.showTimeAsBeginningOfDay(true);
         peakTimes[i] = t;
      }
      return peakTimes;
   }

   /*
    * Return the end times of the events in this Drecord
    *
    * @return end times of the events in this Drecord
    */
   public HecTime[] getEventEndTimes() {
      TimeSeriesContainer tsc = null;
      if (_endEvents == null) {
         getEventData();
         if (_endEvents == null) {
            return null;
         }
      }

      tsc = getTS();
      if (tsc == null) return null;

      int totEv = _endEvents.length;
      HecTime[] endTimes = new HecTime[totEv];
      for (int i=0; i<totEv; i++) {
         HecTime t = new HecTime(tsc.times[_endEvents[i]],11);
         t.addDays(tsc.julianBaseDate);
         t.showTimeAsBeginningOfDay(true);
         endTimes[i] = t;
      }
      return endTimes;
   }

   /*
    * Return the IEnd times of the events in this Drecord
    *
    * @return IEnd times of the events in this Drecord
    */
   public HecTime[] getEventIEndTimes() {
      TimeSeriesContainer tsc = null;
      if (_iEndEvents == null) {
         getEventData();
         if (_iEndEvents == null) {
            return null;
         }
      }

      tsc = getTS();
      if (tsc == null) return null;

      int totEv = _iEndEvents.length;
      HecTime[] iEndTimes = new HecTime[totEv];
      for (int i=0; i<totEv; i++) {
         HecTime t = new HecTime(tsc.times[_iEndEvents[i]],11);
         t.addDays(tsc.julianBaseDate);
         t.showTimeAsBeginningOfDay(true);
         iEndTimes[i] = t;
      }
      return iEndTimes;
   }

   /**
    * Return the requested event as a timeseries
    *
    * @return the requested event as a timeseries
    */
   public TimeSeriesContainer getEventTS(int evNum) {
      TimeSeriesContainer tsc = null;
      int start = getEventStartIdx(evNum);
      int end = getEventEndIdx(evNum);
      if (start < 0 || end < 0) return tsc;

      tsc = getTS();
      if (tsc == null) return tsc;

      // Start and end are inclusive; for example, start 10 and end 14 gives 5 values. The
      // container from getTS() has its arrays replaced by the sliced ones.
      int length = end - start + 1;
      int newTimes[] = new int[length];
      System.arraycopy(tsc.times, start, newTimes, 0, length);
      tsc.times = newTimes;
      double newValues[] = new double[length];
      System.arraycopy(tsc.values, start, newValues, 0, length);
      tsc.values = newValues;
      if (tsc.quality != null) {
      int newQuality[] = new int[length];
         System.arraycopy(tsc.quality, start, newQuality, 0, length);
         tsc.quality = newQuality;
      }
      tsc.numberValues = length;
      tsc.startTime = newTimes[0];
      tsc.endTime = newTimes[length - 1];
      return tsc;
   }

   /**
    * Return an array of WYs for the events in this Drecord
    *
    * @return array of WYs for the events in this Drecord
    */
   public int[] getEventsWYs() {
      // A series with no events gives an empty array, not null. A peak outside the season gives -1
      // for that event.
      if (getDateSeasonStart() == null || getDateSeasonEnd() == null) return null;

      int totEv = getNumEvents();
      if (totEv < 0) {
         return null;
      } else if (totEv == 0) {
         return new int[0];
      }
      HecTime[] peakTimes = getEventPeakTimes();
      if (peakTimes == null) return null;

      int evWYs[] = new int[totEv];
      for (int ev=0; ev<totEv; ev++) {
         evWYs[ev] = getSeasonYear(peakTimes[ev]);
      }
      return evWYs;
   }


   private int correctWaterYearNameForSeasonStart(int year) {
      return year + _yearIncrement;
   }

   /**
    * Return an array of WYs for the events in this Drecord
    *
    * @return array of WYs for the events in this Drecord
    */
   public int[] getWYs() {
      int[] evWYs = getEventsWYs();
      if (evWYs == null) {
         return null;
      }

      Set<Integer> wySet = new HashSet<Integer>();
      int totEvs = evWYs.length;
      for (int ev=0; ev<totEvs; ev++) {
         // Unlike getWYtoEventMap, these years are not adjusted by _yearIncrement. The -1 season
         // markers are removed, and the result is sorted with no duplicates.
         Integer year = evWYs[ev];// DO NOT CORRECT WATER YEAR NAME
         wySet.add(year);
      }
      wySet.remove(-1);
      Integer[] wyArray = wySet.toArray(new Integer[0]);
      int totWY = wyArray.length;
      int[] wys = new int[totWY];
      for (int i = 0; i < totWY; i++) {
         wys[i] = wyArray[i];
      }
      Arrays.sort(wys);

      return wys;
   }

   /**
    * Return an map of water year -> List of event numbers
    *
    * @return map of water year -> List of event numbers
    */
   public Map<Integer,List<Integer>> getWYtoEventMap() {
      int[] evWYs = getEventsWYs();
      if (evWYs == null) {
         return null;
      }

      Map<Integer,List<Integer>> evMap = new HashMap<Integer,List<Integer>>();
      int totEvs = evWYs.length;
      for (int ev=0; ev<totEvs; ev++) {
         // The map key is the corrected water year name, so it can differ from the values returned
         // by getWYs.
         Integer year = correctWaterYearNameForSeasonStart(evWYs[ev]);
         if (!evMap.containsKey(year)) {
            evMap.put(year, new ArrayList<Integer>());
         }
         List<Integer> evList = evMap.get(year);
         evList.add(ev);
         
      }
      return evMap;
   }
   
   public TimeSeriesContainer getTs() {
      DSSIdentifier dssId = getDSSId();
      if (isTs(dssId) && exists(dssId)) {
         return getTS(dssId);
      }
      return null;
   }

   public boolean isTs(DSSIdentifier dssId) {
      return isTS(dssId);
   }

   public boolean exists(DSSIdentifier dssId) {
      return exist(dssId);
   }

   /**
    * filter all events from the timeseries
    */
   private void getEventData() {
      TimeSeriesContainer tsc = getTs();
      if (tsc == null) {
         return;
      }
      List<Integer> startList = new ArrayList<Integer>();
      List<Integer> peakList = new ArrayList<Integer>();
      List<Integer> endList = new ArrayList<Integer>();
      List<Integer> iEndList = new ArrayList<Integer>();
      // find series data...
      int interval[]= null;
      int idx = 0;
      while (true) {
         interval = findNextValidInterval(tsc, idx);
         if (interval[0]<0) break;
         startList.add(interval[0]);
         peakList.add(interval[1]);
         endList.add(interval[2]);
         iEndList.add(interval[3]);
         // The next search starts right after the previous event's end, so events never overlap.
         // findNextValidInterval always returns either -1 or a start at or after idx, which keeps
         // the loop moving forward.
         idx = interval[2]+1;
      }
      // convert from lists to arrays
      _startEvents = new int[startList.size()];
      for (int i=0; i<startList.size(); i++) {
         _startEvents[i] = startList.get(i);
      }
      _peakEvents = new int[peakList.size()];
      for (int i=0; i<peakList.size(); i++) {
         _peakEvents[i] = peakList.get(i);
      }
      _endEvents = new int[endList.size()];
      for (int i=0; i<endList.size(); i++) {
         _endEvents[i] = endList.get(i);
      }
      _iEndEvents = new int[iEndList.size()];
      for (int i=0; i<iEndList.size(); i++) {
         _iEndEvents[i] = iEndList.get(i);
      }
   }

   /**
    * Method to find indexes of the next valid interval in a Drecord,
    * starting the search at idx.
    *
    * @return array of the interval's {start,peak,end,iend} indexes (zero based),
    * all -1 if no further interval is found
    */
   protected int[] findNextValidInterval(TimeSeriesContainer tsc, int idx) {
      int[] interval = new int[]{-1,-1,-1,-1};
      // With no value after idx, no new interval can start, so all -1 is returned. An idx past the
      // end falls through to the search loop, which finds nothing.
      if (idx == tsc.values.length-1) return interval;

      double chk=0.;
      double peak = Double.NEGATIVE_INFINITY;
      int pkix=-1;
      HecTime seasonEndTime = null;
      // find start of interval
      for (int i=idx; i<tsc.values.length; i++) {
         // This value is the DSS missing-value marker; missing values are skipped when looking for
         // a start and end an interval when found.
         if (tsc.values[i] != -3.4028234663852886E38) {
            HecTime t = new HecTime(tsc.times[i],11);
            t.addDays(tsc.julianBaseDate);
            t.showTimeAsBeginningOfDay(true);
            // A start must be a valid value that falls within the season; the season end found
            // here also bounds the rest of the interval.
            seasonEndTime = getSeasonEndTime(t);
            if (seasonEndTime != null) {
               interval[0] = i;
               pkix = i;
               peak = tsc.values[i];
               break;
            }
         }
      }
      if (interval[0] < 0) {
         return interval;
      }
      // find end and peak of interval
      for (int i=interval[0]; i<tsc.values.length; i++) {
         chk = tsc.values[i];
         if (tsc.values[i] == -3.4028234663852886E38) {
            interval[2] = i-1;
            interval[3] = i-1;
            break;
         } else {
            HecTime t = new HecTime(tsc.times[i],11);
            t.addDays(tsc.julianBaseDate);
            t.showTimeAsBeginningOfDay(true);
            // On reaching the season end, end is the step before it and iEnd is the step at the
            // season end itself. On a missing value both are the step before.
            if (t.greaterThanEqualTo(seasonEndTime)) {
               interval[2] = i-1;
               interval[3] = i;
               break;
            }
            if (chk > peak) {
               pkix = i;
               peak = chk;
            }
         }
      }
      // When the series runs out before a missing value or the season end, the interval ends at
      // the last value.
      if (interval[2] < 0) { // handle end of series
         interval[2] = tsc.values.length-1;
         interval[3] = tsc.values.length-1;
      }
      interval[1] = pkix;

      return interval;
   }

   private HecTime getSeasonEndTime(HecTime time) {
      int sYear = getSeasonYear(time);
      if (sYear == -1) return null;

      HecTime retval = new HecTime(getDateSeasonEnd() + sYear + " 24:00", 11);
      // Day 59 is Feb 28, so a season ending Feb 28 moves to Feb 29 in a leap year.
      if (retval.dayOfYear() == 59 && Year.isLeap(sYear)) retval.addDays(1);

      retval.showTimeAsBeginningOfDay(true);
      return retval;
   }

   /**
    * return the season year (WY) (integer) of a given HecTime object
    * that has a 24:00 time usually associated with it (e.g. for 3/31/1998 24:00)
    *
    * @param t the time
    * @return the season year, or -1 if the time is outside the season
    */
   protected int getSeasonYear(HecTime t) {
      // Month and day are compared in the non-leap base year 1900, so a day number means the same
      // calendar date in every year.
      if (getDateSeasonStart() == null || getDateSeasonEnd() == null) return -1;
      t.showTimeAsBeginningOfDay(true);
      int year = t.year();
      String baseYear = "1900";
      HecTime t0 = new HecTime(t.dateAndTime(4).substring(0,5) + baseYear, 11);
      t0.showTimeAsBeginningOfDay(true);
      int day = t0.dayOfYear();
      HecTime seasonStart = new HecTime(getDateSeasonStart() + baseYear + " 24:00",  13);
      int daySeasonStart = seasonStart.dayOfYear();
      HecTime seasonEnd = new HecTime(getDateSeasonEnd() + baseYear + " 24:00",  13);
      int daySeasonEnd = seasonEnd.dayOfYear();
      // In a leap year, dates from March onward fall one day later than in 1900. When the date has
      // the season start's day number in 1904, one day is subtracted.
      if (daySeasonStart >= 60 && HecTime.isLeap(year)) {
         // in a leap year, shift the day back when the date falls on the season start day
         HecTime t2 = new HecTime(t.dateAndTime(4).substring(0,5) + "1904", 11);
         int day2 = t2.dayOfYear();
         if (day2 == daySeasonStart) {
            day--;
         }
      }
      int offSet = 0;
      // A season that wraps past New Year gets its end moved into the next year's range; for
      // example, start 274 and end 90 becomes end 455.
      if (daySeasonEnd < daySeasonStart) {
         daySeasonEnd = daySeasonEnd + 365;
      }
      // Dates before the season start belong to the season that began the year before, so 365 is
      // added and the year goes down by one.
      if (day < daySeasonStart)  {
         day = day + 365;
         year = year - 1;
      }
      if (day <= daySeasonEnd)  {
         // A wrapped season is named for its ending year; for example, 1998-01-15 with an Oct–Mar
         // season gives day 380 and year 1997+1=1998.
         if (daySeasonEnd <= 365) {
            offSet = 0;
         } else {
            offSet = 1;
         }
      } else {
         year = -1;
      }

      return year + offSet;
   }
   public HecTime getTimeInWaterYear(String time, int year) {
      // This undoes the naming correction from getWYtoEventMap so the year matches the calendar
      // year the season ends in.
      year -= _yearIncrement;
      return getTimeInWaterYear(time, getDateSeasonStart(), getDateSeasonEnd(), year);
   }
   private static HecTime getSeasonStartTime(int wyEndingYear, HecTime wyEndTime, String seasonStart) {
      HecTime startTime = null;
      if (wyEndTime != null && wyEndingYear > -1) {
         startTime = new HecTime(seasonStart + wyEndingYear + " 24:00", 11);
         if (startTime.greaterThan(wyEndTime)) {
            // When the season start would come after the end in the same year, the season began in
            // the previous year.
            startTime.setYearMonthDay(wyEndingYear-1, startTime.month(), startTime.day(), startTime.minutesSinceMidnight());
         }
      }
      return startTime;
   }
   public static HecTime getTimeInWaterYear(String targetTime, String waterYearStart, String waterYearEnd, int year) {
      HecTime wyEndTime = new HecTime(waterYearEnd + year + " 24:00", 11);
      HecTime seasonTime = new HecTime(targetTime + year + " 24:00", 11);
      // A target date that falls after the season end in the given year is taken from the year
      // before, as in a wrapped season.
      if (seasonTime.greaterThan(wyEndTime)) {
         seasonTime = new HecTime(targetTime + (year-1) + " 24:00", 11);
      }
      HecTime wyStartTime = getSeasonStartTime(year, wyEndTime, waterYearStart);
      if (seasonTime.greaterThan(wyEndTime) || seasonTime.lessThan(wyStartTime)) {
         seasonTime = null; // is outside of that water year definition
      }
      return seasonTime;
   }
}
