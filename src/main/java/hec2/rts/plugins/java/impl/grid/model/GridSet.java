/*
 * Manages a time series of DSS grids for map display. It saves and loads its file list, path
 * filter, time window and display settings as XML, builds one DSS path name per time step from
 * them, and reads each grid into parallel caches only when it is asked for. setup or loadCatalog
 * must run before any grid is requested: they install the DSS file manager and build the path
 * catalog in getCatalog, and setup also fetches the overall min/max unless it has been overridden.
 * Position-based accessors go through listCheck, which finds the file holding that step's path,
 * records it in _pathNames as "file|path" and reads the grid through readDssFile. The no-argument
 * GridContainerManager methods act on _position, which is the slot last passed to getData(int).
 */
package hec2.rts.plugins.java.impl.grid.model;

import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;
import hec.data.IntervalOffset;
import hec.data.Parameter;
import hec.data.TsTranslator;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.map.GridGlyphDataRecord;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.XYCoordinateInfo;
import hec.model.GridContainerManager;
import hec.serversuite.ServerSuiteListener;
import hec.serversuite.ServerSuiteStatus;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.util.PrecipColorContour;
import rma.util.RGBColorContour;
import rma.util.RMAIO;
import rma.util.VCRDebug;

public class GridSet extends AbstractXMLManager implements Serializable, GridContainerManager, MapObjectInterface
{
	/* Matches monthly CWMS DSS file names of the form <name>.<yyyy>.<MM>,
	 * e.g. precip.1993.11 */
	public static final Pattern cwmsFilepattern = Pattern.compile("[a-zA-Z]*.[0-9][0-9][0-9][0-9].[0-9][0-9]");
	public static final String GRIDDED_DIR_PROP = "griddedDataDirectory";
	public static final String DEFAULT_GRIDDED_DIR = "/dated/db/grid";
	/**
	 * Interval lengths in milliseconds. getCatalog divides the window span by one of these to
	 * count catalog entries, so a 12-hour window over SIX_HOUR_MILLIS gives 2 entries.
	 */
	public static final long MINUTE_MILLIS = 60 * 1000L;
	public static final long HOUR_MILLIS = 60 * 60 * 1000L;
	public static final long TWO_HOUR_MILLIS = 2*HOUR_MILLIS;
	public static final long THREE_HOUR_MILLIS = 3*HOUR_MILLIS;
	public static final long SIX_HOUR_MILLIS = 6*HOUR_MILLIS;
	public static final long TWELVE_HOUR_MILLIS = 12*HOUR_MILLIS;
	public static final long DAY_MILLIS = 24*HOUR_MILLIS;
	public static final long WEEK_MILLIS = 7*DAY_MILLIS;
	/**
	 * These labels are compared with equals against _timeStep in getCatalog, getFilesFromFileList
	 * and getTimeStepMinutes. A label that matches none of the branches, including "1 Month" and
	 * "1 Year", falls through to the hourly handling.
	 */
	public static final String MINUTES_5_TS = "5 Minutes";
	public static final String MINUTES_10_TS = "10 Minutes";
	public static final String MINUTES_15_TS = "15 Minutes";
	public static final String MINUTES_20_TS = "20 Minutes";
	public static final String MINUTES_30_TS = "30 Minutes";
	public static final String HOUR_TS = "1 Hour";
	public static final String TWO_HOUR_TS = "2 Hours";
	public static final String THREE_HOUR_TS = "3 Hours";
	public static final String SIX_HOUR_TS = "6 Hours";
	public static final String TWELVE_HOUR_TS = "12 Hours";
	public static final String DAY_TS = "1 Day";
	public static final String WEEK_TS = "1 Week";
	public static final String MONTH_TS = "1 Month";
	public static final String YEAR_TS = "1 Year";
	/**
	 * DSS path that serves as the template for catalog paths; getCatalog copies its parts and
	 * replaces the D part (and the E part for period data) for each step.
	 */
	String _pathNameFilter = null;
	/**
	 * Files as the user gave them, possibly relative to the workspace. In CWMS mode
	 * getFilesFromFileList replaces them with the monthly file names that cover the window.
	 */
	List<String> _fileNames = new ArrayList<String>();
	/**
	 * Absolute file names built by getFilesFromFileList; listCheck searches them in order for
	 * catalog paths that are not yet tied to a file.
	 */
	transient Vector<String> _allFileNames = new Vector<String>();

	HecTime _guiBeginTime = new HecTime();	// these may be from either rel or abs params
	HecTime _guiEndTime = new HecTime();
	String _guiRelBeginTime = null;
	String _guiRelEndTime = null;
	/**
	 * The "unknown" value is replaced in readDssFile from the span of the absolute window, when
	 * that span matches a known interval.
	 */
	String _timeStep = "unknown";
	double _minValue;
	double _maxValue;
	/**
	 * True when both window ends were empty; setDefaultAbsTimeWindow and setDefaultRelTimeWindow
	 * only take effect while it is set.
	 */
	boolean _undefinedTimeWindow = true;
	boolean _isAbsoluteTime = true;
	/**
	 * When true, getMinMaxValues and setup2 leave the user-set _minValue and _maxValue alone.
	 */
	boolean _minMaxOverridden = false;
	boolean _isCwmsGridSet = false;
	/**
	 * getExtent computes into _tmpExtent and copies into _extent only on change, so every caller
	 * receives the same _extent object.
	 */
	transient WorldRect _extent = new WorldRect();
	transient WorldRect _tmpExtent = new WorldRect();
	/**
	 * One entry per time step. An entry is a bare path until listCheck resolves it, then
	 * "file|path", or " |path" when no file held it; getPathName and getFileName split on the '|'.
	 */
	transient Vector<String> _pathNames = new Vector<String>();
	transient boolean _unloadData = false;	//whether to unload data that isn't in view

	/**
	 * Slot last checked by listCheck; when _unloadData is set, that slot's grid is dropped as soon
	 * as a different position is requested.
	 */
	transient int _lastPosition;
	transient DssFileManager _dssManager;
	transient FileManager _fileManager;
	transient Project _workspace;
	transient HecTime _rowBeginTime = new HecTime();		// time extracted from a row name
	transient HecTime _rowEndTime = new HecTime();		// time extracted from a row name
	transient int _numcol = 0;
	transient int _numrow = 0;
	transient double _cellsize = 1.;
	public transient float _nodata = (float) -9999.;
	private transient int _delay = 1000;
	/**
	 * Sized together by getCatalog; a slot counts as loaded only when both it and the matching
	 * _gridList slot are non-null.
	 */
	transient GridInfo [] _gridInfoList=null; 			// grid info per position
	transient GridData[] _gridList=null;				// grid data per position

	transient String _workspacePath=null;

	static transient int _mathDebug=0;

	transient boolean _convertUTC = false;					// set auto conversion from UTC <==> Local
	/**
	 * _sdf yields the "yyyy.MM" part of a monthly file name, and _sdf2 parses a D part such as
	 * "01NOV1993:1200" back into a date.
	 */
	transient SimpleDateFormat _sdf = new SimpleDateFormat("yyyy.MM");
	transient SimpleDateFormat _sdf2 = new SimpleDateFormat("ddMMMyyyy:HHmm");
	/**
	 * Prefix for monthly CWMS files: the directory plus the base name and a trailing dot, to which
	 * "yyyy.MM.dss" is appended.
	 */
	transient String _cwmsDbDir;
	TimeZone _timeZone=null;

	private transient boolean _isNegative=false;	// flag for whether to treat file as negative grid values
	private boolean _instantaneous;
	/**
	 * File names that doesDSSFileExist reported absent, so checkDSSPath skips them without another
	 * lookup; refreshData and a server state change clear it.
	 */
	private transient Hashtable _missingFiles = new Hashtable();

	private String _cwmsFilePrefix = "precip";

	private transient MapIdentifier _mapId=null;
	/** Use _coordinateReferenceSystem to get coordinate system information */
	@Deprecated
	private CoordinateInfo _coordinateInfo = new XYCoordinateInfo();
	private CoordinateReferenceSystem _coordinateReferenceSystem = null;
	/**
	 * Current slot, set by getData(int) and read by every no-argument accessor.
	 */
	private transient int _position;
	GridGlyphDataRecord  _glyphDataRec;
	/**
	 * Remote makes setup and loadCatalog create remote DssFileManagerProxy instances.
	 */
	private FileLocation _fileLocation = FileLocation.Local;
	private ServerSuiteListener _loginListener; // kept so it can be removed on unload


	/**
	 * Runs once per class load: it reads the debug level that filterTimeWindow prints at, and maps
	 * GridSet to GridSetGlyph so the map glyph factory draws grid sets with that glyph.
	 */
	static
	{
		_mathDebug = RMAIO.parseInt(System.getProperty("hec.gridMath.debug"), 0);
		MapGlyphFactory.addMapping(GridSet.class.getName(), GridSetGlyph.class.getName());
	}

	/**
	 * Setting _position first means later no-argument calls such as getExtent() or
	 * getElevation(pt) refer to this slot. listCheck may read the grid from DSS before the data is
	 * returned.
	 */
	public float [] getData(int position)
	{
		_position = position;
		if (!listCheck(position))
			return null;
		return _gridList[position].getData();
	}

	/**
	 * Returns null when listCheck can neither find the slot in the cache nor load it.
	 */
	public GridData getGridData(int position)
	{
		if (!listCheck(position))
			return null;
		return _gridList[position];
	}

	public GridInfo getGridInfo(int position)
	{
		if (!listCheck(position))
			return null;
		if (position > _gridInfoList.length - 1)
			return null;
		return _gridInfoList[position];
	}

	/**
	 * Drops the cached grids but not _pathNames, so listCheck returns false for every position
	 * until getCatalog allocates the arrays again.
	 */
	public void init()
	{
		_gridList=null;
		_gridInfoList=null;
		_numcol=0;
		_numrow=0;
		_cellsize=1.;
		_nodata=(float)-9999.;
	}
	
	/** Loads the grid set settings from the XML document written by saveData.
	 */
	protected boolean loadDocument(Document doc)
	{
		// A null document or a root element other than GridSet is refused without changing any
		// field.
		if (doc == null)
			return false;

		Element root = doc.getRootElement();
		if (!"GridSet".equals(root.getName())) // not a grid document
			return false;

		XMLUtilities.loadNamedType(root, this);

		_pathNameFilter = root.getAttributeValue("pathNameFilter");
		// The list is cleared first so that reloading a document replaces the file list instead of
		// appending to it.
		_fileNames.clear();
		Element dssFiles = root.getChild("GridDssFiles");
		if (dssFiles != null)
		{
			java.util.List kids = dssFiles.getChildren();

			for (int i = 0; i < kids.size(); i++)
			{
				Element kid = (Element) kids.get(i);
				// Only DssFile children are taken; any other child of GridDssFiles is ignored.
				if ("DssFile".equals(kid.getName()))
				{
					String fileName = kid.getAttributeValue("fileName");

					_fileNames.add(fileName);

				}
			}
		}

		Element params = root.getChild("GridSetParameters");
		if (params != null)
		{
			String xmlTime = params.getAttributeValue("guiBeginTime");	// load abs times
			if (xmlTime != null)
			{
				_guiBeginTime.setXML(xmlTime);
			}
			xmlTime = params.getAttributeValue("guiEndTime");
			if (xmlTime != null)
			{
				_guiEndTime.setXML(xmlTime);
			}

			_guiRelBeginTime = params.getAttributeValue("guiRelBeginTime");	// just load rel
			_guiRelEndTime = params.getAttributeValue("guiRelEndTime");
			_timeStep = params.getAttributeValue("timeStep");
			
			// Missing attributes take these defaults: undefinedTimeWindow false, isAbsoluteTime
			// false, instantaneous true and isCwmsGridSet true.
			_undefinedTimeWindow = hec.util.XMLUtilities.getAttributeValueAsBoolean(params, "undefinedTimeWindow", false);
			_isAbsoluteTime = hec.util.XMLUtilities.getAttributeValueAsBoolean(params, "isAbsoluteTime", false);
			_instantaneous = hec.util.XMLUtilities.getAttributeValueAsBoolean(params, "instantaneous", true);
			_minMaxOverridden = hec.util.XMLUtilities.getAttributeValueAsBoolean(params, "minMaxOverridden", false);
			_minValue = RMAIO.parseDouble(params.getAttributeValue("minValue"));
			_maxValue = RMAIO.parseDouble(params.getAttributeValue("maxValue"));
			_isCwmsGridSet = hec.util.XMLUtilities.getAttributeValueAsBoolean(params, "isCwmsGridSet", true);
			_cwmsFilePrefix = params.getAttributeValue("cwmsFilePrefix");
			
			String fileLoc = params.getAttributeValue("FileLocation");
			// Enum valueOf throws IllegalArgumentException for a name that is not a FileLocation
			// constant.
			if (fileLoc != null)
				_fileLocation = FileLocation.valueOf(fileLoc);
		}
		
		Element elemCoordRef = root.getChild("CoordinateReferenceSystem");
		// Reset first so that a document without a usable CRS does not keep the previous one.
		_coordinateReferenceSystem = null;
		if (elemCoordRef != null)
		{
			final String wkt = elemCoordRef.getText();
			if (wkt != null && !wkt.isEmpty())
			{
				try
				{
					_coordinateReferenceSystem = CRS.getDefault().parseWkt(wkt);
				}
				catch (CRSException ex)
				{
					// After a parse failure the CRS stays null, and getCoordinateReferenceSystem
					// later tries the WKT from the grid info instead.
					Logger.getLogger(GridSet.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}

		// Cleared so that the freshly loaded state does not count as an unsaved change.
		setModified(false);

		return true;
	}


	/**
	 * Writes the same elements and attributes that loadDocument reads, so a save followed by a
	 * load restores these settings.
	 */
	public boolean saveData(RmaFile file)
	{
		Element root = new Element("GridSet");
		Document doc = new Document(root);

		hec.util.XMLUtilities.saveNamedType(root, this);	// save the identity of this for loadNamedType()

		if (_pathNameFilter != null)
			root.setAttribute("pathNameFilter", _pathNameFilter);

		if (_fileNames != null && _fileNames.size() > 0)
		{
			Element gridDssFiles = new Element("GridDssFiles");
			root.addContent(gridDssFiles);
			for (int i = 0; i < _fileNames.size(); i++)
			{
				String filename = _fileNames.get(i);
				// Null and empty names are skipped and so are not written back to the file.
				if (filename != null && filename.length() >=1)
				{
					Element child = new Element("DssFile");
					child.setAttribute("fileName", filename);
					gridDssFiles.addContent(child);
				}
			}
		}

		Element params = new Element("GridSetParameters");
		root.addContent(params);
		params.setAttribute("undefinedTimeWindow", String.valueOf(_undefinedTimeWindow));
		params.setAttribute("isAbsoluteTime", String.valueOf(_isAbsoluteTime));

		if (_guiBeginTime != null)									// Save Absolute Time
		{
			String xmlTime = _guiBeginTime.getXMLDateTime(0);
			params.setAttribute("guiBeginTime", xmlTime);
		}
		if (_guiEndTime != null)
		{
			String xmlTime = _guiEndTime.getXMLDateTime(0);
			params.setAttribute("guiEndTime", xmlTime);
		}
		if (_guiRelBeginTime != null)
			params.setAttribute("guiRelBeginTime", _guiRelBeginTime);
		if (_guiRelEndTime != null)
			params.setAttribute("guiRelEndTime", _guiRelEndTime);
		if (_timeStep != null)
			params.setAttribute("timeStep", _timeStep);

		params.setAttribute("FileLocation", _fileLocation.name());
		params.setAttribute("minMaxOverridden", String.valueOf(_minMaxOverridden));
		params.setAttribute("minValue", String.valueOf(_minValue));
		params.setAttribute("maxValue", String.valueOf(_maxValue));

		params.setAttribute("isCwmsGridSet", String.valueOf(_isCwmsGridSet));
		params.setAttribute("instantaneous", String.valueOf(_instantaneous));
		params.setAttribute("cwmsFilePrefix", String.valueOf(_cwmsFilePrefix));

		Element coordRefElem = new Element("CoordinateReferenceSystem");
		// With no CRS the element is written with empty text, which loadDocument treats the same
		// as no element.
		coordRefElem.setText(_coordinateReferenceSystem != null ? _coordinateReferenceSystem.toWKT() : "");
		root.addContent(coordRefElem);

		return writeXMLFile(doc, file);
	}

	/* ensures the grid data has been loaded into memory.
	 */
	public void load() throws IOException
	{
		// Needs a built catalog: it returns at once while _pathNames is empty, which is the case
		// before getCatalog has run.
		if (_fileNames == null || _pathNames == null)
			return;
		if (_pathNames.size() < 1)
			return;

		//fill in and vet the absolute files
		for (int i = 0; i < _allFileNames.size(); i++)
		{
			String file = _allFileNames.get(i);
			boolean rv = checkDSSPath(file, i);
			if (rv)
				readDssFile(file, 0);
		}
	}

	/** Converts the filenames (which may have filters) into absolute
	 * paths
	 */
	private void getFilesFromFileList()
	{
		// Stays null because wildcard names are not expanded here.
		String [] s = null;

		_allFileNames.clear();

		// Must come before the test below, because it fills _cwmsDbDir from the first listed file
		// when that name has the monthly pattern.
		setCwmsDbDir();
		if (_isCwmsGridSet && _cwmsDbDir != null)
		{						// build the monthly file names covering the time window
			// In CWMS mode the listed files are replaced by one name per month that the window
			// touches.
			_fileNames.clear();
			HecTime startTime = getStartTime();
			HecTime endTime = getEndTime();
			HecTime sTime = new HecTime(startTime);
			int multiplier = 1;
			// Each branch pairs a time granularity with a multiplier so that sTime.add(multiplier)
			// steps one time step, for example minute granularity with 15 for "15 Minutes".
			if (_timeStep.equals("2 Hours"))
			{
				sTime.setTimeGranularity(2);
				multiplier = 2;
			}
			else if (_timeStep.equals("3 Hours"))
			{
				sTime.setTimeGranularity(2);
				multiplier = 3;
			}
			else if (_timeStep.equals("6 Hours"))
			{
				sTime.setTimeGranularity(2);
				multiplier = 6;
			}
			else if (_timeStep.equals("12 Hours"))
			{
				sTime.setTimeGranularity(2);
				multiplier = 12;
			}
			else if (_timeStep.equals("1 Day"))
				sTime.setTimeGranularity(3);
			else if (_timeStep.equals("1 Week"))
			{
				sTime.setTimeGranularity(3);
				multiplier=7;
			}
			else if (_timeStep.equals("5 Minutes"))
			{
				sTime.setTimeGranularity(1);
				multiplier=5;
			}
			else if (_timeStep.equals("10 Minutes"))
			{
				sTime.setTimeGranularity(1);
				multiplier=10;
			}
			else if (_timeStep.equals("15 Minutes"))
			{
				sTime.setTimeGranularity(1);
				multiplier=15;
			}
			else if (_timeStep.equals("20 Minutes"))
			{
				sTime.setTimeGranularity(1);
				multiplier=20;
			}
			else if (_timeStep.equals("30 Minutes"))
			{
				sTime.setTimeGranularity(1);
				multiplier=30;
			}
			else
				sTime.setTimeGranularity(2);

			if (sTime.isDefined() && endTime.isDefined())
			{
				if (_cwmsDbDir != null)
				{
					while(sTime.lessThan(endTime))
					{
						// The display time zone's raw offset in minutes is used to turn sTime into
						// a Date, so the month in the file name follows that zone.
						TimeZone timeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
						int rawOffset = timeZone.getRawOffset()/60000;

						String monthFileName = _cwmsDbDir + _sdf.format(sTime.getJavaDate(rawOffset)) + ".dss";
						// Many steps fall in the same month, so the name is added only once. An
						// hourly window from 30 Nov to 2 Dec 1993 yields just the files ending
						// 1993.11.dss and 1993.12.dss.
						if (!_fileNames.contains(monthFileName))
							_fileNames.add(monthFileName);
						sTime.add(1*multiplier);
					}
				}
			}
			else
				System.out.println("getFilesFromFileList:missing start " + sTime + " or end time " + endTime);
		}
		else
		{
			//fill in and vet the absolute files
			for (int i = 0; i < _fileNames.size(); i++)
			{
				String file = _fileNames.get(i);
				System.out.println("getFilesFromFileList: " + file);
				// Relative names are resolved against the workspace directory set by
				// setWorkspacePath.
				if (!RMAIO.isFullPath(file))
				{
					file = _workspacePath + "/" + file;
				}

				String pathPart = RMAIO.getDirectoryFromPath(file);
				String filePart = RMAIO.getFileFromPath(file);
				if (file.contains("*"))
				{
					// wildcards are not expanded, so s stays empty
					if (s != null && s.length >= 1)
					{
						for (int j= 0; j < s.length; j++)
							_allFileNames.add(pathPart + "/" + s[j]);
					}
				}
				else
				{
					_allFileNames.add(pathPart + "/" + filePart);
				}
			}
		}
		System.out.println("getFilesFromFileList: started with " + _fileNames.size() + " ended with " + _allFileNames.size());
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapId;
	}

	public void setMapIdentifier(MapIdentifier mapId)
	{
		_mapId = mapId;
	}

	/**
	 * Works only while _cwmsDbDir is null, so it runs once per setMapInfo call, which resets it.
	 */
	private void setCwmsDbDir()
	{
		if (_isCwmsGridSet && _cwmsDbDir == null)
		{
			String baseDir = null;
			String dbDir = null;
			
			baseDir = RTS.getBrowserFrame().getWatershedLocation().getDataDirectory();
			
			String filepath = null;
			// With no listed files the prefix stays null, and callers then treat the set as a
			// plain file list.
			if (_fileNames.size() <= 0)
				return;
			filepath = _fileNames.get(0);
			System.out.println("setCwmsDbDir:dss file is " + filepath);
			if (!RMAIO.isFullPath(filepath))
			{
				filepath = RMAIO.makeAbsolutePath(baseDir, filepath);
			}
			System.out.println("setCwmsDbDir:full dss file is " + filepath);
			String filename = RMAIO.getFileNameNoExtension(filepath);
			// For "precip.1993.11.dss" the name without extension "precip.1993.11" matches the
			// pattern, and the prefix becomes the file's directory joined with "precip.".
			if (cwmsFilepattern.matcher(filename).matches())
			{
				System.out.println("setCwmsDbDir:" + filename + " is a CWMS dss file");
				_cwmsDbDir = RMAIO.getDirectoryFromPath(filepath);
				// now strip the .yyyy.MM part
				int idx = filename.indexOf('.');
				if (idx > -1)
					filename = filename.substring(0, idx);
				_cwmsDbDir = RMAIO.concatPath(_cwmsDbDir, filename);
				_cwmsDbDir = _cwmsDbDir.concat(".");
				System.out.println("setCwmsDbDir:using _cwmsDbDir=" + _cwmsDbDir);
			}
		}
	}

	/* this has to be called before any attempts are
	 * made to load the grid data
	 */
	public void setup()
	{
		setup(true);
	}

	public void setup(boolean getMinMax)
	{
		// setup must precede any grid access because it installs the managers and builds the
		// catalog through setup2.
		DssFileManager dssfileMgr = new DssFileManagerProxy(_fileLocation == FileLocation.Remote);
		setDSSManager(dssfileMgr);
		setFileManager(FileManagerImpl.getFileManager());

		Project proj = Project.getCurrentProject();
		setWorkspace(proj);
		setWorkspacePath(proj.getProjectDirectory());
		setup2(getMinMax);
		GridGlyphDataRecord dataRecord = getDataRecord();

		// Automatic contour ticks split the min/max range into about four steps, rounded down to a
		// single leading digit. For a range of 100, B is 25, C is 1 and the interval is 10*2 = 20.
		// For a range of 3, B is 0.75, C is 0 and the rounded value is 0, so B itself is used.
		if ((dataRecord.getAutoContour()) && (dataRecord.getTicInterval() == Double.NEGATIVE_INFINITY))
		{
			dataRecord.getColorContour().setMinValue(getMinimumElevation());
			dataRecord.getColorContour().setMaxValue(getMaximumElevation());
			double range = getMaximumElevation() - getMinimumElevation();
			int Ni = 4;
			double B = range/Ni;

			int C =  (int) (Math.log10(B));
			double interval = Math.pow(10, C) * (int) (B / Math.pow(10, C));
			if (interval <= 0)
				interval = B;
			dataRecord.setTicInterval(interval);
		}
	}

/**
 * Rebuilds the catalog and, unless overridden, the min/max values.
 */
	public  void setup2(boolean getMinMax)
	{
		// Rebuilds the catalog first, because getMinMaxValues walks the _pathNames it produces.
		getCatalog();	// writes the _path/fileNames record

		if (getMinMax && !_minMaxOverridden)
			getMinMaxValues();
		
	}

	/** reads the grid at the given position from the given file into the cache
	 * @return true if the grid is in the cache
	 */
	public boolean readDssFile(String fileName, int position)
	{
		// The grid is stored in both cache arrays at the given position. Positions outside the
		// arrays, a missing manager, a failed read or an incomplete result all return false.
		if (fileName == null)
			return false;
		fileName = fileName.trim();
		if (fileName.length() < 1)
			return false;
		System.out.println(getName() + ".readDssFile: file " + fileName + " pos "
			+ position);

		if (_gridInfoList == null || _gridList == null)
			return false;

		if (position < _gridInfoList.length && position < _gridList.length)
		{
			// A slot that is already filled is not read again; refreshData clears the slots to
			// force a new read.
			if (_gridInfoList[position] != null && _gridList[position] != null)
			{
				System.out.println(" readDssFile: data in cache");
				return true; // data is already in cache;
			}
			if (_dssManager == null)
			{
				System.out.println("readDssFile: null dssManager");
				return false;
			}

			DSSIdentifier dssId = new DSSIdentifier();
			dssId.setDSSPath(getPathName(position));
			dssId.setFileName(fileName);

			// trim down the end times for absolute, so that it requests only one grid
			String [] parts = getPathNameParts(getPathName(position));
			// The D part, and the E part for period data, supply the time window, so only the
			// single grid at this step is asked for.
			if (parts == null || parts.length < 5)
			{
				System.out.println("readDssFile:no pathname parts found for " + getPathName(position));
				return false;
			}

			// A part such as "01NOV1993:1200" splits at the colon into the date "01NOV1993" and
			// the time "1200".
			String startDate = parts[3].substring(0,parts[3].indexOf(":"));
			String endDate = null;
			if (!_instantaneous)
				endDate = parts[4].substring(0, parts[4].indexOf(":"));
			String startTime = parts[3].substring(parts[3].indexOf(":") + 1);
			String endTime = null;
			if (!_instantaneous)
				endTime = parts[4].substring(parts[4].indexOf(":") + 1);

			HecTime hecStartTime = new HecTime(startDate, startTime);
			HecTime hecEndTime = null;
			if (endDate != null && endTime != null)
			{
				hecEndTime = new HecTime(endDate, endTime);
			}

			// need to reset time step here if undefined
			if (_timeStep.equals("unknown"))
			{
				long diff = _guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis();
				if (diff == HOUR_MILLIS)
					_timeStep = HOUR_TS;
				else if (diff == DAY_MILLIS)
					_timeStep = DAY_TS;
				else if (diff == WEEK_MILLIS)
					_timeStep = WEEK_TS;
				else if (diff == 28L * DAY_MILLIS
					|| diff == 30L * DAY_MILLIS
					|| diff == 31L * DAY_MILLIS)
					_timeStep = MONTH_TS;
				else if (diff == 365L * DAY_MILLIS 
						|| diff == 366L * DAY_MILLIS)
				{
					_timeStep = YEAR_TS;
				}
				System.out.println("timeStep is " + _timeStep);
			}

			dssId.setTimeWindow(hecStartTime, hecEndTime);
			Vector results = null;
			System.out.println("readDssFile:reading:" + dssId);
			try
			{
				results = _dssManager.getGriddedData(dssId);
			}
			catch (RemoteException re)
			{
				System.out.println("readDssFile: rmi error reading Gridded Data " + re);
				return false;
			}
			catch (Exception e)
			{
				System.out.println("\nreadDssFile: Error on reading\n\t" + dssId.getFileName()
					+ " " + dssId.getDSSPath() + "\n\t" + e);
				e.printStackTrace();
				return false;
			}

			// make sure that a valid response is received
			if (results == null || results.isEmpty())
			{
				System.out.println("readDssFile: got null/empty results back for "
					+ dssId.getFileName() + ":" + dssId.getDSSPath());
				return false;
			}

			// The manager's result holds the grid info at index 0 and the grid data at index 1.
			Object obj = results.get(0);
			if (obj instanceof AlbersInfo)
				_gridInfoList[position] = (AlbersInfo)obj;
			else if (obj instanceof HrapInfo)
				_gridInfoList[position] = (HrapInfo)obj;
			else if (obj instanceof GridInfo)
				_gridInfoList[position] = (GridInfo)obj;
			System.out.println("readDssFile:got max of " + _gridInfoList[position].getMaxDataValue());

			obj = results.get(1);
			if (obj instanceof GridData)
				_gridList[position] = (GridData)obj;

			// Both slots are cleared together so that a half-filled slot never counts as cached.
			if (_gridInfoList[position] == null || _gridList[position] == null)
			{
				_gridInfoList[position] = null;
				_gridList[position] = null;
				System.out.println("readDssFile: failed to get GridData and GridInfo for "
					+ dssId.getFileName() + ":" + dssId.getDSSPath());
				return false;
			}
		}
		else
		{
			System.out.println("readDssFile:position request " + position
				+ " beyond range of available data");
			return false;
		}
		return true;
	}

	/**
	 * Takes the A, B, C and F parts in that order and leaves D and E empty, so {"A","B","C","F"}
	 * gives "/A/B/C///F/". Fewer than four elements give null.
	 */
	public static String getPathnameFromParts(String [] pathName)
	{
		if (pathName == null || pathName.length < 4)
			return null;

		StringBuffer buf = new StringBuffer();
		buf.append("/");
		buf.append(pathName[0]);
		buf.append("/");
		buf.append(pathName[1]);
		buf.append("/");
		buf.append(pathName[2]);
		buf.append("/");
		buf.append("/");
		buf.append("/");
		buf.append(pathName[3]);
		buf.append("/");
		return buf.toString();
	}

	/** Returns: A, B, C and F Parts of DSS path name delimited with /'s
	 * @param pathName
	 * @return
	 */
	public String getABCEPathParts(String pathName)
	{
		// Builds "A/B/C///F" from the parsed path, with empty D and E and no slashes at either
		// end.
		if (pathName == null)
			return null;
		Vector pathNames = DSSPathname.parseDssPath(pathName);
		if (pathNames != null)
		{
			pathNames.trimToSize();
			StringBuffer buf = new StringBuffer();
			buf.append(pathNames.get(0).toString());
			buf.append("/"); // A
			buf.append(pathNames.get(1).toString());
			buf.append("/");			// B
			buf.append(pathNames.get(2).toString());
			buf.append("/");			// C
			buf.append("/");
			buf.append("/");
			buf.append(pathNames.get(5).toString());
			return buf.toString();
		}
		return null;
	}

	@Override
	public void unload()
	{
		// Drops cached grids and, for remote sets, stops listening for server state changes
		// registered by loadCatalog.
		init();
		if(_loginListener != null)
			ServerSuiteUtil.removeListener(_loginListener);
	}

	public WorldRect getExtent(int position)
	{
		// listCheck may load the grid. The extent is in world units: cell indexes times cell size,
		// so lower-left cell (100,200) with 10x5 cells of size 2000 gives
		// (200000,400000)-(220000,410000).
		if (!listCheck(position))
		{
			return null;
		}
		if (_gridInfoList[position] != null)
		{
			double cellSize = _gridInfoList[position].getCellSize();
			double x = _gridInfoList[position].getLowerLeftCellX();
			double y = _gridInfoList[position].getLowerLeftCellY();
			double nx = _gridInfoList[position].getNumberOfCellsX();
			double ny = _gridInfoList[position].getNumberOfCellsY();
			_tmpExtent.init(x * cellSize, y * cellSize, (x + nx) * cellSize, (y + ny) * cellSize);
			// if we aren't the same, copy over the tmpExtent
			if (!_tmpExtent.equals(_extent))
			{
				_extent.init(_tmpExtent);
				// A changed extent marks the set as modified.
				setModified(true);
			}
			return _extent;
		}
		return null;
	}


	/** returns the first grid that can be loaded from this grid set
	 * @return
	 */
	public GridData getFirstGrid()
	{
		// getListSize returns the last index, so the test is inclusive. Each getGridData call may
		// read from DSS, so failing slots are tried in turn until one loads.
		for (int i = 0; i <= getListSize(); i++)
		{
			GridData gridData = getGridData(i);
			if (gridData != null)
				return gridData;
		}
		return null;
	}

	//***********************************************************************
	// methods for setting and getting values
	//***********************************************************************
	public void setExtent(WorldRect extents)
	{
	}

	public void setWorkspacePath(String path)
	{
		_workspacePath = path;
	}

	public void setMaximumElevation(double max)
	{
		_maxValue = max;
	}

	public void setMinimumElevation(double min)
	{
		_minValue = min;
	}

	public void setMinMaxOverridden(boolean overridden)
	{
		_minMaxOverridden = overridden;
	}
	
	public boolean isMinMaxOverridden()
	{
		return _minMaxOverridden;
	}

	@Override
	public double getMinimumElevation()
	{
		return _minValue;
	}

	@Override
	public double getMaximumElevation()
	{
		return _maxValue;
	}

	public double getResolutionX(int position)
	{
		// X and Y resolutions both come from the single cell size in the grid info.
		if (!listCheck(position))
			return 0.;
		return _gridInfoList[position].getCellSize();
	}

	public double getResolutionY(int position)
	{
		if (!listCheck(position))
			return 0.;
		return _gridInfoList[position].getCellSize();
	}

	public int getAreaWidth(int position)
	{
		if (!listCheck(position))
			return 0;
		return _gridInfoList[position].getNumberOfCellsX();
	}

	public int getAreaHeight(int position)
	{
		if (!listCheck(position))
			return 0;
		return _gridInfoList[position].getNumberOfCellsY();
	}

	/* returns xy[0] = column, xy[1] = row */ 
	public int [] getRowColAtPt(WorldPt pt, int position)
	{
		// Returns {-1,-1} when the slot cannot be loaded or the point falls outside the extent.
		WorldRect rect = getExtent(position);
		int[] xy = new int[2];
		xy[1] = -1;
		xy[0] = -1;
		if (rect == null)
			return xy;
		if(!rect.contains(pt))
			return xy;

		int numrow = getAreaHeight(position);
		numrow--;
		int numcol = getAreaWidth(position);
		double cellsize = getGridInfo(position).getCellSize();

		// Columns count from the west edge and rows from the bottom. With 5 rows, cell size 2000
		// and a point 1500 below the north edge, irow is 4 - 0 = 4, the top row.
		int icol = (int) ((pt.e - rect.w) / cellsize);
		if (icol >= numcol)
		{
			return xy;
		}
		int irow = numrow - (int) ((rect.n - pt.n) / cellsize);
		if (irow < 0)
			return xy;

		float[] data = getData(position);
		int idx = irow * numcol + icol;
		if(idx < data.length)
		{
			double x = _gridInfoList[position].getLowerLeftCellX();			// get the row,col in the original data extent
			double y = _gridInfoList[position].getLowerLeftCellY();
			// Adding the lower-left cell indexes turns grid-relative indexes into indexes in the
			// source grid's full extent.
			xy[1] = irow + (int)y;
			xy[0] = icol + (int)x;

			return xy;
		}
		return xy;
	}

	public float getValueAtPt(WorldPt pt, int position)
	{
		// Returns Float.NEGATIVE_INFINITY when the slot can't be loaded or the point falls outside
		// the grid.
		WorldRect rect = getExtent(position);
		if (rect == null)
			return Float.NEGATIVE_INFINITY;
		if (!rect.contains(pt))
		{
			return Float.NEGATIVE_INFINITY;
		}
		if (!listCheck(position))
			return Float.NEGATIVE_INFINITY;
		GridInfo gridInfo = getGridInfo(position);
		float[] data = getData(position);
		return getValueAtPt(gridInfo, data, rect, pt);
	}

	/** returns the grid value at the given point, or negative infinity if
	 * the point is outside the grid
	 * @param gridInfo
	 * @param data
	 * @param rect
	 * @param pt
	 * @return
	 */

	public static float getValueAtPt(GridInfo gridInfo, float[] data, WorldRect rect, WorldPt pt)
	{
		if (gridInfo == null || data == null || rect == null || !rect.isValid())
			return Float.NEGATIVE_INFINITY;

		// Data is stored row by row from the bottom, so index = irow * numcol + icol. For 10
		// columns, row 4 and column 3 this reads data[43].
		double cellsize = gridInfo.getCellSize();
		int numrow = gridInfo.getNumberOfCellsY();
		numrow--;
		int numcol = gridInfo.getNumberOfCellsX();
		int icol = (int)((pt.e - rect.w) / cellsize);
		if(icol >= numcol)
		{
			return Float.NEGATIVE_INFINITY;
		}

		int irow = numrow - (int)( ( rect.n - pt.n) / cellsize);
		if(irow < 0)
		{
			return Float.NEGATIVE_INFINITY;
		}

		int idx = irow * numcol + icol;
		if(idx < data.length)
		{
			return data[idx];
		}
		return Float.NEGATIVE_INFINITY;
	}

	// Methods from GridContainerManager Interface

	@Override
	public int getAreaWidth()
	{
		// This and the other no-argument accessors below act on _position, the slot last passed to
		// getData(int).
		return getAreaWidth(_position);
	}

	@Override
	public int getAreaHeight()
	{
		return getAreaHeight(_position);
	}

	@Override
	public double getResolutionX()
	{
		return getResolutionX(_position);
	}

	@Override
	public double getResolutionY()
	{
		return getResolutionY(_position);
	}

	/* These must track any changes to min/max values as a result of changed
	 * methods for setting/retrieving min/max by GridContainerManager interface
	 */
	@Override
	public double getMinimumValue()
	{
		return _minValue;
	}

	@Override
	public double getMaximumValue()
	{
		return _maxValue;
	}

	@Override
	public WorldRect getExtent()
	{
		return getExtent(_position);
	}

	@Override
	public float[] getData()
	{
		return getData(_position);
	}

	@Override
	public GridInfo getGridInfo()
	{
		return getGridInfo(_position);
	}

	@Override
	public double getElevation(WorldPt pt)
	{
		return getValueAtPt(pt, _position);
	}

	@Override
	public int[] getRowColAtPt(WorldPt wpt)
	{
		int[] xy = getRowColAtPt(wpt, _position);
		return xy;
	}

	// Methods From GridGlyphManager
	@Override
	public GridGlyphDataRecord getDataRecord()
	{
		// Built lazily from the C part of the first catalog path and then cached. When that path
		// has fewer than five parts, a default record is cached without a parameter id.
		if (_glyphDataRec == null)
		{
			_glyphDataRec = new GridGlyphDataRecord();


			String pathName = getPathName(0);
			Vector pathNames = DSSPathname.parseDssPath(pathName);
			if (pathNames == null || pathNames.size() < 5)
				return _glyphDataRec;
			String cpart = pathNames.get(2).toString();
			// Precipitation and snow parameters get a PrecipColorContour, and ATI and temperature
			// parameters get an RGBColorContour. Any other C part keeps the record's default
			// contour.
			if ("PRECIP".equals(cpart)
					|| "COLD CONTENT".equals(cpart)
					|| "INTERCEPTION".equals(cpart)
					|| "LIQUID WATER".equals(cpart)
					|| "LWASS".equals(cpart)
					|| "SWE".equals(cpart))
			{
				_glyphDataRec.setColorContour(new PrecipColorContour());
			}
			else if ("ATI-COLD".equals(cpart)
					|| "ATI-MELT".equals(cpart)
					|| cpart.indexOf("TEMP") > -1)
			{
				_glyphDataRec.setColorContour(new RGBColorContour());
			}

			Parameter param = new Parameter();
			try
			{
				// A C part that Parameter does not accept leaves the parameter id unset.
				param.setParameter(cpart);
				_glyphDataRec.setParamId(param.getParameterId());
			}
			catch (DataSetIllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		return _glyphDataRec;
	}

	@Override
	public void setDataRecord(GridGlyphDataRecord dataRec)
	{
		_glyphDataRec = dataRec;
		// Marked modified so the new record counts as a change.
		_glyphDataRec.setModified(true);
	}

	@Override
	public String getDSSFilename()
	{
		return getFileName(_position);
	}

	@Override
	public String getPathName()
	{
		return getPathName(_position);
	}

	public GridData getGridData()
	{
		return getGridData(_position);
	}


	//  Methods for MapPanel Frame

	public int getListSize()
	{
		// This returns one less than the number of cataloged pathnames, which is the last
		// position, and an empty catalog gives -1.
		if (_pathNames != null)
			return _pathNames.size() - 1;
		return 0;
	}

	public String getTimeStep()
	{
		return _timeStep;
	}

	public List<String> getFileList()
	{
		return _fileNames;
	}

	public List<String> getExpandedFileList()
	{
		return _allFileNames;
	}

	/** returns the DSS path filter
	 * @return
	 */
	public String getDSSPath()
	{
		return _pathNameFilter;
	}

	public HecTime getStartTime()
	{
		// When conversion is off, convertLocal returns _guiBeginTime itself, so the
		// beginning-of-day display flag is also set on the field.
		HecTime time = convertLocal(_guiBeginTime);
		time.showTimeAsBeginningOfDay(true);
		return time;
	}

	public HecTime getEndTime()
	{
		return convertLocal(_guiEndTime);
	}

	public String getRelStartTime()
	{
		return _guiRelBeginTime;
	}

	public String getRelEndTime()
	{
		return _guiRelEndTime;
	}

	/**
	 * Absolute-window variant. It runs setup, which rebuilds the catalog.
	 */
	public void setMapInfo(List fileNames, String pathNameFilter,
			HecTime beginTime, HecTime endTime, String interval)
	{
		setMapInfo(fileNames, pathNameFilter, beginTime, endTime, interval, true);
	}

	public void setMapInfo(List fileNames, String pathNameFilter,
			HecTime beginTime, HecTime endTime, String interval,
			boolean doSetup)
	{
		// A window counts as undefined only when neither end is defined. Otherwise both times are
		// copied and shifted by convertUTC.
		_isAbsoluteTime = true;
		if ((beginTime == null && endTime == null)
				|| (!beginTime.isDefined() && !endTime.isDefined()))
		{
			_undefinedTimeWindow = true;
		}
		else
		{
			_undefinedTimeWindow = false;
			_guiBeginTime.set(beginTime);
			_guiEndTime.set(endTime);
			convertUTC();
		}
		setMapInfo(fileNames, pathNameFilter, interval, doSetup);
	}

	/**
	 * Relative-window variant. It runs setup, which rebuilds the catalog.
	 */
	public void setMapInfo(List fileNames, String pathNameFilter,
			String beginTime, String endTime, String interval)
	{
		setMapInfo(fileNames, pathNameFilter, beginTime, endTime, interval, true);
	}

	public void setMapInfo(List fileNames, String pathNameFilter,
			String beginTime, String endTime, String interval,
			boolean doSetup)
	{
		_isAbsoluteTime = false;
		// The relative strings are stored and also resolved into absolute times through
		// GridMath.getAbsTimeFromRel, and the result is shifted by convertUTC.
		if (((beginTime == null) || beginTime.trim().isEmpty())
				&& ((endTime == null) || endTime.trim().isEmpty()))
		{
			_undefinedTimeWindow = true;
		}
		else
		{
			_undefinedTimeWindow = false;
			_guiRelBeginTime = beginTime;
			GridMath.getAbsTimeFromRel(_guiBeginTime, _guiRelBeginTime);
			_guiRelEndTime = endTime;
			GridMath.getAbsTimeFromRel(_guiEndTime, _guiRelEndTime);
			convertUTC();
		}
		setMapInfo(fileNames, pathNameFilter, interval, doSetup);
	}

	private void setMapInfo(List fileNames, String pathNameFilter,
			String interval, boolean doSetup)
	{
		_pathNameFilter = pathNameFilter;
		// The caller's list object itself is kept, and in CWMS mode getFilesFromFileList clears
		// and refills it.
		_fileNames = fileNames;
		// Clearing the prefix and both caches makes the next setup recompute the CWMS prefix and
		// reallocate the cache arrays.
		_cwmsDbDir = null;
		_timeStep = interval;
		_gridInfoList = null;
		_gridList = null;
		if (doSetup)
		{
			setup();
		}
	}

	public void setMapInfo(boolean doSetup)
	{
		// Rebuilds the catalog and min/max from the current settings without changing them.
		if (doSetup)
		{
			setup();
		}
	}

	public void setFileNames(List<String> fileNames)
	{
		// Unlike setMapInfo, this copies the given names into its own list; null leaves the list
		// empty.
		if (_fileNames == null)
			_fileNames = new ArrayList<String>();
		else
			_fileNames.clear();
		if (fileNames != null)
			_fileNames.addAll(fileNames);
	}
	/** the gui stores UTC times, this subtracts the time zone offset
	 * (and an hour during daylight time) from the gui begin and end times.
	 */
	private void convertUTC()
	{
		// Shifts the stored window in place, so it must run once for each newly set window. For a
		// zone with raw offset -21,600,000 ms the offset is -360 minutes, and subtracting it moves
		// both times 6 hours later; a time inside daylight time then loses another 60 minutes.
		if (_convertUTC)
		{
			int millsOffset = _timeZone.getRawOffset();							// milliseconds offset
			int minutesTimezoneOffset = millsOffset/ (60 * 1000);
			if (VCRDebug.debug)
				System.out.println("convertUTC: start was " + _guiBeginTime + " end was " + _guiEndTime + " offset=" + minutesTimezoneOffset + " minutes");
			_guiBeginTime.subtract(minutesTimezoneOffset);
			Date dt = _guiBeginTime.getJavaDate(0);
			if (_timeZone.inDaylightTime(dt))
			{
				_guiBeginTime.subtract(60);
			}
			_guiEndTime.subtract(minutesTimezoneOffset);
			dt = _guiEndTime.getJavaDate(0);
			if (_timeZone.inDaylightTime(dt))
			{
				_guiEndTime.subtract(60);
			}
			if (VCRDebug.debug)
				System.out.println("convertUTC: start now " + _guiBeginTime + " end now " + _guiEndTime);
		}
	}

	HecTime convertLocal(HecTime utcTime)
	{
		// Reverses convertUTC on a copy: it adds 60, takes the hour back off unless the time is in
		// daylight time, then adds the raw offset in minutes.
		if (_convertUTC)
		{
			HecTime tmpTime = new HecTime(utcTime);
			int millsOffset = _timeZone.getRawOffset();							// milliseconds offset
			int minutesTimezoneOffset = millsOffset/ (60 * 1000);
			if (VCRDebug.debug)
				System.out.println("convertLocal:raw offset in hours=" + millsOffset/(60*60*1000)
						+ " hours of offset=" + minutesTimezoneOffset);
			// The raw offset is added back here, along with the daylight hour taken off by
			// convertUTC, and the result is a copy.
			tmpTime.add(60);
			if (!_timeZone.inDaylightTime(tmpTime.getJavaDate(0)))
				tmpTime.subtract(60);
			tmpTime.add(minutesTimezoneOffset);
			return tmpTime;
		}
		return utcTime;
	}

	public HecTime[] getCatalogTimes()
	{
		// Scans the expanded file list, so getFilesFromFileList must have run first.
		return getCatalogTimes(_pathNameFilter, _allFileNames, getDSSFileManager());
	}

	public HecTime[] getFilteredCatalogTimes()
	{
		// Unlike getCatalogTimes(), this scans the files as listed in _fileNames, not the expanded
		// list.
		Vector<String> fileNames = new Vector<String>();
		fileNames.addAll(_fileNames);
		return getFilteredCatalogTimes(_pathNameFilter, fileNames, getDSSFileManager());
	}

	/** returns the current position in the grid set
	 * @return position in grid set
	 */
	public int getCurrentPosition()
	{
		return _position;
	}

	/** returns the start and endtimes (as HecTimes) from the Vector of Files
	 * @param fileNames
	 * @return array of times with first HecTime = start, second = endtime
	 */
	public static HecTime[] getCatalogTimes(String pathNameFilter, Vector fileNames, DssFileManager dssManager)
	{
		// Keeps the earliest and latest D-part times over every matching path in every file. Files
		// whose search throws are skipped, and if nothing matches, both returned times stay
		// undefined.
		HecTime beginTime = new HecTime();
		HecTime endTime = new HecTime();
		HecTime tmpTime = new HecTime();

		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setDSSPath(pathNameFilter);

		for (int i = 0; i < fileNames.size(); i++)
		{
			String fn = fileNames.get(i).toString();
			dssId.setFileName(fn);
			Vector v = null;
			try
			{
				v = dssManager.searchDSSPaths(dssId);
			}
			catch (Exception e)
			{
				System.out.println("getCatalogTimes: rmi exception on searchDSSPaths " + e);
				continue;
			}
			if (v != null && v.size() > 0)
			{
				for (int j = 0; j < v.size(); j++)
				{
					// The D part has the form "01NOV1993:1200"; without a colon the time is
					// treated as undefined.
					String[] parts = TsTranslator.parseDssPath(v.get(j).toString());
					String start = parts[3];
					int idx = start.indexOf(':');
					if (idx > -1)
					{
						tmpTime.set(start.substring(0, idx), start.substring(idx + 1));
					}
					else tmpTime.setUndefined();
					if (!beginTime.isDefined() || tmpTime.lessThan(beginTime))
						beginTime.set(tmpTime);
					if (!endTime.isDefined() || tmpTime.greaterThan(endTime))
						endTime.set(tmpTime);
				}
			}
		}
		System.out.println("getCatalogTimes: start is " + beginTime + " end is " + endTime);
		HecTime[] times = new HecTime[2];
		times[0] = beginTime;
		times[1] = endTime;
		return times;
	}


	/** returns the start and endtimes (as HecTimes) from the Vector of Files,
	 * using only records matching the time step and preferring the start
	 * closest in phase to the gui begin time
	 * @param fileNames
	 * @return array of times with first HecTime = start, second = endtime
	 */
	public HecTime[] getFilteredCatalogTimes(String pathNameFilter, Vector fileNames, DssFileManager dssManager)
	{
		// Uses the instance's _timeStep and _guiBeginTime, so it is not static like
		// getCatalogTimes.
		HecTime beginTime = new HecTime();
		HecTime endTime = new HecTime();
		HecTime tmpTime = new HecTime();
		HecTime tmpEndTime = new HecTime();
		long remMinMinute = Long.MAX_VALUE;
		long remMinute;
		long diffMin;

		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setDSSPath(pathNameFilter);

		for (int i = 0; i < fileNames.size(); i++)
		{
			String fn = fileNames.get(i).toString();
			dssId.setFileName(fn);
			Vector v = null;
			try
			{
				v = dssManager.searchDSSPaths(dssId);
			}
			catch (Exception e)
			{
				System.out.println("getCatalogTimes: rmi exception on searchDSSPaths " + e);
				continue;
			}
			if (v != null && v.size() > 0)
			{
				for (int j = 0; j < v.size(); j++)
				{
					String[] parts = TsTranslator.parseDssPath(v.get(j).toString());
					String start = parts[3];
					String end = parts[4];
					int idx = start.indexOf(':');
					if (idx > -1)
					{
						tmpTime.set(start.substring(0, idx), start.substring(idx + 1));
					}
					else tmpTime.setUndefined();
					idx = end.indexOf(':');
					if (idx > -1)
					{
						tmpEndTime.set(end.substring(0, idx), end.substring(idx + 1));
					}
					else tmpEndTime.setUndefined();
					// Only records whose E minus D equals the time step are kept. Among them, the
					// start with the smallest remainder of (gui begin - start) modulo the step
					// wins.
					if (tmpTime.isDefined() && tmpEndTime.isDefined())
					{
						diffMin = tmpEndTime.getMinutes() - tmpTime.getMinutes();
						long timeStep = getTimeStepMinutes(_timeStep);
						if (timeStep != diffMin)
						{
							continue;
						}
						// With a 60-minute step and a gui begin of 12:00, a record at 10:30 leaves
						// remainder 30 and one at 09:00 leaves 0, so 09:00 becomes the begin time.
						diffMin = _guiBeginTime.getMinutes() - tmpTime.getMinutes();
						remMinute =  Math.abs(diffMin % timeStep);
						if (remMinute < remMinMinute)
						{
							remMinMinute = remMinute;
							beginTime.set(tmpTime);
							// A new best remainder skips the min/max test below, so endTime only
							// moves on records that tie the best remainder or whose times don't
							// parse.
							continue;
						}
						else if (remMinute > remMinMinute)
						{
							continue;	// this time starts further from the start than the one currently on
						} // otherwise feed through to the regular test
					}
					if (!beginTime.isDefined() || tmpTime.lessThan(beginTime))
						beginTime.set(tmpTime);
					if (!endTime.isDefined() || tmpTime.greaterThan(endTime))
						endTime.set(tmpTime);
				}
			}
		}
		System.out.println("getCatalogTimes: start is " + beginTime + " end is " + endTime);
		HecTime[] times = new HecTime[2];
		times[0] = beginTime;
		times[1] = endTime;
		return times;
	}

	private int getTimeStepMinutes(String timeStep)
	{
		// Returns the step length in minutes, and 60 for any label not listed, including
		// "unknown".
		if (timeStep.equals("5 Minutes"))
		{
			  return 5;
		}
		if (timeStep.equals("10 Minutes"))
		{
			return 10;
		}
		if (timeStep.equals("15 Minutes"))
		{
			return 15;
		}
		if (timeStep.equals("20 Minutes"))
		{
			return 20;
		}
		if (timeStep.equals("30 Minutes"))
		{
			return 30;
		}
		if (timeStep.equals("1 Hour"))
		{
			return 60;
		}
		if (timeStep.equals("2 Hours"))
		{
			return 60*2;
		}
		if (timeStep.equals("3 Hours"))
		{
			return 60*3;
		}
		if (timeStep.equals("6 Hours"))
		{
			return 60*6;
		}
		if (timeStep.equals("12 Hours"))
		{
			return 60*12;
		}
		if (timeStep.equals("1 Day"))
		{
			return 60*24;
		}
		if (timeStep.equals("1 Week"))
		{
			return 60*24*7;
		}
		else	// assume 1 hour
		{
			return 60;
		}

	}

	/** creates the list of grid path names for the time window from the contents of fileNames
	 */
	void getCatalog()
	{
		// Rebuilds _pathNames and allocates empty caches sized to the number of steps in the
		// window; it reads no grid data.
		int multiplier=1;
		getFilesFromFileList();
		if (!_isAbsoluteTime)
		{
			// A relative window is turned into absolute times again on every rebuild.
			GridMath.getAbsTimeFromRel(_guiBeginTime, _guiRelBeginTime);
			GridMath.getAbsTimeFromRel(_guiEndTime, _guiRelEndTime);
		}

		HecTime[] times = getFilteredCatalogTimes();

		HecTime gridStartTime = times[0];
		int timeGridOffset = 0;
		int timeStep = getTimeStepMinutes(_timeStep);
		// The phase of the catalog's grids within the step. Hourly grids starting at 10:30 give an
		// offset of 30.
		if (gridStartTime.isDateDefined())
		{
			long minutes = gridStartTime.getMinutes();
			timeGridOffset = (int) (minutes % timeStep);
		}
		try
		{
			// Moves the begin time onto the catalog's phase, so with a 30-minute offset a begin of
			// 12:00 moves back to 11:30. If Interval rejects the arguments, the begin time is left
			// unchanged.
			long newStart = Interval.getTimeOnPreviousInterval(_guiBeginTime.getTimeInMillis(), new Interval(timeStep),
					new IntervalOffset(timeGridOffset*60, timeStep*60), TimeZone.getTimeZone("UTC"));
			_guiBeginTime.setTimeInMillis(newStart);
		}
		catch (DataSetIllegalArgumentException e)
		{
			e.printStackTrace();
		}


		System.out.println("getCatalog(" + getName() + "): start " + _guiBeginTime + " end " + _guiEndTime + " abs=" + _isAbsoluteTime + " timeStep=" + _timeStep);

		HecTime diff = new HecTime(_guiBeginTime);
		long entries;
		String s = diff.toString();

		// Entries are the window span divided by the step. A 06:00-12:00 window at "2 Hours" gives
		// 3; the multiplier counts minutes to match granularity 1.
		if (_timeStep.equals("2 Hours"))
		{
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / TWO_HOUR_MILLIS;
			diff.setTimeGranularity(1);
			multiplier = 60*2;
		}
		else if (_timeStep.equals("3 Hours"))
		{
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / THREE_HOUR_MILLIS;
			diff.setTimeGranularity(1);
			multiplier = 60*3;
		}
		else if (_timeStep.equals("6 Hours"))
		{
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / SIX_HOUR_MILLIS;
			diff.setTimeGranularity(1);
			multiplier = 60*6;
		}
		else if (_timeStep.equals("12 Hours"))
		{
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / TWELVE_HOUR_MILLIS;
			diff.setTimeGranularity(1);
			multiplier = 60*12;
		}
		else if (_timeStep.equals("1 Day"))
		{
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / DAY_MILLIS;
			diff.setTimeGranularity(1);
			multiplier = 60*24;
		}
		else if (_timeStep.equals("1 Week"))
		{
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / WEEK_MILLIS;
			diff.setTimeGranularity(1);
			multiplier = 60*24*7;
		}
		else if (_timeStep.indexOf("Minutes") > 0)
		{
			// The count comes from the label text, and a value that doesn't parse gives 1 minute.
			String minutes = RMAIO.getType(_timeStep, " ");
			multiplier = RMAIO.parseInt(minutes, 1);
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / (multiplier * MINUTE_MILLIS);
			diff.setTimeGranularity(1);
		}
		else if (_timeStep.equals("1 Hour"))
		{
			multiplier = 60;
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / HOUR_MILLIS;
			diff.setTimeGranularity(1);
		}
		else
		{														// assume 1 hour
			entries = (_guiEndTime.getTimeInMillis() - _guiBeginTime.getTimeInMillis()) / HOUR_MILLIS;
			// For an unrecognised label the multiplier stays 1 at granularity 2.
			diff.setTimeGranularity(2);
		}
		if (!_instantaneous)
		{
			// Period data starts one step earlier, and one more entry is added. Hourly 00:00-06:00
			// gives 7 paths, the first running from 23:00 to 00:00.
			diff.subtract(multiplier); 	 // get the first time in the path intimes
			entries += 1; 				//include the last interval in the range
		}
		System.out.println("getCatalog:number of entries is " + entries + " multiplier=" + multiplier);
		// An instantaneous window with equal ends still gets one entry.
		if (entries == 0 && _instantaneous)
		{
			entries += 1;
		}

		// allocate arrays sized to total entries
		_gridInfoList = new GridInfo [(int)entries];
		_gridList = new GridData[(int)entries];

		// Sets with more entries than getMaxAllowedSize keep only recently viewed grids, because
		// listCheck drops the previous slot.
		if (entries > getMaxAllowedSize())
			_unloadData = true;
		else
			_unloadData = false;

		// Parts other than D and E come from the filter unchanged; a filter that doesn't parse
		// leaves the catalog empty.
		String [] path = getPathNameParts(_pathNameFilter);
		StringBuffer buf = new StringBuffer();
		_pathNames.clear();
		_pathNames.ensureCapacity((int)entries);
		if (path != null)
		{
			for (int i = 0;i < entries; i++)
			{
				s = diff.toString();
				if (!_instantaneous)
					diff.showTimeAsBeginningOfDay(true);
				s = diff.toString();
				s = diff.time();
				s = diff.date(104);
				// The D part is formatted with the beginning-of-day display and the E part without
				// it, after stepping forward by the multiplier.
				path[3] = diff.date(104) + ":" + RMAIO.removeChar(diff.time(), ':');
				diff.showTimeAsBeginningOfDay(false);
				diff.add(1 * multiplier);
				if (!_instantaneous)
					path[4] = diff.date(104) + ":" + RMAIO.removeChar(diff.time(), ':');
				buf.setLength(0);
				buf.append("/");
				for (int j = 0; j < path.length; j++)
				{
					buf.append(path[j]);
					buf.append("/");
				}
				String newPath = buf.toString();
				if (VCRDebug.debug)
					System.out.println("getCatalog:built path " + newPath);
				_pathNames.add(newPath);
			}
		}

		System.out.println("getCatalog(" + getName() + "): created " + entries + " pathNames");
	}

	/** returns the file holding the grid at the given position
	 * @return
	 */
	public String getFileName(int position)
	{
		// Returns null for an unresolved path without a '|'.
		if (position >= _pathNames.size())
			return null;
		return getFileName (_pathNames.get(position).toString());
	}

	public String getPathName(int position)

	{
		if (position >= _pathNames.size())
			return null;
		// Strips any "file|" prefix that listCheck added, so callers always receive the bare DSS
		// path.
		String s = _pathNames.get(position).toString();
		if (s == null)
			return null;
		if (s.indexOf('|') > -1)
			return s.substring(s.indexOf('|') + 1);
		else
			return s;
		}

	public List<String> getPathNames()
	{
		return _pathNames;
	}

	/** scan the vector of paths and set min/max
	 */
	void getMinMaxValues()
	{
		// Sends one request covering every position that has both a file and a path, and stores
		// the returned [min, max]. On failure the previous values remain.
		if (_minMaxOverridden)
			return;
		if (_dssManager == null)
			return;

		Vector dssIdList = new Vector();
		for (int i = 0; i < _pathNames.size(); i++)
		{
			String pathName = getPathName(i);
			String fileName = getFileName(i);
			if (pathName == null || fileName == null || fileName.trim().length() < 1)
			{
				// listCheck loads the grid and records its file, so computing min/max can read
				// every unresolved grid in the catalog.
				if (!listCheck(i))
					continue;
				pathName = getPathName(i);
				fileName = getFileName(i);
			}
			if (fileName == null || fileName.trim().length() < 1 || pathName == null)
			{
				continue;
			}
			DSSIdentifier dssId = new DSSIdentifier(fileName, pathName);
			if (VCRDebug.debug)
				System.out.println("getMinMaxValues: " + dssId.getFileName() + ":" + dssId.getDSSPath());
			// get start/end times so that only one row is queried
			String[] parts = getPathNameParts(pathName);
			HecTime hecStartTime = new HecTime(parts[3].substring(0, parts[3].indexOf(":")),
					parts[3].substring(parts[3].indexOf(":") + 1));
			HecTime hecEndTime;
			if (!_instantaneous)
			{
				hecEndTime = new HecTime(parts[4].substring(0, parts[4].indexOf(":")),
						parts[4].substring(parts[4].indexOf(":") + 1));
			}
			else
				hecEndTime = null;
			dssId.setTimeWindow(hecStartTime, hecEndTime);
			dssIdList.add(dssId);
		}
		if (dssIdList.size() > 0)
		{
			try
			{
				double[] minMax = _dssManager.getGriddedDataMinMax(dssIdList);
				_minValue = minMax[0];
				_maxValue = minMax[1];
			}
			catch (Exception re)	// can be RMI exception or socket exception
			{
				System.out.println("getMinMaxValues: rmi error getting min/max values from DSSFileManager " + re);
			}
		}
	}


	public String getFileName(String fileAndPath)
	{
		// Takes the part before '|'; a relative name is prefixed with the workspace path. For "
		// |path" this gives a non-null name, so listCheck does not search the files for it again.
		if (fileAndPath == null)
			return null;
		if (fileAndPath.indexOf('|') > -1)
		{
			String file = fileAndPath.substring(0, fileAndPath.indexOf('|'));
			if (RMAIO.isFullPath(file))
				return file;
			else
				return _workspacePath + "/" + file;
		}
		else return null;
	}

	private boolean filterTimeWindow(String pathName)
	{
		// Accepts everything when the window is undefined. It rejects a path whose D time is
		// before the window begin or whose E time is after the window end.
		if (pathName == null || pathName.length() < 1)
			return false;
		
		if (_guiBeginTime == null && _guiEndTime == null)
			return true;
		if (!_guiBeginTime.isDefined() && !_guiEndTime.isDefined())
			return true;
		String[] parts = TsTranslator.parseDssPath(pathName);
		String partD = parts[3];
		String partE = parts[4];

		int idx;
		if (partD != null && partD.length() > 0)
		{
			idx = partD.indexOf(':');
			if (idx > -1)
			{
				// The parsed times are kept in shared fields rather than locals.
				_rowBeginTime.set(partD.substring(0, idx),
					partD.substring(idx + 1));
			}
			else
				_rowBeginTime.setUndefined();
		}
		if (partE != null && partE.length() > 0)
		{
			idx = partE.indexOf(':');
			if (idx > -1)
			{
				_rowEndTime.set(partE.substring(0, idx),
					partE.substring(idx + 1));
			}
			else
				_rowEndTime.setUndefined();
		}
		if (_mathDebug > 0)
			System.out.println("filterTimeWindow(" + pathName + ") pathBeginTime="
				+ _rowBeginTime + " pathEndTime=" + _rowEndTime);
		if (_guiBeginTime != null && _guiBeginTime.isDefined() && _rowBeginTime.isDefined())
		{
			if (!_rowBeginTime.greaterThanEqualTo(_guiBeginTime))
			{
				if (_mathDebug > 0)
					System.out.println("filterTimeWindow: rowBeginTime not >= "
						+ _guiBeginTime);
				return false;
			}
		}
		if (_guiEndTime != null && _guiEndTime.isDefined() && _rowEndTime.isDefined())
		{
			if (!_rowEndTime.lessThanEqualTo(_guiEndTime))
			{
				if (_mathDebug > 0)
					System.out.println("filterTimeWindow: _rowEndTime not >= " + _guiEndTime);
				return false;
			}

		}

		return true;
	}

	protected DssFileManager getDSSFileManager()
	{
		return _dssManager;
	}
	protected FileManager getFileManager()
	{
		return _fileManager;
	}
	public void setDSSManager(DssFileManager dssManager)
	{
		_dssManager = dssManager;
	}

	public void setFileManager(FileManager fileManager)
	{
		_fileManager = fileManager;
	}

	public void setWorkspace(Project wksp)
	{
		_workspace = wksp;
	}

	public void setDefaultAbsTimeWindow(HecTime start, HecTime end)
	{
		// Applies only while no window has been chosen, and marks the window as absolute.
		if (_undefinedTimeWindow)
		{
			_guiBeginTime.set(start);
			_guiEndTime.set(end);
			convertUTC();
			_isAbsoluteTime = true;
		}
	}

	public void setDefaultRelTimeWindow(HecTime start, HecTime end)
	{
		if (_undefinedTimeWindow)
		{
			_isAbsoluteTime = false;
			_guiBeginTime.set(start);
			// The relative strings receive the text of the given absolute times.
			_guiRelEndTime = end.toString();
			_guiRelBeginTime = start.toString();
			_guiEndTime.set(end);
			convertUTC();
		}
	}
	public boolean isAbsoluteTime()
	{
		return _isAbsoluteTime;
	}

	public boolean isUndefinedTimeWindow()
	{
		return _undefinedTimeWindow;
	}

	/** Check the given positionIndex for existence of data in the memory cache
	 * If data isn't in the cache, it will try to retrieve it from the DSS server
	 * This is also used for the unloading data when loading a new set
	 * @param position
	 * @return			true if data was found (is in some cache)
	 */
	boolean listCheck(int position)
	{
		// Returns true when the slot's grid is cached or could be loaded. As a side effect it may
		// resolve and rewrite the slot's _pathNames entry.
		boolean rv = false;

		// Frees only the previously checked slot, and only when the catalog exceeds the maximum
		// allowed size.
		if (_unloadData && position != _lastPosition)
		{
			if (_gridInfoList != null && _gridInfoList.length > _lastPosition)
				_gridInfoList[_lastPosition] = null;
			if (_gridList != null && _gridList.length > _lastPosition)
				_gridList[_lastPosition] = null;
		}
		if (_gridInfoList == null || _gridList == null)
			return rv;
		if (_gridInfoList.length < 1 || _gridList.length < 1)
			return rv;
		if (_pathNames.size() < position)
			return rv;
		if (_gridInfoList.length <= position || _gridList.length <= position)
			return rv;
		if (_gridInfoList[position] == null || _gridList[position] == null)
		{
			// A null file name means the path has not yet been tied to a file.
			String fileName = getFileName(_pathNames.get(position).toString());
			if (fileName == null)
			{
				setCwmsDbDir();
				if (!_isCwmsGridSet || _cwmsDbDir == null)
				{
					
					// Plain sets take the first expanded file that contains the path and record it
					// as "file|path".
					for (int i = 0; i < _allFileNames.size(); i++)
					{
						fileName = _allFileNames.get(i).toString();
						rv = checkDSSPath(fileName, position);
						if (rv)
						{
							readDssFile(fileName, position);
							String path = _pathNames.get(position).toString();
							fileName = fileName + "|" + path;
							_pathNames.set(position, fileName);
							rv = true;
							break;
						}
					}
				}
				else // look in the watershed directory and find the dss filename based on name and date
				{
					Date dt = null;
					String monthFileName = null; // reusable filename
					String path = _pathNames.get(position).toString();
					String [] paths = getPathNameParts(path);
					// CWMS sets derive the month file from the step's D part: "01NOV1993:1200"
					// gives the prefix plus "1993.11.dss".
					String startTime = paths[3];
					try
					{
						dt = _sdf2.parse(startTime);
						// create the name of the file from the time window
						monthFileName = _cwmsDbDir + _sdf.format(dt) + ".dss";
						rv = checkDSSPath(monthFileName, position);
					}
					catch (Exception e)		// Assume if we can't parse the path, it isn't any good
					{
						System.out.println("listCheck: Error parsing " + path + " Error: " + e);
						rv = false;
					}
					if (rv)
					{
						readDssFile(monthFileName, position);
						monthFileName = monthFileName.concat("|").concat(path);
						if (position < _pathNames.size() - 1)	// set a new grid path disassociated with this file
							_pathNames.set(position, monthFileName);
						else
						{
							_pathNames.setSize(position + 1);
							_pathNames.set(position, monthFileName);
						}
						rv = true;
					}
				}
				// Marks the slot with a blank file name so this search is not repeated.
				if (!rv && position < _pathNames.size())	// so we don't retry this one, set the filename
				{
					// leaving a space in before | signifies this position could not be found
					// and should not be retested.
					String path = _pathNames.get(position).toString();
					fileName = " |" + path;
					_pathNames.set(position, fileName);
				}
			}
			else  if (fileName.trim().length() > 0)
				rv = readDssFile(fileName, position);			// GridData is also returned
		}
		else
			rv = true;
		_lastPosition = position;
		return rv;
	}

	public int getMaxAllowedSize()
	{
		// Read from a system property on every call; 50 when the property is unset or not a
		// number.
		String max = System.getProperty("hec.gridset.maxAllowedDataSize", "50");
		return RMAIO.parseInt(max, 50);
	}

	public void setConvertUTC(boolean b, int offset)
	{
		System.out.println("setConvertUTC: convert=" + b + " offset=" + offset/(60*60*1000) + " hours");
		// Turning conversion on shifts the current window at once. Turning it off converts the
		// window back first, while _convertUTC is still true.
		if (b)
		{
			_timeZone = Project.getCurrentProject().getTimeZone();					// needs to handle daylight savings time
			_timeZone.setRawOffset(offset);
			_convertUTC = b;
			convertUTC();
		}
		else
		{
			if (_convertUTC)
			{
				_guiBeginTime = convertLocal(_guiBeginTime);
				_guiEndTime = convertLocal(_guiEndTime);
			}
			_timeZone = null;
		}
		_convertUTC = b;
	}

	public void setConvertUTC(boolean b, TimeZone tz)
	{
		System.out.println("setConvertUTC: convert=" + b + " TZ=" + tz + " offset="
				+ (tz != null ? tz.getRawOffset()/(60*60*1000) : 0) + " hours");
		if (b)
		{
			// A null zone falls back to the project's time zone; a given zone is cloned, so later
			// changes to it do not affect this set.
			if (tz == null)
				_timeZone = Project.getCurrentProject().getTimeZone();
			else
				_timeZone = (TimeZone)tz.clone();
			_convertUTC = b;
			convertUTC();
		}
		else
		{
			if (_convertUTC)
			{
				_guiBeginTime = convertLocal(_guiBeginTime);
				_guiEndTime = convertLocal(_guiEndTime);
			}
			_timeZone = null;
		}
		_convertUTC = b;
	}
	public boolean getConvertUTC()
	{
		return _convertUTC;
	}

	/**
	 * @return the coordinate reference system
	 */
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		// When no CRS is set, it is parsed from the current grid's spatial reference WKT and
		// cached. A parse failure is logged and null is returned, so the next call tries again.
		if(_coordinateReferenceSystem == null)
		{
			GridInfo gridInfo = getGridInfo();
			if(_coordinateReferenceSystem == null && gridInfo != null)
			{
				String spatialRefSys = gridInfo.getSpatialReferenceSystem();
				try
				{
					_coordinateReferenceSystem = CRS.getDefault().parseWkt(spatialRefSys);
					return _coordinateReferenceSystem;
				}
				catch (CRSException ex)
				{
					Logger.getLogger(GridSet.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		return _coordinateReferenceSystem;
	}

	/**
	 * @param crs the coordinate reference System to set
	 */
	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_coordinateReferenceSystem = crs;
	}

	/**
	 * @return the coordinate info of the reference system (the one set here when there is none)
	 */
	@Override
	@Deprecated
	public CoordinateInfo getCoordinateInfo()
	{
		CoordinateReferenceSystem crs = getCoordinateReferenceSystem();
		// Wraps the CRS when one can be found, and otherwise returns the stored CoordinateInfo.
		return crs != null ? new CoordinateInfo(crs) : _coordinateInfo;
	}

	/**
	 * @param ci the coordinateInfo to set
	 */
	public void setCoordinateInfo(CoordinateInfo ci)
	{
		_coordinateInfo = ci;
	}

	protected static String[] getPathNameParts(String pathName)
	{
		// Returns the parsed parts in a six-element array indexed A=0 through F=5, or null when
		// the path doesn't parse.
		if (pathName == null)
			return null;
		Vector pathNames = DSSPathname.parseDssPath(pathName);
		if (pathNames != null)
		{
			pathNames.trimToSize();
			String[] paths = new String[6];
			pathNames.copyInto(paths);
			return paths;
		}
		else
			return null;
	}

	/**
	 * Reads the field directly from this object, falling back to the
	 * superclass when it is not accessible.
	 */
	@Override
	public Object getFieldObject(Field fld)
	{
		Object obj;
		try
		{
			obj = fld.get(this);
			return obj;
		}
		catch (IllegalAccessException e)
		{
		}
		return super.getFieldObject(fld);

	}

	/**
	 * Sets the field directly on this object, falling back to the
	 * superclass when it is not accessible or the value does not fit.
	 */
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
		}
		catch (IllegalArgumentException e)
		{
		}
		return super.setFieldObject(fld, fobj);

	}

	String getPartsFromPath(String pathName)
	{
		// Labels each non-empty part with its letter, and a repeated '/' advances past the empty
		// part. "/A/B/C//E/F/" gives "A=A, B=B, C=C, E=E, F=F,".
		String[] parts =
		{
			"A=", "B=", "C=", "D=", "E=", "F="
		};	// DSS Part names
		int idx = 0;
		if (pathName == null)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(pathName, "/", true);
		StringBuffer pathParts = new StringBuffer();
		String token;
		boolean lastWasSep = false;
		while (tokenizer.hasMoreTokens())
		{
			token = tokenizer.nextToken();
			if (token.length() < 1)
			{
				idx++;
				continue;
			}
			if (token.equals("/"))
			{
				if (lastWasSep)
					idx++;
				lastWasSep = true;
				continue;
			}
			lastWasSep = false;
			if (idx >= parts.length)
				break;
			pathParts.append(parts[idx++]);
			pathParts.append(token.trim());
			pathParts.append(", ");
		}
		return pathParts.toString().trim();
	}

	/**
	 * Returns true if the file exists and contains the path name at the given position
	 * @param fileName
	 * @param position
	 * @return
	 */
	protected boolean checkDSSPath(String fileName, int position)
	{
		// A file in _missingFiles, or one the manager reports absent, returns false without a path
		// search; absent files are added to _missingFiles.
		if (fileName == null || fileName.length() == 0)
			return false;
		DSSIdentifier dssId = new DSSIdentifier();
		String pathName = getPathName(position);
		if (pathName == null)
			return false;
		dssId.setDSSPath(pathName);
		dssId.setFileName(fileName);
		try
		{
			if (_missingFiles.get(fileName) != null)
				return false;
			DssFileManager fm = getDSSFileManager();
			if (fm != null)
			{
				boolean rvb = fm.doesDSSFileExist(fileName);
				if (!rvb)
				{
					System.out.println("checkDSSPath: file " + fileName + " doesn't exist");
					_missingFiles.put(fileName, fileName);
					return false;
				}
			}
			System.out.println("checkDSSPath: searching " + fileName + ":" + pathName);

			DssFileManager dssManager = getDSSFileManager();
			return dssManager.exists(dssId);
		}
		catch (NullPointerException ne)
		{
			System.out.println("checkDSSPath: null pointer exception reading " + fileName);
			return false;
		}
		catch (Exception re)
		{
			System.out.println("checkDSSPath: rmi exception on searchDSSPaths " + re);
			return false;
		}
	}


	public void setIsCWMSGridSet(boolean cwmsGridSet)
	{
		_isCwmsGridSet = cwmsGridSet;
	}

	public boolean isCWMSGridSet()
	{
		return _isCwmsGridSet;
	}

	/**
	 * Flushes any cached data and clears the file-missing list.
	 */
	public void refreshData()
	{
		// Empties every cache slot and the missing-file list, so later accesses read from DSS
		// again.
		if (_gridInfoList == null || _gridList == null)
			return;
		System.out.println(getName() + ".refreshData");
		for (int i = 0; i < _gridInfoList.length; i++)
		{
			_gridInfoList[i] = null;
			_gridList[i] = null;
			_missingFiles.clear();
		}
	}

	public void setTimeZone(TimeZone timeZone)
	{
		if (VCRDebug.debug)
			System.out.println("setTimeZone: new Timezone=" + timeZone);

		// A given zone is cloned; null falls back to the JVM default time zone.
		if (timeZone != null)
			_timeZone = (TimeZone)timeZone.clone();
		else
			_timeZone = TimeZone.getDefault();
	}

	public void setTimezoneOffset(int tzOffset)
	{
		_timeZone = TimeZone.getDefault();
		_timeZone.setRawOffset(tzOffset);
	}
	
	public void setInstantaneous(boolean instantaneous)
	{
		_instantaneous = instantaneous;
	}
	
	public boolean isInstantaneous()
	{
		return _instantaneous;
	}

	public void setIsNegative(boolean b)
	{
		_isNegative = b;
	}
	
	public boolean isNegative()
	{
		return _isNegative;
	}

	public void setCWMSFilePrefix(String filePrefix)
	{
		_cwmsFilePrefix = filePrefix;
	}
	
	public String getCWMSFilePrefix()
	{
		return _cwmsFilePrefix;
	}

	public void loadCatalog()
	{
		// Builds the catalog without computing min/max. For remote sets it registers a listener
		// that replaces the manager and clears the missing-file list on each server state change.
		DssFileManager dssFileManager = new DssFileManagerProxy(_fileLocation == FileLocation.Remote);
		setDSSManager(dssFileManager);
		if (_fileLocation == FileLocation.Remote)
		{
			_loginListener = new ServerSuiteListener()
			{

				@Override
				public void serverStateChanged(ServerSuiteStatus status)
				{
					_missingFiles.clear();	// files may be reachable again after a server state change
					DssFileManager dsm = new DssFileManagerProxy(_fileLocation == FileLocation.Remote);
					setDSSManager(dsm);
				}
			};
			// The listener is kept in _loginListener so that unload can remove it.
			ServerSuiteUtil.addListener(_loginListener);
		}
		getCatalog();
	}

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		String filename = "J:/hecjavadev-dev/apps/dated/db/grid";

		filename = filename + "//precip.1993.11.dss";

		GridSet gset = new GridSet();
		gset.loadCatalog();
	}

	/**
	 * @return the fileLoc
	 */
	public FileLocation getFileLocation()
	{
		return _fileLocation;
	}
	
	public void setFileLocation(FileLocation fileLoc)
	{
		_fileLocation = fileLoc;
	}
}
