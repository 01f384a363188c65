/*
 * Starts and configures the desktop client: main applies global settings, reads command-line and
 * system-property flags that can hide the main frame, then builds the RTS browser on the Swing
 * event thread and may launch an auto forecast. The constructor registers map glyph mappings,
 * plugin log menu entries and the map panel class, resolves the CWMS_HOME directory (asking the
 * user when it is unknown), and checks that watershed locations exist. A command-line argument
 * ending in ".xml" switches to forecast compute testing, which starts on a background thread once
 * the frame first opens. CWMS_HOME and CWMS_EXE are kept both as stored preferences and as system
 * properties.
 */
package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserLogHandler;
import com.rma.client.ConfigurationManager;
import com.rma.client.SplashInformation;
import com.rma.factories.BrowserActionFactory;
import com.rma.factories.MapPanelFactory;
import com.rma.map.StreamAlignmentGlyphSelection;
import com.rma.model.ComputeProgress;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.util.PlugInLoader;
import com.rma.util.globalcontextprovider.GlobalContext;

import hec.hecmath.DataSetResults;
import hec.iconlocationset.model.IconLocationSet;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.actions.CreateProjectLocationAction;
import hec2.client.ProjectLocationsOptionsPage;
import hec2.plugin.AbstractPlugin;
import hec2.plugin.factories.GraphicElementEditActionFactory;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.RtsGraphicElementEditAction;
import hec2.rts.io.AppLockFile;
import hec2.rts.map.RtsIconLocationSetGlyph;
import hec2.rts.map.RtsStreamAlignmentGlyph;
import hec2.rts.model.AutoForecastUtilities;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.actions.PluginLogViewerAction;
import hec2.rts.rmi.client.RmiServerBrowser;
import hec2.rts.ui.CwmsHomePage;
import hec2.rts.ui.RtsMapPanel;
import hec2.rts.ui.RtsTab;
import hec2.rts.util.ForecastComputeTester;
import hec2.wat.client.ClientCheckInServerImpl;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;
import rma.util.lookup.Lookup;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;

public class RTS extends RmiServerBrowser
{
	/**
	 * Class name from the "Dashboard" system property, set by checkForDashboard in main before
	 * construction and read by setFrameVisible.
	 */
	private static String _dashboardCls;
   /**
    * Test configuration path captured by openCommandLineProject. The field has no initializer, so
    * a value stored while the super constructor runs is still present when the constructor checks
    * it.
    */
   private String _testingXmlFile;
   static {
      // Registered in a static block so the selection mapping exists before any instance or glyph
      // is created.
      LayerSelectionFactory.addMapping(RtsStreamAlignmentGlyph.class.getName(), StreamAlignmentGlyphSelection.class.getName()); // the Class that implements the Selection information
   }
   private ClientScheduler _scheduler;
   protected RTS(String[] args) 
   {
      super(args);
      BrowserLogHandler.getInstance().setAppendStack(false);
      updatePluginsLogMenus();
      setAutoForecastInfo();
      // Created after the base constructor, so getScheduler returns null if called before
      // construction finishes.
      _scheduler = new ClientScheduler();
      MapGlyphFactory.addMapping(IconLocationSet.class.getName(),
         RtsIconLocationSetGlyph.class.getName());
      MapGlyphFactory.addMapping(StreamAlignmentIfc.class.getName(),
         RtsStreamAlignmentGlyph.class.getName());
      setCwmsHome();
      // Watershed location dialogs default to the directory from
      // getDefaultWatershedLocationDirectory, which subclasses can override.
      ProjectLocationsOptionsPage.setDefaultDirectoryLocation(getDefaultWatershedLocationDirectory());
      checkForWatershedLocations();
      // Runs after setCwmsHome, so stored CWMS_HOME and CWMS_EXE preferences replace any system
      // property values set earlier.
      initPreferenceOverrides();
		// Listen for new RtsTabs which register with the Global Context
		Lookup.Result<RtsTab> lookupResult=GlobalContext.getDefault().getLookup().lookupResult(RtsTab.class);
		lookupResult.allItems();
		lookupResult.addLookupListener(new LookupListener() {
			@Override
			public void resultChanged(LookupEvent ev) {
				// getClass() inside the anonymous listener names the logger after the anonymous
				// class, not after RTS.
				Logger.getLogger(getClass().getName()).log(Level.INFO, "New RTS Tab selected: {0}", ev.getSource());
			}
		});
      // The displayed time zone follows the JVM default when the client starts.
      ServiceLookup.getTimeZoneDisplayService().setTimeZone(TimeZone.getDefault());
		MapPanelFactory.setMapPanelClass(RtsMapPanel.class);
	
      // Only true when the first command-line argument ended in ".xml".
      if (_testingXmlFile != null)
      {
         WindowListener wl = new WindowAdapter()
         {
            public void windowOpened(WindowEvent e)
            {
               // Removing the listener here makes the test compute start only on the first window
               // opening.
               RTS.getBrowserFrame().removeWindowListener(this);
               Thread t = new Thread("Compute Testing Thread")
               {
                  public void run()
                  {
                     RTS.this.computeTesting(_testingXmlFile, true, true, null);
                  }
               };

               // Priority 3 is below Thread.NORM_PRIORITY (5), so the test compute yields to the
               // user interface thread.
               t.setPriority(3);
               t.start(); 
            }
         };
         getBrowserFrame().addWindowListener(wl);
	   }
	}
   
   
   /**
    * Adds one log viewer action to the Tools/Logs menu for each loaded plugin that is an RtsPlugin
    * with a non-null log file. Nothing is added when the frame has no such menu.
    */
   protected void updatePluginsLogMenus()
   {
   	RtsFrame wframe = getBrowserFrame();
   	
   	JMenu menu = wframe.getToolsLogsMenu();
   	List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
   	
   	if (menu != null) {
		for (int j=0; j<plugins.size(); j++ ) {
			
			if ( plugins.get(j) instanceof  RtsPlugin && plugins.get(j).getLogfile()!= null) {
				Action action = new PluginLogViewerAction((RtsPlugin)plugins.get(j));
				menu.add(action);
			}
		}
   	}
   }
    
   	protected void setAutoForecastInfo()
   	{
   	  AutoForecastUtilities.setAppInfo("HEC-RTS.exe", "RTS");
   	}
   	
	protected String getDefaultWatershedLocationDirectory()
	{
		return "C:\\RTS";
	}
   /**
    * Stored preferences take precedence over system properties. A key is copied only when its
    * preference is set, so absent keys leave existing properties untouched.
    */
   private void initPreferenceOverrides()
   {
      Preferences prefs = CwmsHomePage.getPreferences();
      String cwmsHomeOverride = prefs.get("CWMS_HOME", null);
      if (cwmsHomeOverride != null)
      {
         System.setProperty("CWMS_HOME", cwmsHomeOverride);
      }
      String cwmsExeOverride = prefs.get("CWMS_EXE", null);
      if (cwmsExeOverride != null)
      {
         System.setProperty("CWMS_EXE", cwmsExeOverride);
      }
   }
   public SplashInformation getSplashInformation() {
      SplashInformation info = new SplashInformation();
      info.appName = RtsI18n.getI18n("Rts.App.Name").getText();
      info.appDescription =RtsI18n.getI18n("Rts.App.Desc").getText();
      info.minTime = 20000;
      info.waitTime = 10000;
      info.image = "Images/rts256.gif";
      info.clientAppClass = this.getClass();
      info.companyName = RtsI18n.getI18n("Rts.Company.Name.1").getText();
      info.companyName2 = RtsI18n.getI18n("Rts.Company.Name.2").getText();
      info.companyName3 = RtsI18n.getI18n("Rts.Company.Name.3").getText();
      info.addressLine1 = RtsI18n.getI18n("Rts.Company.Address.1").getText();
      info.addressLine2 = RtsI18n.getI18n("Rts.Company.Address.2").getText();
      info.addressLine3 = RtsI18n.getI18n("Rts.Company.Address.3").getText();
      info.hasAboutPanel = true;
      info.hasBugsPanel = true;
      info.reportBugsFile = RtsI18n.getI18n("Rts.Url.ReportBugs").getText();
      info.hasSupportPanel = true;
      info.supportFile = "hec2/wat/support.html";
      // The width and height are increased relative to the defaults built into SplashInformation,
      // not set outright.
      info.width += 150;
      info.height += 35;
      info.addressLine3 = RtsI18n.getI18n("Rts.Company.Address.3").getText();
      info.url = RtsI18n.getI18n("Hec.WebSite.Menu").getText();
      info.urlName = RtsI18n.getI18n("Hec.WebSite.Menu").getText();
      info.usersManual = RtsI18n.getI18n("Rts.Url.Documentation").getName();
      info.whatisUrl = RtsI18n.getI18n("Rts.Url.WhatIs").getName();
      info.appIcon = "Images/wat/wat.gif";
      info.parent = null;
      return info;
   }
   /**
    * The browser action class is set before the frame is built so the frame's actions use
    * RtsBrowserAction.
    */
   protected BrowserFrame createFrame()
   {
      BrowserActionFactory.setBrowserActionClass(RtsBrowserAction.class);
   	// With -DAlternateFrameLayout=true the project panel moves to the right with tabs on the left.
   	// This replaces the "top" tab placement that initializeSettings sets in main before any RTS
   	// exists.
   	if (Boolean.getBoolean("AlternateFrameLayout"))
   	{
   		ConfigurationManager.putString("BrowserFrame.ProjectPanelLocation", "right");
   		ConfigurationManager.putString("ProjectPanel.TabPlacement", "left");
   	}
 		BrowserFrame frame = new RtsFrame();
      Image image = RmaImage.loadURLImage(frame, "Images/rts32.gif");
      // The window icon is only replaced when the image loads. Otherwise the frame keeps its
      // default icon.
      if (image != null)
      {
         frame.setIconImage(image);
      }
      frame.setDefaultTitle(getDefaultFrameTitle());
      return frame;
   }
   protected String getDefaultFrameTitle()
	{
		return RtsI18n.getI18n("Rts.App.Name").getText();
	}
	public String getDefaultProjectName()
   {
      return RtsI18n.getI18n("Project.Label.Default").getText();
   }
	public String getProjectLabel()
	{
		return RtsI18n.getI18n("Project.Label.Menu").getText();
	}
	public String getProjectsLabel()
	{
		return RtsI18n.getI18n("Project.Label.Menus").getText();
	}
	public String getProjectFileExtension()
	{
		return RtsI18n.getI18n("Project.Extension.Label").getText();
	}
	public String getProjectFileExtensionDescription()
	{
		return RtsI18n.getI18n("Project.Extension.Label.Desc").getText();
	}
	/**
	 * A type of 0 selects the about page; any other value selects the agreement page.
	 */
	protected String getTcuFilename(int type)
   {
      if (type == 0)
      {
         return "hec2/hecAboutTcu.html";
      }
      return "hec2/hecAgreeTcu.html";
   }
   protected String getAppConfigFileName()
   {
      return "hec2/rts/client/rtsConfig.xml";
   }
   protected void loadPlugins()
   {
   	// register the client check-in server; a failure here is ignored
   	try
   	{
   		new ClientCheckInServerImpl();
   	}catch (RemoteException e){}
   	
      // The main class is set before loading so the loader knows which application the
      // "RtsPluginMainClass" plugins are loaded for.
      PlugInLoader.setMainClass(this.getClass());
      PlugInLoader.loadPlugIns("RtsPluginMainClass");
   }
   public String getAppType()
   {
      return RtsI18n.getI18n("Rts.App.Name").getText();
   }
   public String getShortAppName()
   {
      return RtsI18n.getI18n("Rts.ShortApp.Name").getText();
   }
   /**
    * Convenience method to get the rts browser frame.
    * @return The browser frame or null.
    */
   public static RtsFrame getBrowserFrame()
   {
      // Returns null before a Browser exists. The cast assumes the frame is an RtsFrame, which
      // createFrame builds.
      Browser b = Browser.getBrowser();
      if (b != null)
      {
         return (RtsFrame)Browser.getBrowserFrame();
      }
      return null;
   }
   /**
    * Convenience method to typecast base Browser to RTS and get it.
    * @return The rts browser object.
    */
   public static RTS getRTS()
   {
      return (RTS)Browser.getBrowser();
   }
   @Override
   protected void openCommandLineProject(String[] args)
   {
      // Matching is case-sensitive: "tests.xml" is kept as a test configuration and no project is
      // opened, while "TESTS.XML" goes to the base handling.
      if (args.length > 0 && args[0].endsWith(".xml"))
      {
         _testingXmlFile = args[0];
         return;
      }
      super.openCommandLineProject(args);
   }
   
   /**
    * The config file is set before testForecasts runs, and results are read only after it returns,
    * so the call blocks until all forecasts in the file are tested.
    */
   public Map<String, DataSetResults> computeTesting(String testConfigFile, boolean exitWhenDone, boolean computeFirst, ComputeProgress dlg)
   {
      ForecastComputeTester tester = new ForecastComputeTester(exitWhenDone, computeFirst, dlg);
      tester.setConfigFilename(testConfigFile);
      tester.testForecasts();
      return tester.getResults();
   }

   
   public static void main(String[] args)
   {
      // The lock file is created before settings load and before any window exists.
      Project.setDefaultName("No Watershed");
      (new AppLockFile()).createLockFile("RTS");
      initializeSettings(args);
      // checkForAutoForecast and checkForDashboard can set _noFrameDisplayed, so both must run
      // before the browser is constructed.
      checkForAutoForecast(args);
      checkForDashboard();
      AbstractPlugin.setAppClassname(RTS.class.getName());
      
      // Construction happens on the event dispatch thread, as Swing requires. An auto forecast
      // runs only after the browser exists.
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            new RTS(args);
            if (args.length > 1)
            {
            	checkAndRunAutoForecast(args);
            }
         }
      });
   }
   
	@Override
	protected void setFrameVisible() {
		
		// When a dashboard class is named, it is instantiated through its no-argument constructor
		// before the base frame display runs. A missing class prints a stack trace and falls back
		// to the base display.
		if (_dashboardCls != null){
			Class<?> cls=null;
			try {
				cls = Class.forName(_dashboardCls);
			} catch (ClassNotFoundException e){
				e.printStackTrace();
				super.setFrameVisible();
				return;
			}
			
			try {
				cls.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
				super.setFrameVisible();
			}
			
		}
		
		super.setFrameVisible();
	}
	
	protected static void checkForDashboard(){
		// Any value of the "Dashboard" property, for example -DDashboard=some.Class, suppresses
		// the main frame until setFrameVisible runs.
		_dashboardCls = System.getProperty("Dashboard");
		if (_dashboardCls !=null)
			_noFrameDisplayed = true;
	}
    
   /**
    * A CWMS_HOME system property wins over the stored preference. The chosen value, or its
    * absence, is printed to standard output, and null is returned when neither source is set.
    */
   public static String getCwmsHome()
   {
      String cwmsHome = System.getProperty("CWMS_HOME");
      if (cwmsHome == null)
      {
      	Preferences prefs = CwmsHomePage.getPreferences();
         cwmsHome = prefs.get("CWMS_HOME",null);
      }
      if (cwmsHome != null)
      {
         System.out.println("CWMS_HOME set to: " + cwmsHome);
      }
      else
      {
         System.out.println("CWMS_HOME not set ");
      }
      return cwmsHome;
   }
   /**
    * A found home is mirrored into the system property. Otherwise the user is asked, and
    * askForCwmsHome stores any chosen directory itself.
    */
   private void setCwmsHome() {
   String cwmsHome = getCwmsHome();
      if (cwmsHome != null)
      {
      	System.setProperty("CWMS_HOME", cwmsHome);
      }
      else
      {
      	cwmsHome = askForCwmsHome();
      }
   }
   
   /**
    * Only when no watershed locations exist is the user asked whether to create one. Answering yes
    * opens the creation dialog on the browser frame.
    */
   public void checkForWatershedLocations()
   {
      List<ProjectLocation> plList = ProjectLocations.getProjectLocations(false);
      if (plList.isEmpty())
      {
         String mess = RtsI18n.getI18n("Rts.Msg.NoWatershedLocationsDefined").getText();
         String title = RtsI18n.getI18n("Rts.Msg.NoWatershedLocationsDefined.Title").getText();
         int opt = JOptionPane.showConfirmDialog(
            getBrowserFrame(), 
            mess, 
            title, 
            JOptionPane.YES_NO_OPTION);
         if (opt == JOptionPane.YES_OPTION)
         {
         	CreateProjectLocationAction action = new CreateProjectLocationAction();
         	action.displayCreateProjectLocationDialog(Browser.getBrowserFrame());
         }
      }      
   }
   /**
    * Answering No returns null. Closing the dialog returns JOptionPane.CLOSED_OPTION, which is not
    * NO_OPTION, so the directory chooser still opens.
    */
   public String askForCwmsHome()
   {
    	String mess = RtsI18n.getI18n("Rts.Msg.NoHomeDefined").format(getShortAppName());
    	String title = RtsI18n.getI18n("Rts.Title.SetHomeDir").getText();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), mess, title, JOptionPane.YES_NO_OPTION);
		if (opt == JOptionPane.NO_OPTION)
		{
			return null;
		}
		JFileChooser chooser = new JFileChooser();
		title = RtsI18n.getI18n("Rts.Title.SelectHomeDir").getText();
		chooser.setDialogTitle("Select Home Directory");
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setApproveButtonText("OK");
		chooser.showOpenDialog(null);
		File selectedFile = chooser.getSelectedFile();
		if (selectedFile == null)
		{
			return null;
		}
		// The chosen home is saved to preferences and the system property before the CWMS_EXE
		// step. Cancelling that later step therefore returns null, but the home stays stored.
		String cwmsHome = selectedFile.getAbsolutePath();	
		setCwmsHome(cwmsHome);
		Preferences preferences = CwmsHomePage.getPreferences();
      String cwmsExe	= preferences.get("CWMS_EXE",null);
      if (cwmsExe != null)
      {
      	cwmsExe = System.getProperty("CWMS_EXE");
      }
		if (cwmsExe==null )   
		{
			mess = RtsI18n.getI18n("Rts.Msg.NoCwmsExeDefined").format(getAppType());
	    	title = RtsI18n.getI18n("Rts.Title.SetCwmsExeDir").getText();
			opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), mess, title, JOptionPane.OK_CANCEL_OPTION);
			if (opt == JOptionPane.CANCEL_OPTION)
			{
				return null;
			}
			chooser = new JFileChooser();
			chooser.setDialogTitle("Select Home Directory");
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setApproveButtonText("OK");
			chooser.showOpenDialog(null);
			selectedFile = chooser.getSelectedFile();
			if (selectedFile != null)
			{
				// The selected executable directory is stored both as a preference and as a system
				// property, matching how CWMS_HOME is kept.
				cwmsExe = selectedFile.getAbsolutePath();
            preferences.put("CWMS_EXE", cwmsExe);
            System.setProperty("CWMS_EXE", cwmsExe);
			}
			setCwmsHome(cwmsHome);
		}
		return cwmsHome;
   }
   /**
    * Preferences.put throws NullPointerException on a null value, so callers must pass a non-null
    * path.
    */
   public static void setCwmsHome(String cwmsHome)
   {
		Preferences preferences = CwmsHomePage.getPreferences();
		preferences.put("CWMS_HOME", cwmsHome);
		System.setProperty("CWMS_HOME", cwmsHome);
   }
   /**
    * These project subdirectory names and configuration keys must be set before any frame or
    * project is built, which is why main calls this first.
    */
   protected static void initializeSettings(String[] args)
   {
      Project.setDefaultName(RtsI18n.getI18n("Watershed.DefaultName").getText());
      ProjectLocations.setForecastSubdirectory("forecast");
      ProjectLocations.setProjectSubdirectory("watershed");
      ProjectLocations.setDataSubdirectory("database");
      System.setProperty("DisplayUncaughtExceptions", "true");
      System.setProperty("NoDxXsdValidation", "true");
      System.setProperty("MapLayerNode.NoExpandCollapse", "true");
		ConfigurationManager.putString("ProjectNode.Icon", "Images/Icons/StudyNode.gif");
      ConfigurationManager.putString("SplashScreen.LowerLeftIcon", "Images/castle.gif");
      ConfigurationManager.putString("SplashScreen.LowerLeftCompanyName","Example Water Agency");
      ConfigurationManager.putString("SplashScreen.LowerLeftUrl","www.water-agency.example");
      ConfigurationManager.putString("ProjectPanel.TabPlacement", "top");
      ConfigurationManager.putBoolean("DetachableMapWindows", true);
      ConfigurationManager.putBoolean("ProgramOrderEditor.HasInputColumn", true);
      ConfigurationManager.putBoolean("MapTab.ignore", true);
      ConfigurationManager.putBoolean("FileTab.ignore", true);
      ConfigurationManager.putBoolean("StardardToolbar.SaveAllAction.Remove", true);
      ConfigurationManager.putBoolean("StreamAlignment.AllowOneOnly", true);
      ConfigurationManager.putBoolean("ForecastRunNode.canRemoveFromProject", false);
      ConfigurationManager.putString("ForecastTab.TabPlacement", "bottom");
      ConfigurationManager.putBoolean("TimeWindowTabs.AllowEditTimeWindow", true);
      ConfigurationManager.putBoolean("ForecastTab.AllowEditTimeWindow", false);
      ConfigurationManager.putBoolean("StreamAlignmentNode.canDelete", false);
      ConfigurationManager.putBoolean("StreamAlignmentNode.canRemoveFromProject", false);
      ConfigurationManager.putBoolean("StreamAlignmentNode.canRename", false);
      GraphicElementEditActionFactory.setGraphicElementActionClass(RtsGraphicElementEditAction.class.getName());
   }
   public static void checkForAutoForecast(String[] args)
   {
		// With arguments like "autoforecast Name file", the frame stays hidden unless
		// -DAutoForecast.ShowFrame=true. Only the first argument is checked here.
		if (args.length > 1 && "autoforecast".equalsIgnoreCase(args[0]))
		{
			if (!Boolean.getBoolean("AutoForecast.ShowFrame"))
			{
				_noFrameDisplayed = true;
			}
		}
	}
	public ClientScheduler getScheduler()
	{
	  return _scheduler;
	}
	/**
	 * Always false, so no login dialog is requested.
	 */
	public boolean shouldDisplayLoginDialog()
	{
	  return false;
	}
	protected void setShouldDisplayLoginDialog(boolean b)
	{
	}
  /**
   * Searches all arguments for the first "autoforecast", case-insensitively, and needs two more
   * arguments after it. For example, {"-x","autoforecast","F1","ws.wksp"} has length 4, which is
   * greater than 1+2, giving name F1 and file ws.wksp.
   */
  protected static void checkAndRunAutoForecast(String[] args)
   {
      String autoForecastName = null;
      String wkspFile = null;
      
      for (int i = 0; i < args.length; i++)
      {
         if ("autoforecast".equalsIgnoreCase(args[i]))
         {
            if (args.length > i + 2)
            {
               autoForecastName = args[i+1];
               wkspFile = args[i+2];
               _noFrameDisplayed = true;
            }
            // The loop stops at the first match even when too few arguments follow, and in that
            // case no forecast is created.
            break;
         }
      }
      
      if (autoForecastName != null && wkspFile != null)
      {
         // The "RunningAutoForecast" property is set before createForecast so that code reading it
         // sees the auto-run mode.
         System.setProperty("RunningAutoForecast", "true");
         
         AutoForecastUtilities.createForecast(autoForecastName, wkspFile);
      }
   }
   
   /**
    * Returns the same frame as getBrowserFrame, including null before a Browser exists.
    */
   public static RtsFrame getRtsFrame()
   {
      return getBrowserFrame();
   }
}
