package hec2.wat.plugin.hs.hs1.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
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
import java.util.Set;

import org.jdom.Element;

import rma.stats.ClipDist;
import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.stats.PoissonDist;
import rma.stats.ShiftedGammaDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * This is the water year class that stores and computes water year data
 */
public class HsHydroArtWaterYearCompute {

	// Water year state
	private int _waterYearNum;
	private HecTime _seasonStart;
	private HecTime _seasonEnd;
	private Double _stratificationWeight = null;
	private List<HsHydroArtEventCompute> _events = new ArrayList<HsHydroArtEventCompute>();
	private static final String STRATIFICATIONWEIGHT = "StratificationWeight";
	private int _numEvents = 0;
	
	public List<HsHydroArtEventCompute> getEvents()
	{
		return _events;
	}

	public boolean writeXML(Element elem) {
		if (elem == null)
			// Bad parameter
			return false;

		// Return the water year values for XML storage
		elem.setAttribute("WaterYearNum", String.valueOf(_waterYearNum + 1));
		elem.setAttribute("DateStart", String.valueOf(_seasonStart));
		elem.setAttribute("DateEnd", String.valueOf(_seasonEnd));
		if(_stratificationWeight!=null)
			elem.setAttribute(STRATIFICATIONWEIGHT, String.valueOf(_stratificationWeight));
		
		Element evList = new Element("Events");
		for (int i = 0; i < _events.size(); i++) {
			HsHydroArtEventCompute evr = _events.get(i);
			Element child = new Element("Event");
			if (evr.writeXML(child) == false)
				return false;
			evList.addContent(child);
		}
		elem.addContent(evList);

		return true;
	}

	public boolean readXML(Element elem)
	{
		if(elem == null)
			return false;

		// Read the water year values from XML storage
		_waterYearNum = XMLUtilities.getAttributeValueAsInt(elem, "WaterYearNum", 1);
		// The stored number is 1-based while the field is 0-based, matching the +1 in writeXML and
		// writeReport.
		_waterYearNum--;
		_seasonStart = new HecTime(elem.getAttributeValue("DateStart"), 3);
		_seasonEnd = new HecTime(elem.getAttributeValue("DateEnd"), 3);
		String weight = elem.getAttributeValue(STRATIFICATIONWEIGHT);
		if(weight!=null)
		{
			_stratificationWeight = Double.parseDouble(weight);
		} else
		{
			_stratificationWeight = null;
		}

		_events.clear();
		Element evList = elem.getChild("Events");
		if(evList != null)
		{
			List<?> children = evList.getChildren();
			for(int i=0; i<children.size(); ++i)
			{
				Element child = (Element)children.get(i);
				HsHydroArtEventCompute evr = new HsHydroArtEventCompute();
				if(evr.readXML(child) == true)
					_events.add(evr);
			}
		}
		// Events whose readXML fails are dropped, so the count reflects only the events that were
		// loaded.
		_numEvents = _events.size();

		return true;
	}

	public boolean writeReport(BufferedWriter writer, Set<HsDuration> durations) throws IOException
	{
		writer.write("\t");
		writer.write("Water Year: ");
		writer.write(String.valueOf(_waterYearNum + 1));
		writer.newLine();
		writer.write("\t");
		writer.write("Start: ");
		writer.write(_seasonStart.toString());
		writer.newLine();
		writer.write("\t");
		writer.write("End: ");
		writer.write(_seasonEnd.toString());
		writer.newLine();
		writer.write("\t");
		writer.write("Number of Events: ");
		if (_events != null)
			writer.write(String.valueOf(_events.size()));
		writer.newLine();

		if (_stratificationWeight != null) {
			writer.write("\t");
			writer.write("Stratification Weight: ");
			if (_events != null)
				writer.write(String.valueOf(_stratificationWeight));
			writer.newLine();
		}


		// Returns false when there are no events or no durations, after the header has already
		// been written.
		if (_events == null || _events.size() < 1)
		{
			return false;
		}
		else if (durations == null)
			return false;
		else
		{
			// For each duration
			// = = = = = = >  Start Date&Time  End Date&Time    Exc.Prb. Shape Set        Type   Location         Magnitude"
			for (HsDuration dur : durations)
			{
				// Durations that no event in this year uses are left out of the report.
				if(!yearContainsDuration(dur))
					continue;

				writer.write("\tDuration: " + dur.toString());
				writer.newLine();
				if (_events.size() > 0)
				{
					writer.write("\t");
					writer.write("=============================================================================================");
					writer.newLine();
					writer.write("\t");
					writer.write("Start Date&Time  End Date&Time    Exc.Prb. Shape Set        Type   Location         Magnitude");
					writer.newLine();
					writer.write("\t");
					writer.write("=============================================================================================");
					writer.newLine();
				}
				for(int i=0; i<_events.size(); ++i)
				{
					_events.get(i).writeReport(writer, dur);
				}
				writer.write("\t");
				writer.write("=============================================================================================");
				writer.newLine();
				writer.newLine();
				writer.newLine();
			}
		}

		return true;
	}

	private boolean yearContainsDuration( HsDuration dur )
	{
		for(int i=0; i<_events.size(); ++i)
		{
			if( _events.get(i).eventContainsDuration(dur) )
				return true;
		}
		return false;
	}

	/**
	 * Generates the events of one water year. First the season dates and the event-day
	 * distribution are leap-adjusted. Then the event count is drawn and the events are computed;
	 * only valid ones are kept in _events. Finally the per-year series are padded and written to
	 * DSS. Returns false as soon as an event compute or a DSS write fails, and events already
	 * added stay in _events.
	 */
	public boolean computeOneWaterYear(HydrologicSamplingAlt cm, ComputeOptions co, List<DataLocation> inputDataLocs,HydrologicEventGeneratorRandomizer rdmzr, int wyNumber, ContDist distrib,
			int dayStart, int dayEnd, int dayWaterYearEnd, int year,
			HsHydrographAlt.RateType rateMod, double rate,
			int sepr, double[][] flowChol, Map<String, double[][]> flowDurationChol,
			List<HsHydroArtFlowData> infList, List<HsHydroArtLFlowData> locList, Map<String, HsHydroArtFreqData> freq,
			double[][] precipLocationChol, Map<String, double[][]> precipDurationChol,
			Map<String, List<HsHydroArtHyetoData>> hyeList, HsHydroArtShpColData flowShpCol, HsHydroArtShpColData precipShpCol,
			Map<String, Map<HsDuration, ClipDist>> flowDistribArr, Map<String, Map<HsDuration, ClipDist>> locDistribArr,
			int[][] lhPerm, List<String> orderedWatershedNames, Map<String, Map<HsDuration, ClipDist>> precipDistrib,
			int[][] lhPermPrecip, int eventCnt, Map<String, List<HsHydroArtTemperatureData>> temperatureList) {
		//  Save water year number
		_waterYearNum = wyNumber;

		//  Check for leap years
		int dayStartEvent = adjustLeap(dayStart, year);
		int dayEndEvent = adjustLeap(dayEnd, year);
		ContDist distribEvent = adjustLeap(distrib, year);

		// Start Date&Time = January 1 of current year at time 0 + dayStartEvent-1 days
		// End Date&Time = January 1 of current year at time 2400 + dayEndEvent-1 days
		//  minus one day since the dates start on day one of the month
		HecTime dateSeasonStart = new HecTime("01JAN" + Integer.toString(year) + " 0000");
		dateSeasonStart.showTimeAsBeginningOfDay(true);
		dateSeasonStart.addDays(dayStartEvent-1);
		HecTime dateSeasonEnd = new HecTime("01JAN" + Integer.toString(year) + " 2400");
		dateSeasonEnd.showTimeAsBeginningOfDay(true);
		dateSeasonEnd.addDays(dayEndEvent-1);
		//  Store the season start and end time
		_seasonStart = dateSeasonStart;
		_seasonEnd = dateSeasonEnd;

		// see if there is a stratification weight to store
		if (cm.isUseStratification()) {
			_stratificationWeight = cm.getBinWeight(wyNumber);
		} else
		{
			_stratificationWeight = null;
		}

		// Account for the fact that the simulation could have changed the water year end date
		int waterYear = year;
		// Day numbers above 365 belong to the next calendar year, so the reported water year is
		// advanced by one.
		if (dayWaterYearEnd > 365)
			waterYear++;

		// Announce the water year being computed
		cm.addComputeMessage("Computing Water Year " + waterYear);
		//Based on the rate modifier option and the date settings, we
		//know how many events should be generated in a water year.
		int nEvents = 1;
		if(rateMod == HsHydrographAlt.RateType.Partial)
		{
			//retrieve the randomizer with corresponding name from hs model
			rdmzr.put("HS_ART_NumEvs" + wyNumber, co.getLifeCycleRandom());
			WatRandomNumberGenerator rdm = rdmzr.get("HS_ART_NumEvs" + wyNumber);
			PoissonDist poi = new PoissonDist(rate);
			// With the Partial rate the event count is Poisson with mean rate, and it can be zero.
			// Otherwise exactly one event is tried.
			nEvents = poi.invCDF(rdm.nextDouble(null, 0));
		}
		//Based on the seasonal period of the year, we need two vectors
		//of x initial/ending values and two vectors of p initial/ending
		//values for generating a piecewise-linear cdf object to be
		//sampled repeatedly in the loop.
		List<Integer> xInit = new ArrayList<Integer>();
		List<Integer> xEnd = new ArrayList<Integer>();
		List<Double> pInit = new ArrayList<Double>();
		List<Double> pEnd = new ArrayList<Double>();
		generateSeasonCDF(xInit, xEnd, pInit, pEnd, distribEvent, dayStartEvent, dayEndEvent);
		//Storage for the DSS time series
		boolean   saveLcDss = false;
		TimeSeriesMath[]   tsFinalInf = null;
		TimeSeriesMath[]   tsFinalLoc = null;
		if(infList != null && !infList.isEmpty())
		{
			tsFinalInf = new TimeSeriesMath [infList.size()];
			tsFinalLoc = new TimeSeriesMath [locList.size()];
			if(saveLcDss)
			{
				for(int j=0; j<infList.size(); ++j)
					tsFinalInf[j] = new TimeSeriesMath();
				for(int j=0; j<locList.size(); ++j)
					tsFinalLoc[j] = new TimeSeriesMath();
			}
		}
		Map<String, TimeSeriesMath[]>   tsFinalHye = new HashMap<>();
		if(hyeList!=null && !hyeList.isEmpty())
		{
			for (Map.Entry<String, List<HsHydroArtHyetoData>> entry : hyeList.entrySet())
			{
				if(!entry.getValue().isEmpty()) {
					tsFinalHye.put(entry.getKey(), new TimeSeriesMath[entry.getValue().size() + 1]);
					if (saveLcDss) {
						for (int j = 0; j < hyeList.size() + 1; ++j)
							tsFinalHye.get(entry.getKey())[j] = new TimeSeriesMath();
					}
				}
			}
		}
		Map<String, TimeSeriesMath[]>   tsFinalTemperature = new HashMap<>();
		if(!temperatureList.isEmpty())
		{
			for (Map.Entry<String, List<HsHydroArtTemperatureData>> entry : temperatureList.entrySet())
			{
				if(!entry.getValue().isEmpty()) {
					tsFinalTemperature.put(entry.getKey(), new TimeSeriesMath[entry.getValue().size() + 1]);
					if (saveLcDss) {
						for (int j = 0; j < temperatureList.size(); ++j)
							tsFinalTemperature.get(entry.getKey())[j] = new TimeSeriesMath();
					}
				}
			}
		}

		//Loop over all events in the water year
		_numEvents = 0;
		for(int i=0; i<nEvents; ++i)
		{
			HsHydroArtEventCompute evCompute = new HsHydroArtEventCompute();

			//Compute the hydrographs and frequencies for one event
			if(!evCompute.computeOneEvent(cm, co,inputDataLocs, rdmzr, wyNumber, i, sepr, distribEvent,
					dateSeasonStart, dateSeasonEnd, xInit, xEnd, pInit, pEnd,
					flowChol, flowDurationChol, infList, locList, freq,
					precipLocationChol, precipDurationChol, hyeList, flowShpCol, precipShpCol,
					flowDistribArr, locDistribArr, lhPerm, orderedWatershedNames, precipDistrib,
					lhPermPrecip, eventCnt + _numEvents, year, tsFinalInf, tsFinalLoc, tsFinalHye, temperatureList, tsFinalTemperature))
				return false;

			// Only store valid events
			if(evCompute.isValid() == true)
			{
				_events.add(evCompute);
				_numEvents++;
			}

		}	

		// This assumes tsFinalInf and tsFinalLoc were allocated above, which happens only when
		// infList is non-empty.
		if(infList != null && !infList.isEmpty())
		{
			TimeSeriesMath[] tsFinal = new TimeSeriesMath [tsFinalInf.length + tsFinalLoc.length];
			System.arraycopy(tsFinalInf, 0, tsFinal, 0, tsFinalInf.length);
			System.arraycopy(tsFinalLoc, 0, tsFinal, tsFinalInf.length, tsFinalLoc.length);
			if(!interpAndSave(tsFinal, dateSeasonStart, dateSeasonEnd, eventCnt + _numEvents))
			{
				System.out.println("Failed to write record to DSS");
				cm.addComputeWarningMessage("Failed to write record to DSS");
				return false;
			}
		}
		for (String watershedName : tsFinalHye.keySet())
		{
			if(tsFinalHye.get(watershedName) != null && !hyeList.get(watershedName).isEmpty())
			{
				if(!interpAndSave(tsFinalHye.get(watershedName), dateSeasonStart, dateSeasonEnd, eventCnt + _numEvents))
				{
					System.out.println("Failed to write record to DSS");
					cm.addComputeWarningMessage("Failed to write record to DSS");
					return false;
				}
			}
		}
		for (String watershedName : temperatureList.keySet())
		{
			if(temperatureList.get(watershedName) != null && !temperatureList.get(watershedName).isEmpty())
			{
				if(!interpAndSave(tsFinalTemperature.get(watershedName), dateSeasonStart, dateSeasonEnd, eventCnt + _numEvents))
				{
					System.out.println("Failed to write record to DSS");
					cm.addComputeWarningMessage("Failed to write record to DSS");
					return false;
				}
			}
		}
		return true;
	}

	public int getNumEventsComputed()
	{
		return _numEvents;
	}

	public List<RunTimeWindow> getRTWEvents( int dt, int inc )
	{
		if(_events == null)
			return null;

		// Get all of the events in this water year
		// and set them to the given interval and duration
		int size = _events.size();
		List<RunTimeWindow> evList = new ArrayList<RunTimeWindow>();
		for(int i=0; i<size; ++i)
		{
			HsHydroArtEventCompute ev = _events.get(i);
			// A single null event or null window makes the whole result null, not a partial list.
			if (ev == null)
				return null;
			RunTimeWindow rtwEv = ev.getRTWEvent(dt, inc);
			if (rtwEv == null)
				return null;
			evList.add(rtwEv);
		}
		return evList;
	}

	/**
	 * Shifts day-of-year numbers after 28 Feb by one in a leap year. Day 59 is 28 Feb, so only
	 * days 60 and later move. Days past 365 fall in the following year, where that year's 28 Feb
	 * is day 365+59=424, so the same shift applies above 424 when the next year is leap.
	 */
	private static final int adjustLeap(int nDays, int yyyy)
	{
		if( HecTime.isLeap(yyyy) && nDays > 59 )
			return nDays + 1;
		// Important: must check the next year as well because ex. Oct 1 in non-leapyear is day 274
		//							but in a leapyear is day 275
		else if( HecTime.isLeap(yyyy + 1) && nDays > 424 )
			return nDays + 1;
		return nDays;
	}

	/**
	 * Rebuilds the season distribution with its day-valued parameters leap-adjusted for this year.
	 * A NormalDist keeps its standard deviation and a ShiftedGammaDist keeps its shape and scale,
	 * since these are widths, not dates. Any other ContDist type yields null.
	 */
	private static final ContDist adjustLeap(ContDist distrib, int yyyy)
	{
		ContDist adjustedDist = null;
		if(distrib instanceof UnifDist)
		{
			UnifDist unif = (UnifDist)distrib;
			adjustedDist = new UnifDist(adjustLeap((int)unif.getLeft(), yyyy), adjustLeap((int)unif.getRight(), yyyy));
		}
		else if(distrib instanceof TriangDist)
		{
			TriangDist triang = (TriangDist)distrib;
			adjustedDist = new TriangDist(adjustLeap((int)triang.getLeft(), yyyy), adjustLeap((int)triang.getPeak(), yyyy), adjustLeap((int)triang.getRight(), yyyy));
		}
		else if(distrib instanceof NormalDist)
		{
			NormalDist normal = (NormalDist)distrib;
			adjustedDist = new NormalDist(adjustLeap((int)normal.getMean(), yyyy), normal.getStdv());
		}
		else if(distrib instanceof ShiftedGammaDist)
		{
			ShiftedGammaDist gamma = (ShiftedGammaDist)distrib;
			adjustedDist = new ShiftedGammaDist(gamma.getShape(), gamma.getScale(), adjustLeap((int)gamma.getShift(), yyyy));
		}
		else if(distrib instanceof EmpiricalDist)
		{
			EmpiricalDist empir = (EmpiricalDist)distrib;
			double[] dayArr = empir.getValues();
			for(int i=0; i<dayArr.length; ++i)
			{
				// The values array returned by getValues() is written in place before the new
				// EmpiricalDist is built from it.
				dayArr[i] = adjustLeap((int)dayArr[i], yyyy);
			}
			adjustedDist = new EmpiricalDist(empir.getInterpType(), empir.getCumProbs(), dayArr);
		}
		return adjustedDist;
	}

	/**
	 *  Create piecewise-linear CDF object, given the start and stop date for
	 *  the season in the simulated year. A single piece spanning the
	 *  given start-stop is created.
	 */
	public static void generateSeasonCDF(List<Integer> xInit, List<Integer> xEnd, List<Double> pInit, List<Double> pEnd, ContDist distrib, int dayStart, int dayEnd)
	{
		xInit.add(dayStart);
		xEnd.add(dayEnd);
		pInit.add(distrib.getCDF(dayStart));
		// The CDF is taken at dayEnd+1 so the whole last day is included. For a uniform
		// distribution over days 1..365, the piece covers CDF(1) to CDF(366).
		pEnd.add(distrib.getCDF(dayEnd+1));
	}

	/**
	 *  Inverse of piecewise-linear CDF distribution, with exclusion of
	 *  events within the number of days specified by user
	 */
	public static int invPWLinExcl(List<Integer> xInit, List<Integer> xEnd, List<Double> pInit, List<Double> pEnd, ContDist distrib, double p, int eventSeparation)
	{
		int i=0, idx=0;

		//Get the number of pieces in the seasonal distribution
		int n = xInit.size();

		//Compute the CDF value at the end of the cummulative pw-lin distribution
		double pi=0, pe=0;
		double  m=0;
		double  cummP = 0.0;
		for(i=0; i<n; ++i)
		{
			pi = pInit.get(i);
			pe = pEnd.get(i);
			//Slope of the pw-linear distribution
			m = pe - pi;
			cummP += m;
		}

		//Scale the input probability to the remaining cumulative probability
		p = p*cummP;

		//Avoid computing CDF if the CDF is empty
		if(cummP < 1e-08)
			return -1;

		//Find the day corresponding to the input CDF-value
		cummP = 0.0;
		for(i=0; i<n; ++i)
		{
			pi = pInit.get(i);
			pe = pEnd.get(i);
			m = pe - pi;
			// This is reached when p is at or below the start of a piece, for example p=0 or p
			// exactly on a boundary. The start day of that piece is returned.
			if(p <= cummP)
			{
				idx = xInit.get(i);
				updatePWLinExcl(xInit, xEnd, pInit, pEnd, distrib,idx, eventSeparation);
				return idx;
			}
			else if(p <= cummP + m)
			{
				// The offset within the piece is added to the piece's own starting CDF, so the
				// gaps left by earlier exclusions are skipped.
				idx = (int)Math.floor(distrib.invCDF(pi + p - cummP));
				updatePWLinExcl(xInit, xEnd, pInit, pEnd, distrib,idx, eventSeparation);
				return idx;
			}
			cummP += m;
		}

		//  It should be impossible to get to here
		idx = xEnd.get(xEnd.size()-1);
		updatePWLinExcl(xInit, xEnd, pInit, pEnd, distrib,idx, eventSeparation);
		return idx;
	}

	/**
	 *  Update the pw-linear distribution by removing an interval of time
	 *  specified by the number of event separation days around a storm
	 */
	public static void updatePWLinExcl(List<Integer> xInit, List<Integer> xEnd, List<Double> pInit, List<Double> pEnd, ContDist distrib, int xDrop, int eventSeparation)
	{
		//Nothing to remove, because there is no event separation
		if(eventSeparation <= 0.0)
			return;

		//Get the number of pieces in the seasonal distribution
		int n = xInit.size();

		int xDropi = xDrop - eventSeparation;
		int xDrope = xDrop + eventSeparation;

		int xi=0, xe=0;

		for(int i=n-1; i>=0; --i)
		{
			xi = xInit.get(i);
			xe = xEnd.get(i);

			//eliminate the subinterval from the pw-cdf distribution
			if(xi > xDropi && xe < xDrope)
			{
				xInit.remove(i);
				xEnd.remove(i);
				pInit.remove(i);
				pEnd.remove(i);
			}
			//The exclusion is fully within the existing interval
			//So, need to split the segment into two pieces and reduce probabilities
			else if(xi <= xDropi && xe >= xDrope)
			{
				// The new right-hand piece is inserted before piece i is trimmed, so it still
				// reads the original xe and pEnd of that piece.
				xInit.add(i+1, xDrope);
				xEnd.add(i+1, xe);
				pInit.add(i+1, distrib.getCDF(xDrope));
				pEnd.add(i+1, pEnd.get(i));
				xEnd.set(i, xDropi);
				pEnd.set(i, distrib.getCDF(xDropi));
			}
			//The exclusion starts within the existing interval
			else if(xi <= xDropi && xe > xDropi)
			{
				xEnd.set(i, xDropi);
				pEnd.set(i, distrib.getCDF(xDropi));
			}
			//The exclusion ends within the existing interval
			else if(xi < xDrope && xe >= xDrope)
			{
				xInit.set(i, xDrope);
				pInit.set(i, distrib.getCDF(xDrope));
			}
		}
	}

	/**
	 * Extend and interpolate the time series as required, then save them to DSS
	 * @param tsFinal
	 * @param dateSeasonStart
	 * @param dateSeasonEnd
	 * @param eventCnt
	 * @return false if a time series could not be saved
	 */
	protected boolean interpAndSave(TimeSeriesMath[] tsFinal, HecTime dateSeasonStart, HecTime dateSeasonEnd, int eventCnt)
	{
		try {
			//  Find the first and last times of the water year
			int firstTime = Integer.MAX_VALUE;
			int lastTime = Integer.MIN_VALUE;
			for(int j=0; j<tsFinal.length; ++j)
			{
				TimeSeriesMath tsm = tsFinal[j];
				if(tsm == null || tsm.getContainer() == null)
					continue;
				int time = tsm.firstValidDate();
				if(time < firstTime)
					firstTime = time;
				time = tsm.lastValidDate();
				if(time > lastTime)
					lastTime = time;
			}
			if(firstTime == Integer.MAX_VALUE && lastTime == Integer.MIN_VALUE)
				return true;

			firstTime = Math.min(firstTime, dateSeasonStart.value());
			lastTime = Math.max(lastTime, dateSeasonEnd.value());

			for(int j=0; j<tsFinal.length; ++j)
			{
				if(tsFinal[j] == null || tsFinal[j].getContainer() == null)
					continue;
				//  Pad the beginning of the series with the first valid value
				int time = tsFinal[j].firstValidDate();
				double value = tsFinal[j].firstValidValue();
				TimeSeriesContainer tsc = tsFinal[j].getContainer();
				// Integer division by tsc.interval. With a 60-minute interval and a gap of 150
				// minutes, two values are prepended.
				int numNewValues = (time - firstTime)/tsc.interval;
				int newTimes[] = new int[numNewValues + tsc.times.length];
				for(int k=0; k<numNewValues; ++k)
					newTimes[k] = firstTime + k*tsc.interval;
				System.arraycopy(tsc.times, 0, newTimes, numNewValues, tsc.times.length);
				double[] newValues = new double[numNewValues + tsc.values.length];
				Arrays.fill(newValues, 0, numNewValues, value);
				System.arraycopy(tsc.values, 0, newValues, numNewValues, tsc.values.length);
				tsc.numberValues = numNewValues + tsc.times.length;
				tsc.quality = new int[numNewValues + tsc.times.length]; 
				Arrays.fill(tsc.quality, 1);  // TODO What quality or flags?  Using 1 works for testing at least
				tsc.times = newTimes;
				tsc.values = newValues;
				tsc.startTime = tsc.times[0];

				//  Pad the end of the series with the last valid value
				time = tsFinal[j].lastValidDate();
				value = tsFinal[j].lastValidValue();
				tsc = tsFinal[j].getContainer();
				numNewValues = (lastTime - time)/tsc.interval;
				newTimes = new int[tsc.times.length + numNewValues];
				System.arraycopy(tsc.times, 0, newTimes, 0, tsc.times.length);
				for(int k=0; k<numNewValues; ++k)
				newTimes[tsc.times.length + numNewValues -1 - k] = lastTime - k*tsc.interval;
				newValues = new double[numNewValues + tsc.values.length];
				System.arraycopy(tsc.values, 0, newValues, 0, tsc.values.length);
				Arrays.fill(newValues, tsc.values.length, tsc.values.length + numNewValues, value);
				tsc.numberValues = tsc.times.length + numNewValues;
				tsc.quality = new int[tsc.times.length + numNewValues]; 
				Arrays.fill(tsc.quality, 1);  // TODO What quality or flags?  Using 1 works for testing at least
				tsc.times = newTimes;
				tsc.values = newValues;
				tsc.endTime = tsc.times[tsc.times.length - 1];

				//  Now, interpolate any missing times
				int idxGapStart=-1, idxGapEnd=-1;
				for(int idx=1; idx<tsc.values.length; ++idx)
				{
					if(idxGapStart == -1)
					{
						// This is the DSS missing-value marker, equal to -Float.MAX_VALUE.
						// Checking starts at index 1 and idxGapStart is the last valid index
						// before the gap. After padding, index 0 holds a valid value, so a gap
						// always has a left anchor.
						if(tsc.values[idx] == -3.4028234663852886E38)
						{
							idxGapStart = idx-1;
						}
					}
					else
					{
						if(tsc.values[idx] != -3.4028234663852886E38)
						{
							idxGapEnd = idx;
							//  Interpolate a straight line through the gap
							double slope = (tsc.values[idxGapEnd] - tsc.values[idxGapStart]) / (idxGapEnd - idxGapStart);
							for(int k=idxGapStart+1; k<idxGapEnd; ++k)
								tsc.values[k] = tsc.values[idxGapStart] + (k - idxGapStart) * slope;
							idxGapStart = -1;
						}
					}
				}

				//  Save this interval for this water year for this time series to DSS
				tsc = (TimeSeriesContainer)tsFinal[j].getData();
				// A nonzero return from the DSS write counts as failure and stops the remaining
				// series from being written.
				int saveOK = DssFileManagerImpl.getDssFileManager().write(tsc); 
				if(saveOK != 0)
				{
					System.out.println("Error saving water year to DSS");
					return false;
				}
			}
		} catch (HecMathException ce) {
			System.out.println("Exception saving water year to DSS");
			ce.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Compute forwarded values for the given set of trackable vars for one event
	 * First computes the trackable vars for the water Year itself, then calls 
	 * the event compute trackable vars for the given event
	 * @param vars - vars to compute forwarded values for
	 * @param wyEvent - water year event to compute
	 * @return false if the event is not available or its compute fails
	 */
	public boolean computeTrackableVars(List<?> vars, int wyEvent) {
		if(_events == null || wyEvent < 0 || wyEvent >= _events.size())
			return false;
		// Make sure that the event is valid
		HsHydroArtEventCompute eventCompute = _events.get(wyEvent);
		if ( eventCompute == null)
			return false;
		// Get the list of variables that apply to this event
		List<?> remainingVars = computeBinWeightTrackableVar(vars);
		return eventCompute.computeTrackableVars(remainingVars);
	}
	/**
	 * Compute the bin weight
	 * @param vars
	 * @return the paired data variables other than the bin weight
	 */
	private List<?> computeBinWeightTrackableVar(List<?> vars) {
		List<Object> retval = new ArrayList<Object>();
		Iterator<?> iter = vars.iterator();
		while(iter.hasNext())
		{
			Object var = iter.next();
			// make sure that it is a forwarded value
			if(var instanceof PairedDataVariable)
			{
				// Check to see if it is the bin weight variable
				if(((PairedDataVariable)var).getName().equals("Bin Weight"))
				{
					((PairedDataVariable)var).setValue(_stratificationWeight);
					continue;
				}
				// Otherwise,  just return in the list of other vars
				retval.add(var);
			}
		}
		return retval;
	}

	public Double getStratificationWeight() {
		return _stratificationWeight;
	}
}
