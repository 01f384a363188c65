package hec2.plugin.timewindow.modifier;

import com.rma.util.XMLUtilities;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.timewindow.calc.AbstractLocationCalc;
import hec2.plugin.timewindow.calc.DataLocationCalculation;
import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.calc.ThresholdCrossingFinder;
import hec2.plugin.timewindow.calc.TimeSeriesCalculation;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.services.ServiceLookup;

/*
 * Narrows a RunTimeWindow to the threshold crossings before and after a peak found by a time series calculation.
 * Thresholds are either fixed values or percentages of the maximum value within the window.
 */
@Scriptable
public class ThresholdModifier implements TimeWindowModifier
{
	private double _prePeakThreshold;
	private double _postPeakThreshold;
	protected DataLocation _location;
	private boolean _searchFromPeak = true;
	private boolean _thresholdIsPercent = false;
	/** The start (pre-peak) and end (post-peak) thresholds are each a percent of the max or a value. */
	private boolean _preThresholdIsPercent = false;
	private boolean _postThresholdIsPercent = false;

	protected TimeSeriesCalculation<HecTime, RunTimeWindow> _peakFinder;

	/**
	 * Constructor
	 * @param calc the time series calculation used to find the peak time
	 * @param prePeakThreshold threshold used to find the start of the window
	 * @param postPeakThreshold threshold used to find the end of the window
	 * @param location the data location to read the time series from
	 * @param searchFromPeak whether the threshold searches start at the peak
	 * @param threshIsPercent are thresholds a percentage of the max found through calculation, or a fixed number.
	 */
	public ThresholdModifier(TimeSeriesCalculation<HecTime, RunTimeWindow> calc,
			double prePeakThreshold, double postPeakThreshold,
			DataLocation location, boolean searchFromPeak, boolean threshIsPercent)
	{
		this(calc);
		_prePeakThreshold = prePeakThreshold;
		_postPeakThreshold = postPeakThreshold;
		_location = location;
		_searchFromPeak = searchFromPeak;
		setThresholdIsPercent(threshIsPercent);
	}

	public ThresholdModifier()
	{
		this(new PeakFinder());
	}

	/**
	 * @param calc the calculation that returns the time of the peak within the window
	 */
	public ThresholdModifier(TimeSeriesCalculation<HecTime,RunTimeWindow> calc)
	{
		_peakFinder = calc;
	}

	/**
	 * @return a new run time window or if unable, null.
	 */
	@Override
	public RunTimeWindow apply(RunTimeWindow rtw)
	{
		if(_peakFinder instanceof DataLocationCalculation)
		{
			DataLocationCalculation locCalc = (DataLocationCalculation)_peakFinder;
			// Our location is filled in only when the calculation has neither a location nor data
			// of its own, so an explicitly configured finder keeps its setting.
			if(locCalc.getLocation() == null && locCalc.getTimeSeriesContainer() == null)
			{
				locCalc.setLocation(_location);
			}
		}
		HecTime timeOfPeak = _peakFinder.calculate(rtw);
		// Starts as null so any HecMathException from the max or window calculation makes apply
		// return null rather than the original window.
		RunTimeWindow newRunTimeWindow = null;
		try
		{
			Double max = findMax(_peakFinder.getTimeSeriesContainer(), rtw);
			newRunTimeWindow = getNewRunTimeWindow(rtw, timeOfPeak, max);
		}
		catch(HecMathException e)
		{
			Logger.getLogger(ThresholdModifier.class.getName()).log(Level.WARNING, "Caught HecMathException", e);
		}
		return newRunTimeWindow;
	}

	private double findMax(TimeSeriesContainer tsc, RunTimeWindow rtw) throws HecMathException
	{
		// The max is taken only over the part of the series inside rtw, so percentage thresholds
		// scale to the peak of this window, not the whole record.
		TimeSeriesMath math = AbstractLocationCalc.trimTimeSeries(new TimeSeriesMath(tsc),rtw);
		return math.max();
	}

	protected RunTimeWindow getNewRunTimeWindow(RunTimeWindow rtw, HecTime timeOfPeak, Double max)
	{
		HecTime startTime = getStartTime(rtw, timeOfPeak, max);
		HecTime endTime = getEndTime(rtw, timeOfPeak, max);
		RunTimeWindow retval;
		// A window is returned only when both crossings are found; zero or one crossing gives null
		// so callers can fall back to another window.
		if(startTime == null && endTime == null)
		{
			retval = null;
		}
		else if(startTime != null && endTime != null)
		{
			retval = rtw.clone();
			retval.setStartTime(startTime);
			retval.setEndTime(endTime);
		}
		else //only one crossing was found
		{
			retval = null;
		}

		return retval;
	}

	protected HecTime getEndTime(RunTimeWindow rtw, HecTime timeOfPeak, Double max)
	{
		ThresholdCrossingFinder endFinder;
		if(_postThresholdIsPercent)
			endFinder = getEndFinder(max);
		else
			endFinder = getEndFinder();
		RunTimeWindow endWindow = rtw.clone();

		//Apply peak time to the search.
		HecTime startTime = endWindow.getStartTime();
		// Only the start moves to the peak, so the end search covers the peak through the original
		// end of the window.
		startTime.setTimeInMillis(timeOfPeak.getTimeInMillis(0), 0);
		endWindow.setStartTime(startTime);

		HecTime retval = endFinder.calculate(endWindow);
		if(retval != null)
		{
			//return the window's own end time object, set to the crossing time.
			final HecTime end = endWindow.getEndTime();
			// The crossing time is copied into the clone's own end time object, so the caller
			// never receives the finder's HecTime instance.
			end.setTimeInMillis(retval.getTimeInMillis(0), 0);
			retval = end;
		}
		return retval;
	}
	protected ThresholdCrossingFinder getEndFinder()
	{
		ThresholdCrossingFinder endFinder = null;
		try
		{
			String parameter = getParameter();
			Parameter locparam = new Parameter(parameter);
			// The threshold is built in the current display unit system, so the same number means
			// different quantities under different unit settings.
			int displayUnitsSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			ParamDouble pdThresh = new ParamDouble(_postPeakThreshold, locparam.getParameterId(),displayUnitsSystem);

			if (_searchFromPeak)
			{
				//search forward from peak.
				endFinder = new ThresholdCrossingFinder(_location, pdThresh, true,false);
			}
			else
			{
				endFinder = new ThresholdCrossingFinder(_location, pdThresh, false, true);
			}
			//ensure the thresh finder is looking at the same data as the peak finder
			if(_peakFinder != null)
			{
				endFinder.setTimeSeriesContainer(_peakFinder.getTimeSeriesContainer());
			}
		}
		catch (DataSetIllegalArgumentException e)
		{
			Logger.getLogger(ThresholdModifier.class.getName()).log(Level.WARNING, "Caught DataSetIllegalArgumentException",e);
		}
		return endFinder;
	}

	protected String getParameter()
	{
		TimeSeriesContainer tsc= _peakFinder.getTimeSeriesContainer();
		String parameter="";
		//prefer already-acquired data to continual reacquisition.
		if(tsc!=null)
		{
			// A container parameter that is null or empty falls through to the location check
			// below. If _location is null there, that check throws.
			parameter = tsc.parameter;
		}

		else if(_location != null)
		{
			parameter = _location.getParameter();
		}

		//prefer fuller parts to empty ones
		if(parameter == null || parameter.isEmpty())
		{
			parameter = _location.getParameter();
		}
		return parameter;
	}

	protected HecTime getStartTime(final RunTimeWindow rtw, final HecTime timeOfPeak, double max)
	{
		ThresholdCrossingFinder startFinder;
		if(_preThresholdIsPercent)
			startFinder = getStartFinder(max);
		else
			startFinder = getStartFinder();
		RunTimeWindow startWindow = rtw.clone();

		//Apply peak time to the search.
		HecTime endTime = startWindow.getEndTime();
		// Only the end moves to the peak, so the start search covers the original start of the
		// window through the peak.
		endTime.setTimeInMillis(timeOfPeak.getTimeInMillis(0), 0);
		startWindow.setEndTime(endTime);

		HecTime retval = startFinder.calculate(startWindow);
		if(retval != null)
		{
			//return the window's own start time object, set to the crossing time.
			final HecTime start = startWindow.getStartTime();
			// The crossing time is copied into the clone's own start time object, so the caller
			// never receives the finder's HecTime instance.
			start.setTimeInMillis(retval.getTimeInMillis(0), 0);
			retval = start;
		}
		return retval;
	}

	private ThresholdCrossingFinder getStartFinder(double max)
	{
		ThresholdCrossingFinder startFinder = getStartFinder();
		// In percent mode the stored threshold is read as a percentage and replaced by that share
		// of max, keeping its parameter and unit system. If getStartFinder returned null after a
		// parameter error, this line throws.
		startFinder.setThreshold(getPercentOfMax(max, startFinder.getThreshold()));
		return startFinder;
	}
	private ThresholdCrossingFinder getEndFinder(double max)
	{
		ThresholdCrossingFinder endFinder = getEndFinder();
		endFinder.setThreshold(getPercentOfMax(max, endFinder.getThreshold()));
		return endFinder;

	}
	protected ThresholdCrossingFinder getStartFinder()
	{
		ThresholdCrossingFinder startFinder =null;
		try
		{
			String parameter = getParameter();

			Parameter locparam = new Parameter(parameter);
			int displayUnitsSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			ParamDouble pdThresh = new ParamDouble(_prePeakThreshold, locparam.getParameterId(),displayUnitsSystem);

			if (_searchFromPeak)
			{
				//search backwards from peak.
				startFinder = new ThresholdCrossingFinder(_location, pdThresh, false,false);
			}
			else
			{
				startFinder = new ThresholdCrossingFinder(_location, pdThresh, true, true);
			}
			if(_peakFinder != null)
			{
				//ensure the thresh finder is looking at the same data as the peak finder
				startFinder.setTimeSeriesContainer(_peakFinder.getTimeSeriesContainer());
			}
		}
		catch (DataSetIllegalArgumentException e)
		{
			Logger.getLogger(ThresholdModifier.class.getName()).log(Level.WARNING, "Caught DataSetIllegalArgumentException",e);
		}
		return startFinder;
	}

	/**
	 * Convert a percentage such as "2%" to the corresponding numeric value (like 2000 cfs) based on the measurement of max.
	 * @param max2 the maximum value (e.g. 100000)
	 * @param threshold  the percentage (e.g. 2%).
	 * @return the ParamDouble with correct number.
	 */
	private static ParamDouble getPercentOfMax(final double max2, ParamDouble threshold)
	{
		// Example: a threshold of 2 with max 100000 gives 0.01 * 2 * 100000 = 2000.
		double postT =  0.01*threshold.getValue()*(max2);
		return new ParamDouble(postT, threshold.getParameterId(), threshold.getUnitSystem());
	}

	@Override
	public void saveData(Element modifierElem)
	{
		XMLUtilities.setAttributeValueAsDouble(modifierElem, "prePeak", _prePeakThreshold);
		XMLUtilities.setAttributeValueAsDouble(modifierElem, "postPeak", _postPeakThreshold);
		// The peak finder's own settings are not saved, so after loading they come from the
		// constructor in use, which is PeakFinder for the no-argument form.
		modifierElem.setAttribute("fromPeak",Boolean.toString(_searchFromPeak));
		// Saved as "true" or "false" strings; loadData reads them back, defaulting to true for
		// fromPeak, false for isPercent and the isPercent value for preIsPercent/postIsPercent when missing.
		modifierElem.setAttribute("isPercent",Boolean.toString(_thresholdIsPercent));
		modifierElem.setAttribute("preIsPercent",Boolean.toString(_preThresholdIsPercent));
		modifierElem.setAttribute("postIsPercent",Boolean.toString(_postThresholdIsPercent));
	}
	@Override
	public void loadData(Element modifierElem)
	{
		if(modifierElem != null)
		{
			_prePeakThreshold = XMLUtilities.getAttributeValueAsDouble(modifierElem, "prePeak",0.0);
			_postPeakThreshold = XMLUtilities.getAttributeValueAsDouble(modifierElem,"postPeak",0.0);
			_searchFromPeak = XMLUtilities.getAttributeValueAsBoolean(modifierElem, "fromPeak",true);
			_thresholdIsPercent = XMLUtilities.getAttributeValueAsBoolean(modifierElem, "isPercent",false);
			_preThresholdIsPercent = XMLUtilities.getAttributeValueAsBoolean(modifierElem, "preIsPercent",_thresholdIsPercent);
			_postThresholdIsPercent = XMLUtilities.getAttributeValueAsBoolean(modifierElem, "postIsPercent",_thresholdIsPercent);
		}
	}
	public double getPrePeakThreshold()
	{
		return _prePeakThreshold;
	}
	public void setPrePeakThreshold(double prePeakThreshold)
	{
		_prePeakThreshold = prePeakThreshold;
	}
	public double getPostPeakThreshold()
	{
		return _postPeakThreshold;
	}
	public void setPostPeakThreshold(double postPeakThreshold)
	{
		_postPeakThreshold = postPeakThreshold;
	}
	public DataLocation getLocation()
	{
		return _location;
	}
	public void setLocation(DataLocation location)
	{
		_location = location;
		//set peakFinder location to be the same.
		if(_peakFinder instanceof DataLocationCalculation)
		{
			((DataLocationCalculation) _peakFinder).setLocation(_location);
		}
	}
	public boolean isSearchFromPeak()
	{
		return _searchFromPeak;
	}
	public void setSearchFromPeak(boolean searchFromPeak)
	{
		_searchFromPeak = searchFromPeak;
	}
	@Override
	public Object clone()
	{
		ThresholdModifier clone=null;
		try
		{
			clone = (ThresholdModifier) super.clone();
			if(_peakFinder != null)
			{
				// The peak finder is copied so that setting a location or series on the clone
				// leaves the original unchanged. The location itself is shared between the two.
				clone._peakFinder = (TimeSeriesCalculation) _peakFinder.clone();
			}
			clone._location = _location;
			clone._searchFromPeak = _searchFromPeak;
			clone._prePeakThreshold = _prePeakThreshold;
			clone._postPeakThreshold = _postPeakThreshold;
		}
		catch (CloneNotSupportedException e)
		{
			Logger.getLogger(ThresholdModifier.class.getName()).log(Level.WARNING, "Caught CloneNotSupportedException", e);
			clone = null;
		}
		return clone;
	}
	public void setThresholdIsPercent(boolean selected)
	{
		_thresholdIsPercent = selected;
		_preThresholdIsPercent = selected;
		_postThresholdIsPercent = selected;
	}
	public boolean getThresholdIsPercent()
	{
		return _thresholdIsPercent;
	}

	public void setTimeSeries(TimeSeriesContainer tsc)
	{
		if(_peakFinder != null)
			_peakFinder.setTimeSeriesContainer(tsc);
	}
	public boolean getPreThresholdIsPercent()
	{
		return _preThresholdIsPercent;
	}
	public boolean getPostThresholdIsPercent()
	{
		return _postThresholdIsPercent;
	}
	public void setPreThresholdIsPercent(boolean isPercent)
	{
		_preThresholdIsPercent = isPercent;
	}
	public void setPostThresholdIsPercent(boolean isPercent)
	{
		_postThresholdIsPercent = isPercent;
	}
}
