/*
 * Holds the settings of one automated forecast run and writes them to and reads them from JDOM
 * XML. The settings are the forecast time, extract, lookback and end windows, each an amount plus
 * a TimeIncrementType, an optional start delay, flags for posting, archiving and closing, and two
 * sets of schedule settings. Recurring settings go under a RecurranceSettings element and
 * single-run repeat settings go under SingleRepeatInfo. saveData adds an AutoForecast child to a
 * parent element, and loadData reads that element back, keeping current values for any tag that is
 * missing. The list setters copy into lists this object owns, while the getters return those live
 * lists.
 */
package hec2.rts.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.jdom.Element;

@XmlRootElement
public class AutoForecast extends NamedType
{
	/**
	 * Never reassigned; setForecastTime and loadData update this object through set(), so it is
	 * never null.
	 */
	private HecTime _forecastTime = new HecTime();
	private int _extractAmt;
	private TimeIncrementType _extractIncrement = TimeIncrementType.HOURS;
	private int _lookbackAmt;
	private TimeIncrementType _lookbackIncrement = TimeIncrementType.HOURS;
	private int _endAmt;
	private TimeIncrementType _endIncrement = TimeIncrementType.HOURS;
	/**
	 * Single or Recurring; both the recurring and the single-run settings are saved whichever kind
	 * is chosen.
	 */
	private AutoForecastType _autoForecastType = AutoForecastType.Single;
	private boolean _postResults;
	private boolean _archiveForecast;
	private boolean _closeCavi;
	private RecurranceType _recurranceType = RecurranceType.Daily;
	private int _recurranceInterval;
	private List<DaysOfWeek> _recurranceDays = new ArrayList<DaysOfWeek>();
	private boolean _expires;
	private HecTime _expirationDate = new HecTime();
	private List<String> _runNames = new ArrayList<String>();
	private List<String> _cmds = new ArrayList<String>();
	private boolean _useDefaultName;
	/**
	 * Days within a month, kept as free text; they are written and read back unchanged and never
	 * checked against an enum.
	 */
	private List<String> _selectedDays = new ArrayList<String>();
	private List<MonthsOfYear> _selectedMonths = new ArrayList<MonthsOfYear>();
	/**
	 * Null until set; saveData does not write it and loadData does not read it.
	 */
	private HecTime _scheduledRunTime;
	
	/**
	 * Schedule settings for the Single forecast type, stored apart from _recurranceType and
	 * _recurranceInterval.
	 */
	private RecurranceType _singleRecurranceType = RecurranceType.Hourly;
	private int _singleRecurranceAmt;
	private boolean _singleRepeats;
	private HecTime _singleExpirationDate = new HecTime();
	private boolean _singleExpires;
	private int _startDelayAmt;
	/**
	 * Null by default; while null, saveData writes neither start-delay tag.
	 */
	private TimeIncrementType _startDelayInc;
	
	
	
	/**
	 * @param forecastTime the forecastTime to set
	 */
	public void setForecastTime(HecTime forecastTime)
	{
		// Copies into the held HecTime instead of replacing the field, so earlier references to
		// getForecastTime() see the change.
		_forecastTime.set(forecastTime);
	}
	/**
	 * @param extractAmt the extractAmt to set
	 * @param extractIncrement the extractIncrement to set
	 */
	public void setExtractInfo(int extractAmt,TimeIncrementType extractIncrement)
	{
		// Sets the amount and unit together; for example, 6 and HOURS.
		_extractAmt = extractAmt;
		_extractIncrement = extractIncrement;
	}
	
	public void setLookbackInfo(int lookbackAmt,TimeIncrementType lookbackIncrement)
	{
		_lookbackAmt = lookbackAmt;
		_lookbackIncrement = lookbackIncrement;
	}
	public void setEndInfo(int endAmt,TimeIncrementType endIncrement)
	{
		_endAmt = endAmt;
		_endIncrement = endIncrement;
	}
	
	
	/**
	 * @param autoForecastType the autoForecastType to set
	 */
	public void setRecurringType(AutoForecastType autoForecastType)
	{
		_autoForecastType = autoForecastType;
	}
	
	/**
	 * Returns the same field as getAutoForecastType.
	 */
	public AutoForecastType getRecurringType()
	{
		return _autoForecastType;
	}
	
	public int getExtractAmt()
	{
		return _extractAmt;
	}
	
	public void setExtractAmt(int extractAmt)
	{
		_extractAmt = extractAmt;
	}

	public TimeIncrementType getExtractIncrement()
	{
		return _extractIncrement;
	}
	
	public void setExtractIncrement(TimeIncrementType extractIncrement)
	{
		_extractIncrement = extractIncrement;
	}

	public int getLookbackAmt()
	{
		return _lookbackAmt;
	}
	public void setLookbackAmt(int lookbackAmt)
	{
		_lookbackAmt = lookbackAmt;
	}
	public TimeIncrementType getLookbackIncrement()
	{
		return _lookbackIncrement;
	}
	
	public void setLookbackIncrement(TimeIncrementType lookbackIncrement)
	{
		_lookbackIncrement = lookbackIncrement;
	}
	
	public int getEndAmt()
	{
		return _endAmt;
	}
	
	public void setEndAmt(int endAmt)
	{
		_endAmt = endAmt;
	}
	
	public TimeIncrementType getEndIncrement()
	{
		return _endIncrement;
	}
	
	public void setEndIncrement(TimeIncrementType endIncrement)
	{
		_endIncrement = endIncrement;
	}
	
	public AutoForecastType getAutoForecastType()
	{
		return _autoForecastType;
	}
	
	public void setAutoForecastType(AutoForecastType autoForecastType)
	{
		_autoForecastType = autoForecastType;
	}


	public HecTime getForecastTime()
	{
		return _forecastTime;
	}

	
	
	/**
	 * @param postResults the postResults to set
	 */
	public void setPostResults(boolean postResults)
	{
		_postResults = postResults;
	}
	
	public boolean shouldPostResults()
	{
		return _postResults;
	}

	/**
	 * @param archiveForecast the archiveForecast to set
	 */
	public void setArchiveForecast(boolean archiveForecast)
	{
		_archiveForecast = archiveForecast;
	}
	
	
	public boolean shouldArchiveForecast()
	{
		return _archiveForecast;
	}

	/**
	 * @param closeCavi the closeCavi to set
	 */
	public void setCloseCavi(boolean closeCavi)
	{
		_closeCavi = closeCavi;
	}
	
	public boolean shouldCloseCavi()
	{
		return _closeCavi;
	}
	
	/**
	 * @param recurranceType the recurranceType to set
	 */
	public void setRecurranceType(RecurranceType recurranceType)
	{
		_recurranceType = recurranceType;
	}
	
	/**
	 * @return the recurranceType
	 */
	public RecurranceType getRecurranceType()
	{
		return _recurranceType;
	}
	
	/**
	 * @param recurranceInterval the recurranceInterval to set
	 */
	public void setRecurranceInterval(int recurranceInterval)
	{
		_recurranceInterval = recurranceInterval;
	}
	
	/**
	 * @return the recurranceInterval
	 */
	public int getRecurranceInterval()
	{
		return _recurranceInterval;
	}
	
	/**
	 * @param recurranceDays the recurranceDays to set
	 */
	public void setRecurranceDays(List<DaysOfWeek> recurranceDays)
	{
		// The list is cleared first, so passing null leaves it empty instead of unchanged.
		_recurranceDays.clear();
		if (recurranceDays != null)
		{
			_recurranceDays.addAll(recurranceDays);
		}
	}
	
	/**
	 * @return the recurranceDays
	 */
	public List<DaysOfWeek> getRecurranceDays()
	{
		// This is the live list, and changes made through it are what saveData writes next.
		return _recurranceDays;
	}

	/**
	 * @param runNames the runNames to set
	 */
	public void setForecastRunNames(List<String> runNames)
	{
		// This replaces the run names; null clears them.
		_runNames.clear();
		if (runNames != null)
		{
			_runNames.addAll(runNames);
		}
	}
	
	/**
	 * @return the runNames
	 */
	public List<String> getForecastRunNames()
	{
		return _runNames;
	}
	
	public void setExpires(boolean expires)
	{
		_expires = expires;
	}
	
	public boolean getExpires()
	{
		return _expires;
	}
	

	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(HecTime expirationDate)
	{
		// Copies into the held HecTime, like setForecastTime.
		_expirationDate.set(expirationDate);
	}
	
	/**
	 * @return the expirationDate
	 */
	public HecTime getExpirationDate()
	{
		return _expirationDate;
	}
	
	public boolean saveData(Element parent)
	{
		// Creates the element and attaches it to parent before filling it; loadData expects to be
		// handed this AutoForecast element.
		Element root = new Element("AutoForecast");
		parent.addContent(root);
		XMLUtilities.saveNamedType(root, this);
		// The time is stored as the integer from HecTime.value(), and loadData restores it with
		// set(int).
		XMLUtilities.saveChildElement(root,"ForecastTime",_forecastTime.value());
		XMLUtilities.saveChildElement(root,"ExtractAmt",_extractAmt);
		// Enums are saved by name(), which does not depend on the localized toString, so the files
		// read back under any locale.
		XMLUtilities.saveChildElement(root,"ExtractIncrement", _extractIncrement.name());
		// The tag name "LoobackAmt" and "LoobackIncrement" below must stay exactly as loadData
		// reads them, or saved lookback settings fall back to their current values on load.
		XMLUtilities.saveChildElement(root,"LoobackAmt",_lookbackAmt);
		XMLUtilities.saveChildElement(root,"LoobackIncrement", _lookbackIncrement.name());
		XMLUtilities.saveChildElement(root,"EndAmt",_endAmt);
		XMLUtilities.saveChildElement(root,"EndIncrement", _endIncrement.name());
		XMLUtilities.saveChildElement(root, "UseDefaultName", _useDefaultName);
		Element runsElem = new Element("ForecastRuns");
		root.addContent(runsElem);
		for(int i=0; i<_runNames.size(); ++i)
		{
			XMLUtilities.saveChildElement(runsElem, "ForecastRun", _runNames.get(i));
		}
		// Both start-delay tags are written only when an increment is set; loadData uses
		// StartDelayIncrement being present to decide whether to read the amount.
		if (_startDelayInc != null)
		{
			XMLUtilities.saveChildElement(root, "StartDelayAmt", _startDelayAmt);
			XMLUtilities.saveChildElement(root, "StartDelayIncrement", _startDelayInc.name());
		}
		

		
		XMLUtilities.saveChildElement(root,"ForecastType",_autoForecastType.name());
        XMLUtilities.saveChildElement(root, "PostResults", _postResults);
        XMLUtilities.saveChildElement(root, "ArchiveForecast", _archiveForecast);
        XMLUtilities.saveChildElement(root, "CloseCavi", _closeCavi);
		Element recurranceElem = new Element("RecurranceSettings");
		root.addContent(recurranceElem);
		XMLUtilities.saveChildElement(recurranceElem,"Type",_recurranceType.name());
		XMLUtilities.saveChildElement(recurranceElem, "Interval", _recurranceInterval);
		XMLUtilities.saveChildElement(recurranceElem, "Expires", _expires);
		// ExpiresOn is written only for a defined time; loadData overwrites _expirationDate only
		// when this tag exists.
		if ((_expirationDate != null) && (_expirationDate.isDefined()))
		{
			XMLUtilities.saveChildElement(recurranceElem, "ExpiresOn", _expirationDate.value());
		}
		// Each day is written as its own DayOfWeek child, in list order.
		Element daysElem = new Element("Days");
		recurranceElem.addContent(daysElem);
		for(int i=0; i<_recurranceDays.size(); ++i)
		{
			XMLUtilities.saveChildElement(daysElem, "DayOfWeek", _recurranceDays.get(i).name());
		}
		
		Element daysInMonthElem = new Element("DaysInMonth");
		recurranceElem.addContent(daysInMonthElem);
		for(int i=0; i<_selectedDays.size(); ++i)
		{
			XMLUtilities.saveChildElement(daysInMonthElem, "DayInMonth", _selectedDays.get(i));
		}
		
		Element monthsInYearElem = new Element("MonthsInYear");
		recurranceElem.addContent(monthsInYearElem);
		for(int i=0; i<_selectedMonths.size(); ++i)
		{
			XMLUtilities.saveChildElement(monthsInYearElem, "MonthInYear", _selectedMonths.get(i).name());
		}
		// Single-run repeat settings are written next to RecurranceSettings, not inside it.
		Element singleRepeatElem = new Element("SingleRepeatInfo");
		root.addContent(singleRepeatElem);
		XMLUtilities.saveChildElement(singleRepeatElem,"Repeats",_singleRepeats);
		XMLUtilities.saveChildElement(singleRepeatElem,"RecurranceAmount",_singleRecurranceAmt);
		XMLUtilities.saveChildElement(singleRepeatElem,"RecurranceType",_singleRecurranceType.name());
		XMLUtilities.saveChildElement(singleRepeatElem,"Expires",_singleExpires);
		// Like ExpiresOn above, this is left out when the time is undefined.
		if ((_singleExpirationDate != null) && (_singleExpirationDate.isDefined()))
		{
			XMLUtilities.saveChildElement(singleRepeatElem, "ExpiresOn", _singleExpirationDate.value());
		}
		
		// Returns true whenever the method completes; there is no failure return.
		return true;
	}
	
	public boolean loadData(Element myElem)
	{
		// Every list below is filled with add(), so all four are emptied first. Scalar fields are
		// not reset, so a missing tag leaves the value that was already in the object.
		_runNames.clear(); //just in case the method is called before the _runNames member is erased.
		_recurranceDays.clear();
		
		_selectedDays.clear();
		_selectedMonths.clear();
		
		XMLUtilities.loadNamedType(myElem, this);
		
		// Each getChildElementAs* call passes the current value as its default. For example, if
		// ExtractAmt is absent and _extractAmt is 6, it stays 6.
		int val = XMLUtilities.getChildElementAsInt(myElem,"ForecastTime",_forecastTime.value());
		_forecastTime.set(val);
		_extractAmt = XMLUtilities.getChildElementAsInt(myElem, "ExtractAmt", _extractAmt);
		String str= XMLUtilities.getChildElementAsString(myElem, "ExtractIncrement", _extractIncrement.name());
		// valueOf throws IllegalArgumentException when the text is not a TimeIncrementType
		// constant name, and the exception leaves loadData part-way through.
		_extractIncrement = TimeIncrementType.valueOf(str);
		
		_lookbackAmt = XMLUtilities.getChildElementAsInt(myElem,"LoobackAmt",_lookbackAmt);
		str= XMLUtilities.getChildElementAsString(myElem, "LoobackIncrement", _lookbackIncrement.name());
		_lookbackIncrement = TimeIncrementType.valueOf(str);
		
		_endAmt = XMLUtilities.getChildElementAsInt(myElem,"EndAmt",_endAmt);
		str= XMLUtilities.getChildElementAsString(myElem, "EndIncrement", _endIncrement.name());
		_endIncrement = TimeIncrementType.valueOf(str);
		
		// The default here is null, so a file with no start-delay tags leaves _startDelayAmt and
		// _startDelayInc untouched.
		str= XMLUtilities.getChildElementAsString(myElem, "StartDelayIncrement", null);
		if (str != null)
		{
			_startDelayAmt = XMLUtilities.getChildElementAsInt(myElem, "StartDelayAmt", _startDelayAmt);
			_startDelayInc = TimeIncrementType.valueOf(str);
		}
		
		_useDefaultName = XMLUtilities.getChildElementAsBoolean(myElem,"UseDefaultName", _useDefaultName);
		
		str= XMLUtilities.getChildElementAsString(myElem, "ForecastType", _autoForecastType.name());
		_autoForecastType = AutoForecastType.valueOf(str);
		
		_postResults = XMLUtilities.getChildElementAsBoolean(myElem, "PostResults", _postResults);
		_archiveForecast = XMLUtilities.getChildElementAsBoolean(myElem, "ArchiveForecast", _archiveForecast);
		_closeCavi = XMLUtilities.getChildElementAsBoolean(myElem, "CloseCavi", _closeCavi);
		
		// Names are trimmed and added in document order; an empty ForecastRun element adds an
		// empty string.
		Element runsElem = myElem.getChild("ForecastRuns");
		if(runsElem != null)
		{
			List kids = runsElem.getChildren("ForecastRun");
			for(int i=0; i<kids.size(); ++i)
			{
				Element child = (Element)kids.get(i);
				String name = child.getTextTrim();
				_runNames.add(name);
			}
		}
		
		// If this whole element is absent, the single-run settings keep their current values.
		Element singleRepeatElem = myElem.getChild("SingleRepeatInfo");
		if(singleRepeatElem != null)
		{
			_singleRepeats = XMLUtilities.getChildElementAsBoolean(singleRepeatElem, "Repeats", _singleRepeats);
			_singleRecurranceAmt = XMLUtilities.getChildElementAsInt(singleRepeatElem, "RecurranceAmount", _singleRecurranceAmt);
			String s = XMLUtilities.getChildElementAsString(singleRepeatElem,"RecurranceType",_singleRecurranceType.name());
			_singleRecurranceType = RecurranceType.valueOf(s);
			_singleExpires = XMLUtilities.getChildElementAsBoolean(singleRepeatElem, "Expires", _expires);
			// The ExpiresOn time is read only when the tag is present, matching how saveData
			// writes it.
			if (singleRepeatElem.getChild("ExpiresOn") != null)
			{
				int i = XMLUtilities.getChildElementAsInt(singleRepeatElem, "ExpiresOn", _singleExpirationDate.value());
				_singleExpirationDate.set(i);
			}			
		}
		
		// An absent RecurranceSettings element keeps all the recurring settings, and the day and
		// month lists stay empty after the clear above.
		Element recurranceElem = myElem.getChild("RecurranceSettings");
		if (recurranceElem != null)
		{
			str= XMLUtilities.getChildElementAsString(recurranceElem, "Type", _recurranceType.name());
			_recurranceType = RecurranceType.valueOf(str);
			_recurranceInterval = XMLUtilities.getChildElementAsInt(recurranceElem, "Interval", _recurranceInterval);
			_expires = XMLUtilities.getChildElementAsBoolean(recurranceElem, "Expires", _expires);
			if (recurranceElem.getChild("ExpiresOn") != null)
			{
				int i = XMLUtilities.getChildElementAsInt(recurranceElem, "ExpiresOn", _expirationDate.value());
				_expirationDate.set(i);
			}			
			Element daysElem = recurranceElem.getChild("Days");
			if (daysElem != null)
			{
				List kidElems = daysElem.getChildren("DayOfWeek");
				for(int i=0; i<kidElems.size(); ++i)
				{
					Element elem = (Element)kidElems.get(i);
					str = elem.getTextTrim();
					// The trimmed text must be an exact DaysOfWeek constant name, or valueOf
					// throws.
					DaysOfWeek dow = DaysOfWeek.valueOf(str);
					_recurranceDays.add(dow);
				}
			}
			
			Element daysInMonthElem = recurranceElem.getChild("DaysInMonth");
			if (daysInMonthElem != null)
			{
				List kidElems = daysInMonthElem.getChildren("DayInMonth");
				for(int i=0; i<kidElems.size(); ++i)
				{
					Element elem = (Element)kidElems.get(i);
					String day = elem.getTextTrim();
					// Day strings are taken as they are, with no parsing.
					_selectedDays.add(day);
				}
			}
			
			Element monthsInYearElem = recurranceElem.getChild("MonthsInYear");
			if (monthsInYearElem != null)
			{
				List kidElems = monthsInYearElem.getChildren("MonthInYear");
				for(int i=0; i<kidElems.size(); ++i)
				{
					Element elem = (Element)kidElems.get(i);
					 str = elem.getTextTrim();
					 // The text must be an exact MonthsOfYear constant name, or valueOf throws.
					 MonthsOfYear moy = MonthsOfYear.valueOf(str);
					_selectedMonths.add(moy);
				}
			}
			
			
		}
		// Returns true whenever it finishes; bad enum text shows up as an exception, not as false.
		return true;
	}
	
	
	public void setCommandLine(List<String> cmds)
	{
		// Replaces the contents of the held list; saveData does not write this list.
		_cmds.clear();
		_cmds.addAll(cmds);
	}
	
	public List<String> getCommandLine()
	{
		return _cmds;
	}
	/**
	 * @param useDefaultName the useDefaultName to set
	 */
	public void setUseDefaultName(boolean useDefaultName)
	{
		_useDefaultName = useDefaultName;
	}
	
	
	
	/**
	 * @return the useDefaultName
	 */
	public boolean useDefaultName()
	{
		return _useDefaultName;
	}
	
	public List<MonthsOfYear> getSelectedMonths()
	{
		return _selectedMonths;
	}
	
	public List<String> getSelectedDays()
	{
		return _selectedDays;
	}
	
	
	/**
	 * @param selectedMonths the selectedMonths to set
	 */
	public void setSelectedMonths(List<MonthsOfYear> selectedMonths)
	{
		_selectedMonths.clear();
		if (selectedMonths != null)
		{
			_selectedMonths.addAll(selectedMonths);
		}
	}
	/**
	 * @param selectedDays the selectedDays to set
	 */
	public void setSelectedDays(List<String> selectedDays)
	{
		_selectedDays.clear();
		if (selectedDays != null)
		{
			_selectedDays.addAll(selectedDays);
		}
	}
	/**
	 * @param scheduledRunTime the scheduledRunTime to set
	 */
	public void setScheduledRunTime(HecTime scheduledRunTime)
	{
		// Keeps the caller's reference, unlike the other time setters, which copy through set().
		_scheduledRunTime = scheduledRunTime;
	}
	
		
	public HecTime getScheduledRunTime()
	{
		return _scheduledRunTime;
	}
	
	/**
	 * @param shouldRepeat the shouldRepeat to set
	 */
	public void setSingleRepeats(boolean shouldRepeat)
	{
		_singleRepeats = shouldRepeat;
	}
	
	/**
	 * @return the shouldRepeat
	 */
	public boolean doesSingleRepeat()
	{
		return _singleRepeats;
	}

	/**
	 * @param recurranceInterval the recurranceInterval to set
	 */
	public void setSingleRecurranceType(RecurranceType recurranceInterval)
	{
		_singleRecurranceType = recurranceInterval;
	}
	
	public RecurranceType getSingleRecurranceType()
	{
		return _singleRecurranceType;
	}
	/**
	 * @param recurranceAmount the recurranceAmount to set
	 */
	public void setSingleRecurranceAmount(int recurranceAmount)
	{
		_singleRecurranceAmt = recurranceAmount;
	}
	
	/**
	 * @return the recurranceAmount
	 */
	public int getSingleRecurranceAmount()
	{
		return _singleRecurranceAmt;
	}

	
	public boolean getSingleExpires()
	{
		return _singleExpires;
	}
	
	public HecTime getSingleExpirationDate()
	{
		return _singleExpirationDate;
	}
	public void setSingleExpires(boolean expires)
	{
		_singleExpires = expires;
	}
	
	public void setSingleExpirationDate(HecTime expirationDate)
	{
		// Copies into the held HecTime, so the field is never null.
		_singleExpirationDate.set(expirationDate);
	}
	
	/**
	 * A non-null increment here makes saveData write the start delay.
	 */
	public void setStartDelay(int startDelay, TimeIncrementType startDelayInc)
	{
		_startDelayAmt = startDelay;
		_startDelayInc = startDelayInc;
	}
	
	public int getStartDelayAmount()
	{
		return _startDelayAmt;
	}
	
	public TimeIncrementType getStartDelayIncrement()
	{
		return _startDelayInc;
	}
}
