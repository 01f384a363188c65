package hec2.rts.model;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.model.IForecast;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.event.ForecastEvent;
import hec2.rts.event.ForecastListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Class that represents a Forecast, which contains one or more ForecastRuns.
 * 
 */
public class Forecast extends AbstractXMLManager implements IForecast, ForecastCreateListener
{

  private static final long                      serialVersionUID       = 6586534273293466470L;
  
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  
  /** Name of subdirectory in a project that contains forecasts: forecasts */
  public static final String                     FORECASTS_DIR          = "forecasts";

  /** Number of characters in an old-style key for a given model alternative. */
  public static final int                        MODEL_KEY_LENGTH       = 1;

  /** Number of characters in a key required to define a name for a given model alternative. */
  public static final int                        KEY_LENGTH             = 2 * MODEL_KEY_LENGTH;

  /** My file extension: frcst */
  public static final String                     FILE_EXT               = ".frcst";

  /** The composite DSS file for all exchange. */
  public static final String                     FORECAST_DSS_FILE_NAME = "forecast.dss";

  /** The time-window to compute over, used when simulation is created */
  private ForecastRunTimeWindow                  _runtimeWindow         = new ForecastRunTimeWindow();

  /** The various runs of this forecast */
  private List<ForecastRun>                      _forecastRuns          = new ArrayList<>();
  private List<ForecastRunInfo>                  _forecastRunsInfo      = new ArrayList<>();

  /** Keep track of locked staus */
  private LockedStatus                           _lockedStatus          = LockedStatus.UNLOCKED;

  /** Keep track of archive status */
  private ArchiveStatus                          _archiveStatus         = ArchiveStatus.NOT_ARCHIVED;

  /** Keep track of post status */
  private PostStatus                             _postStatus            = PostStatus.NOT_POSTED;

  /** Keep track of extract status */
  private ExtractStatus                          _extractStatus         = ExtractStatus.NOT_EXTRACTED;

  /** Directory where files will be copied/read to/from */
  private String                                 _forecastDirectory;

  /**
   * Keeps track of last compute date/time for combinations of model alternatives used in runs.
   */
  private Map<String, Map<String, HecTime>>      _computeTimes          = new HashMap<>();

  /**
   * Keeps track of which runs are displayed, removed and re-added
   */
  private List<ForecastRun>                      _displayedRuns         = new ArrayList<>();

  /** Class that allows asynchronous copying of files */
  private transient CopyForecastRunsFile         _copyRun;

  /** Scratch project to support plugin interface in post, transient */
  private transient Watershed                    _forecastProject;

  /** file for _forecastProject */
  private RmaFile                                _forecastProjectFile;

  /** To forecast listeners for change events */
  private List<ForecastListener>                 _listeners             = new ArrayList<>();

  /** Keep track of archve status information */
  private String                                 _lastArchiveTime;

  /**
   * True when we should load directory
   */
  private boolean                                _loadForecastDirectory = true;

  /** True when the forecast directory is stored relative to the project */
  private boolean                                _relativeToProject;

  /** Computing forecast runs **/
  private boolean                                _computing;
  
  /** Wait for forecast to be created */
  private CountDownLatch                            _creationLatch;

  /** Wait for forecast extract process to complete */
  private transient Semaphore                    _extractSemaphore;
  private CountDownLatch                         _extractCountDownLatch;

  /** Property change support. */
  private PropertyChangeSupport                  _propertyChangeSupport;

  // Cancel DSS process
  private boolean                                _canceled              = false;
  
  private boolean _autoRunPost;

  /**
   * Returns forecast run time window.
   *
   * @return ForecastRunTimeWindow
   */
  @Override
  @Scriptable
  public ForecastRunTimeWindow getRunTimeWindow()
  {
    return _runtimeWindow;
  }

  /**
   * Set forecast run time window.
   *
   * @param rtw The ForecastRunTimeWindow.
   */
  public void setRunTimeWindow(ForecastRunTimeWindow rtw) {
    ForecastRunTimeWindow oldRunTimeWindow = _runtimeWindow;
    _runtimeWindow = new ForecastRunTimeWindow(rtw);
    firePropertyChange("RunTimeWindow", oldRunTimeWindow, _runtimeWindow);
    setModified(true);
    }

  public Path getSharedTempDirectory() {
    return Paths.get(getForecastDirectory()).resolve("shared").resolve("temp");
  }

  /**
   * Clears the contents of the shared/temp directory.
   */
  public void clearSharedTempFolder() {
    Path path = getSharedTempDirectory();
    // A forecast whose temp folder nothing made has nothing to clear.
    if (!Files.isDirectory(path)) {
      return;
    }
    // Deletes deepest paths first, so files are removed before the folders that hold them, and the
    // temp folder itself goes last.
    try(Stream<Path> walk = Files.walk(path)){
      walk.sorted(Comparator.reverseOrder())
          .forEach(this::deleteDirectory);
    } catch (IOException e) {
      LOGGER.atInfo().withCause(e).log("Failed to clear Forecast shared/temp folder");
    }
  }

  private void deleteDirectory (Path path) {
    try {
      Files.deleteIfExists(path);
    } catch (IOException e) {
      LOGGER.atInfo().withCause(e).log("Failed to clear Forecast shared/temp folder");
    }
  }

  /**
   * Returns list of forecast runs.
   *
   * @return List list of forecast runs.
   */
  @Override
  @Scriptable
  public List<ForecastRun> getForecastRuns()
  {
    return _forecastRuns;
  }

  
  
  /**
   * Returns list of forecast run names.  This is for use by scripts so that we return a list of String objects instead of ForecastRun objects which
   * is not easily accessed from JPython.
   *
   * @return List
   */
  @Scriptable
  public List<String> getForecastRunNames()
  {
    int size = _forecastRuns.size();
    List<String> runNames = new ArrayList<>(size);
    for (int i = 0; i < size; i++){
      ForecastRun run = _forecastRuns.get(i);
      if(run != null){
        runNames.add(run.getName());
      }
    }
    return runNames;
  }

  /**
   * Sets forecast runs.
   *
   * @param runs List of forecast runs.
   */
  public void setForecastRuns(List<ForecastRun> runs, ICopyForecastRunProgress copyProgress)
  {
    setForecastRuns(runs, false, null, copyProgress);
  }
  
  /**
   * Sets forecast runs.
   *
   * @param runs List of forecast runs.
   */
  public void setForecastRuns(List<ForecastRun> runs, boolean waitForExtract, ICopyForecastRunProgress copyProgress)
  {
    setForecastRuns(runs, waitForExtract, null, copyProgress);
  }


  /**
   * Sets forecast runs.  Called with forecastCreateListener when another thread will call the listener when complete.
   *
   * @param runs List of forecast runs.
   * @param forecastCreateListener listener notified when creation is complete, or null to use this forecast
   */
  public void setForecastRuns(List<ForecastRun> runs, boolean waitForExtract, ForecastCreateListener forecastCreateListener, ICopyForecastRunProgress copyProgress)
  {
    // An empty or null list still reports completion, with false, so a caller waiting on its own
    // listener is not left blocked. When this forecast is its own listener, no latch is created on
    // this path.
    if (runs == null || runs.size() == 0){
      System.out.println("setForecastRuns:no runs to add");
      if (forecastCreateListener != null){
        forecastCreateListener.creationComplete(this, false);
      }
      return;
    }else{
      System.out.println("setForecastRuns:got " + runs);
    }

    // only clear runs that aren't in new list also
    getRunsToKeep(runs);
    System.out.println("setForecastRuns:keeping " + this._forecastRuns);
    
    // Without a caller listener, this forecast acts as its own listener. creationComplete then
    // counts down _creationLatch, which awaitCopyToForecastFolder waits on.
    if (forecastCreateListener == null){
      //no listener given so use our own and wait on the creationLatch
      forecastCreateListener = this;
      // An existing latch is reused rather than replaced, so a waiter already holding it is still
      // released.
      if (_creationLatch == null){
        System.out.println("setForecastRuns:>>>created creationLatch");
        _creationLatch = new CountDownLatch(1);
      }
    }

    // With no forecast directory set, no files are copied and _copyRun stays null. The runs found
    // to be new are then never added to this forecast.
    if (_forecastDirectory != null && !_forecastDirectory.isEmpty())
    {
      if(runs.size() > 0){
        System.out.println("setForecastRuns:copying files to forecast folder...");
        _copyRun = new CopyForecastRunsFile(this, runs, forecastCreateListener, copyProgress);
        _copyRun.setWaitForExtract(waitForExtract);
        _copyRun.copyFiles();
        System.out.println("setForecastRuns:done copying files to forecast folder.");
        _copyRun.getForecastRunFiles();
      }else{
        forecastCreateListener.creationComplete(this, true);
      }
    }

    setModified(true);
  }

  /**
   * @return true if still copying model files to the forecast folder
   */
  public boolean isCopyingModelFilesToForecastFolder()
  {
    return _copyRun != null;
  }

  /**
   * Check to see if runs we are trying to add are already in our current list of runs
   *
   * @param runs New runs we are adding to this forecast
   */
  private void getRunsToKeep(List<ForecastRun> runs) {
		// Compares the incoming runs with the current runs by name and position, and narrows both
		// lists. When the names match in the same order, the incoming list is emptied and nothing
		// else changes. Otherwise the current runs are rebuilt in the incoming order, with an
		// existing run object kept wherever a name matches.
		int size = runs.size();
		List<ForecastRun> runsToKeep = new ArrayList<>(size);
		List<ForecastRun> newRuns = new ArrayList<>(size);
		boolean found = false;
		List<ForecastRunInfo> runInfos = new ArrayList<>(size);
		boolean runsDiffer = false;

		if (runs.size() == this._forecastRuns.size()) {
			for (int i = 0; i < runs.size(); i++) {
				// A null element in either list throws a NullPointerException here. The later loop
				// skips null runs, but this check does not.
				if (!(runs.get(i)).getName().equals((this._forecastRuns.get(i)).getName())) {
					runsDiffer = true;
					break;
				}
			}
		} else {
			runsDiffer = true;
		}

		if (runsDiffer) {

			for (int i = 0; i < size; i++) {

				found = false;
				ForecastRun newRun = runs.get(i);

				if (newRun != null) 
				{
					for (int j = 0; j < _forecastRuns.size(); j++) 
					{
						ForecastRun existingRun = this._forecastRuns.get(j);

						if (newRun.getName().equals(existingRun.getName()))
						{
							runsToKeep.add(existingRun);
							String file = existingRun.getFile().getAbsolutePath();
							ForecastRunInfo runInfo = new ForecastRunInfo(file,existingRun.getClass().getName());
							runInfos.add(runInfo);
							found = true;
							break;
						}

					}

					if (!found) {
						runsToKeep.add(newRun);
						newRuns.add(newRun);
					}
				}

			}

			_forecastRuns.clear();
			this._forecastRuns.addAll(runsToKeep);

			// The caller's list is changed in place. Afterwards it holds only the runs not already
			// in this forecast, so setForecastRuns copies files for the new runs only.
			runs.clear();
			runs.addAll(newRuns);

			// Only the runs that were kept have ForecastRunInfo entries here. New runs get their
			// info later through updateRunFiles, once copying has finished.
			_forecastRunsInfo.clear();
			this._forecastRunsInfo.addAll(runInfos);

		} else {
			// Same names in the same order, so the list is emptied and setForecastRuns has nothing
			// to copy.
			runs.clear();
		}

	}

  /**
   * Update the _forecastRunFiles, called to make sure have updated list of files after copying is done.
   */
  public void updateRunFiles()
  {
    if(_copyRun == null){
      System.out.println("updateRunFiles:no CopyTask so not updating ForecastRuns");
      return;
    }
    // Gets the run files from the copy task and merges them into _forecastRunsInfo. Entries
    // already present, as judged by ForecastRunInfo.equals, are not added a second time.
    List<ForecastRunInfo> newRunInfos = _copyRun.getForecastRunFiles();
    System.out.println("updateRunFiles:got " + newRunInfos + " to update");

    if(newRunInfos != null && newRunInfos.size() > 0){
      //keep the old info and add any new ones too
      this._forecastRuns.clear();
      for(int i = 0; i < newRunInfos.size(); i++){
        if(this._forecastRunsInfo.contains(newRunInfos.get(i))){
          continue;
        }
        this._forecastRunsInfo.add(newRunInfos.get(i));
      }
    }
    System.out.println("updateRunFiles:forecastRunFiles=" + this._forecastRunsInfo);
    // _copyRun must be cleared before updateForecastRuns(true). The flag true makes that call
    // rebuild the runs even though no copy task remains. isCopyingModelFilesToForecastFolder also
    // reports false from this point on.
    _copyRun = null;
    updateForecastRuns(true);
  }

  /**
   * Loads properties from XML document.
   * No files are copied here.
   * @param doc Document to load.
   * @return true if successful.
   */
  protected boolean loadDocument(Document doc)
  {
    if (doc == null){
      return false;
    }

		this._forecastRunsInfo.clear();
		this._forecastRuns.clear();

    Element root = doc.getRootElement();
    XMLUtilities.loadNamedType(root, this);

    this._runtimeWindow.loadData(root);

    // Defaults to true when the element is missing, so documents without it treat the directory as
    // relative to the project.
    this._relativeToProject = hec.util.XMLUtilities.getChildElementAsBoolean(root, "RelativeToProject", true);

    Element dirElem = root.getChild("ForecastDirectory");
    // When _loadForecastDirectory is false, the directory already set on this object is kept
    // rather than replaced from the file.
    if (dirElem != null && _loadForecastDirectory){
      String dir = dirElem.getText();
      if(this._relativeToProject){
        this._forecastDirectory = getAbsolutePath(dir);
      }else{
        //forecasts in global forecast directory
        this._forecastDirectory = RMAIO.makeAbsolutePath(ProjectLocations.getBaseDirectory(),dir);
      }
    }

    Element archiveElem = root.getChild("ArchiveState");
    if (archiveElem != null){
      String tf = archiveElem.getText();
      // valueOf throws IllegalArgumentException for text that does not match an ArchiveStatus
      // constant. The same holds for LockedStatus below.
      this._archiveStatus = ArchiveStatus.valueOf(tf);
    }

    Element frozenElem = root.getChild("Locked");
    if (frozenElem != null){
      String tf = frozenElem.getText();
      this._lockedStatus = LockedStatus.valueOf(tf);
    }
    
    Element archiveTimeElem = root.getChild("ArchivedTime");
    if (archiveTimeElem != null){
      this._lastArchiveTime = archiveTimeElem.getText();
    }
    
    this._autoRunPost = hec.util.XMLUtilities.getChildElementAsBoolean(root, "AutoRunPost", this._autoRunPost);

    Element runs = root.getChild("Runs");
    if (runs != null){
      List<?> kids = runs.getChildren();
      if (kids != null){
        for (int i = 0; i < kids.size(); i++){
          Element kid = (Element) kids.get(i);
          String file = getAbsoluteForecastPath(kid.getTextTrim());
          String clsName = hec.util.XMLUtilities.getChildElementAsString(kid, "Class",
                                                                ForecastRun.class.getName());
          ForecastRunInfo runInfo = new ForecastRunInfo(file,clsName);
          this._forecastRunsInfo.add(runInfo);
        }
      }
    }

    //creates the runs, each with its own class name
    updateForecastRuns(true);

    Element computeTimesElem = root.getChild("LastComputeTimes");
    if (computeTimesElem != null){
      List<?> computeTimesKids = computeTimesElem.getChildren();
      for (int i = 0; i < computeTimesKids.size(); i++){
        Element pluginElem = (Element) computeTimesKids.get(i);
        if ("Plugin".equals(pluginElem.getName())){
          String pluginName = pluginElem.getTextTrim();
          List<?> modelAltTimesKids = pluginElem.getChildren();
          for (int m = 0; m < modelAltTimesKids.size(); m++){
            Element modelAltElem = (Element) modelAltTimesKids.get(m);
            Element modelAltNameElem = modelAltElem.getChild("Name");
            Element modelAltTimeElem = modelAltElem.getChild("Time");
            if (modelAltNameElem != null && modelAltTimeElem != null){
              String modelAltName = modelAltNameElem.getText();
              String modelAltTime = modelAltTimeElem.getText();
              HecTime time = new HecTime(modelAltTime);
              // The granularity is set before parsing the time text again, so the stored time is
              // read with that granularity.
              time.setTimeGranularity(10);
              time.set(modelAltTime);
              setLastComputeTime(pluginName, modelAltName, time);
            }
          }
        }
      }
    }

    this._displayedRuns.clear();
    Element displayed = root.getChild("Displayed");
    if (displayed != null){
      List<?> kids = displayed.getChildren();
      if (kids != null){
        for (int i = 0; i < kids.size(); i++){
          Element kid = (Element) kids.get(i);
          String name = kid.getText();
          // Displayed names with no matching run are dropped without any message.
          ForecastRun run = getForecastRun(name);
          if (run != null){
            this._displayedRuns.add(run);
          }
        }
      }
    }

    // Loading fills fields through setters that mark the object modified, so the flag is reset at
    // the end.
    setModified(false);

    return true;
  }

  /**
   * Converts a relative path into an absolute path based on the forecast directory.
   * @param relPath Relative path to convert.
   * @return Absolute path that is the forecast directory plus what is in relative path.
   */
  public String getAbsoluteForecastPath(String relPath)
  {
    String absPath = RMAIO.makeAbsolutePath(getForecastDirectory(), relPath);
    return absPath;
  }

  /**
   * Converts an absolute path into a relative path based on the forecast.
   * @param absPath Absolute path to convert.
   * @return Relative path or absPath if absPath is not relative to the forecast.
   */
  public String getRelativeForecastPath(String absPath)
  {
    String relPath = RMAIO.getRelativePath(getForecastDirectory(), absPath);
    return relPath;
  }

  /**
   * Get the ForecastRun with the name passed.
   *
   * @param name The name of the  ForecastRun to get.
   * @return Return the ForecastRun with that name and null if name is not in this forecast.
   */
  @Scriptable
  public ForecastRun getForecastRun(String name)
  {
    if (name == null){
      return null;
    }
    for (int i = 0; i < _forecastRuns.size(); i++){
      ForecastRun run = _forecastRuns.get(i);
      if (name.equals(run.getName())){
        return run;
      }
    }

    return null;
  }

	/**
	 * Called to open ForecastRun files upon load of forecast and when FCST files are copied into forecast directory async
	 */
	private void updateForecastRuns(boolean readingFile) {
		// When not reading a file, runs are rebuilt only while a copy task exists. This is why
		// saveData's call with false is normally a no-op, because updateRunFiles has just cleared
		// _copyRun.
		if (!readingFile && _copyRun == null) {
			return;
		}
		// Every ForecastRun is recreated from _forecastRunsInfo, so any run object held elsewhere
		// is no longer the one in this list.
		_forecastRuns.clear();
    
    int size = this._forecastRunsInfo.size();
    System.out.println("updateForecastRuns:updating runs with " + this._forecastRunsInfo);

    for(int i = 0; i < size; i++){
      ForecastRunInfo runInfo = this._forecastRunsInfo.get(i);
      String path = runInfo.getFile();
      ForecastRun run = createForecastRun(runInfo.getClassName());
      
      RmaFile file = FileManagerImpl.getFileManager().getFile(path);
      run.setFile(file);
      run.setProject(getProject());
      run.setForecast(this);
      // The project must already be set, because getProject() is dereferenced here to get the
      // message taker.
      run.setMessageTaker(getProject().getMessageTaker());
      run.readData();
      
      // Convert an old-style key (one character per model alternative) to the two-character form.
      String key = run.getKey();
      if( key != null ) {
        int length = key.length();
        List<ModelAlternative> runAlts = run.getModelAlternatives();
        // A key with one character per model alternative is treated as old style and widened. For
        // example, with three alternatives, a 3-character key becomes a 6-character key.
        if (length == (runAlts.size() * MODEL_KEY_LENGTH)) {
          newForecastRunKey(run);
        }
      }
      
      _forecastRuns.add(run);
    }
    System.out.println("updateForecastRuns:now have runs " + this._forecastRuns);
    
    fireRunsUpdated();
  }
  
  /**
   * Falls back to a plain ForecastRun when the class name is empty, unknown or cannot be
   * instantiated. A run saved with a subclass that is no longer loadable therefore still opens.
   */
  private static ForecastRun createForecastRun(String className) 
  {
    if(className == null || className.isEmpty()){
      return new ForecastRun();
    }
    
    Class<?> cls = null;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException e) {
      System.out.println("createForecastRun:error finding class " + className + " to create ForecastRun.  Error:" + e);
      return new ForecastRun();
    }
    
    try {
      return (ForecastRun)cls.newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      System.out.println("createForecastRun:error creating ForecastRun for class " + className + " Error:" + e);
    }
    
    return new ForecastRun();
  }

  /**
   * Rewrites each key character as a pair and gives each model alternative its own two-character
   * key. For example, the key "A-B" becomes "A0--B0". Alternative 0 gets "A0", alternative 2 gets
   * "B0", and alternative 1 is left unchanged.
   */
  private static void newForecastRunKey(ForecastRun run){
    String key = run.getKey();
    char[] keyArray = key.toCharArray();
    char[] newKeyArray = new char[keyArray.length * KEY_LENGTH];
    
    List<ModelAlternative> modelAlts = run.getModelAlternatives();
    
    for (int i = 0; i < keyArray.length; i++) {
      
      int idx = i * KEY_LENGTH;
      newKeyArray[idx] = keyArray[i];
      
      // Each key character gets a '0' appended and becomes the model alternative's key.
      // A '-' position has no model alternative key and is replaced by '--'
      if( keyArray[i] != '-' ) {
        newKeyArray[idx+1] = '0';
        // The model alternative index is the same as the key position, so the key length must not
        // exceed the number of alternatives. The caller guarantees this by checking the length
        // first.
        ModelAlternative malt = modelAlts.get(i);
        char[] nameKeyArray = {0,0};
        System.arraycopy(newKeyArray, idx, nameKeyArray, 0, 2);
        malt.setKey(String.valueOf(nameKeyArray));
      }
      else {
        newKeyArray[((i * KEY_LENGTH) + 1)] = '-';
      }
    }
    String newKey = new String(newKeyArray);
    run.setKey(newKey);
  }

  /**
   * Saves properties to base project XML document.
   * @param file File to save to.
   * @return true if the file was written.
   */
  public boolean saveData(RmaFile file)
  {
    Element root = new Element("Forecast");
    Document doc = new Document(root);
    hec.util.XMLUtilities.saveNamedType(root, this);

    _runtimeWindow.saveData(root);
    
    Element relativeElem = new Element("RelativeToProject");
    root.addContent(relativeElem);
    relativeElem.setText(String.valueOf(this._relativeToProject));
    
    if (_forecastDirectory != null){
      Element dirElem = new Element("ForecastDirectory");
      root.addContent(dirElem);
      String dir;
      if(this._relativeToProject){
        // Mirrors loadDocument. The directory is relative to the project when _relativeToProject
        // is set, and otherwise relative to the base directory of ProjectLocations.
        dir = getProject().getRelativePath(_forecastDirectory);
      }else{
        dir = RMAIO.getRelativePath(ProjectLocations.getBaseDirectory(), _forecastDirectory);
      }
      dirElem.setText(dir);
    }

    Element archiveElem = new Element("ArchiveState");
    root.addContent(archiveElem);
    archiveElem.setText(_archiveStatus.name());

    if (_lastArchiveTime != null){
      Element archiveTimeElem = new Element("ArchivedTime");
      root.addContent(archiveTimeElem);
      archiveTimeElem.setText(_lastArchiveTime);
    }

    Element lockedElem = new Element("Locked");
    root.addContent(lockedElem);
    lockedElem.setText(_lockedStatus.name());
    
    Element autoRunPostElem = new Element("AutoRunPost");
    root.addContent(autoRunPostElem);
    autoRunPostElem.setText(String.valueOf(this._autoRunPost));

    Element runs = new Element("Runs");
    root.addContent(runs);

    // Brings in any runs whose file copy has finished before the run list is written, so that
    // newly copied runs are saved.
    updateRunFiles();
    updateForecastRuns(false);

    for (int i = 0; i < _forecastRuns.size(); i++){
      ForecastRun frun = _forecastRuns.get(i);
      if(frun != null){
        Element frunElem = new Element("ForecastRun");
        // Run paths are stored relative to the forecast directory, and loadDocument resolves them
        // back against that directory.
        frunElem.setText(getRelativeForecastPath(frun.getFile().getAbsolutePath()));
        runs.addContent(frunElem);
        
        Element frunClsElem = new Element("Class");
        frunClsElem.setText(frun.getClass().getName());
        frunElem.addContent(frunClsElem);
        
        // Save runs that have unsaved changes
        if( frun.isModified() ) {
          frun.saveData();
        }
      }
    }
    
    Element displayed = new Element("Displayed");
    root.addContent(displayed);
    for (int i = 0; i < this._displayedRuns.size(); i++){
      ForecastRun frun = this._displayedRuns.get(i);
      Element displayedElem = new Element("Displayed");
      displayedElem.setText(frun.getName());
      displayed.addContent(displayedElem);
    }

    if (_computeTimes != null){
      Element computeTimesElem = new Element("LastComputeTimes");
      root.addContent(computeTimesElem);
      Set<Map.Entry<String, Map<String, HecTime>>> timesEntries = _computeTimes.entrySet();
      if (timesEntries != null){
        Iterator<Map.Entry<String, Map<String, HecTime>>> iter = timesEntries.iterator();
        while (iter.hasNext()){
          Map.Entry<String, Map<String, HecTime>> entry = iter.next();
          String pluginName = entry.getKey();
          Element pluginTimesElem = new Element("Plugin");
          pluginTimesElem.setText(pluginName);
          computeTimesElem.addContent(pluginTimesElem);
          Map<String, HecTime> modelTimesMap = entry.getValue();
          Set<Map.Entry<String, HecTime>> modelTimes = modelTimesMap.entrySet();
          Iterator<Map.Entry<String, HecTime>> modelTimesIter = modelTimes.iterator();
          while (modelTimesIter.hasNext()){
            Map.Entry<String, HecTime> modelTimesEntry = modelTimesIter.next();
            String modelAltName = modelTimesEntry.getKey();
            HecTime time = modelTimesEntry.getValue();
            Element modelAltElem = new Element("ModelAlternative");
            Element modelAltNameElem = new Element("Name");
            modelAltNameElem.setText(modelAltName);
            Element modelAltTimeElem = new Element("Time");
            modelAltTimeElem.setText(time.toString());
            modelAltElem.addContent(modelAltNameElem);
            modelAltElem.addContent(modelAltTimeElem);
            pluginTimesElem.addContent(modelAltElem);
          }
        }
      }
    }

    // The same document is written twice: one copy inside the forecast directory, under the given
    // file's name, and one to the given file. Only the second write's result is returned.
    String fileName = file.getName(); 
    String path = RMAIO.concatPath(getForecastDirectory(), fileName);
    RmaFile forecastFile = FileManagerImpl.getFileManager().getFile(path);
    writeXMLFile(doc, forecastFile);
    
    return writeXMLFile(doc, file);
  }

  /**
   * Returns the extract status of this forecast.
   * @return ExtractStatus
   */
  @Scriptable
  public ExtractStatus getExtractStatus()
  {
    return _extractStatus;
  }

  /**
   * Returns the post status of this forecast.
   * @return PostStatus
   */
  @Scriptable
  public PostStatus getPostStatus()
  {
    return _postStatus;
  }

  /**
   * Returns the archive status of this forecast.
   * @return ArchiveStatus
   */
  @Scriptable
  public ArchiveStatus getArchiveStatus()
  {
    return _archiveStatus;
  }

  /**
   * Returns lock status.
   * @return LockedStatus
   */
  @Scriptable
  public LockedStatus getLockedStatus()
  {
    return this._lockedStatus;
  }

  /**
   * Sets lock status.
   * @param locked The new LockedStatus.
   * @param comments Comments on freezing, null okay.
   */
  public void setLockStatus(LockedStatus locked, String comments)
  {
    this._lockedStatus = locked;

    ManagerProxy myProxy = getProject().getManagerProxy(this);
    if (this._lockedStatus == LockedStatus.LOCKED)
    {
      myProxy.setFrozen(Browser.getBrowser().getUser(), comments);
    }
    else
    {
      myProxy.setUnFrozen();
    }
    setModified(true);
  }

  /**
   * Sets the last archive time and the archive status.
   * @param dateTime Date/time of the archive, or null to mark the forecast
   * as not archived.
   */
  public void setLastArchiveTime(String dateTime)
  {
    if (dateTime == null){
      this._archiveStatus = ArchiveStatus.NOT_ARCHIVED;
      this._lastArchiveTime = null;
    } else{
      this._archiveStatus = ArchiveStatus.ARCHIVED;
      this._lastArchiveTime = dateTime;
    }
  }

  /**
   * Gets date/time string indicating the last archive of this forecast.
   * @return String The date/time string of the last archive, or null if not archived.
   */
  @Scriptable
  public String getLastArchiveTime()
  {
    return this._lastArchiveTime;
  }

  /**
   * Set the forecast directory.
   *
   * @param dir Absolute path to directory.
   */
  public void setForecastDirectory(String dir)
  {
    if (dir == null){
      return;
    }

    //only set new directory if not already set.
    if (this._forecastDirectory == null || this._forecastDirectory.isEmpty()){
      this._forecastDirectory = dir;
    }
  }

  /**
   * Returns the directory where files are exchanged to/from for forecasts,
   * copied from the runs themselves.
   *
   * @return Absolute path to directory.
   */
  @Override
  @Scriptable
  public String getForecastDirectory()
  {
    return _forecastDirectory;
  }

  /**
   *
   * Returns the xml file for data extract configuration, which should reside in the shared folder
   * underneath the forecast directory.
   * @return path of the extract configuration file
   */
  public String getForecastDataExchangeConfigurationFile()
  {
    // The path is joined with backslashes, so it is a Windows-style path whatever platform this
    // runs on.
    return new StringBuilder().append(getForecastDirectory()).append("\\shared\\").append("forecast-extract.xml").toString();
  }
  
  /**
   *
   * Returns the forecastpost xml file for forecast post configuration, which should reside in the shared folder
   * underneath the forecast directory.
   * @return path of the post configuration file
   */
  public String getForecastPostConfigurationFile()
  {
    return new StringBuilder().append(getForecastDirectory()).append("\\shared\\").append("forecast-post.xml").toString();
  }

  /**
   * Called when this forecast is deleted.
   */
  @Override
  public void deleting()
  {
    super.deleting();
  }

  /**
   * Return the DSS filename of the output DSS file for post-processing.
   *
   * @return String
   */
  @Override
  @Scriptable
  public String getForecastDSSFilename() {
	  return RMAIO.concatPath(getForecastDirectory(), FORECAST_DSS_FILE_NAME);
  }

  /**
   * @return the time step (1)
   */
  @Override
  public int getTimestep()
  {
    return 1;
  }

  /**
   * @return the time increment type (2)
   */
  @Override
  public int getTimeIncrementType()
  {
    return 2;
  }

  /**
   * @return the forecast DSS filename
   */
  public String getOutDssPath()
  {
    return getForecastDSSFilename();
  }

  /**
   * Adds a message to this forecast's messages.
   */
  public void printMessage(String string)
  {
    addMessage(string);
  }

  /**
   * @return Identifier of the post log in the forecast directory
   */
  @Scriptable
  public Identifier getPostLog()
  {
    return getForecastDirLogFile("post.log");
  }

  /**
   * @return Identifier of the extract log in the forecast directory
   */
  @Scriptable
  public Identifier getExtractLog()
  {
    return getForecastDirLogFile("extract.log");
  }

  /**
   * @return an Identifier using the forecast directory concatenated with this filename
   */
  private Identifier getForecastDirLogFile(String filename)
  {
    Identifier identifier = null;

    String logfilepath = RMAIO.concatPath(this._forecastDirectory, filename);

    identifier = new Identifier(logfilepath);

    // open the file, or create it if it can't be opened
    Project project = getProject();
    Identifier tmpid = project.openFile(identifier, true);
    if (tmpid == null)
      tmpid = project.createFile(identifier);

    identifier = tmpid;

    return identifier;
  }

  /**
   * Set the time of the lst compute for this model alternative in the forecast run.
   *
   * @param forecastRun ForecastRun
   * @param modelAlt ModelAlternative
   * @param time HecTime
   */
  public void setLastComputeTime(ForecastRun forecastRun, ModelAlternative modelAlt, HecTime time)
  {
    if (forecastRun == null || modelAlt == null)
    {
      return;
    }

    // The compute time is stored under the run's F part for that alternative, grouped by the
    // alternative's program. Runs that share an F part share a time.
    String key = forecastRun.getFPart(modelAlt);
    setLastComputeTime(modelAlt.getProgram(), key, time);
    setModified(true);
  }

  /**
   * Sets the last compute time of program and modelAltName, where these are defined as
   * forecast run and model alternative in the public interface.
   *
   * @param pluginName String
   * @param modelAltName String
   * @param time The time to make note of or null to remove existing time
   */
  protected void setLastComputeTime(String pluginName, String modelAltName, HecTime time)
  {
    Map<String, HecTime> computeTimes = _computeTimes.get(pluginName);
    if (computeTimes == null) {
      computeTimes = new HashMap<String, HecTime>();
      _computeTimes.put(pluginName, computeTimes);
    }
    if (time == null){
      computeTimes.remove(modelAltName);
    }else{
      computeTimes.put(modelAltName, time);
    }
  }

  /**
   * Returns the last compute time of this model alternative in this forecast run.
   *
   * @param forecastRun ForecastRun
   * @param modelAlt ModelAlternative
   * @return HecTime
   */
  @Scriptable
  public HecTime getLastComputeTime(ForecastRun forecastRun, ModelAlternative modelAlt)
  {
    // Never returns null. With a null argument or no stored time, the result is a fresh, unset
    // HecTime. A stored time is copied, so changing the result does not change the stored time.
    HecTime time = new HecTime();
    if (forecastRun == null || modelAlt == null)
    {
      return time;
    }
    Map<String, HecTime> computeTimes = _computeTimes.get(modelAlt.getProgram());
    if (computeTimes == null)
    {
      computeTimes = new HashMap<>();
    }
    String key = forecastRun.getFPart(modelAlt);
    HecTime time2 = computeTimes.get(key);
    if (time2 != null){
      time.set(time2);
    }

    return time;
  }

  /**
   * Sets displayed runs, called from graphics.
   * @param displayedRuns List
   */
  public void setDisplayedRuns(List<ForecastRun> displayedRuns)
  {
    this._displayedRuns.clear();
    if (displayedRuns != null){
      this._displayedRuns.addAll(displayedRuns);
      setModified(true);
    }
  }

  /**
   * Returns the runs currently displayed.
   * @return List
   */
  public List<ForecastRun> getDisplayedForecastRuns()
  {
    return this._displayedRuns;
  }

  /**
   * Returns a Watershed that represents the forecast project.
   * @return Watershed
   */
  public Project getForecastProject()
  {
    // Created on first use from the forecast project file, and named after the current project
    // rather than the owning one.
    if (_forecastProject == null)
    {
      RmaFile file = getForecastProjectFile();
      _forecastProject = new Watershed(file);
      Project proj = Project.getCurrentProject();
      _forecastProject.setName(proj.getName());
      _forecastProject.setDescription("Watershed for forecast " + this.getName());
    }
    return _forecastProject;
  }

  /**
   * File of forecast project, based on the forecast directory and project file name.
   * @return File that is unique per forecast project.
   */
  protected RmaFile getForecastProjectFile()
  {
    if (_forecastProjectFile == null){
      Project proj = Project.getCurrentProject();
      RmaFile file = proj.getProjectFile();
      String projfilename = file.getName();
      // The project file name is passed through userNameToFileName before being placed in the
      // forecast directory.
      projfilename = RMAIO.userNameToFileName(projfilename);
      String dir = getForecastDirectory();
      String path = RMAIO.concatPath(dir, projfilename);
      _forecastProjectFile = FileManagerImpl.getFileManager().getFile(path);
    }
    return _forecastProjectFile;
  }

  /**
   * Adds listener.
   * @param listener ForecastLister to add.
   */
  public void addForecastListener(ForecastListener listener)
  {
    if (listener != null){
      this._listeners.add(listener);
    }
  }

  /**
   * Removes listener.
   * @param listener ForecastLister to remove.
   */
  public void removeForecastListener(ForecastListener listener)
  {
    this._listeners.remove(listener);
  }

  /**
   * Fires event when runs are udpated.
   */
  protected void fireRunsUpdated()
  {
    ForecastEvent event;
    if (_computing) {
      event = new ForecastEvent(this, ForecastEventType.ComputeRuns);
    } else {
      event = new ForecastEvent(this, ForecastEventType.RunsUpdated);
    }
    
    fireForecastEvent(event);
  }

  /**
   * Fire forecast event to all listeners.
   *
   * @param event ForecastEvent
   */
  private void fireForecastEvent(ForecastEvent event)
  {
    int size = this._listeners.size();
    // Listeners are notified from last to first. This lets a listener remove itself during the
    // callback without a later listener being skipped.
    for (int i = size - 1; i >= 0; i--)
    {
      this._listeners.get(i).forecastChanged(event);
    }
  }

  /**
   * When true the forecast directory is read from the document when
   * this load is called.
   *
   * @param load Whether to load forecast directory
   */
  public void setLoadForecastDirectory(boolean load) {
    _loadForecastDirectory = load;
  }

  /**
   * Returns the Modelalternatives defined in all runs for this plugin.
   *
   * @param programName The programName of the modelAlternatinve to return.
   * @return List List of maodelAlternatives that match the program anme
   *passed, which our just copies of the alternative in the forecast runs or an
   *empty list.
   */
  @Scriptable
  public List<ModelAlternative> getModelAlternatives(String programName)
  {
    List<ModelAlternative> modelAlts = new ArrayList<>();
    for (int i = 0; i < this._forecastRuns.size(); i++)
    {
      ForecastRun run = this._forecastRuns.get(i);
      List<ModelAlternative> mAlts = run.getModelAlternatives(programName);
      modelAlts.addAll(mAlts);
    }
    return modelAlts;
  }

  /**
   * Creates compute options for the model alternative.
   * @param malt
   */
  public void fillComputeOptions(ModelAlternative malt)
  {
    if (malt == null){
      return;
    }
    // The malt argument is only checked for null. A ComputeOptions is built and then not kept.
    new ComputeOptions();
  }

  /**
   * Clears the forecast directory.
   */
  public void cleanupFromUnarchive()
  {
    _forecastDirectory = null;
  }

  /**
   * Rebuilds the forecast run file paths relative to the current forecast directory.
   */
  public void fixForecastRunPaths()
  {
    this._forecastRuns.clear();
    for (int i = 0; i < this._forecastRunsInfo.size(); i++){
      ForecastRunInfo info = this._forecastRunsInfo.get(i);
      String file = info.getFile();
      // Keeps only the last directory name and the file name, then resolves them against the
      // current forecast directory. For example, "/old/fc/runA/x.fcst" becomes
      // "<forecastDir>/runA/x.fcst".
      String name = RMAIO.getFileFromPath(file);
      String dir = RMAIO.getDirectoryFromPath(file);
      dir = RMAIO.getFileFromPath(dir);
      //user could have changed frcst directory so no longer using absolute path is file
      dir = RMAIO.concatPath(dir, name);
      dir = this.getAbsoluteForecastPath(dir);
      info.setFile(dir);
    }
    updateForecastRuns(true);
  }

  public void setRelativeToProject(boolean relativeToProject)
  {
    _relativeToProject = relativeToProject;
  }

  public boolean isRelativeToProject()
  {
    return _relativeToProject;
  }

  
  /**
   * Get the extract semaphore
   * @return
   */
  private synchronized Semaphore getExtractSempaphore()
  {
    if(_extractSemaphore == null){
      _extractSemaphore = new Semaphore(1);
    }
    
    return _extractSemaphore;
  }
  
  /**
   * Creates the count down latch used for synchronizing extract 
   */
  public void instantiateExtractCountDownLatch(){
    try {
      getExtractSempaphore().acquire();
    
      // An existing latch is kept, so repeated calls during one extract share the same count of 1.
      if( _extractCountDownLatch == null ) _extractCountDownLatch = new  CountDownLatch(1);
    } catch (InterruptedException ex) {
      Logger logger = Logger.getLogger(Forecast.class.getName());
      logger.log(Level.WARNING, "Extract process interrupted.", ex);
      return;
    } finally{
      // Release runs in finally even when acquire was interrupted. That adds a permit that was
      // never taken, after which more than one thread can hold the semaphore.
      getExtractSempaphore().release();
    }
  }
  
  /**
   * Clears the count down latch used for synchronizing extract 
   */
  public void clearExtractCountDownLatch(){
    try{
      getExtractSempaphore().acquire();
      _extractCountDownLatch = null;
    } catch (InterruptedException ex) {
      Logger logger = Logger.getLogger(Forecast.class.getName());
      logger.log(Level.WARNING, "Extract process interrupted.", ex);
      return;
    } finally{
      getExtractSempaphore().release();
    }
  }
  
  /**
   * Decrements the count on the previously instantiated latch, if any exists.
   */
  public void decrementExtractCountDownLatch()
  {    
    try
    {
      getExtractSempaphore().acquire();
      if( _extractCountDownLatch != null ) _extractCountDownLatch.countDown();
    }
    catch (InterruptedException ex)
    {
      Logger logger = Logger.getLogger(Forecast.class.getName());
      logger.log(Level.WARNING, "Extract process interrupted.", ex);
      return;
    }
    finally
    {
      getExtractSempaphore().release();
    }
  }
  
  /**
   * If a latch has been previously instantiated waits
   * on the latch to reach zero. 
   */
  public void waitForExtract()
  {
    // Returns at once when no extract latch exists. Otherwise it polls the latch every 100 ms,
    // releasing the semaphore between polls so that decrement and clear calls can get in. It
    // finishes when the latch reaches zero or is cleared.
    try
    {
    	printMessage("Checking on Data Extract Operation");
      checkLatch: {
        try {
          getExtractSempaphore().acquireUninterruptibly();
          if( _extractCountDownLatch != null ) {
            // Leaves the labelled block while the semaphore is still released in finally, and goes
            // on to the waiting loop. The return below is reached only when there is no latch.
            break checkLatch;
          }
        } finally {
          getExtractSempaphore().release();
        }
        return;
      }

      // Part or all of what we need has been or is in the process of being extracted
      printMessage("Compute waiting for data extract operation to complete.");
      boolean finished = false;

      while(!finished) {
        try{
          getExtractSempaphore().acquire();
          if( _extractCountDownLatch == null )
          {
            finished = true;
          }
          else
          {
            finished = _extractCountDownLatch.await(100, TimeUnit.MILLISECONDS);
          }
      	} finally {
            getExtractSempaphore().release();
        }
      }
      printMessage("Extract Complete");
      // Set outside the semaphore, after the wait has ended.
      _extractCountDownLatch = null;
    }
    catch (InterruptedException ex)
    {
      System.out.println("Error waiting for DBI Extract to finish  " + ex);
    }
  }

  /**
   * Removes a PropertyChangeListener from the list of those to
   * be notifed on a fired Event.
   *
   * @param listener PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (_propertyChangeSupport == null)
    {
      return;
    }
    _propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Adds a PropertyChangeListener to the list of listeners that
   * want to be informed when the forecast changes.
   *
   * @param listener PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    if (_propertyChangeSupport == null)
    {
      _propertyChangeSupport = new PropertyChangeSupport(this);
    }
    _propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   *
   * @param propertyName String
   * @param oldValue Object
   * @param newValue Object
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    if (_propertyChangeSupport != null)
    {
      // A PropertyChangeEvent passed as the new value is fired as it is, and the name and old
      // value given here are ignored.
      if (newValue instanceof PropertyChangeEvent)
      {
        PropertyChangeEvent pce = (PropertyChangeEvent) newValue;
        _propertyChangeSupport.firePropertyChange(pce);
      }
      else
      {
        _propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
      }
    }
  }

  public void setCanceled(boolean b) {
    _canceled = b;
  }

  public boolean isCanceled() {
    return _canceled;
  }

  public void setComputing(boolean computing) {
    this._computing = computing;
  }



  @Override
  public void creationComplete(Forecast forecast, boolean success){
    //countdown creation latch so await knows we are done
    if (_creationLatch != null){
      System.out.println("creationComplete:>>>counted down creationLatch");
      _creationLatch.countDown();
    }
  }

  
  public void awaitCopyToForecastFolder(){
    if (_creationLatch != null){
      try{
        //wait at most 30 seconds
        System.out.println("awaitCopyToForecastFolder:>>>awaiting on creationLatch");
        // Waits at most 30 seconds. The latch is then cleared even if creation has not finished,
        // and the timeout is not reported. An interrupt leaves the latch in place.
        this._creationLatch.await(30, TimeUnit.SECONDS);
        _creationLatch = null;
        System.out.println("awaitCopyToForecastFolder:>>>done awaiting on creationLatch");
      } catch (InterruptedException e){
        
      }
    }
  }

  public void setAutoRunPost(boolean shouldAutoRunPost) {
    this._autoRunPost = shouldAutoRunPost;
  }

  public boolean shouldAutoRunPost()
  {
    return this._autoRunPost;
  }
  
  @Scriptable
  public List<String> getFPartsFor(ModelAlternative modelAlt) {
    List<String> fparts = new ArrayList<>();
    for(int i = 0; i < this._forecastRuns.size(); i++){
      ForecastRun run = this._forecastRuns.get(i);
      if (run != null){
        String fpart = run.getFPart(modelAlt);
        // Runs that return a null or empty F part for the alternative are left out.
        if (fpart != null && !fpart.isEmpty()){
          fparts.add(fpart);
        }
      }
    }
    return fparts;
  }
}
