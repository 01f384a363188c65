package hec2.rts.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.db.DataAccessFactory;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.model.IconLocationSet;
import hec.map.MapIdentifier;
import hec.model.CommonDataListContainer;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.LocalAuthenticationSource;
import hec.watershed.model.Condition;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderListener;
import hec2.model.ProgramOrderManager;
import hec2.model.StreamAlignAliasManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ArchiveOptions;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyProject;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Watershed project that keeps forecast, time zone and server settings
 * in its project file.
 */
public class Watershed extends StudyProject implements ProgramOrderListener {

    private static final Logger LOGGER = Logger.getLogger(Watershed.class.getName());

    private transient ProgramOrderManager _programOrderMgr;

    private DataTimeWindow _dataTimeWindow;
    private TimeWindowDefaults _forecastDefaults;
    private List<String> _selectedForecastRunNames;
    private String _selectedGridSet;
    private ArchiveOptions _defaultArchiveOptions;

    private TimeZone _timeZone = TimeZone.getDefault();
    private String _fileManagerUrl = "";
    private String _dssFileManagerUrl = "";

    private CwmsAuthenticationSource _cwmsAuthenticationSource = LocalAuthenticationSource.getInstance();

    private String _iconQualityInformation = "No Report Time,3,No Report,Magenta";

    private SharedWatershedOptions _sharedWatershedOptions;

    private boolean _copyToBase = false;

    private boolean _copyToMaster = false;

    private boolean _copyBaseToMaster = false;

    public Watershed(RmaFile f) {
        super(f);
        // a watershed made while another is open (a forecast's copy) leaves the open one's data lists
        if (Project.hasOpenProject() && Project.getCurrentProject() instanceof CommonDataListContainer) {
            DataListLoader.setDataListContainer((CommonDataListContainer) Project.getCurrentProject());
        }
        _forecastDefaults = new TimeWindowDefaults();
        _dataTimeWindow = new DataTimeWindow();
        _selectedForecastRunNames = new ArrayList<>();
        String ext = RMAIO.getFileExtension(f.getAbsolutePath());
        // The forecast manager file uses the project file's own extension under the cavi folder.
        addExternalManagerFileMapping(Forecast.class.getName(), "cavi\\forecast".concat(ext));
        _sharedWatershedOptions = new SharedWatershedOptions();
        setDrawMapGrids(false);
    }

    /**
     * Do nothing.
     */
    protected void addContainerNodes() {
    }

    /**
     * Gets the time zone that this watershed is referenced to.
     *
     * @return The time zone.
     */
    @Override
    public TimeZone getTimeZone() {
        // A null zone (after setTimeZone(null)) falls back to the JVM default, and that default is
        // then stored.
        if (_timeZone == null) {
            _timeZone = TimeZone.getDefault();
        }
        return _timeZone;
    }

    /**
     * Sets the time zone that this watershed is referenced to.
     *
     * @param tz the time zone
     */
    public void setTimeZone(TimeZone tz) {
        _timeZone = tz;
    }

    /**
     * Overridden to make sure we listen for
     * new ProgramOrder events.
     *
     * @return the ProgramOrderManager for the watershed.
     */
    @Override
    public ProgramOrderManager getProgramOrderManager() {
        // The manager is cached so this watershed registers as a listener only once; a null from
        // the super class is not cached and is tried again on the next call.
        if (_programOrderMgr == null) {
            _programOrderMgr = super.getProgramOrderManager();
            if (_programOrderMgr != null) {
                _programOrderMgr.addProgramOrderListener(this);
            }
        }
        return _programOrderMgr;
    }

    /**
     * Gets the file name used to persist the ProgramOrderManager.
     * @return The relative file name of the ProgramOrderManager.
     */
    protected String getProgramOrderManagerFileName() { return "caviProgramOrder.xml"; }

    /**
     * ignored
     * @param po
     */
    public void programOrderDeleted(ProgramOrder po) {
    }

    /**
     * ignored
     * @param po
     */
    public void programOrderCreated(ProgramOrder po) {
    }

    /**
     * Called from the model when a program is about to be deleted.
     */
    public boolean programOrderDeleting(ProgramOrder po) {
        // Deletion is never vetoed, whether or not po is null.
        if (po == null) {
            return true;
        }
        //now return true to let the delete go through
        return true;
    }

    @Override
    protected boolean writeProject(BufferedWriter writer) {
        // Watershed settings are written only after the base project writes successfully; if it
        // fails, nothing more is written and false is returned.
        if (super.writeProject(writer)) {
            if (_dataTimeWindow != null) {
                try {
                    writer.write("DataTimeWindow=" + _dataTimeWindow.paramString());
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Time Zone
            try {
                // Reads the field directly instead of calling getTimeZone(), so this would throw
                // if setTimeZone(null) had been called and the getter not called since.
                writer.write("TimeZone=" + _timeZone.getID());
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (_selectedGridSet != null) {
                try {
                    writer.write("SelectedGridSet=" + _selectedGridSet);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // File manager URL
            if (_fileManagerUrl != null) {
                try {
                    writer.write("FileManagerUrl=" + _fileManagerUrl);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // DSS file manager URL
            if (_dssFileManagerUrl != null) {
                try {
                    writer.write("DssFileManagerUrl=" + _dssFileManagerUrl);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (_cwmsAuthenticationSource != null) {
                try {
                    // Line breaks are removed because the project file is read one key=value line
                    // at a time; a multi-line value would be split, and its later lines would be
                    // parsed as separate keys.
                    writer.write("LoginManagerUrl=" + _cwmsAuthenticationSource.toXml().replaceAll("\n|\r",""));
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (_iconQualityInformation != null) {
                try {
                    writer.write("IconQualityInformation=" + _iconQualityInformation);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // These three flags are always written, so a saved project carries explicit values,
            // not the field defaults.
            RMAIO.fout(writer, "CopyToBase=" + _copyToBase);
            RMAIO.fout(writer, "CopyToMaster=" + _copyToMaster);
            RMAIO.fout(writer, "CopyBaseToMaster=" + _copyBaseToMaster); 
            //forecast defaults
            _forecastDefaults.save(writer);

            //selected forecast runs
            writeSelectedForecastRuns(writer);

            //default archive options
            writeDefaultArchiveInfo(writer);

            //shared watershed options
            writeSharedWatershedInfo(writer);

            return true;
        }
        return false;
    }

    /**
     * Handles reading watershed specific settings from the project file.
     * Lines that are not handled here are passed on to the super class.
     * @param line corresponding to a key=value
     * @param reader that may be needed to read associated settings
     *
     * @return true if line was handled
     * @throws IOException
     */
    @Override
    protected boolean parseProjectFileLine(String line, BufferedReader reader)
            throws IOException {
        return parseProjectFileLine(line, reader, true);
    }

    /**
     * Single-line project file parsing; the third argument decides whether unrecognised keys go on
     * to StudyProject. Every key matched here returns true even if its value is empty. Keys
     * compare case-insensitively, except SharedWatershedOptionsStart, which must match exactly.
     */
    public boolean parseProjectFileLine(String line, BufferedReader reader, boolean fowardToSuper)
            throws IOException {
        String type = RMAIO.getType(line, "=");
        String param = RMAIO.getParam(line, "=");
        if ("DataTimeWindow".equalsIgnoreCase(type)) {
            _dataTimeWindow = new DataTimeWindow();
            _dataTimeWindow.parse(param);
        } else if ("IconQualityInformation".equalsIgnoreCase(type)) {
            _iconQualityInformation = param;
        } else if ("FileManagerUrl".equalsIgnoreCase(type)) {
            _fileManagerUrl = param;
            // Loading a project also publishes the URL as a JVM-wide system property, so it
            // replaces any value set by an earlier project in the same process.
            System.setProperty("fileManager.server", _fileManagerUrl);
        } else if ("DssFileManagerUrl".equalsIgnoreCase(type)) {
            _dssFileManagerUrl = param;
            System.setProperty("dssFileManager.server", _dssFileManagerUrl);
        } else if ("LoginManagerUrl".equalsIgnoreCase(type)) {
            _cwmsAuthenticationSource = CwmsLoginUtil.fromXml(param);
            // The system property holds the raw single-line XML, not a URL; writeProject strips
            // line breaks so it fits on one line.
            System.setProperty("loginManager.server", param);
        } else if ("ForecastDefaults".equalsIgnoreCase(type)) {
            if (_forecastDefaults != null) {
                _forecastDefaults.load(reader);
            }
        } else if ("SelectedForecastRuns".equalsIgnoreCase(type)) {
            // The param on this line is ignored; the run names follow on their own lines and are
            // consumed from the reader up to the end marker.
            readSelectedForecastRuns(reader);
        } else if ("SelectedGridSet".equalsIgnoreCase(type)) {
            _selectedGridSet = param;
        } else if ("DefaultArchiveFolder".equalsIgnoreCase(type)) {
            if (_defaultArchiveOptions == null) {
                _defaultArchiveOptions = new ArchiveOptions();
            }
            // The folder is stored relative to the project; resolve it to an absolute path.
            _defaultArchiveOptions.setArchiveFolder(getAbsolutePath(param));
        } else if ("DefaultArchiveName".equalsIgnoreCase(type)) {
            if (_defaultArchiveOptions == null) {
                _defaultArchiveOptions = new ArchiveOptions();
            }
            _defaultArchiveOptions.setArchiveName(param);
        } else if ("TimeZone".equalsIgnoreCase(type)) {
            // An unrecognised ID gives GMT, which is how TimeZone.getTimeZone handles unknown IDs.
            _timeZone = TimeZone.getTimeZone(param);
        } else if ("CopyToBase".equalsIgnoreCase(type)) {
            _copyToBase = Boolean.parseBoolean(param);
        } else if ("CopyToMaster".equalsIgnoreCase(type)) {
            _copyToMaster = Boolean.parseBoolean(param);
        } else if ("CopyBaseToMaster".equalsIgnoreCase(type)) {
            _copyBaseToMaster = Boolean.parseBoolean(param);
        } else if ("SharedWatershedOptionsStart".equals(type)) {
            _sharedWatershedOptions = new SharedWatershedOptions();
            _sharedWatershedOptions.read(reader);
        } else {
            // Handle generic settings in StudyProject...
            if(fowardToSuper){
                // Only reached when fowardToSuper is true; with false, an unknown key is still
                // reported as handled (true), so the caller can't tell it was skipped.
                return super.parseProjectFileLine(line, reader);
            }
        }
        return true;
    }

    private void writeSelectedForecastRuns(BufferedWriter writer) {
        if (_selectedForecastRunNames.size() > 0) {
            try {
                writer.newLine();
                writer.write("SelectedForecastRuns");
                writer.newLine();
                for (int i = 0; i < _selectedForecastRunNames.size(); i++) {
                    writer.write("RunName=");
                    writer.write(_selectedForecastRunNames.get(i));
                    writer.newLine();
                }
                // No newline after the end marker; the next writer (writeDefaultArchiveInfo or
                // writeSharedWatershedInfo) starts with newLine(), which keeps the marker on its
                // own line.
                writer.write("EndSelectedForecastRuns");
            } catch (IOException ioe) {
                System.out.println("writeSelectedForecastRuns:error writing selected ForecastRuns to project file " + ioe);
            }
        }
    }

    private void writeDefaultArchiveInfo(BufferedWriter writer) {
        if (_defaultArchiveOptions == null) {
            return;
        }

        try {
            writer.newLine();
            String s = _defaultArchiveOptions.getArchiveFolder();
            if (s != null) {
                writer.write("DefaultArchiveFolder=");
                // Make the folder path relative whenever possible
                writer.write(getRelativePath(s));
                writer.newLine();
            }
            s = _defaultArchiveOptions.getArchiveName();
            if (s != null) {
                writer.write("DefaultArchiveName=");
                writer.write(s);
                writer.newLine();
            }
        } catch (IOException ioe) {
            System.out.println("writeDefaultArchiveInfo:error writing default archive information to project file " + ioe);
        }
    }

    private void writeSharedWatershedInfo(BufferedWriter writer) {
        if (_sharedWatershedOptions == null) {
            return;
        }
        try {
            writer.newLine();
            _sharedWatershedOptions.write(writer);
        } catch (IOException ioe) {
            System.out.println("writeSharedWatershedInfo:error writing shared watershed information to project file " + ioe);
        }
    }

    private void readSelectedForecastRuns(BufferedReader r) throws IOException {
        if (_selectedForecastRunNames == null) {
            return;
        }
        String type;
        String param;
        String line;

        // Clearing first means a second SelectedForecastRuns block replaces the first instead of
        // appending to it.
        _selectedForecastRunNames.clear();
        // Lines without a RunName key are skipped. If the end marker is missing, this reads to end
        // of file, so any settings after it are lost to the caller.
        while ((line = r.readLine()) != null) {
            if ("EndSelectedForecastRuns".equalsIgnoreCase(line)) {
                return;
            }
            type = RMAIO.getType(line, "=");
            param = RMAIO.getParam(line, "=");
            if ("RunName".equalsIgnoreCase(type)) {
                _selectedForecastRunNames.add(param);
            }
        }
    }

    public DataTimeWindow getDataTimeWindow() {
        return _dataTimeWindow;
    }

    /**
     * Stores a copy made with the DataTimeWindow copy constructor, not the caller's instance.
     */
    public void setDataTimeWindow(hec2.rts.model.DataTimeWindow timewindow) {
        _dataTimeWindow = new DataTimeWindow(timewindow);
        setModified(true);
    }

    public ModelAltKeyMgr getKeyManager() {
        return getKeyManager(false);
    }

    /**
     * Uses the first proxy found. When none exists, a manager is created and registered; forceRead
     * loads an existing modelAltKeys.xml instead of overwriting it with an empty save.
     */
    public ModelAltKeyMgr getKeyManager(boolean forceRead) {
        ModelAltKeyMgr mgr  = null;
        // A null or empty proxy list both count as "no manager yet".
        List<ManagerProxy> mgrs = getManagerProxyListForType(ModelAltKeyMgr.class);
        if (mgrs == null || mgrs.isEmpty()) {
            mgr = new ModelAltKeyMgr();
            // Modified events are suppressed while the name and file are set up, so configuration
            // alone doesn't mark the manager as changed.
            mgr.setIgnoreModifiedEvents(true);
            mgr.setName("ModelAlternative Key Manager");
            mgr.setFile(FileManagerImpl.getFileManager().getFile(this.getProjectDirectory() + "/cavi/modelAltKeys.xml"));
            mgr.setIgnoreModifiedEvents(false);
            addManager(mgr);
            if(forceRead)
                mgr.readData();
            else
                mgr.saveData();
        }
        else{
            ManagerProxy proxy = mgrs.get(0);
            mgr = (ModelAltKeyMgr) proxy.loadManager();
        }
        return mgr;
    }

    public AutoForecastManager getAutoforecastManager() {
        AutoForecastManager mgr  = null;
        List<ManagerProxy> mgrs = getManagerProxyListForType(AutoForecastManager.class);
        if(mgrs == null || mgrs.isEmpty()){
            mgr = new AutoForecastManager();
            mgr.setIgnoreModifiedEvents(true);
            mgr.setName(AutoForecastManager.NAME);
            mgr.setFile(FileManagerImpl.getFileManager().getFile(this.getProjectDirectory() + "/cavi/"
                    + "autoForecastMgr.xml"));
            mgr.setIgnoreModifiedEvents(false);
            addManager(mgr);
            mgr.saveData();
        }
        else{
            ManagerProxy proxy = mgrs.get(0);
            mgr = (AutoForecastManager) proxy.loadManager();
        }
        return mgr;
    }

    public WatershedScriptMgr getWatershedScriptMgr(){
        WatershedScriptMgr mgr = null;
        List mgrs = getManagerProxyListForType(WatershedScriptMgr.class);
        // Unlike the other lookups, this one doesn't check for null; it assumes
        // getManagerProxyListForType always returns a list.
        if(mgrs.size() == 0){
            mgr = new WatershedScriptMgr();
            mgr.setIgnoreModifiedEvents(true);
            mgr.setName("Watershed Scripts Manager");
            mgr.setFile(FileManagerImpl.getFileManager().getFile(this.getProjectDirectory() + "/cavi/"
                    + "watershedScripts.xml"));
            mgr.setIgnoreModifiedEvents(false);
            addManager(mgr);
            mgr.saveData();
        }else{
            ManagerProxy proxy = (ManagerProxy) mgrs.get(0);
            mgr = (WatershedScriptMgr) proxy.loadManager();
        }
        return mgr;
    }

    public TimeWindowDefaults getForecastTimeWindowDefaults() {
        return _forecastDefaults;
    }

    public List<String> getSelectedForecastRunNames() {
        return _selectedForecastRunNames;
    }

    public void setSelectedForecastRunNames(List<String> names) {
        // The list is cleared even when names is null. The watershed is marked modified only when
        // names is non-null, so clearing with null leaves the project unmarked.
        _selectedForecastRunNames.clear();
        if(names==null){
            return;
        }
        _selectedForecastRunNames.addAll(names);
        setModified(true);
    }

    public String getSelectedGridSet(){
        return _selectedGridSet;
    }

    public void setSelectedGridSet(String name){
        _selectedGridSet = name;
        setModified(true);
    }

    /**
     * Makes sure the study managers, the stream alignment alias manager and the
     * model linking manager exist for this watershed.
     */
    public void createStudyManagers() {
        super.createStudyManagers();
        getStreamalignAliasManager();
        getModelLinkingManager();
    }

    /**
     * get the ModelLinkingManager for this Watershed.  If there is
     * no such manager create one, add it as a sub manager to the watershed
     * and return it.
     *
     * @return the model linking manager
     */
    private RtsModelLinkingManager getModelLinkingManager() {
        List<ManagerProxy> mlmMgrProxies = getManagerProxyListForType(RtsModelLinkingManager.class);
        if(mlmMgrProxies.size()>0){
            return  (RtsModelLinkingManager) mlmMgrProxies.get(0).loadManager();
        }
        String path = getProjectDirectory() + "/cavi/" + RMAIO.userNameToFileName("ModelLinkingManager") + ".mlm";
        RtsModelLinkingManager mlm = new RtsModelLinkingManager();
        mlm.setName("ModelLinkingManager");
        mlm.setDescription(  "Model Linking Manager");
        RmaFile file= FileManagerImpl.getFileManager().getFile(path);
        mlm.setFile(file);
        addManager(mlm);
        mlm.saveData();
        // Clears the flag set during creation, then marks the watershed modified so the new
        // manager reference gets saved with the project.
        mlm.setModified(false);
        setModified(true);
        return mlm;
    }

    public StreamAlignAliasManager getStreamalignAliasManager(){
        List<ManagerProxy> alignAliasMgrProxies = getManagerProxyListForType(StreamAlignAliasManager.class);
        if(alignAliasMgrProxies.size()>0){
            return (StreamAlignAliasManager) alignAliasMgrProxies.get(0).loadManager();
        }
        String path = getProjectDirectory() + "/shared/" + RMAIO.userNameToFileName("StreamAlignAliasMgr") + ".sam";
        StreamAlignAliasManager aam = new StreamAlignAliasManager();
        aam.setName("StreamAlignAliasMgr");
        aam.setDescription("Streamalignment Reach Alias Manager");
        RmaFile file= FileManagerImpl.getFileManager().getFile(path);
        aam.setFile(file);
        addManager(aam);
        aam.saveData();
        aam.setModified(false);
        setModified(true);
        return aam;
    }

/**
	 * Creates a ConfigurationMapManager in the shared folder for
	 * each condition that does not have one yet.
	 */
	public void createConfigurationManagersForConfigurations() {
		StreamAlignmentContainer defaultAlignment = getDefaultAlignment();
		if(defaultAlignment == null){
			return;
		}

		// get all of the configurations
		List l = getManagerListForType(ConditionManager.class);
		// Needs at least one ConditionManager; only the first is used.
		if (l.size() == 0) {
			System.out.println("createSchematicsForConfigurations:failed to find ConditionManager List");
			return;
		}

		ConditionManager wcm = (ConditionManager) l.get(0);
		DataObject[] objects = wcm.getObjects();
		for (int i = 0; i < objects.length; i++) {
			Condition cond = (Condition) objects[i];
			if (cond != null) {
				// check if we have a manager for the config otherwise create it
				ConfigurationMapManager sm = (ConfigurationMapManager) getManager(cond.getName(), ConfigurationMapManager.class);
				if (sm == null) {
					// create a new manager for this configuration in the shared folder
					String path = getProjectDirectory() + "/shared/"+ RMAIO.userNameToFileName(cond.getName()) + "cmm";
					sm = new ConfigurationMapManager(wcm, cond);
					String filename =  getManagerFileName(RMAIO.concatPath(getProjectDirectory(), "shared"), 
                            RMAIO.userNameToFileName(cond.getName()), "cmm");
                    RmaFile file= FileManagerImpl.getFileManager().getFile(filename);
					sm.setFile(file);
					addManager(sm);
					sm.saveData();
					sm.setModified(false);
				}
			}
		}
	}

    /**
     * Returns an empty string, not null, when no key manager is available.
     */
    public String getKey(ModelAlternative malt) {
        String key = "";
        ModelAltKeyMgr keyMgr = getKeyManager();
        if(keyMgr != null){
            key = keyMgr.getKeyFor(malt.getProgram(), malt.getName());
        }
        return key;
    }

    public void setIconQualityInformation(String iconQualityInformation) {
        // Marks modified before assigning; the order doesn't matter because no change event
        // carries the value.
        setModified(true);
        _iconQualityInformation = iconQualityInformation;
    }

    public String getIconQualityInformation() {
        return _iconQualityInformation;
    }

    /**
     * Sets the GMT offset
     *
     * @param offset            The GMT offset.
     */
    public void setGmtOffset(int offset) {
        _gmtOffset = offset;
    }

    @Override
    public boolean addMap(MapIdentifier mapIdToAdd) {
        // The result from the super class is ignored; this always reports success.
        if(super.addMap(mapIdToAdd)){
        }
        return true;
    }

    @Override
    public boolean removeMap(MapIdentifier mapToRemove) {
        // The result from the super class is ignored; this always reports success.
        if(super.removeMap(mapToRemove)){
        }
        return true;
    }

    @Override
    public boolean loadProjectFile() {
        boolean success = super.loadProjectFile();
        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
        // The icon service is process-wide, so opening this project points it at the current
        // server-suite data access.
        IconUpdateService.getDefault().setDataAccessFactory(dataAccessFactory);
        List<IconLocationSet> managerListForType = getManagerListForType(IconLocationSet.class);
        if (managerListForType == null || managerListForType.isEmpty()) {
            RmaFile rfile = FileManagerImpl.getFileManager().getFile(getWorkspacePath() + "/shared/"
                + "TimeSeries.icons");
            IconLocationSet tsIconLocationSet = new IconLocationSet();
            tsIconLocationSet.setName("Time Series Icons");
            tsIconLocationSet.setFile(rfile);
            // An existing icons file is left untouched; a save only creates a missing one.
            if (!rfile.exists()) {
                tsIconLocationSet.saveData();
            }
            addManager(tsIconLocationSet);
        }
        
        getStreamalignAliasManager();
        // Deferred to the event thread, so managers created while loading (icons, alias manager)
        // can be saved after setModified(false) below. The save happens only if something marks
        // the project modified again before the deferred task runs.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (isModified()) {
                    saveProject();
                }
            }
        });
        // Loading itself creates managers that set the modified flag; clearing it here keeps a
        // freshly opened project from looking edited.
        setModified(false);
        return success;
    }

    public void setDefaultArchiveOptions(ArchiveOptions ao) {
        _defaultArchiveOptions = ao;
    }

    public ArchiveOptions getDefaultArchiveOptions() {
        return _defaultArchiveOptions;
    }

    public CwmsAuthenticationSource getCwmsAuthenticationSource() {
        return _cwmsAuthenticationSource;
    }

    public void setCwmsAuthenticationSource(CwmsAuthenticationSource cwmsAuthenticationSource) {
        _cwmsAuthenticationSource = cwmsAuthenticationSource;
    }

    public void setFileManagerUrl(String fileManagerUrl){
        // Also published as a JVM-wide system property; this setter does not mark the project
        // modified.
        _fileManagerUrl = fileManagerUrl;
        System.setProperty("fileManager.server", _fileManagerUrl);
    }

    public void setDssFileManagerUrl(String dssFileManagerUrl){
        _dssFileManagerUrl = dssFileManagerUrl;
        System.setProperty("dssFileManager.server", _dssFileManagerUrl);
    }

    public String getFileManagerUrl(){
        return _fileManagerUrl;
    }

    public String getDssFileManagerUrl(){
        return _dssFileManagerUrl;
    }

    public void fireProjectCreated(){
        fireProjectOpened(this);
    }

    public SharedWatershedOptions getSharedWatershedOptions(){
        return _sharedWatershedOptions;
    }

    public void setSharedWatershedOptions(SharedWatershedOptions options){
        setSharedWatershedOptions(options, true);
    }

    public void setSharedWatershedOptions(SharedWatershedOptions options, boolean firePropertyChange){
        SharedWatershedOptions oldOpts = _sharedWatershedOptions;
        _sharedWatershedOptions = options;
        if(firePropertyChange){
            // Only the setter that fires events notifies listeners; neither setter marks the
            // project modified.
            _changeSupport.firePropertyChange("SharedWatershedOptions", oldOpts, _sharedWatershedOptions);
        }
    }

    public boolean shouldCopyToBase(){
        return _copyToBase;
    }

    public boolean shouldSaveToMaster(){
        return _copyToMaster;
    }

    public void setCopyToBase(boolean dobase){
        _copyToBase = dobase;
        setModified(true);
    }

    public void setCopyToMaster(boolean docopy){
        _copyToMaster = docopy;
        setModified(true);
    }

    /**
     * Whether changes to the base should be copied to the master.
     * @return true if the base should be copied to the master
     */
    public boolean shouldSaveBaseToMaster() {
        return _copyBaseToMaster;
    }
    
    /**
     * Sets whether changes to the base should be copied to the master.
     * @param aSetting the new setting
     */
    public void setCopyBaseToMaster(boolean aSetting) {
        _copyBaseToMaster = aSetting;
        setModified(true);
    }

}
