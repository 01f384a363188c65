/*
 * Builds a DSS time-series collection of event time windows, with one member per realization, and
 * writes it all at once. The expected order is init, which names the file and pathname and deletes
 * any stored record there; then track once per realization; then write. clear drops the members
 * gathered so far. Each event adds two points, one at its start time and one at its end time.
 */
package hec2.wat.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMath;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Tracks the event time windows of each realization as a member of a time series collection.
 * For each event, two values are set:
 *  start time: set to 1 if more than one event is active just before the start, otherwise 0
 *  end time: set to 1
 */
public class TimeWindowTracker implements Serializable
{
	private static final String TYPE = DssDataType.PER_AVER.toString();
	private static final long serialVersionUID = -1327577825475511443L;
	private static final String A_PART = "All Models";
	private static final double INITIAL_VALUE = Double.NEGATIVE_INFINITY;
	private static final String C_PART = "REALIZATION";
	private static final String F_PART = "TIMEWINDOW";
	/**
	 * Used as the E part of the pathname, marking the data as irregular-interval.
	 */
	private static final String INTERVAL_STRING = "IR-DECADE";
	/**
	 * Event i fills indices 2i (start) and 2i+1 (end) of the member's arrays; for example, 3
	 * events give 6 points.
	 */
	private static final int VALUES_PER_EVENT = 2;
	
	/**
	 * init and clear each replace it with a new container.
	 */
	private TimeSeriesCollectionContainer _tsColContainer = new TimeSeriesCollectionContainer();
    
	/**
	 * TreeSets built with these comparators treat windows with equal start (or end) times as one
	 * entry, so such events are counted once.
	 */
	private final static Comparator<RunTimeWindow> startTimeComparator = new Comparator<RunTimeWindow>()
    {
		@Override
		public int compare(RunTimeWindow rtw1, RunTimeWindow rtw2)
		{
			return rtw1.getStartTime().compareTo(rtw2.getStartTime());
		}
    };
    
    private final static Comparator<RunTimeWindow> endTimeComparator = new Comparator<RunTimeWindow>()
    {
		@Override
		public int compare(RunTimeWindow rtw1, RunTimeWindow rtw2)
		{
			return rtw1.getEndTime().compareTo(rtw2.getEndTime());
		}
    };
        
	public void track(int realizationNum, RunTimeWindow rtw, List<RunTimeWindow> eventList)
	{
		HecMath hecMath = null;
		DSSPathname dssPathname = new DSSPathname(_tsColContainer.fullName);
		// The collection sequence is realizationNum+1, so realization 0 is written as member 1 and
		// realization 4 as member 5.
		dssPathname.setCollectionSequence(realizationNum+1);
		String path = dssPathname.getPathname();
		
		// eventList must hold at least one event; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		System.out.println("track: Realization "+realizationNum+"\n"+
							"rtw   start:"+rtw.getStartTime().dateAndTime()+" end:"+rtw.getEndTime().dateAndTime()+" # events:"+eventList.size()+" \n"+
							"event0 start:"+eventList.get(0).getStartTime().dateAndTime()+" end:"+eventList.get(0).getEndTime().dateAndTime());
		
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = path;
		tsc.fileName = _tsColContainer.fileName;
		tsc.type = TYPE;
		int arraySize = eventList.size() * VALUES_PER_EVENT;
		tsc.values = new double[arraySize];
		tsc.times = new int[arraySize];
		tsc.numberValues = arraySize;
		
		TreeSet<RunTimeWindow> startTimes = new TreeSet<RunTimeWindow>(startTimeComparator);
		TreeSet<RunTimeWindow> endTimes = new TreeSet<RunTimeWindow>(endTimeComparator);
		
		for (RunTimeWindow event : eventList)
		{
			startTimes.add(event);
			endTimes.add(event);
		}
		
		// The member's start and end come from rtw, not from the first and last events.
		tsc.startTime = rtw.getStartTime().value();
		tsc.endTime = rtw.getEndTime().value();
		
		for (int i = 0; i < eventList.size(); i++)
		{
			RunTimeWindow window = eventList.get(i);
			
			int startIndex = i * VALUES_PER_EVENT;
			int endIndex = startIndex + 1;
			
			HecTime startTime = window.getStartTime();
			int startTimeInt = startTime.value();
			HecTime endTime = window.getEndTime();
			int endTimeInt = endTime.value();
			tsc.times[startIndex] = startTimeInt;
			tsc.times[endIndex] = endTimeInt;
			
			tsc.values[startIndex] = getPreStartVal(startTime, startTimes, endTimes);
			tsc.values[endIndex] = 1;
		}
		_tsColContainer.add(tsc);
		
	}
	
	private int getEndVal(HecTime endTime, TreeSet<RunTimeWindow> startTimes, TreeSet<RunTimeWindow> endTimes)
	{
		int retval = 0;
		if (getCoverageCount(endTime, startTimes, endTimes) > 1)
		{
			retval = 1;
		}
		return retval;
	}
	
	private int getPreStartVal(HecTime startTime, TreeSet<RunTimeWindow> startTimes, TreeSet<RunTimeWindow> endTimes)
	{
		int retval = 0;
		HecTime preStart = new HecTime(startTime);
		// Steps back one unit of the HecTime integer value, so the event being placed is not
		// itself counted at its own start.
		preStart.set(preStart.value()-1);
		if (getCoverageCount(preStart, startTimes, endTimes) > 1)
		{
			retval = 1;
		}
		return retval;
	}
	
	/**
	 * Counts the windows that cover the given time. headSet gives those starting at or before it,
	 * tailSet those ending at or after it, and the intersection gives the rest. With A=[10,20] and
	 * B=[15,30], the time 17 gives 2. B's pre-start time 14 gives 1, so B's start value is 0.
	 */
	private int getCoverageCount(HecTime endTime, TreeSet<RunTimeWindow> startTimes, TreeSet<RunTimeWindow> endTimes )
	{
		boolean inclusive = true;
		// headSet returns a live view, so it is copied first; otherwise retainAll would remove
		// windows from startTimes itself.
		SortedSet<RunTimeWindow> startedBeforeEnd = new TreeSet<RunTimeWindow>(startTimes.headSet(new RunTimeWindow(endTime, null, null),inclusive));
		SortedSet<RunTimeWindow> endedAfterOurStart = endTimes.tailSet(new RunTimeWindow(null,endTime, null),inclusive);
		startedBeforeEnd.retainAll(endedAfterOurStart);
		return startedBeforeEnd.size();
	}
	
	private boolean hasMultipleCoverage(HecTime endTime, TreeSet<RunTimeWindow> startTimes, TreeSet<RunTimeWindow> endTimes )
	{
		return getCoverageCount(endTime, startTimes, endTimes) > 1;
	}
	
	/**
	 * The D part is left unset. The F part starts at collection member 1, and track later replaces
	 * the number with each realization's sequence.
	 */
	private DSSPathname getDssPath(String name, int realizationNum)
	{
		DSSPathname dssPathname = new DSSPathname();
		if (name != null && !name.isEmpty())
			dssPathname.setAPart(name);
		dssPathname.setBPart(A_PART);
		dssPathname.setCPart(C_PART);
		dssPathname.setEPart(INTERVAL_STRING);
		dssPathname.setFPart("C:000001|"+F_PART);
		return dssPathname;
	}
	
	public int write()
	{
		HecTimeSeries timeSeries = new HecTimeSeries();
		timeSeries.setDSSFileName(_tsColContainer.fileName);
		timeSeries.setPathname(_tsColContainer.fullName);
		// finishedAdding is called on the collection before the write. Any nonzero status is
		// printed and returned to the caller.
		_tsColContainer.finishedAdding();
		int status = timeSeries.write(_tsColContainer);
		if (status != 0)
			System.err.println("HecTimeSeries.write reported error code:"+status+".");
		return status;
	}
	
	public void clear()
	{
		_tsColContainer = new TimeSeriesCollectionContainer();
	}
	
	public void init(String filename, String name)
	{
		// Any members gathered earlier are discarded.
		_tsColContainer = new TimeSeriesCollectionContainer();
		DSSPathname timeSeriesDssPath = getDssPath(name, 0);
		String pathname = timeSeriesDssPath.getPathname();
		_tsColContainer.fullName = pathname;
		_tsColContainer.fileName = filename;

		HecTimeSeries timeSeries = new HecTimeSeries();
		timeSeries.setDSSFileName(_tsColContainer.fileName);
		timeSeries.setPathname(_tsColContainer.fullName);
		timeSeries.clear();
		
		// The record at this pathname is deleted from the file so values from a previous run do
		// not remain beside the new collection.
		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
		Vector<String> pathnameList = new Vector<String>();
		pathnameList.add(_tsColContainer.fullName);
		dssFileManager.delete(filename, pathnameList);
	}
}
