/*
 * Holds an analysis period: start and end date and time strings, HecTime values parsed from them,
 * a time step, and a list of sub-events. readData parses key=value lines. On an EventStart line it
 * hands the same reader to a new event, which reads its own block. saveData writes the period's
 * fields followed by each event's block to the same writer. Each date or time setter re-parses the
 * matching HecTime from the current date and time strings.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.wat.util.WatI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class WatAnalysisPeriod extends AbstractManager
{
	public static final String FILE_EXT = "wap";
	/**
	 * Returned as-is by getAnalysisPeriodEvents, so changes made through that list are what
	 * saveData writes.
	 */
	private List<WatAnalysisPeriodEvent> _events = new ArrayList<WatAnalysisPeriodEvent>();

	protected String _startTimeString = "";
	protected String _endTimeString = "";
	protected String _startDate = "";
	protected String _endDate = "";

	/**
	 * Derived by updateHecTime whenever a date or time string is set; both stay null until a
	 * setter runs.
	 */
	protected HecTime _startHecTime = null;
	protected HecTime _endHecTime = null;
	protected int _timeStep = 1;

	/**
	 * Increment code read by getTimeStepString: 1 means minutes, 3 means days, and any other value
	 * means hours, so the default of 2 gives hours.
	 */
	protected int _timeIncrement = 2;

	public boolean hasAnalysisPeriodEvents()
	{
		return(_events.isEmpty() ? false : true);
	}

	public List<WatAnalysisPeriodEvent> getAnalysisPeriodEvents()
	{
		return _events;
	}

	public boolean readData()
	{
		RmaFile file = getFile();
		if (file == null)
		{
			return false;
		}

		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
		{
			return false;
		}
		// Set before the try, and reset in finally even when reading throws.
		setIgnoreModifiedEvents(true);
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				String type = RMAIO.getType(line, "=");
				String param = RMAIO.getParam(line, "=");
				HecTime time = new HecTime();
				if ("Name".equalsIgnoreCase(type))
				{
					setName(param);
				}
				else if ("Description".equalsIgnoreCase(type))
				{
					//append the description
					String desc = getDescription();
					if (desc == null || desc.length() == 0)
					{
						setDescription(param);
					}
					else
					{
						desc += "\n" + param;
						setDescription(desc);
					}
				}
				else if ("StartDate".equalsIgnoreCase(type))
				{
					// Each setter re-parses with whatever the other string holds so far. With
					// StartDate before StartTime in the file, the date is first parsed with an
					// empty time, then parsed again once StartTime arrives.
					setStartDate(param);
				}
				else if ("StartTime".equalsIgnoreCase(type))
				{
					setStartTime(param);
				}
				else if ("EndDate".equalsIgnoreCase(type))
				{
					setEndDate(param);
				}
				else if ("EndTime".equalsIgnoreCase(type))
				{
					setEndTime(param);
				}
				else if ("EventStart".equalsIgnoreCase(type))
				{
					// The event reads from this same reader, so lines it consumes are not seen
					// again by this loop.
					readEvent(reader);
				}
			}
			// Cleared after loading because the date and time setters each call setModified(true).
			setModified(false);
			return true;
		}
		catch (Exception ioe)
		{
			System.out.println("readData:Exception reading " + getFile().getPath() + " Exception:" + ioe);
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			try
			{
				reader.close();
			}
			catch (IOException ioe)
			{
			}
		}
		return false;
	}

	protected boolean readEvent(BufferedReader reader) throws IOException
	{
		WatAnalysisPeriodEvent event = new WatAnalysisPeriodEvent(this);
		// Only an event whose readData returns true is kept.
		if (event.readData(reader))
		{
			_events.add(event);
			return true;
		}
		return false;
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}

		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}

		System.out.println("saveData:writing " + file.getPath());

		try
		{
			writer.write("WatAnalysisPeriod");
			writer.newLine();

			//name
			writer.write("Name=" + getName());
			writer.newLine();

			//description
			String desc = getDescription();
			RunTimeWindow rtw = getRunTimeWindow();
			if (desc != null)
			{
				StringTokenizer token = new StringTokenizer(desc, "\n");
				while (token.hasMoreTokens())
				{
					writer.write("Description=" + token.nextToken());
					writer.newLine();
				}
			}
			// The four strings are written verbatim, even when empty, so readData sees all four
			// keys on reload.
			writer.write("StartDate="  + getStartDateString());
			writer.newLine();
			writer.write("StartTime="  + getStartTimeString());
			writer.newLine();
			writer.write("EndDate="  + getEndDateString());
			writer.newLine();
			writer.write("EndTime="  + getEndTimeString());
			writer.newLine();
			//save each event as an analysis period
			for (int i = 0; i < _events.size(); i++)
			{
				WatAnalysisPeriodEvent condition = _events.get(i);
				condition.saveData(writer);
			}

			managerSavedMessage(true, file.getPath());
			setModified(false);
			return true;
		}
		catch (Exception ioe)
		{
			System.out.println("saveData:Exception writing " + file.getPath() + " Exception:" + ioe);
			managerSavedMessage(false, file.getPath());
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException ioe)
			{
			}
		}
		// Reached only when a write failed, like the early returns above.
		return false;
	}

	public void setAnalysisPeriodEvents(List<WatAnalysisPeriodEvent> events)
	{
		int oldSize = _events.size();
		_events.clear();
		// Null entries are dropped. A null or empty argument leaves the list empty.
		if (events != null && !events.isEmpty())
		{
			WatAnalysisPeriodEvent watAnalysisPeriodEvent = null;
			for (int i = 0; i < events.size(); i++)
			{
				watAnalysisPeriodEvent = events.get(i);
				if (watAnalysisPeriodEvent != null)
				{
					_events.add(watAnalysisPeriodEvent);
				}
			}
		}
		// Marked modified only if either the old or the new list had entries; replacing empty with
		// empty changes nothing.
		if (oldSize > 0 || !_events.isEmpty())
		{
			setModified(true);
		}
	}

	public WatAnalysisPeriodEvent getAnalysisPeriodEvent(String analysisPeriodEventName)
	{
		WatAnalysisPeriodEvent retval = null;
		if (analysisPeriodEventName != null)
		{
			List<WatAnalysisPeriodEvent> l = getAnalysisPeriodEvents();
			WatAnalysisPeriodEvent event = null;
			for (int i = 0; i < l.size(); i++)
			{
				event = l.get(i);
				// Exact, case-sensitive match; the first event with that name wins. The result is
				// null for a null name or when nothing matches.
				if (analysisPeriodEventName.equals(event.getName()))
				{
					retval = event;
					break;
				}
			}
		}
		return retval;
	}

	public String getStartDateString()
	{
		return _startDate;
	}

	public void setStartDate(String date)
	{
		_startDate = date;
		_startHecTime = updateHecTime(_startDate, _startTimeString);
		setModified(true);
	}

	private static HecTime updateHecTime(String dateStr, String timeStr)
	{
		HecTime retval = null;
		// For example, date "01Jan2000" and time "0100" give "01Jan2000 0100". Commas become
		// blanks, so "Jan 1, 2000" parses as "Jan 1  2000". A new HecTime is always returned,
		// never null.
		String dateandtime = dateStr + " " + timeStr;
		// Replace all the commas with blanks
		dateandtime = dateandtime.replace(',', ' ');

		retval = new HecTime();
		retval.set(dateandtime);
		return retval;
	}

	public String getStartTimeString()
	{
		return _startTimeString;
	}

	public void setStartTime(String time)
	{
		_startTimeString = time;
		_startHecTime = updateHecTime(_startDate, _startTimeString);
		setModified(true);
	}

	public String getEndDateString()
	{
		return _endDate;
	}

	public void setEndDate(String date)
	{
		_endDate = date;
		_endHecTime = updateHecTime(_endDate, _endTimeString);
		setModified(true);
	}

	public String getEndTimeString()
	{
		return _endTimeString;
	}

	public void setEndTime(String time)
	{
		_endTimeString = time;
		_endHecTime = updateHecTime(_endDate, _endTimeString);
		setModified(true);
	}

	public void setTimestep(int ts)
	{
		// Uses increment code 2, so the step is in hours.
		setTimeStep(ts, 2);
	}

	public void setTimeStep(int timeStep, int increment)
	{
		_timeStep = timeStep;
		_timeIncrement = increment;
	}

	public int getTimestep()
	{
		return _timeStep;
	}

	public String getTimeStepString()
	{
		// For example, step 15 with increment 1 gives "15MINUTE", and step 1 with increment 2
		// gives "1HOUR".
		switch (_timeIncrement)
		{
			case 1:
				return String.valueOf(_timeStep) + "MINUTE";
			case 3:
				return String.valueOf(_timeStep) + "DAY";
		}
		return String.valueOf(_timeStep) + "HOUR";
	}

	public int getTimeIncrementType()
	{
		return _timeIncrement;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		RunTimeWindow runtimewindow = new RunTimeWindow();
		HecTime start = null;
		if (_startHecTime != null)
		{
			// Clones are passed so the window cannot alter the stored times. A time never set
			// stays null in the window.
			start = (HecTime)_startHecTime.clone();
			start.showTimeAsBeginningOfDay(true);
		}
		runtimewindow.setStartTime(start);

		HecTime end = null;
		if (_endHecTime != null)
		{
			end = (HecTime)_endHecTime.clone();
		}
		runtimewindow.setEndTime(end);

		return runtimewindow;
	}

	public String getTimeWindowString()
	{
		// Only the dates, separated by a blank; the times are left out.
		String twstr = _startDate + " " + _endDate;
		return twstr;
	}

	public boolean getTimeWindow(HecTime start, HecTime end)
	{
			// Fills the caller's HecTime objects from the stored strings. The result is true only
			// when both come out defined.
			start.setDate(getStartDateString());
			start.setTime(getStartTimeString());

			end.setDate(getEndDateString());
			end.setTime(getEndTimeString());

			if(start.isDefined() && end.isDefined())
			{
					return true;
			}
			else
			{
					return false;
			}
	}

	public String getManagerType()
	{
		// Localized text under the key ManagerType.AnalysisPeriod.
		return WatI18n.getI18n("ManagerType.AnalysisPeriod").getText();
	}
}
