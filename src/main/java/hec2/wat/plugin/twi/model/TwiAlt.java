/*
 * Computes a TWI alternative: it reads the run time window from the compute options, finds the
 * month, day and minute on which each window starts, and walks year by year from the run start to
 * the run end. Each window runs from one start date to the next, except that the first begins at
 * the run start and the last ends at the run end. The resulting list replaces the compute options'
 * event list. The start date and the Other day are saved as child elements of a TwiAlt root and
 * loaded back with Water and 01Jan as defaults.
 */
package hec2.wat.plugin.twi.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A TWI alternative: splits the simulation's run time window into year-long time windows, each
 * starting on the chosen start date (the simulation's own start, the water year, the calendar
 * year or another day of the year). The windows are handed back to the simulation as its event
 * list, so the models after this one compute once a window.
 */
public class TwiAlt extends SelfContainedPluginAlt
{
	private static final long serialVersionUID = 1L;
	private static final String ELEMENT_NAME = "TwiAlt";
	private static final String START_DATE = "StartDate";
	private static final String OTHER_START_DATE = "OtherStartDate";

	/** The day of the year each time window starts on. */
	public enum StartDate
	{
		Simulation,
		Water,
		Calendar,
		Other;
	}

	private StartDate _startDate = StartDate.Water;
	/** The start day of an Other start date, e.g. "01Mar". */
	private String _otherStartDate = "01Jan";
	private ComputeOptions _computeOptions;
	private List<DataLocation> _dataLocations = new ArrayList<DataLocation>();

	public TwiAlt()
	{
		super();
	}

	public TwiAlt(String name)
	{
		super(name);
	}

	public StartDate getStartDate()
	{
		return _startDate;
	}

	public void setStartDate(StartDate startDate)
	{
		// The modified flag is raised only when the value really changes.
		if ( startDate != _startDate )
			setModified(true);
		_startDate = startDate;
	}

	public String getOtherStartDate()
	{
		return _otherStartDate;
	}

	public void setOtherStartDate(String otherStartDate)
	{
		if ( !otherStartDate.equals(_otherStartDate) )
			setModified(true);
		_otherStartDate = otherStartDate;
	}

	public void setComputeOptions(ComputeOptions co)
	{
		_computeOptions = co;
	}

	@Override
	public boolean compute()
	{
		RunTimeWindow rtw = _computeOptions.getRunTimeWindow();
		HecTime start = rtw.getStartTime();
		HecTime end = rtw.getEndTime();
		int month, day, minutes;
		switch ( _startDate )
		{
			case Simulation:
				month = start.month();
				day = start.day();
				// The remainder of value() by 1440, the number of minutes in a day, keeps the run
				// start's time of day, taking value() as a count of minutes.
				minutes = start.value() % 1440;
				break;
			case Water:
				month = 10;
				day = 1;
				minutes = 0;
				break;
			case Calendar:
				month = 1;
				day = 1;
				minutes = 0;
				break;
			default:
				// The day is parsed with the year 2000 at midnight; a day that does not parse
				// stops the compute with an error.
				HecTime other = new HecTime(_otherStartDate + "2000", "0000");
				if ( !other.isDefined() )
				{
					addComputeErrorMessage("Not a start date: " + _otherStartDate);
					return false;
				}
				month = other.month();
				day = other.day();
				minutes = 0;
		}
		List<RunTimeWindow> windows = new ArrayList<RunTimeWindow>();
		HecTime from = new HecTime(start);
		HecTime next = new HecTime();
		next.setYearMonthDay(start.year(), month, day, minutes);
		// Moves the first boundary past the run start so that no window is empty: a 15Nov2000
		// start with Water gives 01Oct2000, which is advanced to 01Oct2001; a start exactly on
		// 01Oct also advances.
		while ( next.value() <= from.value() )
			next.setYearMonthDay(next.year() + 1, month, day, minutes);
		// For example, a run from 15Mar2000 to 20Jun2002 with Water gives 15Mar2000-01Oct2000 and
		// 01Oct2000-01Oct2001 here, and then 01Oct2001-20Jun2002 after the loop.
		while ( next.value() < end.value() )
		{
			windows.add(new RunTimeWindow(from, next, null));
			// from gets its own copy because next is changed in place on the following line.
			from = new HecTime(next);
			next.setYearMonthDay(next.year() + 1, month, day, minutes);
		}
		// The last window always ends at the run end, even when it is shorter than a year; a run
		// that ends before the first boundary gives only this single window.
		windows.add(new RunTimeWindow(from, end, null));
		addComputeMessage("TWI " + getName() + ": " + windows.size() + " time windows starting on the " + _startDate + " start date");
		_computeOptions.setEventList(windows);
		return true;
	}

	public List<DataLocation> getDataLocations(int direction, String prefix)
	{
		// Returns a new list holding the stored locations.
		return new ArrayList<DataLocation>(_dataLocations);
	}

	public boolean setDataLocations(List<DataLocation> dataLocations)
	{
		_dataLocations = new ArrayList<DataLocation>(dataLocations);
		setModified(true);
		return true;
	}

	public List getAvailOutputVariables()
	{
		return new ArrayList();
	}

	public List getAvailSaveFlagVariables()
	{
		return new ArrayList();
	}

	public List getAvailConvVariables()
	{
		return new ArrayList();
	}

	public boolean computeTrackableVariables(List vars)
	{
		return true;
	}

	@Override
	protected boolean loadDocument(Document doc)
	{
		Element root = doc == null ? null : doc.getRootElement();
		if ( root == null || !ELEMENT_NAME.equals(root.getName()) )
			return false;
		XMLUtilities.loadNamedType(root, this);
		// A StartDate name that is not one of the constants makes valueOf throw.
		_startDate = StartDate.valueOf(XMLUtilities.getChildElementAsString(root, START_DATE, StartDate.Water.name()));
		_otherStartDate = XMLUtilities.getChildElementAsString(root, OTHER_START_DATE, "01Jan");
		_dataLocations = new ArrayList<DataLocation>();
		loadDataLocations(root, _dataLocations);
		return true;
	}

	@Override
	public boolean saveData(RmaFile file)
	{
		if ( file == null )
			return false;
		Element root = new Element(ELEMENT_NAME);
		XMLUtilities.saveNamedType(root, this);
		XMLUtilities.saveChildElement(root, START_DATE, _startDate.name());
		XMLUtilities.saveChildElement(root, OTHER_START_DATE, _otherStartDate);
		saveDataLocations(root, _dataLocations);
		boolean rv = writeXMLFile(new Document(root), file);
		// The alternative stays marked as modified unless the write succeeds.
		if ( rv )
			setModified(false);
		return rv;
	}
}
