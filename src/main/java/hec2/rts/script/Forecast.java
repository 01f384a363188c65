/*
 * Static helpers that let scripts drive the RTS forecast tab: open, select and close forecasts,
 * set their runs, list forecast and run names, and create new forecasts. Most methods first fetch
 * the tab through getModelingMode and give up with false or null when there is no browser frame,
 * and several also require the current project to be a Watershed. The createForecast overloads all
 * funnel into the eight-argument version, which parses time strings with getTime, fills blank
 * lookback, extract and end times from the workspace time window defaults, checks their order,
 * names and locates the forecast, builds it through ForecastTab.CreateForecastAction, then saves
 * the project and notifies the listener.
 */
package hec2.rts.script;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.lang.annotation.Scriptable;

import hec2.rts.client.CopyForecastRunsFileProgress;
import hec2.rts.client.RtsOptions;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.TimeWindowDefaults;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 *  Forecast Scripting Class
 *
 *  Contains functionality for working with forecasts in the RTS Module.  Note that to work with most
 *  Forecast functions, you must be in module RTS, and there must be a watershed open.
 */
public class Forecast {
	/**
	 * Opens the named forecast in the forecast tab
	 * 
	 * @param forecastName, the name of the forecast to open
	 */
	@Scriptable
	static public boolean setSelectedForecast(String forecastName) {
		// A null or empty name returns false before the UI is touched.
		if ((forecastName == null) || (forecastName.length() < 1)) {
			return false;
		}
		
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return false;
		}
		// The result only reports whether the tab's openForecast produced a forecast; null counts
		// as failure.
		hec2.rts.model.Forecast forecast = mode.openForecast(forecastName);
		return (forecast != null);	
	}

	
	/**
	 * setSelectedAlts(List<String> altNames)
	 * 
	 * Sets the list of selected alternatives for the current forecast to altNames.
	 */
	@Scriptable
	static public boolean setSelectedAlts(List<String> runNames) {
		if (runNames == null) {
			return false;
		}
		
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return false;
		}
		
		// The project check runs after the tab check; its message text names getForecastList
		// rather than this method.
		Project prj = Project.getCurrentProject();
		if (!(prj instanceof Watershed)) {
			System.out.println("getForecastList:ERROR No workspace opened. Please open a workspace");
			return false;
		}
		
		// Null names and names with no matching ForecastRun manager are dropped, so the list can
		// be shorter than runNames, and an empty list is still applied to the forecast.
		List<ForecastRun> runs = getForecastRuns(runNames);
		
		hec2.rts.model.Forecast forecast = mode.getForecast();
		if (forecast == null) {
			return false;
		}
		// Replaces the open forecast's run list, passing a new CopyForecastRunsFileProgress as the
		// progress object.
		forecast.setForecastRuns(runs, new CopyForecastRunsFileProgress());
		return true;
	}
	
	/**
	 * Resolves run names to ForecastRun managers in the current project; both callers confirm the
	 * project is a Watershed first, since prj is used without a null check.
	 */
	private static List<ForecastRun> getForecastRuns(List<String> runNames) {
		Project prj = Project.getCurrentProject();
		List<ForecastRun> runs = new ArrayList<ForecastRun>(runNames.size());
		for (int i=0; i<runNames.size(); ++i) {
			String name = runNames.get(i);
			if (name != null) {
				ForecastRun run =  (ForecastRun) prj.getManager(runNames.get(i), ForecastRun.class);
				if (run != null) {
					runs.add(run);
				}
			}
		}
		return runs;
	}

	/**
	 * Not implemented; always returns false.
	 */
	@SuppressWarnings("rawtypes")
	public static boolean setAltsToExecute(Vector altNames) {
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return false;
		}
		return false;
	}
	
	@Scriptable
	static public hec2.rts.model.Forecast getSelectedForecast() {
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return null;
		}
		
		// Returns whatever forecast the tab currently holds, or null when none is open.
		return mode.getForecast();
	}
	
	@Scriptable
	static public String[] getAlternativeList() {
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return null;
		}
		hec2.rts.model.Forecast forecast = mode.getForecast();
		if (forecast == null) {
			return null;
		}
		
		// An open forecast with no runs yields a zero-length array rather than null.
		List<String> runNames = forecast.getForecastRunNames();
		String[] names = new String[runNames.size()];
		runNames.toArray(names);
		return names;
	}

	
	/**
	 * Returns a list of Forecasts in the currently opened watershed, or null if no watershed opened
	 * 
	 * @return String[]
	 */
	@Scriptable
	static public String[] getForecastList() {
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return null;
		}
		Project prj = Project.getCurrentProject();
		if (!(prj instanceof Watershed)) {
			System.out.println("getForecastList:ERROR No workspace opened. Please open a workspace");
			return null;
		}

		// Proxies are looked up by the Forecast class name; an entry stays null for any null
		// proxy, so the array length always equals the proxy count.
		List<ManagerProxy> proxyList = prj.getManagerProxyListForType(hec2.rts.model.Forecast.class.getName());
		String[] forecastNames = new String[proxyList.size()];
		if (proxyList.size() > 0) {
			for (int i = 0; i < proxyList.size(); ++i) {
				ManagerProxy proxy = proxyList.get(i);
				if (proxy != null) {
					forecastNames[i] = proxy.getName();
				}
			}
		}
		return forecastNames;
	}

	/**
	 * Returns a list of forecastRuns (scenarios) in the currently opened watershed
	 * 
	 * @return String[]
	 */
	@Scriptable
	static public String[] getAltList() {
		// Unlike getForecastList, this does no tab or watershed check and uses the current project
		// directly.
		Project prj = Project.getCurrentProject();
		List<ManagerProxy> proxyList = prj.getManagerProxyListForType(ForecastRun.class);
		String[] altNames = new String[proxyList.size()];
		if (proxyList.size() > 0) {
			for (int i = 0; i < proxyList.size(); ++i) {
				ManagerProxy proxy = proxyList.get(i);
				if (proxy != null) {
					altNames[i] = proxy.getName();
				}
			}
		}
		return altNames;
	}

	/**
	 * RecomputeAll
	 * 
	 * @param recomputeAll
	 */
	@Scriptable
	static public boolean recomputeAll(boolean recomputeAll) {
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return false;
		}
		@SuppressWarnings("unused")
		hec2.rts.model.Forecast forecast = mode.getForecast();
		// The flag is stored on the tab, not on the forecast object.
		mode.setRecomputeAll(recomputeAll);
		return true;
	}

	/**
	 * Not implemented; always returns null
	 * 
	 * @return RmaJDialog
	 */
	static public RmaJDialog displayCreateForecastDialog() {
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			return null;
		}
		return null;
	}

	/**
	 * creates a forecast using a timeList and Alternative List
	 *
	 * @param startDateTime
	 *        String formated as "date,time" or "date time"
	 * @param lookbackDateTime
	 *        String, the default lookback is used when null or empty
	 * @param extractDateTime
	 *        String
	 * @param endDateTime
	 *        String, the default end time is used when null or empty
	 * @param runNames
	 *        List<String>
	 *        
	 * @return Forecast
	 *        returns forecast object
	 */
	@Scriptable
	static public hec2.rts.model.Forecast createForecast(String startDateTime, 
										  String lookbackDateTime, 
										  String extractDateTime, 
										  String endDateTime, 
										  List<String> runNames) {
		// A null name makes the full overload derive the name from the start time; the description
		// is empty and no listener is registered.
		return createForecast(null, "", startDateTime, lookbackDateTime, extractDateTime, endDateTime, runNames, null);
	}

	
	/**
	 *  Creates a named forecast with an empty description.
	 *  
	 *  Registers a ForecastCreateListener to be fired after Forecast is created.
	 *  See above method comments for details.
	 * 
	 * @return Forecast
	 *        returns forecast object
	 *  
	 */
	static public hec2.rts.model.Forecast createForecast(
				String forecastName, 
				String startDateTime, 
				String lookbackDateTime, 
				String extractDateTime, 
				String endDateTime, 
				List<String> runNames,
				ForecastCreateListener completeListener) {
		
		// Delegates with an empty description; the listener is passed through unchanged.
		return createForecast(forecastName, 
							  "", 
							  startDateTime, 
							  lookbackDateTime, 
							  extractDateTime, 
							  endDateTime, 
							  runNames, 
							  completeListener);
	
	}

	
	/**
	 *  Creates a forecast with same arguments as above, but includes a description.  See above methods for details.
	 * 
	 * @return Forecast
	 *        returns forecast object
	 */
	@Scriptable
	static public hec2.rts.model.Forecast createForecast(
				String forecastName, 
				String description,
				String startDateTime, 
				String lookbackDateTime, 
				String extractDateTime, 
				String endDateTime, 
				List<String> runNames,
				ForecastCreateListener completeListener) {
		
		// Each early exit below prints a message, reports creationComplete(null, false) to a
		// non-null listener and returns null.
		Project prj = Project.getCurrentProject();
		if (!(prj instanceof Watershed)) {
			System.out.println("createForecast:ERROR No workspace opened. Please open a workspace");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		ForecastTab mode = getModelingMode();
		if (mode == null) {
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		Watershed wksp = (Watershed) prj;

		TimeWindowDefaults timeWindow = wksp.getForecastTimeWindowDefaults();

		// A blank start time throws instead of returning null, and the listener is not told.
		if (startDateTime == null || startDateTime.length() == 0) {
			throw new NullPointerException("createForecast: StartDate and Time can not be null or empty");
		}
		// With timeStep fixed at 1 the switch always reaches the break, so creation continues.
		int timeStep = 1;
		// validate timeStep
		switch (timeStep) {
			case 1:
			case 3:
			case 6:
			case 12:
			case 24:
				break;
			default:
				System.out.println("createForecast: ERROR illegal timeStep " + timeStep + " must be 1,3,6,12, or 24");
				if (completeListener != null) {
					completeListener.creationComplete(null, false);
				}
				return null;
		}

		String projAcr = prj.getTitleName().replace(' ', '_');

		// get start, end time
		HecTime time = getTime(startDateTime);
		// getTime returns an undefined HecTime for a blank or unparseable string, which this check
		// rejects; a string with neither a comma nor a space makes getTime throw instead.
		if (!time.isDefined()) {
			System.out.println("createForecastecast: ERROR invalid Forecast dateTime '" + startDateTime + "'");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}

		
		HecTime lookback;
		if ((lookbackDateTime == null) || (lookbackDateTime.trim().length() == 0)) {
			 // The start time is copied so that applying the workspace lookback default changes
			 // only the copy and leaves the start time intact.
			 lookback = new HecTime(time);
			 timeWindow.makeLookbackTime(lookback);
		}
		else {
			lookback = getTime(lookbackDateTime);
		}
		if (!lookback.isDefined()) {
			System.out.println("createForecast: ERROR invalid lookback dateTime '" + lookbackDateTime + "'");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}

		HecTime endtime;
		if ((endDateTime == null ) || (endDateTime.trim().length() == 0)) {
			endtime = new HecTime(time);
			// As with lookback, a blank end time is computed from a copy of the start time through
			// the workspace defaults.
			timeWindow.makeEndTime(endtime);
		}
		else {
			endtime = getTime(endDateTime);
		}
		if (!endtime.isDefined()) {
			System.out.println("createForecast: ERROR invalid end datetime '" + endDateTime + "'");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}

		HecTime extract;
		// A blank extract time is taken from the start time through the workspace time window
		// defaults.
		if ((extractDateTime == null) || (extractDateTime.trim().length() == 0)) {
			extract = new HecTime(time);
			timeWindow.makeExtractTime(extract);
		}
		else {
			extract = getTime(extractDateTime);
		}
		if (!extract.isDefined()) {
			System.out.println("createForecast: ERROR invalid extract datetime '" + extractDateTime + "'");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}		

		

		// The order kept is lookback <= start, extract <= start and start <= end; greaterThan is
		// strict, so equal times pass, e.g. lookback equal to start is accepted.
		if (lookback.greaterThan(time)) {
			System.out.println("createForecast: ERROR start (" + time + ") before lookback (" + lookback + ")");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		if (extract.greaterThan(time)) {
			System.out.println("createForecast: ERROR start (" + time + ") before extract (" + extract + ")");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		
		if (time.greaterThan(endtime)) {
			System.out.println("createForecast: ERROR endtime (" + endtime + ") before start (" + time + ")");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		System.out.println("createForecast: start=" + time + " lookback=" + lookback + " extract=" + extract + " end=" + endtime);
		
		
		// A blank name is built from the start time, e.g. 3 March 2014 23:00 becomes
		// 2014.03.03-2300.
		if ((forecastName == null) || forecastName.isEmpty()) {
			forecastName = hecTimeToForecastString(time);
		}
		System.out.println("createForecast: new forecast name is " + forecastName);
		
		// The folder comes from a stored forecast's XML if one exists, otherwise from the default
		// layout; an existing directory stops creation.
		String forecastDir = getForecastFolder(forecastName);
		if (doesForecastDirExist(forecastDir)) {
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		
		
		// A second guard: a Forecast manager with the same name in the workspace also stops
		// creation.
		hec2.rts.model.Forecast forecast = (hec2.rts.model.Forecast) wksp.getManager(forecastName, hec2.rts.model.Forecast.class);
		if (forecast != null) {
			System.out.println("createForecast: WARNING forecast " + forecastName + " already exists");
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}

		List<ForecastRun> runs = getForecastRuns(runNames);
		
		// we have everything we need to create the forecast
		forecast = new hec2.rts.model.Forecast();
		// The new Forecast is bound to the project before the action fills it in.
		forecast.setProject(prj);
		// The action receives the times in lookback, extract, start, end order, along with the
		// resolved runs and the same listener.
		ForecastTab.CreateForecastAction action =
			new ForecastTab.CreateForecastAction(
				forecast, NewForecastType.NewForecast, forecastName, description, forecastDir, runs, lookback, extract, time, endtime, null, completeListener);
			
		// Runs the action directly with a null event; the result is then read back from the tab
		// rather than from the local forecast object.
		action.actionPerformed(null);
		
		hec2.rts.model.Forecast newForecast = mode.getForecast();
		if (newForecast == null) {
			if (completeListener != null) {
				completeListener.creationComplete(null, false);
			}
			return null;
		}
		
		// saveDiskFlag is fixed at true, so the project is saved after every successful creation.
		boolean saveDiskFlag = true;
		if (saveDiskFlag) {
			// On a failed save the listener gets the new forecast with false, and null is returned
			// even though the forecast was created.
			boolean success = hec2.rts.client.RTS.getBrowserFrame().saveProjectAction();
			if(!success) {
				System.out.println("createForecast: ERROR Unable to save Forecast " + forecastName);
				if (completeListener != null) {
					completeListener.creationComplete(newForecast, false);
				}
				return null;
			}
		}
		// Success is reported with the forecast the tab now holds.
		if (completeListener != null) {
			completeListener.creationComplete(newForecast, true);
		}
		
		return newForecast;
	}

	
	@Scriptable
	public static boolean doesForecastDirExist(String forecastDir) {
		// A blank folder name counts as not existing.
		if (forecastDir == null || forecastDir.length() == 0) {
			return false;
		}
		// The path checked is the forecast subdirectory joined with forecastDir, tested through
		// the file manager.
		String pLoc = ProjectLocations.getForecastSubdirectory();
		String forecastDirPath = RMAIO.concatPath(pLoc, forecastDir);
		return FileManagerImpl.getFileManager().fileExists(forecastDirPath);
	}



	/**
	 * Opens the named forecast in the forecast tab of the opened watershed
	 *
	 * @param forecastName
	 *        String
	 * @return Forecast
	 *         the opened forecast, or null
	 */
	@Scriptable
	static public hec2.rts.model.Forecast openForecast(String forecastName) {
		// The error message text names executeForecast rather than this method.
		if ((forecastName == null) || (forecastName.length() < 1)) {
			System.out.println("executeForecast: ERROR null or empty forecast name recieved");
			return null;
		}
		Project prj = Project.getCurrentProject();
		if (!(prj instanceof Watershed)) {
			System.out.println("openForecast: ERROR No watershed opened. Open a watershed first");
			return null;
		}
		// Goes straight through the browser frame instead of getModelingMode, so there is no
		// null-frame check here.
		hec2.rts.model.Forecast forecast = hec2.rts.client.RTS.getBrowserFrame().getForecastTab().openForecast(forecastName);
		return forecast;
	}

	/**
	 * Not static, so a script needs a Forecast instance to call it; a vetoed close is swallowed,
	 * leaving the forecast open with no signal to the caller.
	 */
	@Scriptable
	public void closeForecast() {
		try {
			hec2.rts.client.RTS.getBrowserFrame().getForecastTab().closeForecast();
		} catch (VetoableCloseException e) {}
	}

	
	
	
	
	/**
	 * getModelingMode
	 *
	 * @return ForecastTab
	 */
	private static ForecastTab getModelingMode() {
		// No browser frame yields null, which every caller treats as failure.
		if (hec2.rts.client.RTS.getBrowserFrame() == null) {
			return null;
		}
		
		ForecastTab ftab = hec2.rts.client.RTS.getBrowserFrame().getForecastTab();
		return ftab;
	}

	
	  /**
	   * Generates the default name of the forecast, as based on the time using the string format
	   * yyyy.MM.dd-HHMM ie 2014.03.03-2300
	   * 
	   * @param time
	   * @return
	   */
	@Scriptable
	static public String hecTimeToForecastString(HecTime time) {
		// The year is appended as is; month, day, hour and minute are zero-padded to two digits,
		// e.g. year 2014, month 3, day 3, hour 23, minute 0 gives "2014.03.03-2300".
		StringBuffer buf = new StringBuffer();
		buf.append(time.year());
		buf.append(".");

		String s = "" + time.month();
		buf.append(s.length() == 1 ? "0"+s : s);
		buf.append(".");

		s = "" + time.day();
		buf.append(s.length() == 1 ? "0"+s : s);
		buf.append("-");

		s = "" + time.hour();
		buf.append(s.length() == 1 ? "0"+s : s);

		s = "" + time.minute();
		buf.append(s.length() == 1 ? "0"+s : s);

		return buf.toString();
	}
	
	 /**
	   * Generates a HecTime from the passed String
	   * 
	   * @param dateTime
	   * @return HecTime
	   */
		  private static  HecTime getTime(String dateTime) {
			  // A blank string yields an undefined HecTime, which callers reject through
			  // isDefined.
			  if (dateTime == null || dateTime.length() == 0) {
				  return new HecTime();
			  }
			// Lowercasing lets "Today" or "TODAY" match the checks below.
			dateTime = dateTime.toLowerCase();
			
			  // The date part ends at the first comma, or at the first space when there is no
			  // comma; the rest is the time of day.
			  int idx = dateTime.indexOf(",");
			  if (idx == -1) {
				  idx = dateTime.indexOf(" ");
				  if (idx == -1) {
					  throw new IllegalArgumentException("getTime: invalid DateTime format " + dateTime);
				  }
			  }			
			  
			  String date = dateTime.substring(0, idx);
			  
			  HecTime time;
			  // "today" alone starts from now, with the display time zone's raw offset converted
			  // from milliseconds to minutes, e.g. 3600000 becomes 60.
			  if (date.startsWith("today")) {
				  if (date.equals("today")) {
					  // use now
					  int rawOffset = ServiceLookup.getTimeZoneDisplayService().getTimeZone().getRawOffset();
					  time = new HecTime(new Date(), rawOffset / 60000);
				  }
				  else {
					  // got today and some number
					  int rawOffset = ServiceLookup.getTimeZoneDisplayService().getTimeZone().getRawOffset();
					  time = new HecTime(new Date(), rawOffset / 60000);
					  
					  // The offset after "today" is applied with time increment 3; e.g.
					  // "today+2,0800" leaves "+2" after substring(5) and adds 2, "today-1"
					  // subtracts 1.
					  time.setTimeIncrement(3);
					  date = date.substring(5).trim();
					  int idx2 = date.indexOf("+");
					  if (idx2 != -1) {
						  String num2add = date.substring(idx2+1).trim();
						  time.add(Integer.parseInt(num2add));
					  }
					  else {
						  idx2 = date.indexOf("-");
						  if (idx2 == -1) {
							  // Text after "today" with neither + nor - returns an undefined
							  // HecTime.
							  System.out.println("getTime: invalid date/time " + dateTime);
							  return new HecTime();
						  }
						  String num2sub = date.substring(idx2+1).trim();

						  time.subtract(Integer.parseInt(num2sub));
					  }
				  }
				  // The increment is switched to 2 before the time-of-day part after the separator
				  // is applied to the date.
				  time.setTimeIncrement(2);
				  time.setTime(dateTime.substring(idx+1).trim());
			  }
			  else {
				  // Any date not starting with "today" is parsed whole by HecTime, separator
				  // included.
				  time= new HecTime(dateTime);
			  }
			  
			return time;
		}
		
	  /**
	   * Scriptable method to return the forecast folder from the stored Forecast XML
	   * @param forecastName
	   * @return
	   */
	 @Scriptable
		public static String getForecastFolder(String forecastName) {
			Project prj = Project.getCurrentProject();
			// Delegates with the current project, which may be null; the two-argument version
			// handles that by falling back to the default layout.
			return getForecastFolder(prj, forecastName);
		}

		/**
		 * Returns the forecast folder for the named forecast
		 * 
		 * @param prj
		 * @param forecastName
		 * @return
		 */
		public static String getForecastFolder(Project prj, String forecastName) {
			// A stored forecast's XML takes priority: its ForecastDirectory is resolved against
			// the project or against the base directory.
			if (prj != null && !(prj.isNoProject())) {
				ManagerProxy proxy = prj.getManagerProxy(forecastName, hec2.rts.model.Forecast.class);
				if (proxy != null) {
					RmaFile file = proxy.getFile();
					Document doc = XMLUtilities.loadDocument(file);
					if (doc != null) {
						Element root = doc.getRootElement();
						// A missing RelativeToProject element defaults to false, so the directory
						// is joined to the base directory.
						boolean relToProject = XMLUtilities.getChildElementAsBoolean(root, "RelativeToProject", false);
						String relForecastDir = XMLUtilities.getChildElementAsString(root, "ForecastDirectory", null);
						if (relToProject) {
							return prj.getAbsolutePath(relForecastDir);
						}
						else {
							String dir = null;
							String homeDir = ProjectLocations.getBaseDirectory();
							dir = homeDir;
							dir = RMAIO.concatPath(dir, relForecastDir);
							
							return dir;
						}
					}
				}
			}
			
			// just figure it out
			forecastName = RMAIO.userNameToFileName(forecastName);
			String dir = null;
			// Inside the watershed the folder is <project directory>/forecasts/<name>.
			if (RtsOptions.useForecastLocationInWatershed()) {
				dir =  RMAIO.concatPath(prj.getProjectDirectory(), "forecasts");
				dir = RMAIO.concatPath(dir, forecastName);
			}
			else {
				// Otherwise the folder is <base>/<forecast subdirectory, if set>/<name>/<current
				// project name as a file name>.
				String homeDir = ProjectLocations.getBaseDirectory();
				String forecastFolder = ProjectLocations.getForecastSubdirectory();
				if (forecastFolder != null) {
					dir = RMAIO.concatPath(homeDir, forecastFolder);
				}
				else {
					dir = homeDir;
				}			
				dir =  RMAIO.concatPath(dir, forecastName);
				dir =  RMAIO.concatPath(dir, RMAIO.userNameToFileName(Project.getCurrentProject().getName()));
			}
			return dir;
		}	
}
