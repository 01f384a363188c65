package hec2.wat;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.ConfigurationManager;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;

import hec2.client.HecBrowser;
import hec2.plugin.AbstractPlugin;
import hec2.plugin.factories.GraphicElementEditActionFactory;
import hec2.wat.action.CheckForBetaAction;
import hec2.wat.action.GraphicElementEditAction;
import hec2.wat.action.PluginLogViewerAction;
import hec2.wat.benchmarkComparison.CmdLineComparisonTestingPlugin;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JMenu;

/**
 * Application entry for the WAT client. The base browser builds the WatFrame, loads the WAT
 * plug-ins and opens a project named on the command line; a first argument ending in ".xml" is
 * instead a compute-testing file, handed to the comparison plug-in once the window is open.
 */
public class WAT extends HecBrowser
{
   /**
    * Compared with the "WatVersion=" line of a study file: a study written by a newer WAT is not
    * opened.
    */
   private static final double WAT_VERSION = 1.1;
   /**
    * Set only by openCommandLineProject, which the base constructor calls, so it is read after
    * super(args).
    */
   private String _testingXmlFile;
   /** Registered by the benchmark comparison plug-in while the plug-ins load. */
   private CmdLineComparisonTestingPlugin _comparisonPlugin;

   protected WAT(String[] args)
   {
      super(args);
      // Runs after super(args) because the base browser loads the plug-ins there; the menu lists
      // only plug-ins loaded by then.
      updatePluginsLogMenus();
      // Both fields must stay without initializers: field initializers run after super(args)
      // returns and would wipe what openCommandLineProject and the plug-ins set during it.
      if (_testingXmlFile != null)
      {
         getBrowserFrame().addWindowListener(new WindowAdapter()
         {
            // Waits until the window is open, so the test run starts with the frame showing and
            // the plug-ins loaded.
            public void windowOpened(WindowEvent e)
            {
               // Removes itself so the test run starts only once.
               getBrowserFrame().removeWindowListener(this);
               if (_comparisonPlugin != null)
               {
                  _comparisonPlugin.startComputeTesting(_testingXmlFile);
               }
               else
               {
                  // The test file is then ignored; no compute starts.
                  System.out.println("WAT:no comparison plug-in loaded for " + _testingXmlFile);
               }
            }
         });
      }
   }

   /**
    * Tools→Logs gets one item for each plug-in that keeps a log file, opening that log.
    */
   protected void updatePluginsLogMenus()
   {
      JMenu menu = getWatFrame().getToolsLogsMenu();
      // Without a Logs menu no items are added.
      if (menu == null)
      {
         return;
      }
      List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
      for (int j = 0; j < plugins.size(); j++)
      {
         // Plug-ins that are not WatPlugins, or that keep no log file, get no item.
         if (plugins.get(j) instanceof WatPlugin && plugins.get(j).getLogfile() != null)
         {
            menu.add(new PluginLogViewerAction((WatPlugin)plugins.get(j)));
         }
      }
   }

   protected BrowserFrame createFrame()
   {
      WatFrame frame = new WatFrame();
      frame.setDefaultTitle(getAppType());
      return frame;
   }

   protected void loadPlugins()
   {
      // getClass(), not WAT.class, so a subclass of WAT is registered as itself.
      PlugInLoader.setMainClass(this.getClass());
      PlugInLoader.loadPlugIns("WatPluginMainClass");
   }

   @Override
   protected void openCommandLineProject(String[] args)
   {
      // A first argument ending in ".xml" is a compute-testing configuration, not a study.
      if (args.length > 0 && args[0].endsWith(".xml"))
      {
         _testingXmlFile = args[0];
         // Returning skips the base class, so no study opens in testing mode.
         return;
      }
      super.openCommandLineProject(args);
   }

   public String getAppType()
   {
      return WatI18n.getI18n("Wat.About.AppName").getText();
   }

   /**
    * Keeps the simulation and study of an FRA compute that is about to restart WAT, so the next
    * start can find them.
    */
   public void saveRestartInfo(FrmSimulation sim)
   {
      Preferences prefs = getPreferences().getNode("RestartInfo");
      prefs.put("Simulation", sim.getName());
      Project proj = Project.getCurrentProject();
      // Without a project directory, any StudyDirectory from an earlier save stays in the node.
      if (proj != null && proj.getProjectDirectory() != null)
      {
         prefs.put("StudyDirectory", proj.getProjectDirectory());
      }
   }

   public void setComparisonPlugin(CmdLineComparisonTestingPlugin plugin)
   {
      _comparisonPlugin = plugin;
   }

   public java.lang.Object getTestingXMLFile()
   {
      return _testingXmlFile;
   }

   public static double getWatVersion()
   {
      return WAT_VERSION;
   }

   /**
    * The running browser, typed as the caller needs. It is not cast to WAT, so code shared with
    * RTS (ClientCheckInServerImpl) can ask it for its app type while RTS runs.
    */
   public static <R extends Browser> R getBrowser()
   {
      // The cast to R is unchecked; asking for the wrong type fails with ClassCastException at the
      // caller's assignment, not here.
      return Browser.getBrowser();
   }

   /**
    * @return the WAT browser, or null when the running browser is not WAT.
    */
   public static WAT getWAT()
   {
      Browser b = Browser.getBrowser();
      // Null while another browser, such as RTS, is running.
      return b instanceof WAT ? (WAT)b : null;
   }

   /**
    * @return the WAT frame, or null when the running frame is not a WatFrame.
    */
   public static WatFrame getBrowserFrame()
   {
      BrowserFrame frame = Browser.getBrowserFrame();
      return frame instanceof WatFrame ? (WatFrame)frame : null;
   }

   public static WatFrame getWatFrame()
   {
      return getBrowserFrame();
   }

   public static void main(String[] args)
   {
      // These statics are set before invokeLater, so they are in place before the WAT object is
      // built.
      AbstractPlugin.setAppClassname(WAT.class.getName());
      // WAT's alternatives, analysis periods and simulations may be renamed (the Alt Table Editor's
      // Rename items and the nodes' menus read these switches)
      ConfigurationManager.putBoolean("WatAlternativeNode.canRename", true);
      ConfigurationManager.putBoolean("WatAnalysisPeriodNode.canRename", true);
      ConfigurationManager.putBoolean("WatSimulationNode.canRename", true);
      GraphicElementEditActionFactory.setGraphicElementActionClass(GraphicElementEditAction.class.getName());
      // The WAT object and all of its Swing UI are built on the event dispatch thread.
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            new WAT(args);
            // Runs after the WAT object is built, on the same event dispatch thread.
            new CheckForBetaAction().checkForBeta();
         }
      });
   }
}
