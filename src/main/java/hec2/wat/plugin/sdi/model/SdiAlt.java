/*
 * Configures and runs a sampled-input alternative. Each location carries parameters, each mapped
 * to a DSS file and pathname, and one location/parameter pair is primary. validateData probes the
 * input lifecycle by lifecycle to set the simulation's limits. compute, which needs
 * setComputeOptions to have been called first, copies every record of the current lifecycle into
 * the run's DSS file and builds the event windows from the primary record's time span.
 * loadDocument and saveData round-trip all settings through one XML element tree; a location's
 * parameters are matched by name to the alternative's own parameter list.
 */
package hec2.wat.plugin.sdi.model;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * An SDI (sample data input) alternative: the user's DSS files hold the sampled data of every
 * lifecycle, one record a location and parameter, the lifecycles as collection members
 * (F part "C:000001|..."; the first at C:000000 when the input starts at zero). Its compute
 * copies the current lifecycle's records into the simulation's DSS file under the run's F part
 * and hands the lifecycle's events (one a year, years starting on the chosen start of year, or
 * one event over the whole lifecycle for multi-year events) back to the simulation.
 */
public class SdiAlt extends SelfContainedPluginAlt
{
	private static final long serialVersionUID = 1L;
	private static final String ELEMENT_NAME = "SdiAlt";
	/**
	 * 525960 is 365.25 days of 1440 minutes, so leap years average out across long records.
	 */
	private static final int MINUTES_PER_YEAR = 525960;

	private List<SdiLocation> _locations = new ArrayList<SdiLocation>();
	private List<SdiParameter> _parameters = new ArrayList<SdiParameter>();
	private SdiLocation _primaryLocation;
	private SdiParameter _primaryParameter;
	/**
	 * These defaults are also what loadDocument falls back to when an element is absent.
	 */
	private StartYear _startYear = StartYear.Water;
	private String _otherStartDate = "01Jan";
	private SdiEventType _eventType = SdiEventType.OneEvent;
	private boolean _inputStartsAtZero;
	private int _numRealizations;
	private int _numYearsPerRealization;
	private int _numYearsPerLifecycle;
	private int _maxSimLifecycles;
	private int _maxSimYearsPerLifecycle;
	private boolean _needsValidation = true;
	private ComputeOptions _computeOptions;

	public SdiAlt()
	{
		super();
	}

	public SdiAlt(String name)
	{
		super(name);
	}

	public void addDefaultParameters()
	{
		_parameters.add(createParameter("FLOW"));
		_parameters.add(createParameter("STAGE"));
	}

	public SdiParameter createParameter(String name)
	{
		return new SdiParameter(name);
	}

	public SdiLocation createLocation(String name, String desc)
	{
		return new SdiLocation(name, desc);
	}

	public List<SdiLocation> getLocations() { return _locations; }
	/**
	 * The list is copied, so later changes to the caller's list do not reach this alternative; the
	 * getters, by contrast, return the live lists.
	 */
	public void setLocations(List<SdiLocation> locations) { _locations = new ArrayList<SdiLocation>(locations); }
	public List<SdiParameter> getParameters() { return _parameters; }
	public void setParameters(List<SdiParameter> parameters) { _parameters = new ArrayList<SdiParameter>(parameters); }
	public SdiLocation getPrimaryLocation() { return _primaryLocation; }
	public SdiParameter getPrimaryParameter() { return _primaryParameter; }

	/**
	 * Clears the primary flag on every other location in _locations and sets it on loc, even when
	 * loc is not in the list; a null loc leaves no location flagged.
	 */
	public void setPrimaryLocationParameter(SdiLocation loc, SdiParameter param)
	{
		_primaryLocation = loc;
		_primaryParameter = param;
		for ( SdiLocation l : _locations )
			l.setPrimary(l == loc);
		if ( loc != null )
			loc.setPrimary(true);
	}

	public StartYear getStartYear() { return _startYear; }
	public void setStartYear(StartYear startYear) { _startYear = startYear; }
	public String getOtherStartDate() { return _otherStartDate; }
	public void setOtherStartDate(String date) { _otherStartDate = date; }
	public SdiEventType getEventType() { return _eventType; }
	public void setEventType(SdiEventType eventType) { _eventType = eventType; }
	public boolean inputStartsAtZero() { return _inputStartsAtZero; }
	public void setInputStartsAtZero(boolean zero) { _inputStartsAtZero = zero; }
	public int getNumRealizations() { return _numRealizations; }
	public void setNumRealizations(int n) { _numRealizations = n; }
	public int getNumYearsPerRealization() { return _numYearsPerRealization; }
	public void setNumYearsPerRealization(int n) { _numYearsPerRealization = n; }
	public int getNumYearsPerLifecycle() { return _numYearsPerLifecycle; }
	public void setNumYearsPerLifecycle(int n) { _numYearsPerLifecycle = n; }
	public int getMaxSimLifecycles() { return _maxSimLifecycles; }
	public void setMaxSimLifecycles(int n) { _maxSimLifecycles = n; }
	public int getMaxSimYearsPerLifeCycle() { return _maxSimYearsPerLifecycle; }
	public void setMaxSimYearsPerLifecycle(int n) { _maxSimYearsPerLifecycle = n; }
	public void setNeedsValidation(boolean needs) { _needsValidation = needs; }

	public void setComputeOptions(ComputeOptions co)
	{
		_computeOptions = co;
	}

	/** The user's record of a location and parameter for that lifecycle (collection member). */
	private TimeSeriesContainer readLifecycle(SdiLocation loc, SdiParameter param, int lifecycle)
	{
		String file = loc.getDssFile(param);
		String path = loc.getDssPath(param);
		// A null file or path makes the read return null, which validateData reports as missing
		// data and compute treats as a failure.
		if ( file == null || path == null )
			return null;
		DSSPathname pathname = new DSSPathname(path);
		// Any existing "C:" prefix of six digits and a bar is stripped first, so the stored path
		// may name any member. For example, F part "C:000003|RUN" becomes "RUN", and lifecycle 1
		// with input starting at zero then reads "C:000000|RUN".
		String fpart = pathname.getFPart().replaceFirst("^C:\\d{6}\\|", "");
		int member = _inputStartsAtZero ? lifecycle - 1 : lifecycle;
		pathname.setFPart(String.format("C:%06d|%s", member, fpart));
		Project prj = Project.getCurrentProject();
		// A relative file is resolved through the current project; with no project open, the path
		// is used as it is.
		String absFile = prj == null ? file : prj.getAbsolutePath(file);
		return DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(absFile, pathname.getPathname()), true);
	}

	/** Whole years a record spans. */
	private static int years(TimeSeriesContainer tsc)
	{
		// Needs a record with at least one value, which validateData checks before calling this.
		// The span is rounded up to whole years: exactly 525960 minutes gives 1 year, and one
		// minute more gives 2.
		int span = tsc.times[tsc.numberValues - 1] - tsc.times[0];
		return (span + MINUTES_PER_YEAR - 1) / MINUTES_PER_YEAR;
	}

	/**
	 * Checks each location's parameters have a DSS record for the first lifecycle and counts
	 * the lifecycles and years the input holds (the simulation's limits).
	 */
	public ValidationResults validateData()
	{
		ValidationResults results = new ValidationResults();
		// The MAX_VALUE sentinels survive only when no record was read at all, whether there are
		// no locations or every first lifecycle is missing; both cases end in the message below.
		int maxLifecycles = Integer.MAX_VALUE;
		int maxYears = Integer.MAX_VALUE;
		for ( SdiLocation loc : _locations )
		{
			for ( SdiParameter param : loc.getParameters() )
			{
				TimeSeriesContainer tsc = readLifecycle(loc, param, 1);
				if ( tsc == null || tsc.numberValues == 0 )
				{
					results.addMessage("No data for the first lifecycle of " + loc.getName() + " " + param.getName()
						+ " (" + loc.getDssFile(param) + " " + loc.getDssPath(param) + ")", true);
					continue;
				}
				int lifecycles = 1;
				// Counts consecutive members until a read returns null, so a missing member ends
				// the count even if later ones exist; each probe reads a whole record.
				while ( readLifecycle(loc, param, lifecycles + 1) != null )
					lifecycles++;
				maxLifecycles = Math.min(maxLifecycles, lifecycles);
				// The year count comes from the first lifecycle alone, and the smallest count
				// across all records becomes the limit.
				maxYears = Math.min(maxYears, years(tsc));
				results.addMessage(loc.getName() + " " + param.getName() + ": " + lifecycles + " lifecycles of " + years(tsc) + " years", false);
			}
		}
		if ( maxLifecycles == Integer.MAX_VALUE )
		{
			results.addMessage("No locations with parameters to check", true);
			return results;
		}
		// The limits are stored only when at least one record was read.
		_maxSimLifecycles = maxLifecycles;
		_maxSimYearsPerLifecycle = maxYears;
		if ( _numYearsPerLifecycle > maxYears )
			results.addMessage("Years per lifecycle " + _numYearsPerLifecycle + " exceeds the " + maxYears + " years of input", true);
		// This uses integer division, and the guard above keeps it from dividing by zero. For
		// example, 10 realizations × 50 years / 25 years per lifecycle needs 20 lifecycles, which
		// is an error when the input holds fewer.
		if ( _numYearsPerLifecycle > 0 && _numRealizations * _numYearsPerRealization / _numYearsPerLifecycle > maxLifecycles )
			results.addMessage("The simulation needs more lifecycles than the " + maxLifecycles + " of input", true);
		return results;
	}

	@Override
	public boolean compute()
	{
		// _computeOptions must have been set by setComputeOptions before this call; the lifecycle
		// number goes straight to readLifecycle as the member to read.
		int lifecycle = _computeOptions.getCurrentLifecycleNumber();
		TimeSeriesContainer primary = null;
		for ( SdiLocation loc : _locations )
		{
			for ( SdiParameter param : loc.getParameters() )
			{
				TimeSeriesContainer tsc = readLifecycle(loc, param, lifecycle);
				if ( tsc == null )
				{
					addComputeErrorMessage("No data for lifecycle " + lifecycle + " of " + loc.getName() + " " + param.getName());
					return false;
				}
				DSSPathname pathname = new DSSPathname(loc.getDssPath(param));
				// Only the F part is replaced by the run's, and the file becomes the simulation's,
				// so every record lands under the run's identity; a nonzero write result stops the
				// compute.
				pathname.setFPart(_computeOptions.getFpart());
				tsc.fileName = _computeOptions.getDssFilename();
				tsc.fullName = pathname.getPathname();
				if ( DssFileManagerImpl.getDssFileManager().write(tsc) != 0 )
				{
					addComputeErrorMessage("Failed to write " + tsc.fullName + " to " + tsc.fileName);
					return false;
				}
				// primary starts as the first record written and is replaced when the primary pair
				// turns up; the location is compared by identity and the parameter with equals.
				if ( primary == null || (loc == _primaryLocation && param.equals(_primaryParameter)) )
					primary = tsc;
			}
		}
		if ( primary == null || primary.numberValues == 0 )
		{
			addComputeErrorMessage("No input data for lifecycle " + lifecycle);
			return false;
		}
		HecTime start = new HecTime();
		start.set(primary.times[0]);
		HecTime end = new HecTime();
		end.set(primary.times[primary.numberValues - 1]);
		List<RunTimeWindow> events = new ArrayList<RunTimeWindow>();
		if ( _eventType == SdiEventType.MultiYear )
			events.add(new RunTimeWindow(start, end, null));
		else
		{
			// A water year starts on 1 October, any other choice on 1 January, unless Other parses
			// the stored day-month with year 2000 appended; 2000 is a leap year, so "29Feb" parses
			// too.
			int month = _startYear == StartYear.Water ? 10 : 1;
			int day = 1;
			if ( _startYear == StartYear.Other )
			{
				HecTime other = new HecTime(_otherStartDate + "2000", "0000");
				month = other.month();
				day = other.day();
			}
			HecTime from = new HecTime(start);
			HecTime next = new HecTime();
			next.setYearMonthDay(start.year(), month, day, 0);
			// next becomes the first start-of-year strictly after the record's start. For a water
			// year and a start of 15Mar2001 with end 20Jun2003, the events are
			// 15Mar2001–01Oct2001, 01Oct2001–01Oct2002 and 01Oct2002–20Jun2003; a start exactly on
			// 01Oct makes the first event a full year.
			while ( next.value() <= from.value() )
				next.setYearMonthDay(next.year() + 1, month, day, 0);
			while ( next.value() < end.value() )
			{
				events.add(new RunTimeWindow(from, next, null));
				// from is a new copy so that it stays fixed while next is moved on a year.
				from = new HecTime(next);
				next.setYearMonthDay(next.year() + 1, month, day, 0);
			}
			// The final, partial event always ends at the record's end; when the end comes before
			// the first boundary, it is the only event.
			events.add(new RunTimeWindow(from, end, null));
		}
		addComputeMessage("SDI " + getName() + ": lifecycle " + lifecycle + ", " + events.size() + " events");
		_computeOptions.setEventList(events);
		return true;
	}

	public List<DataLocation> getDataLocations(int direction, String partF)
	{
		List<DataLocation> dls = new ArrayList<DataLocation>();
		// No input locations are reported; the output locations are one per location and
		// parameter, with the given F part set when a DSS path exists.
		if ( direction == DataLocation.INPUT_LOCATIONS )
			return dls;
		for ( SdiLocation loc : _locations )
		{
			for ( SdiParameter param : loc.getParameters() )
			{
				DataLocation dl = new DataLocation(getModelAlt(), loc.getName(), param.getName());
				if ( loc.getDssPath(param) != null )
				{
					DSSPathname pathname = new DSSPathname(loc.getDssPath(param));
					pathname.setFPart(partF);
					dl.setDssPath(pathname.getPathname());
				}
				dls.add(dl);
			}
		}
		return dls;
	}

	public boolean setDataLocations(List<DataLocation> dataLocations)
	{
		return true;
	}

	public List getAvailOutputVariables() { return new ArrayList(); }
	public List getAvailSaveFlagVariables() { return new ArrayList(); }
	public List getAvailConvVariables() { return new ArrayList(); }

	public boolean computeTrackableVariables(List vars)
	{
		return true;
	}

	@Override
	protected boolean loadDocument(Document doc)
	{
		Element root = doc == null ? null : doc.getRootElement();
		// A missing or wrongly named root returns false and leaves the current settings untouched.
		if ( root == null || !ELEMENT_NAME.equals(root.getName()) )
			return false;
		XMLUtilities.loadNamedType(root, this);
		// Enum.valueOf throws IllegalArgumentException for a name that is not a constant; a
		// missing element falls back to the default.
		_startYear = StartYear.valueOf(XMLUtilities.getChildElementAsString(root, "StartYear", StartYear.Water.name()));
		_otherStartDate = XMLUtilities.getChildElementAsString(root, "OtherStartDate", "01Jan");
		_eventType = SdiEventType.valueOf(XMLUtilities.getChildElementAsString(root, "EventType", SdiEventType.OneEvent.name()));
		_inputStartsAtZero = XMLUtilities.getChildElementAsBoolean(root, "InputStartsAtZero", false);
		_numRealizations = XMLUtilities.getChildElementAsInt(root, "NumRealizations", 0);
		_numYearsPerRealization = XMLUtilities.getChildElementAsInt(root, "NumYearsPerRealization", 0);
		_numYearsPerLifecycle = XMLUtilities.getChildElementAsInt(root, "NumYearsPerLifecycle", 0);
		_maxSimLifecycles = XMLUtilities.getChildElementAsInt(root, "MaxSimLifecycles", 0);
		_maxSimYearsPerLifecycle = XMLUtilities.getChildElementAsInt(root, "MaxSimYearsPerLifecycle", 0);
		_needsValidation = XMLUtilities.getChildElementAsBoolean(root, "NeedsValidation", true);
		// The parameter list is rebuilt from the file, replacing any defaults added earlier.
		_parameters = new ArrayList<SdiParameter>();
		for ( Object o : root.getChild("Parameters").getChildren("Parameter") )
			_parameters.add(createParameter(((Element) o).getAttributeValue("name")));
		String primaryParam = root.getChildText("PrimaryParameter");
		_primaryParameter = null;
		_primaryLocation = null;
		_locations = new ArrayList<SdiLocation>();
		for ( Object o : root.getChild("Locations").getChildren("Location") )
		{
			Element le = (Element) o;
			SdiLocation loc = createLocation(le.getAttributeValue("name"), le.getAttributeValue("description"));
			List<SdiParameter> params = new ArrayList<SdiParameter>();
			for ( Object p : le.getChildren("Parameter") )
			{
				Element pe = (Element) p;
				SdiParameter param = null;
				// A location's parameter shares the instance from _parameters with the same name,
				// and the last match wins when names repeat; an unknown name gets a new parameter
				// that is not added to _parameters.
				for ( SdiParameter sp : _parameters )
				{
					if ( sp.getName().equals(pe.getAttributeValue("name")) )
						param = sp;
				}
				if ( param == null )
					param = createParameter(pe.getAttributeValue("name"));
				params.add(param);
				loc.setDssFile(param, pe.getAttributeValue("dssFile"));
				loc.setDssPath(param, pe.getAttributeValue("dssPath"));
				// The primary parameter is only taken from the parameters of a location flagged
				// primary.
				if ( "true".equals(le.getAttributeValue("primary")) && param.getName().equals(primaryParam) )
					_primaryParameter = param;
			}
			loc.setParameters(params);
			// If several locations are flagged, each keeps its flag, but the last one read becomes
			// _primaryLocation.
			if ( "true".equals(le.getAttributeValue("primary")) )
			{
				loc.setPrimary(true);
				_primaryLocation = loc;
			}
			_locations.add(loc);
		}
		return true;
	}

	@Override
	public boolean saveData(RmaFile file)
	{
		if ( file == null )
			return false;
		Element root = new Element(ELEMENT_NAME);
		XMLUtilities.saveNamedType(root, this);
		XMLUtilities.saveChildElement(root, "StartYear", _startYear.name());
		XMLUtilities.saveChildElement(root, "OtherStartDate", _otherStartDate);
		XMLUtilities.saveChildElement(root, "EventType", _eventType.name());
		XMLUtilities.saveChildElement(root, "InputStartsAtZero", _inputStartsAtZero);
		XMLUtilities.saveChildElement(root, "NumRealizations", _numRealizations);
		XMLUtilities.saveChildElement(root, "NumYearsPerRealization", _numYearsPerRealization);
		XMLUtilities.saveChildElement(root, "NumYearsPerLifecycle", _numYearsPerLifecycle);
		XMLUtilities.saveChildElement(root, "MaxSimLifecycles", _maxSimLifecycles);
		XMLUtilities.saveChildElement(root, "MaxSimYearsPerLifecycle", _maxSimYearsPerLifecycle);
		XMLUtilities.saveChildElement(root, "NeedsValidation", _needsValidation);
		// PrimaryParameter is written only when set, so a reload with none leaves
		// _primaryParameter null.
		if ( _primaryParameter != null )
			XMLUtilities.saveChildElement(root, "PrimaryParameter", _primaryParameter.getName());
		Element params = XMLUtilities.getOrCreateChild(root, "Parameters");
		for ( SdiParameter p : _parameters )
			params.addContent(new Element("Parameter").setAttribute("name", p.getName()));
		Element locs = XMLUtilities.getOrCreateChild(root, "Locations");
		for ( SdiLocation loc : _locations )
		{
			Element le = new Element("Location").setAttribute("name", loc.getName());
			le.setAttribute("description", loc.getDescription() == null ? "" : loc.getDescription());
			// The primary flag is decided by identity with _primaryLocation, not by the location's
			// own flag.
			le.setAttribute("primary", String.valueOf(loc == _primaryLocation));
			for ( SdiParameter p : loc.getParameters() )
			{
				Element pe = new Element("Parameter").setAttribute("name", p.getName());
				// Null DSS settings are left out, and loadDocument then reads them back as null.
				if ( loc.getDssFile(p) != null )
					pe.setAttribute("dssFile", loc.getDssFile(p));
				if ( loc.getDssPath(p) != null )
					pe.setAttribute("dssPath", loc.getDssPath(p));
				le.addContent(pe);
			}
			locs.addContent(le);
		}
		boolean rv = writeXMLFile(new Document(root), file);
		// The modified flag is cleared only after the file was actually written.
		if ( rv )
			setModified(false);
		return rv;
	}
}
