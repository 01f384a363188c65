package hec2.wat.plugin.java.impl.ressim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiDbfFile;
import hec.csinterface.RmiFileManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.dbf.DbfFile;
import hec.lang.ModelReference;
import hec.lang.UserId;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.OutputVariable;
import hec.model.PreferencesManager;
import hec.model.RunTimeWindow;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordImpl;
import hec.model.TSRecordProxy;
import hec.model.TsVariant;
import hec.model.UserInterface;
import hec.model.WkspExportOptions;
import hec.rmi.csinterface.RmiWorkspace;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.ImportAlternativeDialog;
import hec.rss.client.RSS;
import hec.rss.client.RSSDecisionSummaryReport;
import hec.rss.client.RSimNetworkMode;
import hec.rss.client.RSimPopupMenuHandler;
import hec.rss.client.ResSimReportsFactory;
import hec.rss.client.RssSimEditDialog;
import hec.rss.client.RssSummaryJFrame;
import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.gvdl.util.GetInputGvDataLocations;
import hec.rss.gvdl.util.GetOutputGvDataLocations;
import hec.rss.gvdl.util.SetInputGvDataLocations;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DssOutputData;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.GVDataSet;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.SimulationExtractModel;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;
import hec.util.ExportResults;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.GeoLocation;
import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroupImpl;
import hec2.plugin.action.SubmenuOutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.AbstractJavaPluginServer;
import hec2.wat.plugin.java.impl.WorkspaceFileFinder;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.plugin.lang.NoWatershedOpenedException;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;

import rma.lang.NestingException;
import rma.swing.WindowUtilities;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Plugin server that runs the ResSim client in this JVM and exposes its watershed, alternatives,
 * computes and outputs. The ResSim UI is started once, in the constructor, on the Swing event
 * thread.
 */
public class ResSimPluginServer extends AbstractJavaPluginServer implements ResSimConvergenceVariablePluginServer {
	private static String RSS_FOLDER="/rss";
	
	private static Logger LOGGER = Logger.getLogger(ResSimPluginServer.class.getName());

	public static final String NAME = "ResSim";

	private static final String NETWORK_MODE = "Reservoir Network";

	private static final String VARIANT_PREFIX = "WAT-";
	private static final String ELEMENT_ID = "ElementId";

    
	private static final String GLOBAL = "Global-";
	private static final String DSSFILE = "DSS File";
	
	
	private RSS _rss;
	private String _projectDirectory;
	private boolean _computeCanceled;
	
	private ResSimRmiProgressImpl _progress;
	
	/**
	 * Created with a count of zero, so await() never blocks and countDown() has no effect. The
	 * create, open and import calls are therefore not ordered by this latch.
	 */
	final CountDownLatch  _projectLatch = new CountDownLatch(0);
    
	private boolean _userDefinedMenuBuilt;
	private List<OutputElementImpl> _userPlotActions = new ArrayList<OutputElementImpl>();

	
	public ResSimPluginServer() throws RemoteException {
		super();
		setSystemProperties();
        // A null argument selects the "noframe" start, so the ResSim mode frame is not shown when
        // the plugin starts.
        startResSim(null);
	}

	public ResSimPluginServer(int port) throws RemoteException {
		super(port,NAME);
		setSystemProperties();
        startResSim(null);
	}
	
	public ResSimPluginServer(Integer port) throws RemoteException {
		super(port.intValue(),NAME);
		setSystemProperties();
        startResSim(null);
	}

	private void setSystemProperties() {
		// set a flag to monitor the connection to application
		System.setProperty("Codebase.MonitorFile","true");
		// force AlternativeEditor to display all alternatives
		System.setProperty("AlternativeEditor.DisplayAllAlts","true");
		// The editor uses this prefix for time-series variants. setVariantName later replaces it
		// with the full variant name, or clears it.
		System.setProperty("InputTimeSeries.variantEditorPrefix",VARIANT_PREFIX);
		
	}

	/**
	 * Starts ResSim on the event thread and waits for it to finish. Any non-null args value gives
	 * an empty argument list, which does a normal start with the frame shown.
	 */
	private void startResSim(String args) {
		String[] cmdArgs;
		if(args == null) {
			// start without showing the mode frame
			cmdArgs = new String[]{"noframe"};
		} else {
			// A non-null args value still passes no arguments at all. The string itself is never
			// parsed.
			cmdArgs = new String[0];
		}
		
		
		try {
			// invokeAndWait throws an Error if it is called from the event thread itself. Every
			// caller must be off the EDT, including checkApp when it restarts ResSim.
			EventQueue.invokeAndWait( // run on the EDT
					new Runnable() 
					{
						public void run()
						{
			
							//startup ResSim
							ClientApp.setCanExitJVM(false); // so closing ResSim won't close my JVM
							// ResSim must be started before rssApp() returns the application
							// object.
							RSS.startResSim(cmdArgs);
							_rss = RSS.rssApp(); // get access ResSim application object
							_rss.setBaseWkspDirectory(""); // make sure we aren't messing with the user directory
							ClientMode[] modules = ClientApp.frame().getModes();
							// The network mode is selected before modules[0] is removed, so the
							// frame still has a mode when it is cleaned up.
							selectNetworkMode();
							
							// cleanup the main mode frame
							boolean keepSetup = Boolean.getBoolean("ResSimServer.KeepWatershedSetup");
							// Setting the system property ResSimServer.KeepWatershedSetup to true
							// keeps the first mode.
							if(! keepSetup && modules != null && modules.length > 0) {
								// remove the mode so it won't look like ResSim
								// was started
								ClientApp.frame().removeMode(modules[0]);
							}

							// programmatically hide the menubar items
							JMenuBar menuBar = ClientApp.frame().getJMenuBar();
							// This assumes the File menu is at index 0 and that "new" and "open"
							// are its first two items. If the menu layout changes, other items get
							// disabled.
							JMenu fileMenu = menuBar.getMenu(0);
							// disable the "new" and "open" menu buttons
							Component menuItem = fileMenu.getMenuComponent(0);
							menuItem.setEnabled(false);
							menuItem = fileMenu.getMenuComponent(1);
							menuItem.setEnabled(false);
							// hide the trailing menu items, going backwards
							// until the first component that isn't a menu item
							int cnt = fileMenu.getMenuComponentCount();
							// Hides the items from the bottom of the menu upward and stops at the
							// first component that is not a menu item, such as a separator.
							// Everything above that point stays visible.
							for(int i = cnt-1; i >= 0; i--) {
								Component comp = fileMenu.getMenuComponent(i);
								if(!(comp instanceof JMenuItem)) {
									break;
								}
								comp.setVisible(false);
							}
							
							LOGGER.log(Level.INFO,"startResSim:checking for App callback availability....");
							startClientCheckIn();
							LOGGER.log(Level.INFO,"startResSim:done checking for App callback availability....");

						}
					}	

					);

		} catch (InterruptedException e) {
			// Failures are only printed. _rss may stay null, so every later call goes through
			// checkApp, which tries to start ResSim again.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}
	/* non-javadoc
	 * check that the ClientApp has been initialized before trying an actions
	 * @return true if ResSim application is ready for use
	 */
	private boolean	checkApp()
	{
		// Starts ResSim lazily if the constructor failed to set _rss. It returns false only if
		// that start also fails.
		if(_rss == null) {
			// ResSim not initialized yet - do now
			startResSim(null);
		}
		return _rss != null;
	}
/**
 * non-javadoc
 * @return true if a ResSim watershed is open
 */
	private boolean checkWksp() {
		// check that we have a watershed to work on
		if(! checkApp()) {
			return false;
		}
		boolean wkspOpened = (RSS.Workspace() != null);
		if(! wkspOpened ) {
			LOGGER.log(Level.INFO,"checkWksp:WARNING..No Watershed opened!");
			return false;
		}
		return true;
	}
	/**
	 * {@inheritDoc}
	 */	
	public boolean createProject(String name, String projectDirectory, int units,int gmtOffset) {
		// we block openProject until the creation has finished
		try {
			// The latch count is zero, so this await returns at once.
			_projectLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
		// create and open the new workspace

		LOGGER.log(Level.INFO,"createProject:creating workspace "+name+" in "+projectDirectory);
		// for use in compute later on we will want to use the /rss
			_projectDirectory = projectDirectory+RSS_FOLDER;
		// The workspace is created in the parent of projectDirectory, not in projectDirectory
		// itself.
		String directory = RMAIO.getDirectoryFromPath(projectDirectory);

		// A false result skips the frame refresh and is passed back to the caller.
		boolean rv = ClientApp.app().newWorkspace(directory, name, "",units,gmtOffset);	
		if(rv) {
			// update the main frame to reflect the new workspace
			ClientApp.frame().updateTitle();
			ClientApp.frame().resetWorkspace();
		}
		return rv;
		} finally {
			// allow open to proceed
			_projectLatch.countDown();
		}

	}
	/**
	 * {@inheritDoc}
	 */	
	public boolean openProject(String name, String projectDirectory) throws PluginException{
		// check for an application
		if(! checkApp() ) {
			throw new PluginException("No Application");
		}
		if(name == null || projectDirectory == null) {
			LOGGER.log(Level.INFO,"openProject:missing name ("+name+") or directory ("+projectDirectory+")");
			throw new PluginException("Missing name or directory to open");
		}
		LOGGER.log(Level.INFO,"openProject:>*****");
		LOGGER.log(Level.INFO,"openProject:name="+name+" dir="+projectDirectory);
		// find the watershed file for this project
		WildCardFileFilter filter = new WildCardFileFilter("*.wksp");
		filter.setAcceptDirectories(false);
		// Finds the *.wksp file for this project name. Directories are excluded from the match.
		String wkspPath = WorkspaceFileFinder.findWorkspaceFile(name, projectDirectory, filter);

		ClientWorkspace wksp = RSS.Workspace();
		LOGGER.log(Level.INFO,"openProject:wksp="+wksp);
		_projectDirectory = projectDirectory+RSS_FOLDER;
		// make sure we wait our turn to overwrite the project directory
		try {
			_projectLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			// If the same workspace is already open, nothing is reopened. The method then falls
			// through and returns true.
			if(wksp == null || ! RMAIO.pathsEqual(wksp.getWorkspacePath(),wkspPath)) {

			boolean rv =  _rss.openWorkspace(new Identifier(wkspPath),true);
			if(rv) {
				// opening may have failed with a dialog popup
				if(RSS.Workspace() == null) {
					throw new PluginException("Failed to open ResSim Watershed "+wkspPath);
				}
				try {
					// add ourselves to the child workspaces so additional
					// wksp operations such as compute will work correctly
					RSS.Workspace().getData().addWorkspaceMapping("autorss", ResSimPluginRmiWorkspaceImpl.class.getName());
				} catch (RemoteException re) {
					LOGGER.log(Level.INFO,"openProject:RMI Error "+re);
				}
				StreamAlignment alignment = getAlignment();
				if(alignment != null) {
					// don't let it get saved since other clients
					// can write to this file
					alignment.setReadOnly(true);
				}
			}
			LOGGER.log(Level.INFO,"openProject:<*****");
			return rv;
		}

		} finally {
			// allow createProject to proceed
			_projectLatch.countDown();
		}

		// This line is reached only when the requested workspace was already open.
		LOGGER.log(Level.INFO,"openProject:<*****");
		return true;
	}
	
	/**
	 * Returns null when no watershed is open. Otherwise it opens the "stream.align" manager from
	 * the "main" child workspace.
	 */
	private StreamAlignment getAlignment() {
		// check for watershed
		if(! checkWksp()) {
			return null;
		}
		StreamAlignment align = null;
		align = (StreamAlignment)ClientApp.Workspace().openManager("main", "stream.align");
		
		return align;
	}

	/**
	 * {@inheritDoc}
	 */	
	public synchronized boolean saveProject() {

		if(! checkWksp()) {
			return false;
		}
		StreamAlignment alignment = getAlignment();
		if(alignment != null) {
			// don't let it get saved since other clients
			// can write to this file
			alignment.setReadOnly(true);
		}
		// lock the data list container so it isn't saved
		ClientApp.Workspace().getDataListContainer().setReadOnly(true);
		
		// The false argument is passed unchanged to saveWorkspace.
		return ClientApp.Workspace().saveWorkspace(false);
	}
	/**
	 * {@inheritDoc}
	 */	
	public List<ModelAlternative> getModelAlternatives(String conditionName) {
		// check for a watershed
		if(! checkWksp()) {
			return new ArrayList<ModelAlternative>(0);
		}
		// Lists every RssAlt in the "rss" child workspace. The loop below keeps only those whose
		// file sits directly in the workspace's /rss folder.
		List<ManagerProxy> altList = RSS.Workspace().getManagerProxyList("rss", RssAlt.class.getName());
		int size = altList.size();
		List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>(size);
		String wkspPath = ClientApp.Workspace().getWorkspacePath()+RSS_FOLDER;
		LOGGER.log(Level.INFO,"getModelAlternatives:wksp path="+wkspPath);
		for (int i = 0; i < size; i++) {
			// filter out ResSim alternatives that aren't in /rss
			ManagerProxy proxy = altList.get(i);
			String path = proxy.getId().getPath();
			path = RMAIO.getDirectoryFromPath(path);
			LOGGER.log(Level.INFO,"getModelAlternatives:alt dir="+path);
			// Alternatives stored anywhere else, such as copies in compute folders, are left out
			// of the list.
			if(RMAIO.pathsEqual(wkspPath,path)) {
				ModelAlternative modelAlt = new ModelAlternative();
				modelAlt.setName(proxy.getName());
				modelAlt.setDescription(proxy.getDescription());
				modelAlt.setFilename(proxy.getId().getPath());
				modelAlt.setProgram(NAME);
				modelAltList.add(modelAlt);
			}
		}

		return modelAltList;
	}
	/**
	 * {@inheritDoc}
	 */	
	public synchronized void closeProject() {
		if(ClientApp.frame() == null) {
			return;
		}
		if(! checkWksp()) {
			return;
		}
		// The directory is cleared first, so getDirectory returns "" even if the save below fails.
		_projectDirectory = "";
		LOGGER.log(Level.INFO,"closeProject:closing "+ClientApp.Workspace().getTitleName());
		// save the current opened workspace
		StreamAlignment alignment = getAlignment();
		if(alignment != null) {
			// don't let it get saved since other clients
			// can write to this file
			alignment.setReadOnly (true);
		}
		// lock the data list container so it isn't saved
		ClientApp.Workspace().getDataListContainer().setReadOnly(true);
		
		ClientApp.Workspace().saveWorkspace(false);
		ClientApp.frame().closeWorkspace();
		// After this, checkWksp returns false until another project is opened.
		ClientApp.setWorkspace(null);
		// ask the DSSRecord to close all the files
		HecDSSFileDataManager dm = new HecDSSFileDataManager();
		LOGGER.log(Level.INFO,"closeProject:closing all DSS files");
		dm.closeAllFiles();
		
	}
	/**
	 * {@inheritDoc}
	 */	
	public synchronized boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener) {
		if(! checkWksp()) {
			// This is thrown instead of returning false, so callers must be ready for a runtime
			// exception.
			throw new NoWatershedOpenedException("No watershed opened");
		}
		// the "autorss" child workspace is the one registered
		// in openProject
		try {
		LOGGER.log(Level.INFO,"compute:**************************************");
		LOGGER.log(Level.INFO,"compute:starting compute for "+modelAlt);
		LOGGER.log(Level.INFO,"compute:options:"+modelAlt.getComputeOptions());
		LOGGER.log(Level.INFO,"compute:**************************************");

		ResSimPluginRmiWorkspaceImpl pluginWksp = (ResSimPluginRmiWorkspaceImpl)RSS.Workspace().getChildWorkspace("autorss");
		if (pluginWksp == null) {
			LOGGER.log(Level.INFO,"compute:failed to find ResSim workspace");
			return false;
		}
        //clear out the PluginServer's computeCanceled flag
        _computeCanceled = false;
        String computeDir = modelAlt.getRunDirectory();
        // this tells the workspace where to do the compute
        // get the project directory by taking off the ResSim/ or ResSim\
        int len = computeDir.length();
        // Swaps a trailing ResSim folder for "rss". For example, "/p/runs/ResSim/" becomes
        // "/p/runs/rss". Any other directory is used unchanged.
        if(computeDir.endsWith ("ResSim/") || computeDir.endsWith ("ResSim\\")) {
        	// Takes off seven characters: "ResSim" and the separator.
        	len -= 7;
        } else if (computeDir.endsWith("ResSim")) {
        	len -= 6;
        } else {
        	len = -1;
        }
        // len is -1 when no ResSim suffix matched, so the directory is left alone.
        if(len > 0) { // parse off the front of this
        	computeDir = computeDir.substring(0, len);
        	computeDir = RMAIO.concatPath(computeDir, "rss");
        	listener.addMessage("Compute Directory now "+computeDir);
        }
        String watershedRunDir = null;
        if(computeDir.endsWith("/") || computeDir.endsWith("\\")){
        	// Drops a trailing separator so that lastIndexOf below finds the parent, not the end
        	// of the string.
        	computeDir = computeDir.substring(0,computeDir.length()-1);
        }
        int idx = computeDir.lastIndexOf("/");
        if(idx < 0) {
        	idx = computeDir.lastIndexOf("\\");
        }
	    // watershedRunDir is the parent of computeDir. For example, "/p/runs/rss" gives "/p/runs".
	    // It stays null if the path has no separator.
	    if (idx >= 0) {
			watershedRunDir = computeDir.substring(0, idx);
        }
	    
		RssAlt alt = getRssAlt(modelAlt);
		if (alt == null) {
			return false;
		}

		
		RunTimeWindow rtw = modelAlt.getComputeOptions().getRunTimeWindow();
		listener.addMessage("ResSim Runtime Window:");
		listener.addMessage(" Lookback time:"+rtw.getLookbackTimeString());
		listener.addMessage(" Start time:"+rtw.getStartTimeString());
		listener.addMessage(" End time:"+rtw.getEndTimeString());
		listener.addMessage("");

		// write out any modified managers before reading their data
		ClientApp.Workspace().saveAllModifiedManagers();
		listener.setComputePosition(0);
		listener.addMessage("Computing ResSim alternative "+alt.getName());
		// get the workspace path so we can turn DSS paths into absolute ones
		String oldWkspPath = ((RmiWorkspaceImpl)(alt.getWorkspace().getRemote())).getWorkspacePath();
		// get the TSDataSet so we can convert TSRecords to pathnames
		String variantName = getVariantName(modelAlt);
		TsVariant tsVariant = alt.getTsVariant(variantName);
		TSDataSet tsdata = alt.getInputTSDataSet(tsVariant);
		List<?> tsRecords = null;
		// tsRecords stays null when there is no input data set. The copy loop checks tsdata before
		// it uses it.
		if (tsdata != null) {
			// get the TSRecord for each DSS pathname
			tsRecords = tsdata.getTSRecords();
		}

		listener.addMessage("Copying ResSim alternative files to simulation ");

		SimulationExtractModel extractModel = new SimulationExtractModel(ClientApp.Workspace());
		TSDataSet uniqueTSRecords = new TSDataSet();
		// copy only unique tsRecords into the "uniqueTSRecords" TSDataSet
		listener.addMessage("Extracting DSS data...");
		// A cancel at this point returns true, the same as success. Callers cannot tell the two
		// apart.
		if (_computeCanceled) {
			return true;
        }

		//Provide a pattern that will be used by the extractModel.extractAlternative
        //routine to ignore TSRecords whose F part contains at least two colons
        Pattern pattern = Pattern.compile(".*:.*:.*");
        extractModel.setFPartExcludeFilter (pattern);
		extractModel.setVariantName (variantName);
		// Copies only the distinct records into uniqueTSRecords, taking data from the run window's
		// start time.
		if (!extractModel.extractAlternative(alt, uniqueTSRecords, modelAlt.getRunTimeWindow().getStartTime())) {
			LOGGER.log(Level.INFO,"compute: failed to extract the DSS data for alt "+alt);
			listener.addErrorMessage("Failed to extract DSS data for ResSim alt "+alt.toString());

			return false;
		}

		// get the destination DSS file name. Send data here.
		String dssFile = modelAlt.getDssFilename();
		//get the dss file manager for the user workspace. Simulation
		//mode dss data will be opened in this workspace
		DSSManager dssRecManagerTo = ClientApp.Workspace().getDssFileManager();
		DSSManager dssRecManagerFrom = null;
	       //get the dss file manager for the follower ResSim workspace
        //used to hold the original dss data
		try
		{
            // If this fails, dssRecManagerFrom stays null and is still passed to the copy calls
            // below.
            dssRecManagerFrom = (DSSManager) alt.getProxyList().getWorkspace().getDSSFileManager().getRemote();
		}
        catch (RemoteException e)
        {
            LOGGER.log(Level.INFO,"compute: RemoteException getting DSSManager "+e);
        }

		listener.addMessage("Copying DSS data to Simulation DSS file...");
		// Time-series data and global-variable data are both written to the simulation DSS file of
		// the model alternative.
		extractModel.copyTsDataSet(rtw, dssFile, uniqueTSRecords, dssRecManagerTo, dssRecManagerFrom);
		extractModel.copyGVDataSet(rtw, dssFile, alt, dssRecManagerTo, dssRecManagerFrom);

		// now copy over HEC-DSS observed files 
		
		Set<String> copiedDssFiles = new HashSet<String>();
		DSSPathname dssPathname = new DSSPathname();
		// The loop also stops early when a cancel arrives, which is checked on every record.
		for (int i = 0; tsdata != null && i < tsRecords.size() && ! _computeCanceled; i++) {
			TSRecord tsRecord = (TSRecord) tsRecords.get(i);
			// get the pathname from this variable
			String dssFileName = tsRecord.getDSSFilename();
			String pathname = tsRecord.getDSSPathname();
			dssPathname.setPathname(pathname);
			// Skips the WAT-* records, because the extract above has already copied them.
			if(ResSimPluginRun.isWatFPart(dssPathname.getFPart())) {
				// we've already copied all the WAT-* data
				continue;
			}
			// only copy local DSS files
			String relativeDssFileName = RMAIO.getRelativePath (oldWkspPath, dssFileName);

			//reset dssFileName. base to watershed folder
			dssFileName = RMAIO.makeAbsolutePath(oldWkspPath, relativeDssFileName);
            // The same relative path, re-based from the watershed folder to the run directory.
            String newDssFileName = RMAIO.makeAbsolutePath(watershedRunDir, relativeDssFileName);

            // The source and target are the same file, so there is nothing to copy.
            if (newDssFileName.equals (dssFileName)) {
                continue;
            }
            if (copiedDssFiles.contains (dssFileName)) {
            	// we've already copied this
            	continue;
            }
			RmaFile srcFile = FileManagerImpl.getFileManager().getFile(dssFileName);
			RmaFile destFile = FileManagerImpl.getFileManager().getFile(newDssFileName);
			listener.addLogMessage("Copying (for extract) ResSim DSS file "+srcFile.getAbsolutePath()+" to "+destFile.getAbsolutePath());
			// A file is only recorded as copied if the copy succeeded, so a failed copy is tried
			// again for the next record that uses it.
			if(FileManagerImpl.getFileManager().copyFile(srcFile, destFile)) {
				copiedDssFiles.add(dssFileName);
			}
		}
		copiedDssFiles.clear();
		if (_computeCanceled) {
			return true;
        }

		listener.addMessage("Copying Network to compute area...");
		// remove any references to this file and its data
		cleanProxyList(alt.getProxyList());
		// have to reset the working directory because the compute
		// directory might be different than the workspace directory
		pluginWksp.setWorkspacePath(watershedRunDir);
		RssAlt computingAlt = (RssAlt)alt.saveManagerAs(computeDir, "", pluginWksp);
		if (computingAlt == null) {
			listener.addErrorMessage("Failed to save ResSim Alternative "+alt.getName()+" to compute folder "+computeDir);
			return false;
		}

		LOGGER.log(Level.INFO,"compute:alternative="+computingAlt);

		// Reloads the copy from disk, so the saved copy is what gets computed.
		computingAlt.reLoadFile();

		RssSystem system = computingAlt.getSystem();
		if(system != null) {
            LOGGER.info("Reloading file");
            boolean success = system.reLoadFile();
			String altName = RMAIO.userNameToFileName(modelAlt.getFpart());
			// Drops any existing run for this F part from the server side, so the compute starts
			// fresh.
			List<?> existingRunIds = ClientApp.Workspace().getFileList(computeDir,"*.rssrun");
			RssRun rssrun = (existingRunIds == null || existingRunIds.isEmpty()) ? null : getRssRun(altName,computeDir);
			if (rssrun != null) {
				dropComputeManager(pluginWksp, rssrun);
			}
			// The system is dropped only if dropping the alternative worked, and that result
			// replaces the reload result for logging.
			if(dropComputeManager(pluginWksp, computingAlt)) {
				success = dropComputeManager(pluginWksp, system);
			}
            String successMsg = success ? "Reload Successful" : "Reload Failed";
            LOGGER.info(successMsg);
		}

		LOGGER.log(Level.INFO,"compute:alternative="+computingAlt);
       listener.addMessage("Setting up for compute...");

		// The alternative's path inside the compute folder. It is built from the saved file name.
		String altPath = RMAIO.concatPath(computeDir, RMAIO.getFileFromPath(computingAlt.getIdentifier().getPath()));
		
		ComputeInfo ci = new ComputeInfo();
		ci.altname = altPath;
		// Ties the compute to the saved copy through its index inside the "autorss" child
		// workspace.
		ci.modelRef = new ModelReference(computingAlt.getIndex(), RssAlt.class.getName(), "autorss");
		ci.doCompute = true;
		ci.forecastpath = computeDir;
		ci.modelAltComputeTime = 0;
		ci.modelAltname = modelAlt.getFpart();
		ci.runTimeWindow = new RunTimeWindow(modelAlt.getRunTimeWindow());
		
		// ResSim handles a compute differently than other managers
		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		ResSimAdditionalComputeOptions rssCo = new ResSimAdditionalComputeOptions();
		// set additional compute options specific to ResSim
		rssCo.dynLinkages = modelAlt.getDynamicLinkages();
		rssCo.isSeededCompute = co.isFrmCompute();
		rssCo.simulationEventRandomSeed = co.getEventRandom();
		rssCo.simulationRealizationRandomSeed = co.getRealizationRandom();
		// Seeded computes always start at iteration 1 here.
		rssCo.seededIterationNumber = 1;
		rssCo.setWatComputeOptions(co);

		ci.additionalOptions = rssCo;
		// specify the variant to use
		if(modelAlt.getVariantName() != null) {
			listener.addMessage("Using TimeSeries Variant "+variantName);
			ci.variant = variantName;
		}
		
		// setup callback for running/stopping/progress reporting
		_progress = new ResSimRmiProgressImpl(listener);
		ci.uiWrapper = new RemoteWrapper(_progress);
	
		// use the computing alternative's timestep for the run window
		int timeStep = computingAlt.getTimestep();
		int timeStepInc = computingAlt.getTimestepIncrement();
		// An alternative with no data reports -1. The pair (1, 2) is used for it, which the
		// existing comments describe as one hour.
		if( timeStep == -1 ||  timeStepInc == -1) {
			// this is an alternative with no data
			// set timestep data to "1 hour"
			timeStep = 1; 
			timeStepInc = 2;
		}
		ci.runTimeWindow.setTimeStep(timeStep,timeStepInc);
		ci.altIndex = computingAlt.getIndex();
		ci.user = System.getProperty("user.name");
		ci.clientDisplay = null;
		ci.modelPosition = 1;
		ci.programName = "rss";
		// Set to the length of the F part. The meaning of this value is up to ComputeInfo.
		ci.nameMultiplier = modelAlt.getFpart().length();
		ci.inputPosition = 0;
		ci.computeType = 2;
		ci.outputDSSFileName = modelAlt.getDssFilename();
		
		// Starts at 2, which is treated as cancelled or failed. If the compute never runs, the
		// method returns false.
		int rv = 2; // cancelled
		// The last cancel check. After this point a cancel can only arrive through _progress.
		if (_computeCanceled) {
			return true;
        }

		ci.print();
		try {
			if (listener instanceof UserInterface) {
				pluginWksp.setUserInterface((UserInterface) listener);
			}
			// This call blocks until the compute ends, and its return code decides the result.
			rv = pluginWksp.computeAlternative(ci);
			LOGGER.log(Level.INFO,"compute:returned "+rv);

		} catch (NestingException ne) {
			LOGGER.log(Level.INFO,"compute:Exception during ResSim compute "+ne);
			return false;
		} finally {
			_progress = null;
            DSSManager dssManager = ClientApp.Workspace().getDssFileManager();
			// Closes the Op.dbf files under the runs folder and the output DSS file, so they are
			// released for the next compute.
			cleanDbfFiles();
			try {
				dssManager.close(ci.outputDSSFileName);
			} catch (RemoteException e) {
				// do nothing
			}

			//force it to close the DSS files
			HecDSSFileDataManager dm = new HecDSSFileDataManager();
			dm.closeAllFiles();

			// drop the managers in a separate thread
			Thread t = new Thread() {
				public void run() {
					try {
						pluginWksp.getManagers().dropAllManagers();
					} catch (Exception e) {
						// do nothing
					}
				}
			};
        
			t.start();


		}

		// 2 counts as failed or cancelled. Every other code counts as success.
		if (rv == 2) {
			return false;
		} else { 
			return true;
		}
		} finally {
			LOGGER.log(Level.INFO,"compute:**************************************");
			LOGGER.log(Level.INFO,"compute:Ending compute for "+modelAlt);
			LOGGER.log(Level.INFO,"compute:**************************************");
		}
	}
	/**
	 * change the fpart of the dss pathname
	 * from the alternative name to the user visible Id
	 * for this run
	 */
	private static String fixFPart(String dssPath, hec2.plugin.model.ComputeOptions computeOptions) {
		DSSPathname pathname = new DSSPathname(dssPath);
    	String fpart = pathname.getFPart();
    	String myfpart = computeOptions.getFpart();
    	// strip off the last colon-separated part for calc of collection
    	int idx = myfpart.lastIndexOf(':');
    	// The collection sequence is taken from the full run F part before it is shortened.
    	pathname.setCollectionSequence(DSSPathname.getCollectionSequence("//"+myfpart));
    	myfpart = myfpart.substring(0,idx);
    	idx = fpart.lastIndexOf(':');
		if(idx > -1) {
			// fpart keeps its leading colon, so concat puts the separator back.
			fpart = fpart.substring(idx);
			fpart = myfpart.concat(fpart);
	    	pathname.setFPart(fpart);
		}
		return pathname.getPathname();
	}

	/**
	 * Returns "WAT-" plus the variant name, or null when there is no variant.
	 */
	public static String getVariantName(ModelAlternative modelAlt) {
		String variant = modelAlt.getVariantName();
		if(variant != null) {
			return VARIANT_PREFIX.concat(modelAlt.getVariantName());
		} else {
			return null;
		}
	}
	
	/**
	 * Drops the server-side manager held by the "autorss" workspace. It returns true if the proxy
	 * exists, whether or not a manager was loaded, and false if it is missing or on any exception.
	 */
	private boolean dropComputeManager(ResSimPluginRmiWorkspaceImpl wksp,Manager mgr) {
		try {
			ManagerProxy computeProxy = ((RmiWorkspaceImpl)wksp).getManagerProxy("autorss", mgr.getIdentifier());
			if (computeProxy != null && computeProxy.getManager() != null) {
				computeProxy.dropManager();
				return true;
			} else if (computeProxy != null) {
				return true;
			} else {
				LOGGER.info("Failed to find server side proxy for "+mgr.getName());
				return false;
			}
		} catch (Exception e) {
			LOGGER.info("Failed to get compute from RmiWorkspace "+e);
			return false;
		}
	}

	/**
	 * Closes every open "...Op.dbf" file held by the file manager under the workspace's runs
	 * folder. Files elsewhere are left open.
	 */
	private static void cleanDbfFiles() {
		// get the FileManager interface
		RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
		// use the runs dir so won't affect other same type files
		String dir = ClientApp.Workspace().getWorkspacePath();
		dir = RMAIO.concatPath(dir, "runs");
		Map<?,?> filesTable = null;
		try {
			filesTable = fm.getFileWrappersTable();
		} catch (RemoteException e) {
			// NoOp
		}
		if(filesTable == null) {
			return;
		}
		Set<?> keys = filesTable.keySet();
		Iterator<?> iter = keys.iterator();
		UserId.getUserId();
		while(iter.hasNext()) {
			// anything under this dir will at least start with this
			String name = (String)iter.next();
			if(RMAIO.isRelativePathTo(dir, name)  && name.endsWith("Op.dbf") ) {

				RemoteWrapper wrapper = (RemoteWrapper)filesTable.get(name);
				if(wrapper != null && wrapper.getRemote() instanceof RmiDbfFile ) {
					// close the dbf file
					RmiDbfFile file = (RmiDbfFile)wrapper.getRemote();
					try {
						file.close();
					} catch (IOException e) {
						// NoOp
					}
				}
			}
		}
	}
	
	
	/**
	 * Removes every manager under the workspace's runs folder from this proxy list and from the
	 * workspace's "rss" list, and deletes their files, including the two DBF files of an
	 * RssSystem. The workspace is saved only if its list changed.
	 */
	private static void cleanProxyList(ManagerProxyList proxyList) {
		if(proxyList == null) {
			return;
		}
		// use the runs dir so won't affect other same type files
		String dir = ClientApp.Workspace().getWorkspacePath();
		dir = RMAIO.concatPath(dir, "runs");

		// get the FileManager interface
		RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
		String userId = UserId.getUserId();
		RmiWorkspace wksp =  proxyList.getWorkspace();
		ManagerProxyList wkspProxies = null;
		wkspProxies = ((RmiWorkspaceImpl)wksp).getManagerProxyList("rss");
		
		boolean modified = false;
		// do this backwards so ok to remove as we go
		for(int i = proxyList.size()-1; i >= 0; i--) {
			ManagerProxy proxy = (ManagerProxy)proxyList.get(i);
			if(RMAIO.isRelativePathTo(dir, proxy.getPath())) {
				Manager manager = (Manager)proxy.getManager();

				if(manager != null) {
					DbfFile dbfFile1 = null;
					DbfFile dbfFile2 = null;
					if(RssSystem.class.getName().equals(proxy.getClassName())) {
						RssSystem system = (RssSystem)manager;
						// pull off the two DbfFiles so they can be
						// removed by the FileManager next
						dbfFile1 = system.getResOpDbfFile();
						dbfFile2 = system.getResSysOpDbfFile();
						
					}
					// unloading is called before the DBF files are deleted, while the system still
					// refers to them.
					manager.unloading();
					if(dbfFile1 != null) {
						Identifier id = new Identifier(dbfFile1.getPath());
						try {
							// we are explicitly saying we want to remove the entire file
							// not just our reference to it
							fm.removeReference(id, userId);
							fm.removeFile(userId, id);
						} catch (RemoteException e) {
							// rss side object fm
						}
					}
					if(dbfFile2 != null) {
						Identifier id = new Identifier(dbfFile2.getPath());
						try {
							// we are explicitly saying we want to remove the entire file
							// not just our reference to it
							fm.removeReference(id, userId);
							fm.removeFile(userId, id);
						} catch (RemoteException e) {
							// rss side object fm
						}
					}

				} // manager != null
				// remove it from the workspace and the computeProxies
				// reverse of its creation
				int idx = wkspProxies.indexOf(proxy);
				if(idx > -1 ) {
					ManagerProxy wkspProxy = (ManagerProxy)wkspProxies.get(idx);
					manager = (Manager)proxy.getManager();
					if(manager != null) {
						manager.unloading();
					}
					wkspProxies.remove(idx);
					modified = true;
				}
				// The proxy is removed from the caller's list even if the workspace list did not
				// contain it.
				proxyList.remove(i);
				try {
					// we are explicitly saying we want to remove the entire file
					// not just our reference to it
					fm.removeReference(proxy.getId(), userId);
					fm.removeFile(userId, proxy.getId());
				} catch (RemoteException e) {
					// rss side object fm
				}

			}
		}
		LOGGER.log(Level.INFO,"cleanProxyList:");
		try {
			if(modified) {
				wksp.saveWorkspace(userId);
			}
		} catch (RemoteException e) {
			// NoOp
		}
	}
	/**
	 * {@inheritDoc}
	 */	
	public RssAlt getRssAlt(ModelAlternative modelAlt) {
		if(modelAlt == null) {
			return null;
		}
		// check for a watershed
		if(! checkApp()) {
			return null;
		}
		if(! checkWksp()) {
			return null;
		}
		String name = modelAlt.getName();
		String path = modelAlt.getFilename();
		Identifier id = new Identifier(path);
		id.setName(name);
		RssAlt alt = (RssAlt)ClientApp.Workspace().loadManager("rss", RssAlt.class.getName(), id);
		return alt;
	}
	/**
	 * {@inheritDoc}
	 */	
	public RssSystem getRssSystem(ModelAlternative modelAlt) {
		// check for a watershed
		RssAlt alt = getRssAlt(modelAlt);
				
		if(alt == null) {
			return null; // error loading Alternative
		}
		RssSystem network = alt.getSystem();
		LOGGER.log(Level.INFO,"getRssSystem:got network "+network+" for "+alt.getName());
		return network;
	}
	/**
	 * {@inheritDoc}
	 */	
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
		// check for a watershed
		RssSystem network = getRssSystem(modelAlt);
		if(network == null) {
			return new ArrayList<GraphicElement>(0);
		}
		// get one of each of the types
		List<?> elements = network.getElementVector();
		List<GraphicElement> result = new ArrayList<GraphicElement>(elements.size());
		// getStreamAlignment can return null. The reach branch then fails on alignment.getReach.
		StreamAlignment alignment = getStreamAlignment();
		RssAlt alt = getRssAlt(modelAlt);

		for(int i = 0; i < elements.size(); i++) {
			Element elem = (Element)elements.get(i);
			if(elem instanceof ReservoirElement) {
				ReservoirElement res = (ReservoirElement)elem;
				hec2.map.graphicElements.ReservoirElement re = new hec2.map.graphicElements.ReservoirElement();
				re.setName(res.getName());
				re.setDescription(res.getDescription());
				re.setPriority(5);
				re.setProgramName(NAME);
				re.setRegion(res.getRegion());
				// get the stream list and convert to one thru us
				re.setStreamSegmentList(res.getStreamSegmentVector(),alignment);
				result.add(re);
				// get one of these for each diverted outlet
				// as well
				List<?> diverts = res.getDivertedOutlets();
				for(int k = 0; k < diverts.size(); k++) {
					DivertedOutletElement divOutlet = (DivertedOutletElement)diverts.get(k);
					hec2.map.graphicElements.DivertedOutletElement doe = new hec2.map.graphicElements.DivertedOutletElement();
					doe.setName(divOutlet.getName());
					doe.setDescription(divOutlet.getDescription());
					doe.setReservoirName(res.getName());
					doe.setPriority(5);
					doe.setProgramName(NAME);
					doe.setLine(divOutlet.getLine());
					result.add(doe);
				}
				// Only reservoirs get user plot actions, and the group is added only when at least
				// one plot matches.
				List<OutputElement> userPlots = getUserPlotsForElem(res);
				if(userPlots.size() > 0) {
				OutputElementGroupImpl userPlotGroup = new OutputElementGroupImpl("User Plots",NAME);
				re.addOutputAction(userPlotGroup);
				for(int u = 0; u < userPlots.size(); u++) {
					userPlotGroup.addOutputElement(userPlots.get(u));
				}
				}
				
			} else if (elem instanceof JunctionElement) {
				JunctionElement junc = (JunctionElement)elem;
				hec2.map.graphicElements.JunctionElement je = new hec2.map.graphicElements.JunctionElement();
				je.setName(junc.getName());
				je.setDescription(junc.getDescription());
				StreamElement stream = junc.getStream();
				if(stream != null) {
					je.setStreamName(stream.getName());
				}
				je.setStreamStation(junc.getStreamStation());
				je.setPoint(junc.getReferencePt());
				je.setPriority(5);
				je.setProgramName(NAME);
				// set graphics flag for local flows
				Vector<?> localFlows = junc.getLocalFlowVector();
				// A halo marks a junction that has local flows.
				if(localFlows != null && localFlows.size() > 0) {
					je.setHasHalo(true);
				}
				// A square marks a junction that some reservoir rule controls from downstream.
				if(junctionHasDownStreamControl(junc,alt)) {
					// set graphics for downstream control flag
					je.setHasSquare(true);
				}
				result.add(je);
			} else if (elem instanceof ReachElement) {
				ReachElement reach = (ReachElement)elem;
				hec2.map.graphicElements.ReachElement re = new hec2.map.graphicElements.ReachElement();
				re.setName(reach.getName());
				re.setDescription(reach.getDescription());
				//get downstream station and stream
				RssNode node = reach.getDownstreamNode();
				// The stream is looked up through the alignment using the downstream node's stream
				// index.
				StreamElement stream = alignment.getReach(node.getStreamIndex());
				if(stream != null) {
					re.setStreamName(stream.getName());
				}
				re.setDownstreamStation(node.getStreamStation());
				//get upstream station
				node = reach.getUpstreamNode();
				re.setUpstreamStation(node.getStreamStation());
				re.setPriority(5);
				re.setProgramName(NAME);

				result.add(re);
			} else if (elem instanceof DiversionElement) {
				DiversionElement div = (DiversionElement)elem;
				hec2.map.graphicElements.DiversionElement de = new hec2.map.graphicElements.DiversionElement();
				de.setName(div.getName());
				de.setDescription(div.getDescription());
				de.setPriority(5);
				de.setProgramName(NAME);
				de.setLine(div.getLine());
				result.add(de);
			}
		}

		return result;
	}
	/**
	 * {@inheritDoc}
	 */	
	public List<OutputElement> getUserPlotsForElem(Element elem) {
		int i;
		// The BitSet is local and empty, so the check below always passes. Each call builds the
		// menu once.
		BitSet bs = new BitSet(4); 
		List<OutputElement> oeList = new ArrayList<OutputElement>();
		i = elem.getElementTypeId();
		// Element type ids start at 1. A type id of 0 or less returns no plots.
		if (--i < 0) {
			return oeList;
		}
		if(!bs.get(i)) {
			buildUserDefinedPlotMenu(oeList, elem);
			bs.set(i);
		}
		
		return oeList;
	}

	/**
	 * build user defined menu
	 * 
	 * @param userReports list to add the matching user plots to
	 * @param elem Element to match the user plots against
	 */
	void buildUserDefinedPlotMenu(List<OutputElement> userReports, Element elem) {
		if (userReports == null) {
			return;
		}
		if (!_userDefinedMenuBuilt) {
			String subDir = "/".concat(RSS.app().getAppType());
			// must remove all before recreating the Actions so that
			// the action count will be correct.
			_userPlotActions.clear();
			// read the plot types from each preference location
			getPlotTypes(_userPlotActions, subDir, 0, elem);
			getPlotTypes(_userPlotActions, subDir, 1, elem);
			getPlotTypes(_userPlotActions, subDir, 2, elem);
			getPlotTypes(_userPlotActions, subDir, 3, elem);
			_userDefinedMenuBuilt = true;
		}
		if (elem == null) {
			return;
		}

		int elementTypeId = elem.getElementTypeId();
		for (int i = 0; i < _userPlotActions.size(); i++) {
			OutputElementImpl userPlot = _userPlotActions.get(i);
			int oeElementType =  ((Integer)userPlot.getValue(ELEMENT_ID)).intValue();
			// A plot matches when its mask contains every bit of the element's type id. For
			// example, a mask of 6 matches type ids 2, 4 and 6, but not 1.
			if((oeElementType & elementTypeId) == elementTypeId) {
				userReports.add(userPlot);
			}
		}
		return;
	}
	
	/**
	 * @param userPlotActions
	 * @param subDir
	 * @param loc
	 * @param elem
	 */
	void getPlotTypes(List<OutputElementImpl> userPlotActions, String subDir, 
			int loc, Element elem) {
		String path = PreferencesManager.getDirectoryForLocation(loc);
		if (path == null) {
			return;
		}
		path = path.concat(subDir);
		RmiFileManager fm = (RmiFileManager)RSS.app().getFileManager().getRemote();

		Vector<Identifier> idList = null;
		// make sure this isn't going to blow up the app - ie fileManager
		// fails for whatever reason
		try {
			idList = fm.getRemoteFileIDList(UserId.getUserId(), path, "*.plotType");
		} catch (Exception e) {
			LOGGER.log(Level.INFO,"getPlotTypes: RMI Error with FileManager "+e);
			return;
		}
		if (idList == null) {
			return;
		}
		for (int i = 0; i < idList.size(); i++) {
			Identifier id = idList.get(i);
			// now extract just the name part of the id
			String name = id.getName();
			// strip off the plotType extension
			if ( name.endsWith(".plotType")){
				// indexOf finds the first ".plotType", which is the suffix unless the extension
				// appears earlier in the name.
				name = name.substring(0, name.indexOf(".plotType"));
			}
			// The part before the first dash is the type id mask. Everything after it is the
			// label.
			int sepIdx = name.indexOf("-");
			if(sepIdx == -1) {
				LOGGER.log(Level.INFO,"getPlotTypes: invalid plottype name "+name);
				continue;
			}
			String elementTypeStr = name.substring(0,sepIdx);
			name = name.substring(sepIdx+1);
			// A type id that does not parse returns -1, and the file is skipped.
			int elementType = RMAIO.parseInt(elementTypeStr, -1);
			if(elementType == -1) {
				LOGGER.log(Level.INFO,"getPlotTypes: invalid element type id "+elementType+" for "+id.getName());
				continue;
			}
			OutputElementImpl oe;
			if ("default".equals(name)) {
				oe = new OutputElementImpl("Plot", NAME, "userPlot");
				oe.putValue(ELEMENT_ID, elementType);
			} else {
				oe = new OutputElementImpl(name, NAME, "userPlot");
				oe.putValue(ELEMENT_ID, elementType);
			}
			oe.putValue("LongDescription", id.getPath()); // so know where comes from at runtime
			// Adds to the field, not to the parameter. Both are the same list when called from
			// buildUserDefinedPlotMenu.
			_userPlotActions.add(oe);
		}
	}
	
	/** 
	 * check a ResSim junction to see if it has a downstream controlling rule.
	 * This method is used to determine if the junction should be drawn as
	 * "downstream control".
	 * 
	 * @param je
	 * @param alt
	 * @return true if a reservoir rule controls at this junction
	 */
	private static boolean junctionHasDownStreamControl(JunctionElement je, RssAlt alt) {
		if(je == null||alt == null) {
			return false;
		}
		RssSystem system = alt.getSystem();
		
		Vector<ReservoirElement> reservoirList = system.getElementVectorByClass(ReservoirElement.class);
		for(int r = 0; r < reservoirList.size(); r++)
		{
			ReservoirElement reservoir = reservoirList.get(r);
			// Uses the operation set the alternative has selected for this reservoir.
			int opid = alt.getResOpSetSelection(reservoir.getIndex());

			Vector<?> ruleVec = new Vector<Object>();

			//Get all the rules (the vector is returned via the last argument)
			reservoir.getDownstreamRules( opid, ruleVec );
			int iimax = ruleVec.size();

			for( int ii = 0; ii < iimax ; ii++ )
			{

				OpRule rule = (OpRule)ruleVec.elementAt(ii);
				if ( rule instanceof DownstreamCntrlOpRule ){
					DownstreamCntrlOpRule drule = (DownstreamCntrlOpRule)rule;
					int dnodeId = drule.getDownstreamControlLocationID();
					RssNode dnode = system.getNode( dnodeId );
					JunctionElement junc = null;
					if( dnode == null ){
						LOGGER.log(Level.INFO,"Error -  Reservoir: " + reservoir.getName() + ", Rule: " + rule.getName() + ", stream node ID: " + dnodeId + "  is not valid.");
						continue;
					}
					// The controlled junction is whichever element sits next to the rule's node.
					// The upstream side is checked first.
					if ( dnode.getUpstreamElement() instanceof JunctionElement ){
						junc = (JunctionElement) dnode.getUpstreamElement();
					}
					else if ( dnode.getDownstreamElement() instanceof JunctionElement ){
						junc = (JunctionElement) dnode.getDownstreamElement();
					}
					// Reference equality: the junction must be this same object from the network.
					if (junc == je) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
     * @return the stream alignment for the selected scheme.
	 */
	protected StreamAlignment getStreamAlignment()
    {
        ClientWorkspace wksp = ClientApp.Workspace();
        List<Identifier> idlist = wksp.getManagerIDList(StreamAlignment.class.getName());
        StreamAlignment alignment = null;
        // If no alignment manager exists, one is created at "<workspace>/stream.align". The file
        // is read first if it already exists, so saving the new manager does not overwrite it.
        if (idlist.size() <= 0)
        {
            alignment = (StreamAlignment) wksp.newManager(StreamAlignment.class.getName());
            alignment.setName("Stream Alignment");
            
            Identifier id = alignment.getIdentifier();
            id.setName("Stream Alignment");
            // hardwired to place stream align at top of file area.
            id.setPath (wksp.getWorkspacePath()+"/"+"stream.align");
            try { //Try to read in the file if it exists. 
                  //Necessary to avoid overwriting the current file.
            	RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
                if (fm.fileExists(id.getPath())) {
                	LOGGER.log(Level.INFO,"found existing stream.align file.  reading...");
					Identifier newId = fm.openFile(
							ClientApp.app().getUser(), id);
					if (newId != null) {
						alignment.readFile(newId);
					}
				}
            }
            catch (RemoteException re) {
            	LOGGER.log(Level.INFO,"openStreamAlignment: error reading stream.align file "+re);
			}
            wksp.saveManager(alignment);
        }
        else
        {
            // When there are several alignments, only the first one is used.
            Identifier id = idlist.get(0);
            if (id != null)
            {
                alignment = (StreamAlignment) wksp.openManager (id);
                if (alignment == null)
                {
                    LOGGER.log(Level.INFO,"Failed to Open Stream Alignment");
                    return null;
                }
            }
        }

        return alignment;
    }

	/**
	 * @see hec2.wat.plugin.java.AbstractJavaPluginServer#getOutputReports(hec2.plugin.model.ModelAlternative)
	 * @return List of Reports
	 */
	public List<OutputElement> getOutputReports (ModelAlternative modelAlt){
		ArrayList<OutputElement> reports = new ArrayList<OutputElement>();
        // check for a watershed
        if(! checkWksp()) {
            return reports;
        }
                
        //get the list of reports from the internationalization file
	    String pluginName = WatI18n.getI18n("Plugin.ResSim").getText();
	    String reportName = WatI18n.getI18n("ResSimPlugin.ReservoirSummary").getText();
	    OutputElement report = new OutputElementImpl(reportName, pluginName, "ReservoirSummary");
	    reports.add(report);
		reportName = WatI18n.getI18n("ResSimPlugin.FlowrSummary").getText();
	    report = new OutputElementImpl(reportName, pluginName, "FlowSummary");
	    reports.add(report);
		reportName = WatI18n.getI18n("ResSimPlugin.PowerSummary").getText();
	    report = new OutputElementImpl(reportName, pluginName, "PowerSummary");
	    reports.add(report);
		reportName = WatI18n.getI18n("ResSimPlugin.GatesSummary").getText();
	    report = new OutputElementImpl(reportName, pluginName, "GatesSummary");
	    reports.add(report);
		reportName = WatI18n.getI18n("ResSimPlugin.StageSummary").getText();
	    report = new OutputElementImpl(reportName, pluginName, "StageSummary");
	    reports.add(report);
		reportName = WatI18n.getI18n("ResSimPlugin.ReleaseDecisionReport").getText();
	    report = new OutputElementImpl(reportName, pluginName, "ReleaseDecisionReport");
	    reports.add(report);

	    //Add custom reports from folder 
	    JMenu menu = new JMenu();
	    String dir = ClientApp.Workspace().getWorkspacePath()+"/rss/reports";
	    // Builds a throwaway menu of the user reports under rss/reports, then turns each item into
	    // an output element. The item name, which holds the report path, goes into
	    // LongDescription.
	    ResSimReportsFactory.buildUserReportMenu (dir, menu, null);
	    SubmenuOutputElement reportsMenu = new SubmenuOutputElement("User Reports");
	    for (int i = 0; i < menu.getMenuComponentCount(); i++) {
	    	JMenuItem menuItem = (JMenuItem)menu.getMenuComponent(i);
			report = new OutputElementImpl(menuItem.getText(), pluginName, "userReport");
			report.putValue("LongDescription", menuItem.getName());
			reportsMenu.addOutputElement(report);
		}
	    reports.add(reportsMenu);
		return reports;
	}


	 /**
	 * This method should be implemented to display the custom 
	 * Plugin element user-interface. 
	 * 
	 * @param element GraphicElement for those that support it
	 * @see hec2.wat.plugin.java.AbstractJavaPluginServer#displayEditor(hec2.map.GraphicElement)
	 * @return true if successful
	 */
	public boolean displayEditor(GraphicElement element) {
		if(element == null) {
			LOGGER.log(Level.INFO,"ResSimPluginServer.displayEditor: The element is null");
			return false;
		}
		if(element.getModelAlternative() == null) {
			LOGGER.log(Level.INFO,"ResSimPluginServer.displayEditor: The ModelAlternative is missing");
			return false;
		}
		LOGGER.log(Level.INFO,"ResSimPluginServer.displayEditor: The ModelAlternative= "+element.getModelAlternative());
		RssSystem network = getRssSystem(element.getModelAlternative());
		if(network == null) {
			LOGGER.log(Level.INFO,"ResSimPluginServer.displayEditor: The RssSystem is missing");
			return false;
		}
		// selectNetworkMode can return null, and then setNetwork throws.
		RSimNetworkMode mode = selectNetworkMode();
		mode.setNetwork(network);
		if(element instanceof hec2.map.graphicElements.ReachElement) {
			mode.editReach(element.getName());
		} else if(element instanceof hec2.map.graphicElements.ReservoirElement) {
			mode.editReservoir(element.getName());
		} else if(element instanceof hec2.map.graphicElements.JunctionElement) {
			mode.editJunction(element.getName());
		} else if(element instanceof hec2.map.graphicElements.DivertedOutletElement) {
			hec2.map.graphicElements.DivertedOutletElement doe = (hec2.map.graphicElements.DivertedOutletElement)element;
			// Diverted outlets are edited under the name "<reservoir>-<outlet>".
			mode.editDivertedOutlet(doe.getReservoirName()+"-"+element.getName());
		} else if(element instanceof hec2.map.graphicElements.DiversionElement) {
			mode.editDiversion(element.getName());
		}
		return true;
	}

	 /**
	 * Display the graphical version of the outputs. 
	 * @param element OutputElement
	 * @param otherAlts List&lt;ModelAlternative&gt; additional alternatives to display.
	 * enables multi-alt displays like stage-duration plots.
	 * @see hec2.wat.plugin.java.AbstractJavaPluginServer#displayOutput(hec2.plugin.action.OutputElement, java.util.List)
	 * @return True if successful
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
		// element contains what to display and who needs it
		if(element == null) {
			return false;
		}
		// check for a watershed
		if(! checkApp()) {
			return false;
		}
		GraphicElement gelem = element.getGraphicElement(); // local graphic element to display
		ModelAlternative alt = element.getModelAlternative();
		if(alt == null) {
			LOGGER.log(Level.INFO,"displayOutput:no modelAlternatives to display");
			return false;
		}
		// find RssAlt and RssRun for this element
		String dir = alt.getRunDirectory()+"rss";
		String altName;
		RssRun primaryRun = null;
		// primary alternative is the only one necessary, others
		// are optional but recommended
		RssRun run;
		String action = element.getCommand();
		if(alt != null) {

			altName = RMAIO.userNameToFileName(alt.getFpart());
			LOGGER.log(Level.INFO,"displayOutput:fpart="+altName);
			primaryRun = getRssRun(altName,dir);
			// getRssRun has already posted an error or logged the failure.
			if(primaryRun == null) {
				return false; // error already displayed
			}
		}
		// add extra runs whenever appropriate and/or when we can
		Vector<RssRun> runs = new Vector<RssRun>(1+otherAlts.size());
		if(primaryRun != null) {
			// set up the constructed file name correctly for this run
			primaryRun.setDSSOutputFile(alt.getComputeOptions().getDssFilename ());
			runs.add(primaryRun);
		}
		for(int i = 0; i < otherAlts.size(); i++) {
			ModelAlternative otherAlt = otherAlts.get(i);
			altName = RMAIO.userNameToFileName(otherAlt.getFpart());
			run = getRssRun(altName,otherAlt.getRunDirectory()+"rss");
			if( run != null && ! runs.contains(run)) {
				// set up the constructed file name correctly for this run
				run.setDSSOutputFile(otherAlt.getComputeOptions().getDssFilename ());
				runs.add(run);
			}
		}
		// This path cannot be reached: a null primaryRun has already returned above.
		if(primaryRun == null && runs.size() > 0) {
			primaryRun = runs.get(0);
			alt = otherAlts.get(0);
		}
		if(primaryRun == null) {
			LOGGER.log(Level.INFO,"displayOutput:no Primary Run found");
			return false;
		}
		// get the run time window for this run
		HecTime startTime, lookback, endTime;
		// The earliest start, the earliest lookback and the latest end across the runs, so one
		// plot covers all of them.
		startTime = getStartTime(runs);
		lookback = getLookbackTime(runs);
		endTime = getEndTime(runs);
		LOGGER.log(Level.INFO,"displayOutput:run timewindow is "+lookback+" to "+endTime);
		
		if("plot".equalsIgnoreCase(action)) {
			if(gelem == null) {
				LOGGER.log(Level.INFO,"displayOutput:no GraphicElement for "+element.getCommand() );
				return false;
			}
			// find a suitable RssSystem
			RssAlt rssalt = primaryRun.getAlternative();
			if(rssalt == null) {
			    return false;
			}
			RssSystem network = rssalt.getSystem();
			if(network == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find System for "+rssalt.getName());
				return false;
			}
			Object o = null;
			if(gelem instanceof hec2.map.graphicElements.DiversionElement) {
				o = network.findDiversion(gelem.getName());
			} else if(gelem instanceof hec2.map.graphicElements.JunctionElement) {
				o = network.findJunction(gelem.getName());
			} else if(gelem instanceof hec2.map.graphicElements.ReachElement) {
				o = network.findReach(gelem.getName());
			} else if(gelem instanceof hec2.map.graphicElements.ReservoirElement) {
				o = network.findReservoir(gelem.getName());
			}
			if(o == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find element "+gelem.getName());
				return false;
			}
			Vector<Element> selectedElements = new Vector<Element>(1);
			selectedElements.add((Element)o);
			// Only the "plot" action uses the run's own alternative. The other actions reload it
			// through getRssAlt.
			RSimPopupMenuHandler.plotElement((Element)o, "", runs,lookback, startTime, endTime,primaryRun.getGmtOffset(),null,selectedElements);
			return true;
		} else if("plotPower".equalsIgnoreCase(action)){
			Element elem = null;
			if(gelem == null) {
				LOGGER.log(Level.INFO,"displayOutput:no GraphicElement for "+element.getCommand() );
				return false;
			}
			RssAlt rssalt = getRssAlt(alt);
			if(rssalt == null) {
			    return false;
			}
			RssSystem network = rssalt.getSystem();
			if(network == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find System for "+rssalt.getName());
				return false;
			}
			if(gelem instanceof hec2.map.graphicElements.ReservoirElement) {
				elem = network.findReservoir(gelem.getName());
			}
			if(elem == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find element "+gelem.getName()+ " for plotting power");
				return false;
			}
			Vector<Element> selectedElements = new Vector<Element>(1);
			selectedElements.add(elem);
			RSimPopupMenuHandler.plotElement(elem, "Plot Power", runs,lookback, startTime, endTime,primaryRun.getGmtOffset(),null,selectedElements);
			return true;
		
		} else if("plotReleases".equalsIgnoreCase(action)){
			Element elem = null;
			if(gelem == null) {
				LOGGER.log(Level.INFO,"displayOutput:no GraphicElement for "+element.getCommand() );
				return false;
			}
			RssAlt rssalt = getRssAlt(alt);
			if(rssalt == null) {
			    return false;
			}
			RssSystem network = rssalt.getSystem();
			if(network == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find System for "+rssalt.getName());
				return false;
			}
			if(gelem instanceof hec2.map.graphicElements.ReservoirElement) {
				elem = network.findReservoir(gelem.getName());
			}
			if(elem == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find element "+gelem.getName()+ " for plotting releases");
				return false;
			}
			Vector<Element> selectedElements = new Vector<Element>(1);
			selectedElements.add(elem);
			RSimPopupMenuHandler.plotElement(elem, "Plot Releases", runs,lookback, startTime, endTime,primaryRun.getGmtOffset(),null,selectedElements);
			return true;
		} else if("plotOperations".equalsIgnoreCase(action)) {
			Object o = null;
			// find a suitable RssSystem
			if(gelem == null) {
				LOGGER.log(Level.INFO,"displayOutput:no GraphicElement for "+element.getCommand() );
				return false;
			}
			RssAlt rssalt = getRssAlt(alt);
			if(rssalt == null) {
			    return false;
			}
			RssSystem network = rssalt.getSystem();
			if(network == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find System for "+rssalt.getName());
				return false;
			}
			if(gelem instanceof hec2.map.graphicElements.ReservoirElement) {
				o = network.findReservoir(gelem.getName());
			} else if(gelem instanceof hec2.map.graphicElements.JunctionElement) {
			o = network.findJunction(gelem.getName());
			}
			if(o == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find element "+gelem.getName()+ " for plotting operations");
				return false;
			}
			Vector<Element> selectedElements = new Vector<Element>(1);
			selectedElements.add((Element)o);
			RSimPopupMenuHandler.plotElement((Element)o, "Plot Operations", runs,lookback, startTime, endTime,primaryRun.getGmtOffset(),null,selectedElements);
			return true;
		} else 	if("plotInflowOutflow".equalsIgnoreCase(action)){
			JunctionElement element1 = null;
			if(gelem == null) {
				LOGGER.log(Level.INFO,"displayOutput:no GraphicElement for "+element.getCommand() );
				return false;
			}
			RssAlt rssalt = getRssAlt(alt);
			if(rssalt == null) {
			    return false;
			}
			RssSystem network = rssalt.getSystem();
			if(network == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find System for "+rssalt.getName());
				return false;
			}
			if(gelem instanceof hec2.map.graphicElements.JunctionElement) {
				element1 = network.findJunction(gelem.getName());
			}
			if(element1 == null) {
				LOGGER.log(Level.INFO,"displayOutput:failed to find element "+gelem.getName()+ " for plotting inflow/outflow");
				return false;
			}
			Vector<Element> selectedElements = new Vector<Element>(1);
			selectedElements.add(element1);
			RSimPopupMenuHandler.plotElement(element1, "Plot Inflow-Outflow", runs,lookback, startTime, endTime,primaryRun.getGmtOffset(),null,selectedElements);
			return true;
		} else if("ReservoirSummary".equalsIgnoreCase(action)) {
			// The integer picks the summary type: 0 is reservoir, 1 flow, 4 power, 7 gates, 2
			// stage.
			RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory (), 0,null);
			report.setLocation();
			WindowUtilities.toFront(report);
			report.setVisible(true);	
			return true;
		} else if("FlowSummary".equalsIgnoreCase(action)) {
			RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory (), 1,null);
			report.setLocation();
			WindowUtilities.toFront(report);
			report.setVisible(true);	
			return true;
		} else if("PowerSummary".equalsIgnoreCase(action)) {
			RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory (), 4,null);
			report.setLocation();
			WindowUtilities.toFront(report);
			report.setVisible(true);	
			return true;
		} else if("GatesSummary".equalsIgnoreCase(action)) {
			RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory (), 7,null);
			report.setLocation();
			WindowUtilities.toFront(report);
			report.setVisible(true);	
			return true;
		} else if("StageSummary".equalsIgnoreCase(action)) {
			RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory (), 2,null);
			report.setLocation();
			WindowUtilities.toFront(report);
			report.setVisible(true);	
			return true;
		} else if("ReleaseDecisionReport".equalsIgnoreCase(action)) {
			RssAlt rssAlt = getRssAlt(alt);
			if( rssAlt == null) {
				return false;
			}
			String resname =null;
			GraphicElement elem = element.getGraphicElement();
			if(elem != null) {
				resname = elem.getName();
			}
			RSSDecisionSummaryReport rpt = new RSSDecisionSummaryReport(rssAlt.getSystem (), 
					rssAlt, runs.get(0), resname);
			// rpt is never null after new, so this always returns true.
			return rpt != null;
		} else if("userReport".equalsIgnoreCase(action)) {
			UserReportViewerFrame rpt = ResSimReportsFactory.displayUserReport(runs, 
					(String)element.getValue("LongDescription"),true);
			if( rpt != null) {
				WindowUtilities.toFront(rpt);
				return true;
			}
		}
		return false;
	}
	/**
	 * 
	 * @param runs Vector of RssRuns
	 * @return latest end time of any run
	 */
	private static HecTime getEndTime(Vector<RssRun> runs) {
		int size = runs.size();
		if(size == 0) {
			return new HecTime();
		}
		RssRun run = runs.get(0);
		HecTime end, tmp;
		end = run.getRunTimeWindow().getEndTime();
		for(int i = 1; i < size; i++) {
			run = runs.get(i);
			tmp = run.getRunTimeWindow().getEndTime();
			if(tmp != null && tmp.greaterThan(end)) {
				end = tmp;
			}
		}
		return end;
	}
	/**
	 * 
	 * @param runs Vector of RssRuns
	 * @return first lookback time of any run
	 */
	private static HecTime getLookbackTime(Vector<RssRun> runs) {
		int size = runs.size();
		if(size == 0) {
			return new HecTime();
		}
		RssRun run = runs.get(0);
		HecTime start, tmp;
		start = run.getRunTimeWindow().getLookbackTime();
		for(int i = 1; i < size; i++) {
			run = runs.get(i);
			tmp = run.getRunTimeWindow().getLookbackTime();
			if(tmp != null && tmp.lessThan(start)) {
				start = tmp;
			}
		}
		return start;
	}
	
	/**
	 * 
	 * @param runs Vector of RssRuns
	 * @return first start time of any run
	 */
	private static HecTime getStartTime(Vector<RssRun> runs) {
		int size = runs.size();
		if(size == 0) {
			return new HecTime();
		}
		RssRun run = runs.get(0);
		HecTime start, tmp;
		start = run.getRunTimeWindow().getStartTime();
		for(int i = 1; i < size; i++) {
			run = runs.get(i);
			tmp = run.getRunTimeWindow().getStartTime();
			if(tmp != null && tmp.lessThan(start)) {
				start = tmp;
			}
		}
		return start;
	}

	public String getProjectName() {
		if (ClientApp.Workspace() == null) {
			return null;
		}
		return ClientApp.Workspace().getTitleName();
	}
	/**
	 * Switches to the Reservoir Network mode if it is not active. It returns null if the switch
	 * fails or leaves another mode active.
	 */
	protected RSimNetworkMode selectNetworkMode()
	{
		if(! checkApp()) {
			return null;
		}
	    ClientMode mode = RSS.frame().getCurrentMode();
	    if (! (mode instanceof RSimNetworkMode))
	    {
	        if (!RSS.frame().selectMode(NETWORK_MODE))
	        {
	            return null;
	        }
	        mode = RSS.frame().getCurrentMode();
	    }
	    if (! (mode instanceof RSimNetworkMode))
		{
			LOGGER.log(Level.INFO,"selectNetworkMode: failed to select network mode. got "+mode+" instead.");
	        return null;
		}
	    return (RSimNetworkMode) mode;
	}
	/**
	 * Display the ResSim application to allow further editing
	 * or displaying of information for the alternative
	 * @param malt
	 * @return true if the application was displayed
	 */
	public boolean displayApplication(ModelAlternative malt) {
		RSimNetworkMode mode = null;
		try {
			// Selects the mode on the event thread. If that fails, it tries again on the current
			// thread.
			EventQueue.invokeAndWait(() -> selectNetworkMode());
		} catch (InvocationTargetException e) {
			selectNetworkMode();
		} catch (InterruptedException e) {
			selectNetworkMode();
		}
		ClientMode clientMode = RSS.frame().getCurrentMode();
		if (clientMode instanceof RSimNetworkMode) {
			mode = (RSimNetworkMode) clientMode;
		}
		// set the network for the ModelAlternative to display
		if(malt != null) {
			RssAlt alt = getRssAlt(malt);
			if(alt != null) {
				RssSystem system = alt.getSystem();
				if(mode != null) {
						// use this so any alternative display
						// changes are saved 
						RssSystem openSystem = mode.getNetwork();
						// Saves the network that is open now before switching, so unsaved display
						// changes are kept.
						if(openSystem != null && openSystem != system) {
							mode.saveNetwork();// have to save the currently open alternative
						}
					mode.setNetwork(system);
				}
			}
		}
		// display the map panel
		ClientApp.frame().setVisible(true);
		ClientApp.frame().getMapPanel().paintMap();
		// toFront is queued, so it runs after the frame becomes visible and the map is painted.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ClientApp.frame().toFront();
			}
		});

		
		return true;
	}
	 /**
     * Select the network mode, set the variant and display the
     * run information editor for the alternative.
     *
     * @param modelAlt ModelAlternative to be edited.
     * @see hec2.wat.plugin.java.AbstractJavaPluginServer#editAlternative(hec2.plugin.model.ModelAlternative)
     */
	public void editAlternative(ModelAlternative modelAlt) {
		if(modelAlt == null) {
			return; // can't edit what doesn't exist
		}
		if(! checkApp()) {
			LOGGER.log(Level.INFO,"editAlternative:no ClientApp");
			return;
		}

		RSimNetworkMode mode = selectNetworkMode();
		if(mode == null) {
			LOGGER.log(Level.INFO,"editAlternative:failed to select network mode");
			return; // unable to select mode
		}
		// set the proper variant name for this alternative
		String variant = setVariantName(modelAlt);
		RssAlt alt = getRssAlt(modelAlt);
		if(alt != null) {
			// Loads the variant's input data set. The false argument is passed unchanged.
			alt.getInputTSDataSet(variant, false);
		}
		
		displayRunInfoEditor(modelAlt);
	}
	 /**
     * Cancel the current compute operation if needed.
     * @see hec2.wat.plugin.java.AbstractJavaPluginServer#cancelCompute()
     */
	public boolean cancelCompute() {
        _computeCanceled = true;
		if( _progress != null) {
			return _progress.setComputeCanceled();
		}
		return false;
	}	
    /**
     * @see hec2.wat.plugin.java.AbstractJavaPluginServer#getGlobalEditActions()
     * @return List&lt;EditAction&gt; global-level user editing options
     */
	public List<EditAction> getGlobalEditActions() {
		return new ArrayList<EditAction>(0);
	}
	/* (non-Javadoc)
	 * @see hec2.wat.plugin.java.AbstractJavaPluginServer#getEditActions(hec2.plugin.model.ModelAlternative)
	 */
	public List<EditAction> getEditActions(ModelAlternative modelAlt) {
	    List<EditAction> actions = new ArrayList<EditAction>();
	    String pluginName = WatI18n.getI18n("Plugin.ResSim").getText();
	    String actionName = WatI18n.getI18n("ResSimPlugin.EditReservoirs").getText();
	    EditActionImpl action = new EditActionImpl(actionName, pluginName, "EditReservoir");
	    actions.add(action);
	    actionName = WatI18n.getI18n("ResSimPlugin.EditReaches").getText();
        action = new EditActionImpl(actionName, pluginName, "EditReaches");
        actions.add(action);
	    actionName = WatI18n.getI18n("ResSimPlugin.EditJunctions").getText();
	    action = new EditActionImpl(actionName, pluginName, "EditJunctions");
	    actions.add(action);
	    actionName = WatI18n.getI18n("ResSimPlugin.EditDiversions").getText();
	    action = new EditActionImpl(actionName, pluginName, "EditDiversions");
	    actions.add(action);
	    actionName = WatI18n.getI18n("ResSimPlugin.EditStateVariables").getText();
	    action = new EditActionImpl(actionName, pluginName, "editStateVariables");
	    actions.add(action);
	    
	    if(modelAlt != null) {
	    	actionName = WatI18n.getI18n("ResSimPlugin.EditAlternatives").getText();
	    	action = new EditActionImpl(actionName, pluginName, "editAlternatives");
	    	actions.add(action);
	    }
	    
	    actionName = WatI18n.getI18n("ResSimPlugin.EditRunInfo").getText();
	    action = new EditActionImpl(actionName, pluginName, "editRunInfo");
	    actions.add(action);
	    
	    return actions;
	}
    /**
     * Perform the specified edit action on the alternative.<br/>
     *
     * @param action String unique id for a specific EditAction specified in ModelServer
     * @param modelAlt  Model Alternative to be edited.
     * @see hec2.wat.plugin.java.AbstractJavaPluginServer#editAction(java.lang.String, hec2.plugin.model.ModelAlternative)
     */
	public void editAction(String action, ModelAlternative modelAlt) {
		// check for an application
		if(! checkApp()) {
			return;
		}
		if(modelAlt == null) {
			return; // can't edit what doesn't exist
		}
		// set the display mode to be the RSimNetworkMode
		RSimNetworkMode netMode = selectNetworkMode();
		if(netMode == null) {
			return; // unable to select a network mode
		}
		RssAlt alt = getRssAlt(modelAlt);
		if(alt == null) {
			return; // unable to create Alternative
		}
		// set the variant name for this alternative
		setVariantName(modelAlt);
		
		netMode.setNetwork(alt.getSystem());
	    if ("EditReservoir".equals(action)) {
			netMode.editReservoir();
		} else if("EditReaches".equals(action)) {
			netMode.editReach();
		} else if("EditJunctions".equalsIgnoreCase(action)) {
			netMode.editJunction();
		} else if("editDiversions".equalsIgnoreCase(action)){
			netMode.editDiversion();
		} else if("editStateVariables".equalsIgnoreCase(action)) {
			netMode.editStateVariables();
		} else if("editAlternatives".equalsIgnoreCase(action)) {
			final AlternativeEditor alternativeEditor = netMode.displayAlternativeEditor();
			if(alternativeEditor != null) {
				// select the study condition in the editor
				Component[] comps = alternativeEditor.getContentPane().getComponents();
				if(comps == null || comps.length == 0) {
					return;
				}
				if(comps[0] instanceof JSplitPane) {
					JSplitPane pane = (JSplitPane)comps[0];
					JComponent left = (JComponent)pane.getLeftComponent();
					comps = left.getComponents();
				}
				for (int i = 0; i < comps.length; i++) {
					if(comps[i] instanceof JComboBox) {
						final JComboBox cb = (JComboBox)comps[i];
						int cnt = cb.getItemCount();
						for(int c = 0; c < cnt; c++) {
							Object item = cb.getItemAt(c);
							if(item instanceof Condition) {
								final Condition cond = (Condition)item;
								if(cond.isStudyCondition()) {
									// set editor so user won't get "are you sure dialog"
									// since just selecting not modifying
									alternativeEditor.setModified(false);
									// Selection is queued on the event thread. Only the first
									// study condition is selected.
									EventQueue.invokeLater(
											new Runnable() {
												public void run()
												{
													cb.setSelectedItem(cond);
												}
											}
												
											);
									return;
								}
							}
						}
					}
				}
			}
			
		} else if("editRunInfo".equalsIgnoreCase(action)) {
			displayRunInfoEditor(modelAlt);
		} else {
			displayApplication(modelAlt);
		}
	}

	/**
	 * Sets the global editor prefix property to the full WAT- variant name, or clears it when
	 * there is no variant. This affects every editor opened afterwards.
	 */
	private static String setVariantName(ModelAlternative modelAlt) {
		// set the variant name for this alternative
		if(modelAlt.getVariantName() != null) {
			String variant = getVariantName(modelAlt);
			System.setProperty("InputTimeSeries.variantEditorPrefix",variant);
			return variant;
		} else {
			System.clearProperty("InputTimeSeries.variantEditorPrefix");
		}
		return null;
	}

	
	private void displayRunInfoEditor(ModelAlternative modelAlt) {
		RssAlt alt = getRssAlt(modelAlt);
		if(alt != null) {
			RSimNetworkMode mode = selectNetworkMode();
			RssSystem network = alt.getSystem();
			LOGGER.log(Level.INFO,"displayRunInfoEditor:setting Network to "+network);
			// selectNetworkMode can return null, and then this call throws.
			mode.setNetwork(network);
			// now find a run for this alternative
			RssSimEditDialog dialog = new RssSimEditDialog(ClientApp.frame(),false);
			// alternative not found from alt-name need the fpart
			String altName = RMAIO.userNameToFileName(modelAlt.getFpart());
			String dir = modelAlt.getRunDirectory()+"rss";
			dialog.fillForm(alt,getRssRun(altName,dir));
			WindowUtilities.toFront(dialog);
			dialog.setVisible(true);
		} else {
			LOGGER.log(Level.INFO,"displayRunInfoEditor:no ResSim alternative found for "+modelAlt);
		}
	}
	
	/**
	 * Finds the first *.rssrun in dir whose name starts with altName and opens it. Prefix matching
	 * means "alt1" also matches "alt10" if that file is listed first.
	 */
	public RssRun getRssRun(String altName, String dir) {
	 	LOGGER.log(Level.INFO,"getRssRun:directory="+dir);
 		List<?> runIds = ClientApp.Workspace().getFileList (dir,"*.rssrun");
		if(runIds == null || runIds.size() == 0) { 
			// hasn't been computed yet
			LOGGER.log(Level.INFO,"getRssRun:no Runs found in "+dir);
			// An error dialog is shown only when the folder has no runs at all. A run that exists
			// but does not match is only logged.
			ClientApp.app().postError("No ResSim runs found for "+altName, "Error");
			return null; 
		}
		Identifier id = null;
		boolean found = false;
		for(int i = 0; i < runIds.size(); i++) {
			id = (Identifier)runIds.get(i);
			String runName = id.getName();
			runName = RMAIO.getFileNameNoExtension(runName);
			LOGGER.log(Level.INFO,"getRssRun:runName="+runName);
			if(runName.startsWith(altName)) {
				// right fpart
				found = true;
				break;
			}
		}
		if(! found) {
			LOGGER.log(Level.INFO,"displayOutput:failed to find RssRun for "+altName);
			return null;
		}
		LOGGER.log(Level.INFO,"displayOutput:found run "+id+" for alt "+altName);
		return getRssRun(id);
		
	}

	
	/**
	 * Opens the run through the "autorss" workspace, with its working directory set to the run
	 * file's grandparent. For example, ".../sim/rss/a.rssrun" sets ".../sim".
	 */
	public RssRun getRssRun(Identifier id) {
		ResSimPluginRmiWorkspaceImpl wksp = (ResSimPluginRmiWorkspaceImpl)RSS.Workspace().getChildWorkspace("autorss");
		if(wksp == null) {
			return null;
		}
		// set the working directory to the parent of the run's
		// directory, also makes sure workspace sees any new managers
		String wkspdir = RMAIO.getDirectoryFromPath(id.getPath());
		wkspdir = RMAIO.getDirectoryFromPath(wkspdir);
		wksp.setWorkingDirectory(wkspdir);
		wksp.updateWorkspace();
		
		Identifier runId2 = null;
		String rssRunPath = id.getPath();
		Identifier runId = new Identifier(rssRunPath);
		LOGGER.log(Level.INFO,"getRssRun:runpath="+runId.getPath());
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
		try {
			runId2 = fm.openFile(ClientApp.app().getUser(), runId);
		} catch (RemoteException re) {
			LOGGER.log(Level.INFO,"RemoteException opening "+rssRunPath+" error "+re);
			ClientApp.app().postError("Error opening ResSim run file "+rssRunPath,"Error");
			
			return null;
		}
		if(runId2 == null) {
			LOGGER.log(Level.INFO,"getRssRun:Failed to open ResSim run file for "+rssRunPath+ ". Alternative probably hasn't been computed.");
			return null;
		}
		RssRun rssRun = (RssRun)wksp.openManager(runId2);
		if(rssRun == null) {
			LOGGER.log(Level.INFO,"getRssRun:failed to open RssRun for "+rssRunPath);
			return null;
		}
		// A run named "Untitled" has not been read fully yet, so it is reloaded from its file.
		if("Untitled".equals(rssRun.getName())) {
			rssRun.reLoadFile();
		}
		// These getters are called only to make the run load its output file, alternative, system
		// and input data now.
		rssRun.getDSSOutputFile();
		RssAlt alt = rssRun.getAlternative();
		if(alt != null) {
			alt.getSystem();
			alt.getInputTSDataSet();
		} else {
			LOGGER.log(Level.INFO,"getRssRun:failed to get Alternative for run"+rssRun);
		}		
		LOGGER.log(Level.INFO,"getRssRun:opened RssRun for "+rssRunPath);
		return rssRun;
	}
	
	/**
     * This method check if a compute is required.
     * @param lastComputeTime - as HecTime 
	 * @return True if a compute is required
     */
	public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) {
		// need to compute if the last mod is later than last compute time
		if(! checkApp()) {
			return true;
		}
		if (modelAlt == null || lastComputeTime == null) {
			return true;
		}
		if ( ClientApp.Workspace() == null) {
			// no workspace, don't know if compute needed
			return true;
		}
		String computeDir = modelAlt.getRunDirectory();
		if(computeDir != null) {
		// get it converted as done in compute()
		    computeDir = RMAIO.replace(computeDir, "ResSim", "rss");
		    RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
			try {
				if(!fm.fileExists(computeDir)) {
					LOGGER.log(Level.INFO,"needToCompute:no compute dir "+computeDir);
					return true;
				}
				List<?> runIds = ClientApp.Workspace().getFileList (computeDir,"*.rssrun");
				if(runIds == null || runIds.size() == 0) { // hasn't been computed yet
					LOGGER.log(Level.INFO,"needToCompute:no runs found in dir "+computeDir);
					return true;
				}

			} catch (RemoteException e) {
				// A remote error here does not force a compute. The check goes on to the
				// modification time.
				LOGGER.log(Level.INFO,"needToCompute: RemoteException "+e);
			}
		}
		RssAlt alt = getRssAlt(modelAlt);
		if(alt == null) {
			LOGGER.log(Level.INFO,"needToCompute:no alternative found for "+modelAlt);
			return true;
		}
		long lastModTime = alt.getLastModifiedTime();
		Date dt = new Date(lastModTime);
		// convert modification time to hectime
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy k:m:s");
		String date = sdf.format(dt);
		LOGGER.log(Level.INFO,"needToCompute:date="+date);
		HecTime modDate = new HecTime(date);
		LOGGER.log(Level.INFO,"needToCompute:alt="+modelAlt+" lastMod="+modDate+" lastCompute="+lastComputeTime);
		// if the lastModDate is after the lastRun Date then gotta recompute
		return modDate.greaterThan(lastComputeTime);
	}
	public void addMap(String mapPath) {
		if(! checkApp()) {
			return;
		}
		if(mapPath == null) {
			return;
		}
		if(! checkWksp()) {
			return;
		}
        Identifier id = new Identifier(mapPath);
        Identifier openId = ClientApp.Workspace().openFile(id, false);
        if(openId == null) {
			return;
        }
        MapIdentifier mapId = new MapIdentifier(openId);
		ClientApp.Workspace().addMap(mapId);
        ClientApp.frame().updateWorkspace();
	}

	public void removeMap(String mapPath) {
		if(! checkApp()) {
			return;
		}
		if(mapPath == null) {
			return;
		}
		if(! checkWksp()) {
			return;
		}
        Identifier id = new Identifier(mapPath);
        // must open so have reference to remove
        Identifier openId = ClientApp.Workspace().openFile(id, false);
        if(openId == null) {
			return;
        }
        MapIdentifier mapId = new MapIdentifier(openId);
		ClientApp.Workspace().removeMap(mapId);
        ClientApp.frame().updateWorkspace();		
	}

    /**
     * brings up the import dialog
     */
    public void importData () {
		// display dialog
		ImportAlternativeDialog importDlg = new ImportAlternativeDialog(ClientApp.frame(), false);
		WindowUtilities.toFront(importDlg);
		importDlg.setVisible(true);
    }
    
	/**
	 * Import the specified ResSim workspace into the currently opened
	 * ResSim Workspace
	 */
	@Override
	public boolean importData(ImportOptions options) throws PluginException {
		if(options == null) {
			LOGGER.log(Level.INFO,"importData:no import options specified");
			return false;
		}
		// first we briefly close our watershed and open
		// the selected watershed to make sure it opens
		// then we export it into our watershed and reopen ours
		String file = options.getWorkspaceFile();
		if(file == null) {
			LOGGER.log(Level.INFO,"importData:no workspace file specified");
			return false;
		}
		// block openProject until the import has finished
		try {
			_projectLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			// Saved before the open below replaces the current workspace.
			String currWkspPath = ClientApp.Workspace().getWorkspacePath();
			String name = ClientApp.Workspace().getTitleName();
			
			// fix the path to have forward slashes
			file = file.replace('\\', '/');
			Identifier id = new Identifier(file);
			id.setName(RMAIO.getFileNameNoExtension(file));
			LOGGER.log(Level.INFO,"importData:opening import from watershed "+id.getPath());

			boolean rv = ClientApp.app().openWorkspace (id,true);
			ClientWorkspace wksp = ClientApp.Workspace();
			// opening may have failed with a dialog popup
			if(wksp == null) {
				// reopen our watershed
				openProject(name, currWkspPath);

				throw new PluginException("Failed to open watershed "+id.getPath());
			} else if(RMAIO.pathsEqual(currWkspPath, wksp.getWorkspacePath())) {
				// the open didn't open the requested ws
				// reopen our watershed
				boolean rv2 = openProject(name, currWkspPath);
				if(! rv2) {
					throw new PluginException("Opening of watershed "+id.getPath()+" failed.");
				}
			}

			if(! rv) {
				LOGGER.log(Level.INFO,"importData:error open import watershed "+id.getPath());
				// reopen our watershed
				openProject(name, currWkspPath);
				throw new PluginException("Import Error. Failed to open import watershed "+id.getPath());
			}
			
			WkspExportOptions exportoptions = new WkspExportOptions();
			// the destination workspace name - ours of course
			exportoptions.setWkspName(name);
			exportoptions.setWkspDirectory(currWkspPath);
			// Writing into an existing workspace is allowed, because the target is always ours.
			exportoptions.setExistingOk(true);
			exportoptions.setCopyStudyDirectory(options.shouldCopyProjects());
			List<String> excludedProjects = options.getExcludedProjects();
			exportoptions.setExcludedProjects(excludedProjects);
			
			
            // tell the exporter to export the ResSim component
            exportoptions.addChildWorkspaceToCopy("rss");
			ExportResults results = ClientApp.Workspace().export(exportoptions);
			if ( results.wasSuccessful() ) {
				// reopen our watershed
				rv = openProject(name, currWkspPath);
				return rv;
			}
                
			List<String> messages = results.getMessages();

			if( messages.size() > 0) {
				for(int i = 0; i < messages.size(); i++) {
					LOGGER.log(Level.INFO,"importData:" +messages.get(i));
				}
				// reopen our watershed
				openProject(name, currWkspPath);
				// Only the first export message goes into the exception. All of them are logged.
				throw new PluginException("Import Error. "+messages.get(0));
			}
			LOGGER.log(Level.INFO,"importData:reopening original watershed "+name);
			// reopen our watershed
			rv = openProject(name, currWkspPath);
			LOGGER.log(Level.INFO,"importData:opened watershed "+(rv ? "successfully" : "failed"));

			return rv;
		} finally {
			// allow project creation to proceed
			_projectLatch.countDown();
		}
	}	
    /**
     * Write the list of data locations used by this plugin to the 
     * Alternative backing it. 
     * @param modelAlt ModelAlternative
     * @param locations List&lt;DataLocation&gt; to set
     * @see #getDataLocations(ModelAlternative, int)
     * @see hec2.model.DataLocation
     * @throws ModelLinkingException 
     * @return true if model linking info could be set
     */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) throws ModelLinkingException {
		if(modelAlt == null) {
			LOGGER.log(Level.INFO,"setDataLocations:no ModelAlternative specified");
			return false;
		}
        LOGGER.log(Level.INFO,"setDataLocations:saving datalocations for "+modelAlt+" have "+locations.size()+" locations.");
		RssAlt alt = getRssAlt(modelAlt);
		if(alt == null) {
			LOGGER.log(Level.INFO,"setDataLocations:failed to find RssAlt for "+modelAlt);
			return false;
		}
		// get all the input TsRecords
		RssSystem system = alt.getSystem();
		if(system == null) {
			LOGGER.log(Level.INFO,"setOutputDataLocations:failed to get Network from RssAlt "+alt);
			return false;
		}
		// The arguments 1 and 0 select the input proxies. They are used unchanged.
		List<?> outputTSProxyVec = system.getActiveTSProxies(null, 1, 0);
		int size = outputTSProxyVec.size();
		String variantName = getVariantName(modelAlt);
	    TSDataSet dataSet = alt.getInputTSDataSet(variantName, true);
	    if(dataSet == null) {
			LOGGER.log(Level.INFO,"setDataLocations:failed to get Input TSDataSet from "+alt);
			return false;
	    }
	    ModelLinkingException mle = null;
	    // gather links from locations
	    for(int j = 0; j < locations.size(); j++) {
	    	DataLocation dl = locations.get(j);
	    	String dlName = dl.getName();
	    	String dlParam = dl.getParameter();
	    	// set the components in the config to this path
	    	boolean set = false;
	    	for(int i = 0; i < size; i++) {

	    		TSRecordProxy tsr = (TSRecordProxy)outputTSProxyVec.get(i);
	    		if(tsr != null) {
	    			String name = system.getNameForKeyString(tsr.getName());
	    			String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
	    			if(dlName.equals(name) && dlParam.equals(varId) ) {
	    				// we've found it set it
	    				TSRecord tsrec = dataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
	    				if(tsrec == null) {
	    					LOGGER.log(Level.INFO,"setDataLocations:failed to find TSRecord for "+name+" "+varId);
	    					if(mle == null) {
    							Object[] args = new Object[] {name,varId};
        						mle = new ModelLinkingException(
        							WatI18n.getI18n("Plugin.Msg.ModelLinkError").format(args));
	    					} else {
    							Object[] args = new Object[] {name,varId};
        						mle.addMessage(WatI18n.getI18n("Plugin.Msg.ModelLinkError").format(args));
	    					}
	    				} else {
	    					// set the TSRecord to be to the linked location's pathname
	    					DataLocation dndl = dl.getLinkedToLocation();
	    					if(dndl != null) {
	    						String path = dndl.getDssPath();
	    						if(path != null) {
	    							tsrec.setDSSPathname(path);
	    							if( dndl instanceof DssDataLocation) {
		    							String file = ((DssDataLocation)dndl).get_dssFile();
		    							tsrec.setDSSFilename(file);
		    							// A link is counted as set only if the linked location is
		    							// a DSS location with a file.
		    							set = true;
	    							}
	    						}
	    					}
	    				}	
	    			}
	    		}
	    	}
			// try to set a Global location
			set |= SetInputGvDataLocations.setGlobalDataLocation(dlName, alt, VARIANT_PREFIX, modelAlt, dl);
			if(!set) {
				LOGGER.log(Level.INFO,"setDataLocations:failed to set DataLocation for "+dlName+" param "+dlParam);
			}
	    }

	    boolean rv = dataSet.saveManager();
	    GVDataSet gvDataset = alt.getInputGVDataSet(alt.getTsVariant(getVariantName(modelAlt)));
	    if(gvDataset != null) {
	    	gvDataset.writeFile(gvDataset.getIdentifier());
	    	gvDataset.saveManager();
	    }
	    if(! rv) {
	    	String msg = WatI18n.getI18n("Plugin.Msg.ModelLinkSaveMgrError")
	    			.format(dataSet.getName());
	    	if(mle == null) {
	    		mle = new ModelLinkingException(msg);
	    	} else {
	    		mle.addMessage(msg);
	    	}
	    }
	    if(mle != null) {
	    	throw mle;
	    }
		return rv;
	}
	 /**
     * Get the list of data locations used by this plugin.
     * @param modelAlt ModelAlternative - overrides compute method Id
     * @param direction 0 for input, 1 for output
     * @see #setDataLocations(ModelAlternative, List)
     * @see hec2.model.DataLocation
     * @return List&lt;DataLocation&gt;
	 */
    public List<DataLocation> getDataLocations (ModelAlternative modelAlt, int direction){
		List<DataLocation>list = new ArrayList<DataLocation>();
		if(modelAlt == null) {
			LOGGER.log(Level.INFO,"getDataLocations:no ModelAlternative specified");
			return list;
		}
		RssAlt alt = getRssAlt(modelAlt);
		if(alt == null) {
			LOGGER.log(Level.INFO,"getDataLocations:failed to find RssAlt for "+modelAlt);
			return list;
		}
		if(DataLocation.INPUT_LOCATIONS == direction) {
			return getInputDataLocations(modelAlt,alt,list);
		} else if(DataLocation.OUTPUT_LOCATIONS == direction) {
			return getOutputDataLocations(modelAlt,alt,list);
		}
		return list;
    }
	/**
	 * @param modelAlt
	 * @param alt
	 */
	protected List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt, RssAlt alt, List<DataLocation> list) {
		// get all the output TsRecords
		RssSystem system = alt.getSystem();
		if(system == null) {
			System.out.println("getOutputDataLocations:failed to get Network from RssAlt "+alt);
			return list;
		}
		String dir = RMAIO.getDirectoryFromPath(alt.getIdentifier().getPath());
		RssRun run = getRssRun(alt.getName(),dir);
		if(run == null) {
			// getRssRun has posted an error before this fallback is used.
			run = createRssRun(alt, modelAlt, dir);
		}
		
		// asks the system what are the possible output TSRecords for each element
		system.setRssRun(run);
		system.updateTSProxyList();
		List<?> outputTSProxyVec = system.getActiveTSProxies(null, 0, 0);
		
		LOGGER.log(Level.INFO,"getOutputDataLocations:getActiveTsProxies returns "+outputTSProxyVec.size()+" for alternative "+alt);
		if(outputTSProxyVec.size() > 0) {
			LOGGER.log(Level.INFO,"getOutputDataLocations:getActiveTsProxies returns "+
					outputTSProxyVec.get(0).getClass().getName());
		}
		outputTSProxyVec = filterTsData(alt,outputTSProxyVec);
		getOutputDataLocations(modelAlt, "", outputTSProxyVec, list,alt);
		if(alt.getComputeUnReg() && Boolean.getBoolean("ShowAdditionalMLELocations")) {
			system.prepUnregulatedFlowCompute();
			system.updateTSProxyList();
			TSDataSet unRegTsData = run.getUnregOutputTSData();
			outputTSProxyVec = unRegTsData.getTSRecords();
			outputTSProxyVec = filterTsData(alt,outputTSProxyVec);

			List<?> outputRecords = new ArrayList<Object>(outputTSProxyVec);
			getOutputDataLocations(modelAlt, "-Unreg", outputRecords, list,alt);

			
		}
		
		// add manually created links for the run 
		getAdditionalDataLocations(alt,list,modelAlt);
		return list;
	}
	/*
	 * keep only the records the alternative's DSS output table writes
	 */
	private List<?> filterTsData(RssAlt alt, List<?> outputTSProxyVec) {
		DssOutputData data = alt.getWriteDSSOutputDataTable();
		if(data.writeAll() ) {
			return outputTSProxyVec;
		}
		List filteredOutputTSProxyVec = new ArrayList();
		for(int i = 0;i < outputTSProxyVec.size(); i++) {
			TSRecord record = (TSRecord)outputTSProxyVec.get(i);
			if(record instanceof TSRecordProxy) {
				if(data.writeRecord((TSRecordProxy)record)){
				filteredOutputTSProxyVec.add(record);
				}
			} else if(data.writeRecord(record) ) {
				filteredOutputTSProxyVec.add(record);
			}
		}
		LOGGER.log(Level.INFO,"filterTsData:filters TSRecords is now "+filteredOutputTSProxyVec.size()+" for alternative "+alt);

		return filteredOutputTSProxyVec;
	}
	/*
	 * there's no run...create a phony one from the alternative
	 */
	private RssRun createRssRun(RssAlt alt, ModelAlternative modelAlt, String dir) {
		RssRun run;
		run = new RssRun(alt.getName());
		run.setRunId(modelAlt.getFpart());
		run.setForecastDir(dir);
		RemoteWrapper wrap = new RemoteWrapper();
		wrap.setRemote(this);
		run.setWorkspace(alt.getWorkspace());
		run.setProxyList(alt.getProxyList());
		run.setAltPath(alt.getIdentifier().getPath());
		run.setAlternative(alt);
		run.updateOutputFPart();
		run.getAlternative();
		
		int timeStep = alt.getTimestep();
		int timeStepInc = alt.getTimestepIncrement();
		if( timeStep == -1 ||  timeStepInc == -1) {
			// this is an alternative with no data
			// set timestep data to "1 hour"
			timeStep = 1; 
			timeStepInc = 2;
			LOGGER.log(Level.INFO,"createRssRun:set ResSim alt "+alt+" timestep to 1 HOUR");
		}
		run.getRunTimeWindow().setTimeStep(timeStep,timeStepInc);
		run.getNetwork(); // causes RssRun referenceNetwork to be set
		return run;
	}
	/**
	 * get the output dataLocations for this 
	 * ResSim alternative
	 * @param computeType String appended to the parameter name
	 * @param outputTSProxyVec List&lt;TSRecordProxy&gt; to parse
	 * @param list - DataLocation list to set locations in
	 * @param alt 
	 * @return list (so can be chained)
	 */
	protected List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt, String computeType, List<?> outputTSProxyVec, List<DataLocation> list, RssAlt alt) {
		
		RssSystem system = alt.getSystem();
		if(system == null) {
			LOGGER.log(Level.INFO,"getOutputDataLocations:failed to get Network from RssAlt "+alt);
			return list;
		}

		int size = outputTSProxyVec.size();
		// there may be multiple timeseries for each parameter for a global variable however only one is actually written.
		// since the "logical" location is the same the only unique ones are selected.
		List<String> uniqueTSProxies = new ArrayList<String>(size);
		String name, varId,key;
		DataLocation dl = null;
		// fill in the proper HEC-DSS pathnames for these tsRecordProxies
		fillDssPaths(outputTSProxyVec, alt, modelAlt.getFpart(),computeType);
		// note fill dss paths can remove TsRecord from list
		// if they don't match the compute type
		size = outputTSProxyVec.size();
		for(int i = 0; i < size; i++) {
			TSRecord tsr = (TSRecord)outputTSProxyVec.get(i);
			if(tsr != null) {
					name = system.getNameForKeyString(tsr.getName());
					varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
					if( computeType != null && ! computeType.isEmpty ()) {
						varId = varId.concat(computeType);
					}
					key = name+"-"+varId;
					if(uniqueTSProxies.contains(key)){
						continue;
					}
					// add new DataLocation(owner=altName, location, param)
					dl = new DataLocation(modelAlt, name, varId);
					dl.setDssPath(tsr.getDSSPathname());
					uniqueTSProxies.add(key);
					list.add(dl);
			}
		}
		// add the output global variable locations
		List<DataLocation> gvDls = GetOutputGvDataLocations.getOutputGlobalVariableDataLocations(modelAlt,alt,system,"ap:alt:ResSim-"+alt.getName());
		list.addAll(gvDls);
		return list;
	}
	/**
	 * check for any additional locations that the user has manually entered
	 * in a csv file next to the alternative
	 * @param alt
	 * @param dlList
	 */
	private static void getAdditionalDataLocations(RssAlt alt, List<DataLocation> dlList, ModelAlternative modelAlt) {
		String filename = alt.getIdentifier().getPath();
		LOGGER.log(Level.INFO,"getAdditionalDataLocations:alt file ="+filename );
		if( filename == null || filename.isEmpty () ) {
			LOGGER.log(Level.INFO,"getAdditionalDataLocations:no alternative filename for "+modelAlt);
			return;
		}
		int idx = filename.lastIndexOf('.');
		String csvpath = filename;
		if( idx > -1 ) {
			csvpath = filename.substring(0, idx)+".csv";
		}
		LOGGER.log(Level.INFO,"getAdditionalDataLocations:checking for additional output TimeSeries file "+csvpath );

		RmaFile csvFile =  FileManagerImpl.getFileManager().getFile(csvpath);
		if(csvFile == null || !csvFile.exists ()) {
			// no additional output variables
			return;
		}
		boolean isFrm = false;
		hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
		if(co instanceof ComputeOptions) {
			isFrm = ((ComputeOptions)co).isFrmCompute();
		}
		LOGGER.log(Level.INFO,"getAdditionalDataLocations:reading "+csvFile.getAbsolutePath());
		BufferedReader reader = csvFile.getBufferedReader();
		// read additional locations if they exist
		String line;
		int cnt = 0;
		DSSPathname pathname = new DSSPathname();
		String name = modelAlt.getName();
		try {
			while( (line = reader.readLine()) != null) {
				String[] tokens = line.split(",");

				if(tokens != null && tokens.length >= 2) {
					// we have what is needed to create a datalocation
					// PlaceRef,Parameter,Pathname
					int locationIdx, paramIdx, pathnameIdx;
					// Lines with more than three fields use the two-field layout, so fields 0 and
					// 1 are read.
					if(tokens.length == 3) {
						locationIdx = 0;
						paramIdx = 1;
						pathnameIdx = 2;
					} else {
						locationIdx = -1;
						paramIdx = 0;
						pathnameIdx = 1;
					}
					if(tokens[pathnameIdx] == null || tokens[pathnameIdx].length() == 0) {
						// no pathname, don't know how to save this
						LOGGER.log(Level.INFO,"getAdditionalDataLocations: no pathname for line '"+line+"'");
						continue;
					}
					pathname.setPathname(tokens[pathnameIdx]);
					// The F part is replaced. FRM computes add the "c000000:" collection prefix.
					if(isFrm) {
						pathname.setFPart("c000000:sim:alt:ResSim-"+name);
					} else  {
						pathname.setFPart("sim:alt:ResSim-"+name);
					}

					String location;
					if(locationIdx > -1) {
						location = tokens[locationIdx];
					} else {
					    location = pathname.getBPart();
					}
					DataLocation datalocation = new DataLocation(modelAlt, location,
							tokens[paramIdx]);

					datalocation.setDssPath(pathname.getPathname());
					dlList.add(datalocation);
					cnt++;

				} else {
					LOGGER.log(Level.INFO,"getAdditionalDataLocations: invalid line '"+line+"'");
				}
			}
		} catch (IOException ioe) {
			LOGGER.log(Level.INFO,"getOutputDataLocations:error reading "+csvFile.getAbsolutePath()
					+" Error:"+ioe);
		} finally {
			LOGGER.log(Level.INFO,"getAdditionalDataLocations:added "
					+cnt+" additional locations");
			try {
				reader.close();
			} catch (IOException e) {
				
			}
		}
	}
	/**
	 * Get the input DataLocations for the specified ResSimAlternative.
	 * The locations are parsed from the TSProxy for any candidate 
	 * locations used by the alternative
	 * @param alt RssAlt input DataLocations requested from
	 * @param list List&lt;DataLocation&gt; in which to set the locations
	 * @param modelAlt 
	 * @return list for daisy chain setting
	 */
	protected List<DataLocation> getInputDataLocations(ModelAlternative modelAlt, RssAlt alt, List<DataLocation> list) {
		RssSystem system = alt.getSystem();
		if(system == null) {
			LOGGER.log(Level.INFO,"getInputDataLocations:failed to get Network from RssAlt "+alt);
			return list;
		}
		// update the proxy list or we won't be looking at the right thing
		try {
			system.updateTSProxyList();
		} catch (Exception e) {

			LOGGER.log(Level.INFO,"getInputDataLocations:exception updating TS Proxy list "+e);
		}
		List<?> reqTSProxyVec = system.getActiveTSProxies(null, 1);
		if ( reqTSProxyVec == null ) {
			LOGGER.log(Level.INFO,"getInputDataLocations: failed to find TS Proxies for "+system);
			return list;
		}
		int size = reqTSProxyVec.size();
		// there may be multiple timeseries for each parameter for a global variable however only one is actually written.
		// since the "logical" location is the same the only unique ones are selected.
		List<String> uniqueTSProxies = new ArrayList<String>(size);
		String name,  varId,key;
		WorldPt wpt = null;
		DataLocation dl = null;
		TSRecordProxy tsr;
		DSSPathname pathname = new DSSPathname();
		if(modelAlt.getVariantName() != null) {
			LOGGER.log(Level.INFO,"getInputDataLocations:using Variant Name="+getVariantName(modelAlt));
		}
		for(int i = 0; i < size; i++) {
			tsr = (TSRecordProxy)reqTSProxyVec.get(i);
			if(tsr != null) {
				name = tsr.getName();
				wpt = null;
				// Names starting with "~" are keys. They are resolved to the element's name, and
				// the location point comes from the outermost parent element.
				if(name.startsWith("~")) {// tsr.getName returns a key not the name
					name = system.getNameForKeyString(tsr.getName());
					Object obj = system.getObjectForKeyString(tsr.getName());
					if(obj instanceof Element) {
						Element elem = (Element)obj;
						Element parent = elem.getParent();
						while(parent != null) {
							elem = parent;
							parent = elem.getParent();
						}
						wpt = elem.getReferencePt();
					} else if(obj instanceof Function) {
						Function func = (Function)obj;
						Element elem = func.getElement();
						Element parent = elem.getParent();
						while(parent != null) {
							elem = parent;
							parent = elem.getParent();
						}
						wpt = elem.getReferencePt();

					}
				} 
				varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
				key = name+"-"+varId;
				if(uniqueTSProxies.contains(key)){
					continue;
				}
				uniqueTSProxies.add(key);
				// add new DataLocation(owner=altName, location, param)
				dl = new DataLocation(modelAlt, name, varId);
				// A pathname from the variant's data set is used first. The proxy's own pathname
				// is the fallback.
				String path = getPathForLocation(tsr, alt,getVariantName(modelAlt));
				if(path == null) {
					path = tsr.getDSSPathname();
				}
				dl.setDssPath(path);
				if(wpt != null) {
					dl.setGeoLocation(new GeoLocation(wpt.e,wpt.n));
				}
				// creates links for this dataLocation
				int idx = path.lastIndexOf(":");
				int colonCnt = RMAIO.countCharacters( path, ':');
				// A pathname with fewer than two colons is linked directly to its DSS file.
				if(colonCnt < 2) {
					// this is an old-style pathname
					dl.setModelToLinkTo(DSSFILE);
					DssDataLocation dndl = new DssDataLocation(
							getFileForLocation(tsr, alt, getVariantName(modelAlt)),
							path);
					dl.setLinkedToLocation(dndl );
				} else {
					// Otherwise the model to link to is the text after the last colon, without one
					// trailing digit and without slashes. For example, "...:ResSim2/" gives
					// "ResSim".
					String model = path.substring(idx+1);
					// the last character may be a number
					if(Character.isDigit(model.charAt(model.length()-1))) {
						model = model.substring(0, model.length()-1);
					}
					model = RMAIO.removeChar(model, '/');
					dl.setModelToLinkTo(model);
					dl.setDssPath(path);
					pathname.setPathname(path);
					name = pathname.getBPart();
					DataLocation dndl = new DataLocation(null, name, pathname.getCPart() ); 
					dndl.setDssPath(path);
					dl.setLinkedToLocation(dndl);
				} 
				list.add(dl);
			}
		}
		// add a list of DataLocations for any Global data
		String variantName = getVariantName(modelAlt);
		List<DataLocation> gvDlList = GetInputGvDataLocations.getInputGlobalVariableDataLocations(modelAlt, alt, variantName, system);
		list.addAll(gvDlList);
		return list;
	}
	/**
	 * find the DSS pathname from the actual TSRecord
	 * for the proxy
	 * @param tsr TSRecordProxy 
	 * @param alt - RssAlt to use
	 * @return String
	 * 
	 */
	private static String getPathForLocation(TSRecordProxy tsr, RssAlt alt, String variantName) {
		TSDataSet tsDataSet = getTSDataSet(alt, variantName);
		if(tsDataSet == null) {
			return null;
		}
		TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
		if(record == null) {
			return null;
		}
		return record.getDSSPathname();
	}
	private static String getFileForLocation(TSRecordProxy tsr,
			RssAlt alt, String variantName) {
		TSDataSet tsDataSet = getTSDataSet(alt, variantName);
		if(tsDataSet == null) {
			return null;
		}
		TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
		if(record == null) {
			return null;
		}
		return record.getDSSFilename();
	}
	private static TSDataSet getTSDataSet(RssAlt alt, String variantName) {
		TSDataSet tsDataSet = null;
		if(variantName != null) {
		 tsDataSet = alt.getInputTSDataSet(variantName, true);
		} else {
		tsDataSet = alt.getInputTSDataSet();
		}
		return tsDataSet;
	}
	/**
	 * find the pathnames for TSProxies that don't have them
	 * by constructing them through an RssRun
	 * @param locations - List&lt;tsRecordProxy&gt; to fill pathnames into
	 * @param alt RssAlt that is associated with this run
	 * @param fpart - may be null
	 */
	void fillDssPaths(List<?> locations, RssAlt alt, String fpart) {
		fillDssPaths(locations, alt, fpart, "");
	}
	void fillDssPaths(List<?> locations, RssAlt alt, String fpart, String computeType) {
		
		RssRun run = new RssRun();
		run.setRunId(fpart);
		run.setName(alt.getName());
		run.setWorkspace(alt.getWorkspace());
		run.setProxyList(alt.getProxyList());
		run.setAltPath(alt.getIdentifier().getPath());
		run.setFpartMultiplier(1);
		if(null == fpart) {
			run.setFpartPos(0, 0);
		} else {
			run.setFpartPos(0,fpart.length());
		}
		run.updateOutputFPart();
		run.getAlternative();
		
		int timeStep = alt.getTimestep();
		int timeStepInc = alt.getTimestepIncrement();
		if( timeStep == -1 ||  timeStepInc == -1) {
			// this is an alternative with no data
			// set timestep data to "1 hour"
			timeStep = 1; 
			timeStepInc = 2;
			LOGGER.log(Level.INFO,"fillDssPaths:set ResSim alt "+alt+" timestep to 1 HOUR");
		}
		run.getRunTimeWindow().setTimeStep(timeStep,timeStepInc);
		run.getNetwork(); // causes RssRun referenceNetwork to be set

		locations.size();
		TSRecordProxy proxy = new TSRecordProxy();
		DSSPathname pathname = new DSSPathname();
		Iterator<?> iter = locations.iterator();
		while (iter.hasNext()) {
			// Every item must be a TSRecordImpl, or the cast throws.
			TSRecordImpl record = (TSRecordImpl)iter.next();
			
			proxy.setName(record.getName());
			proxy.setParamName(record.getParamName());
			record.setDSSPathname(run.constructTSRecordProxyDssPath(proxy,computeType ) );
			if(computeType != null && ! computeType.isEmpty ()) {
				String dssPath = record.getDSSPathname();
				pathname.setPathname(dssPath);
				if(! pathname.cPart ().endsWith (computeType)) {
					iter.remove();
				}
			}
		}
	}
	/* (non-Javadoc)
	 * @see hec2.wat.plugin.java.AbstractJavaPluginServer#getVersion()
	 */
	public String getVersion() {
		if(! checkApp()) {
			return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
		}
	    // Returns the "shortVersion" property of RSS. If it is missing, the result is "" rather
	    // than the unknown-version text.
	    Properties properties = RMAIO.getAppVersionProperties(RSS.class);
	    String version = null;
	    if (properties != null) 
	    	version = properties.getProperty("shortVersion","");
        if( version == null) {
        	return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
        }
		return version;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public String getDirectory() throws RemoteException {
		return _projectDirectory;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative modelAlt)
			throws RemoteException
	{
		LOGGER.log(Level.INFO,"getAvailConvVariables: TODO not implemented yet");
		return new ArrayList<ConvergenceVariable>(0);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ConvergenceVariable> computeConvVariables(List<ConvergenceVariable> cVars,
			ModelAlternative modelAlt) throws RemoteException
	{
		LOGGER.log(Level.INFO,"computeConvVariables: TODO not implemented yet");
		return new ArrayList<ConvergenceVariable>(0);
		
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative modelAlt)
			throws RemoteException
	{
		RssAlt alt = getRssAlt(modelAlt);
		if(alt != null) {
			return ResSimAlternativeVariableFactory.getSaveFlagVariables(this,alt,modelAlt.getFpart());
		}
		return new ArrayList<SaveFlagVariable>(0);
	}
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public List<SaveFlagVariable> computeSaveFlagVariables(List<SaveFlagVariable> sVars,
			ModelAlternative modelAlt) throws RemoteException
	{
		if(! checkWksp()) {
			return sVars;
		}
        String runDir = modelAlt.getRunDirectory();
        // get the project directory by taking off the ResSim folder
        int idx = runDir.lastIndexOf("ResSim");
        if(idx > 0) {
            runDir = runDir.substring(0, idx);
        }
		String dir = RMAIO.concatPath(runDir, "rss");
		// get the run for this alternative
		String fpart = RMAIO.userNameToFileName(modelAlt.getFpart());
		RssRun run = getRssRun(fpart, dir);

		List<SaveFlagVariable> svvList = new ArrayList<SaveFlagVariable>();
		for(SaveFlagVariable saveFlagVar : sVars) {
			svvList.add(saveFlagVar);
		} 
		if(run != null) {
			ResSimAlternativeVariableFactory.fillSaveFlagVariables(run,svvList, modelAlt);
		}
		// The filled copy is thrown away, and the input list is returned. Any results depend on
		// the factory changing the shared variable objects.
		return sVars;
		
	}
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(
			ModelAlternative mAlt, GraphicElement ge) throws RemoteException
	{
		RssAlt alt = getRssAlt(mAlt);
		if(alt != null) {
			return ResSimAlternativeVariableFactory.getSaveFlagVariables(this,alt,ge,mAlt.getFpart());
		}
		return new ArrayList<GraphicElementSaveFlagVariable>(0);
	}
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt)
			throws RemoteException
	{
		RssAlt alt = getRssAlt(modelAlt);
		if(alt != null) {
			return ResSimAlternativeVariableFactory.getOutputVariables(this,alt,modelAlt.getFpart());
		}
		return new ArrayList<OutputVariable>(0);
	}
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public List<OutputVariable> computeOutputVariables(List<OutputVariable> oVars,
			ModelAlternative modelAlt) throws RemoteException
	{
		if(! checkWksp()) {
			return oVars;
		}

		modelAlt.getName();
        String runDir = modelAlt.getRunDirectory();
        // get the project directory by taking off the ResSim folder
        int idx = runDir.lastIndexOf("ResSim");
        if(idx > 0) {
            runDir = runDir.substring(0, idx);
        }
		String dir = RMAIO.concatPath(runDir, "rss");

		// get the run for this alternative
		String fpart = RMAIO.userNameToFileName(modelAlt.getFpart());
		RssRun run = getRssRun(fpart, dir);
		
		List<OutputVariable> ovvList = new ArrayList<OutputVariable>();
		for(OutputVariable outputVariable : oVars) {
			ovvList.add(outputVariable);
		} 
		if(run != null) {
			ResSimAlternativeVariableFactory.fillTrackableVariables(run,ovvList, modelAlt);
		}
		// As above, the caller's list is returned, not the copy.
		return oVars;	
	}
    /**
     * Open the destination project and import the source project into it.
     */ 
    public boolean saveProjectAs(String srcProjectName, String srcProjectDirectory, String destProjectName, String destProjectDirectory)
    {
        try {
			if( ! openProject(destProjectName, destProjectDirectory)) {
			    return false;
			}
		} catch (PluginException e1) {
			e1.printStackTrace();
			return false;
		}
        String filename = RMAIO.userNameToFileName(srcProjectName);
        filename = filename.concat(".wksp");
        String wkspFile = RMAIO.concatPath(srcProjectDirectory, filename);
        ImportOptions options = new ImportOptions();
        options.setCopyProjects (false);
        options.setWorkspaceFile (wkspFile);
        try
        {
            return importData(options);
        }
        catch (PluginException e)
        {
            e.printStackTrace();
            return false;
        }
    }

	/*
	 * run from the command line
	 * "standalone" as the first argument starts ResSim by itself,
	 * otherwise the plugin server is started on the RMI port
	 */
	public static void main(String[] args) {
               LOGGER.info("ResSimPluginServer: started " + new Date().toString());
                // The resource lookup is only logged, which shows whether the class is on the
                // classpath.
                URL url = ResSimPluginServer.class.getClassLoader().getResource("hec/rss/plugins/montecarlo/model/MCAltPluginData.class");
                LOGGER.log(Level.INFO,"main:"+url);
                LOGGER.log(Level.INFO,"ResSimPluginServer version="+System.getProperty ("java.runtime.version"));
                LOGGER.log(Level.INFO,"ResSimPluginServer:classpath="+System.getProperty ("java.class.path"));
                LOGGER.log(Level.INFO,"ResSimPluginServer:boot classpath="+System.getProperty ("sun.boot.class.path"));
                if(args.length > 0 && "standalone".equalsIgnoreCase(args[0])) {
                    String[] cmdArgs = new String[0];
                    RSS.main(cmdArgs);
                    return;
                }
		// Uses the RMI port from the arguments, or 1900 if none is given.
		int port = getRmiPort(args, 1900);
		init(port,"hec2.wat.plugin.java.impl.ressim.ResSimPluginServer");
	}

}
