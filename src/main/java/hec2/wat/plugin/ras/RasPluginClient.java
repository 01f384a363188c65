/*
 * Runs the HEC-RAS model behind the WAT plugin interfaces by launching a separate server process,
 * finding it through an RMI registry and exchanging XML command documents with it. Nearly every
 * public method builds a request with XmlPluginUtils, tags it with a RestartRas flag, sends it
 * through the synchronized callRas, and reads the reply's return status and child elements.
 * startRasServer picks a free port, starts the executable, waits for the registry and then reopens
 * the current project; a watcher thread and callRas both restart the server when it dies. Breach
 * linkages are kept client side in a ".blLinks" file beside each plan file, and during a compute
 * they are turned into breach elevation elements that go out with the Compute request. The
 * _shutdown flag, set only by a successful Exit, makes every later call return an error document
 * without contacting the server.
 */
package hec2.wat.plugin.ras;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.MapSchematic;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.lang.ImportException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldLine;
import hec.map.WorldRegion;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.ClientServerPlugin;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.impl.RASPluginPageFactory;
import hec2.plugin.com.impl.RasDebugger;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.event.ImportListener;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.factories.WatPluginOptionsPageFactory;
import hec2.wat.io.ProcessOutputReader;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.io.FragilityCurveOutput;
import hec2.wat.plugin.io.StructureBreachMethods;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.swing.ProgressIndicator;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;
import rma.util.WildCardFileFilter;

/**
 * The plugin owns one server process and one remote stub at a time; the fields below hold that
 * connection state and are shared by the startup, lookup, call and watcher code, so they are
 * changed only through startRasServer, lookupServer and close.
 */
public class RasPluginClient extends AbstractComputablePlugin 
implements DisplayableWatPlugin, BackgroundImportPlugin, NonInteractiveImportablePlugin, ClientServerPlugin, RasDebugger, RestartableComputePlugin,RasWatPlugin, OutputPlugin, DynamicLinkagePlugin,SaveProjectAsPlugin{
	
	/**
	 * Its level drives more than logging: FINE turns on the DebugXml flag sent with each request,
	 * the registry listing in listRegistry, full request and reply logging and printed stack
	 * traces.
	 */
	private Logger _logger;
	
	/**
	 * Only appears in callRas's log text; the remote method is called directly through the stub.
	 */
	private static final String SEND_METHOD_NAME = "sendCommand";
	/**
	 * Resolved against the RasPlugin.exe.dir system property, or user.dir when that is unset.
	 */
	private static final String RAS_EXE = "javaServer.exe";
	/**
	 * Name of the subfolder, under a project directory or a compute run directory, where RAS files
	 * live.
	 */
	private static final String RAS_DIR = "ras";
	/**
	 * Default number of registry lookups; the RasPlugin.ServerLookupTries system property
	 * overrides it.
	 */
	private static final int MAX_LOOKUP_TRIES = 15;
	
	/**
	 * Remote stub, replaced each time lookupServer finds a registry entry that is a
	 * RasPluginServer; callRas sends every request through it.
	 */
	private RasPluginServer _server;
	private XmlPluginUtils _xmlUtils;
	/**
	 * Read from preferences in the constructor and sent with each Compute request as
	 * ShowComputeWindow.
	 */
	private boolean _showComputeWindow = true;
	
	/**
	 * Set right after the process starts; the watcher thread uses it to tell a crash soon after
	 * launch from one later on.
	 */
	private long _lastStartTime;
	private Process _proc;
	private CallbackMessengerImpl _computeCallback;
	
	/**
	 * Starting port 5901; getRmiPort may raise it in steps of 100, and the final value is passed
	 * to the executable and used by every registry lookup.
	 */
	private int _requestedPort = 5901;
	
	/**
	 * Notified in reverse order of addition by fireImportComplete.
	 */
	private List<ImportListener>_importListeners = new ArrayList<ImportListener>();
	
	/**
	 * Sent with each Compute request as RestartAtEndOfLifecycle.
	 */
	private boolean _restartAtEndOfLifecycle;
	/**
	 * True after a successful Exit; while set, callRas answers with an error document and the
	 * shutdown hook skips close.
	 */
	private boolean _shutdown;
	
	/**
	 * At most one live watcher is wanted, so startRasServer interrupts the previous one before
	 * launching a new process.
	 */
	private Thread _processWatcherThread;
	private PluginAuthor _pluginAuthor;
	/**
	 * When true, println2 prefixes each line with the current thread name in braces.
	 */
	private boolean _showThreadName = true;
	/**
	 * Guards against startRasServer re-entering itself on the same thread, for example through
	 * openProject, callRas and a failed lookup.
	 */
	private boolean _startingServer;

	/**
	 * Reads the debugXml and showComputeWindow preferences when a browser frame exists, then
	 * starts the server; only a successful start registers the plugin, its options page and a
	 * shutdown hook, while the author is set either way.
	 */
	public RasPluginClient()
	{
		super();
		_logger = Logger.getLogger("RasPluginClient");
		_xmlUtils = new XmlPluginUtils("WAT");
		//	set up some preferences
		if(Browser.getBrowserFrame() != null)
		{
			// Without a browser frame the defaults stand: INFO level logging and the compute
			// window shown.
			BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode("RasPluginClient");
			boolean debugXml = node.getBoolean("debugXml", false);
			if(debugXml)
			{
				_logger.setLevel(Level.FINE);
			}
			_showComputeWindow = node.getBoolean("showComputeWindow", true);
		}
		// Registration depends on startRasServer, so a failed launch or lookup leaves the plugin
		// unregistered with WatPluginManager.
		if(startRasServer())
		{
			setProgramOrderItem(new ProgramOrderItem("RAS", 
					RasPluginI18n.getI18n("Plugin.RAS.Description").getText(),
					true, 
					3, 
					RasPluginI18n.getI18n("Plugin.RAS.ShortName").getText(), 
					RasPluginI18n.getI18n("Plugin.RAS.Icon").getText()));		
			setName(RasPluginI18n.getI18n("Plugin.RAS").getText());
			_logger.log(Level.INFO, "RASPluginClient(" + "RAS" + "):" + "RAS started");
			WatPluginManager.register(this);
			WatPluginOptionsPageFactory.addPropertyPageFactory(new RASPluginPageFactory(this));
			// Sends Exit at JVM exit unless a successful Exit already set _shutdown, so the server
			// process is told to stop along with the client.
			Runtime.getRuntime().addShutdownHook(new Thread (){
				@Override
				public void run(){
					if(!_shutdown){
						close(true);
					}
				}
			});
		}
		// Set outside the server check, so getAuthor works even when the server failed to start.
		String hnhDiv = WatI18n.getI18n("Wat.About.HnHDivision").getText();
		_pluginAuthor = new WatPluginAuthor(hnhDiv);
	}

	/**
	 * Starts the server executable (or, with DEBUG_RASSERVERS, expects one already running on
	 * _requestedPort), looks it up through RMI and opens the current project in it; returns false
	 * when the launch or lookup fails, after posting an error.
	 */
	private synchronized boolean startRasServer()
	{
		// The method is synchronized, so other threads wait; this check only catches a nested call
		// from the same thread, which returns true so the outer start can finish.
		if(_startingServer)
		{
			return true;
		}
		// In debugging mode the port is not probed, so the client looks for a server already
		// listening on _requestedPort.
		boolean debuggingServer = Boolean.getBoolean("DEBUG_RASSERVERS");
		// getRmiPort also stores the port it finds in _requestedPort, which lookupServer and the
		// command line below read.
		int port = debuggingServer? _requestedPort: getRmiPort();
		_startingServer = true;
		try
		{
			if(!debuggingServer)
			{
				// Interrupting the old watcher makes its waitFor end without restarting the
				// server, so only the new watcher reacts to a process exit.
				if(_processWatcherThread != null && _processWatcherThread.isAlive())
				{
					_processWatcherThread.interrupt();
				}
				String dir = System.getProperty("RasPlugin.exe.dir");
				if(dir == null)
				{
					dir = System.getProperty("user.dir");
				}
				// Three entries are always present: executable, config switch and port. With both
				// ClientCheckInURL and quiet mode set the array has 5 entries: exe path,
				// -DClientCheckInURL=url, -crasplugin.config, -q, port.
				int cnt = 3;
				String url = System.getProperty("ClientCheckInURL");
				if(url != null)
				{
					cnt++;
				}
				if(Boolean.getBoolean("Launcher.quietMode"))
				{
					cnt++;
				}
				String[] exePath = new String[cnt];
				int i = 0;
				exePath[i++] = RMAIO.concatPath(dir, RAS_EXE);
				if(url != null)
				{
					exePath[i++] = "-DClientCheckInURL=" + url;
				}
				exePath[i++] = "-crasplugin.config";
				if(Boolean.getBoolean("Launcher.quietMode"))
				{
					exePath[i++] = "-q";
				}
				// The port must be the last argument; it is the value the lookup below connects
				// to.
				exePath[i++] = String.valueOf(_requestedPort);
				ProcessBuilder builder = new ProcessBuilder(exePath);
				// Cleared before the launch so callRas will talk to the new process even after an
				// earlier Exit.
				_shutdown = false;
				try
				{
					_logger.log(Level.INFO, "startRasServer(" + "RAS" + "):" + "starting RAS server " + Arrays.toString(exePath));
					_proc = builder.start();
				}
				catch(IOException ioe)
				{
					_logger.log(Level.WARNING, "startRasServer(" + "RAS" + "):" + "failed to start RAS server ", ioe);
					String msgTxt = RasPluginI18n.getI18n("RasPlugin.FailedToStart").format(ioe);
					Message msg = new Message(msgTxt, Color.RED);
					addMessage(msg);
					postError(msgTxt, "");
					return false;
				}
				// Both output streams are handed to ProcessOutputReader instances so the child's
				// output is consumed while it runs.
				_lastStartTime = System.currentTimeMillis();
				BufferedReader reader1 = new BufferedReader(new InputStreamReader(_proc.getErrorStream()));
				new ProcessOutputReader(reader1, true, _proc);
				BufferedReader reader2 = new BufferedReader(new InputStreamReader(_proc.getInputStream()));
				new ProcessOutputReader(reader2, false, _proc);
				// Waits for the server process to exit; a nonzero exit code more than 3000 ms
				// after the last start triggers a restart and, when a project is open, reopens it.
				_processWatcherThread = new Thread("RAS Process Waiter"){
					@Override
					public void run()
					{
						try
						{
							int rv = _proc.waitFor();
							_logger.log(Level.FINE, "ProcessWatcher(" + "RAS" + "):" + "server has died exit rv={0}", rv);
							// interrupted() also clears the flag; an interrupt that arrives after
							// waitFor returns still stops this watcher from restarting.
							if(interrupted())
							{
								return;
							}
							if(rv != 0)
							{
								//	see if it was a short lived run....
								long now = System.currentTimeMillis();
								// Example: a process started at t=0 that exits with code 1 at
								// t=2500 ms is not restarted, while one exiting at t=5000 ms is.
								if((now - _lastStartTime) > 3000)
								{
									if(startRasServer() && !Project.getCurrentProject().isNoProject())
									{
										openProject(Project.getCurrentProject());
									}
								}
							}
						}
						catch(InterruptedException ingored){}
					}
				};
				//	wait a bit to let RAS Server get their pants on
				try
				{
					_logger.log(Level.INFO, "startRasServer(" + "RAS" + "):" + "waiting for RAS Server startup...");
					// A fixed 2000 ms pause comes before the watcher starts and before the
					// registry lookup.
					Thread.sleep(2000);
				}
				catch(InterruptedException ignored){}
				_processWatcherThread.start();
			}
			else
			{
				_logger.log(Level.INFO, "startRasServer(" + "RAS" + "):" + "debugging RAS server looking for existing RAS server");
			}
			// With the defaults, lookupServer waits 750 ms between tries, so 15 tries take at
			// least about 11 seconds before giving up.
			int lookupTries = Integer.getInteger("RasPlugin.ServerLookupTries", MAX_LOOKUP_TRIES);
			if(!lookupServer(lookupTries))
			{
				_logger.log(Level.INFO, "startRasServer(" + "RAS" + "):" + "failed to find RAS server");
				String msg = "Failed to find RAS Server.";
				Message message = new Message(msg, java.awt.Color.RED);
				addMessage(message);

				// The expected RAS version is only logged as a hint, since this branch returns
				// false either way.
				String rasVersion = RasWcfUtilities.logRASVersion();
				
				if (rasVersion == null)
					_logger.log(Level.SEVERE, "RAS Plugin failed to load.  Unable to determine expected RAS version.");
				else
					_logger.log(Level.SEVERE, "RAS Plugin failed to load.  Expecting RAS version " + rasVersion + " to be installed on the machine.");
				
                if (debuggingServer)
				{
					msg = "Failed to find RAS Server. Debugging flag set.";
					postError(msg, "RAS Server Not Found");
				}
				else
				{				
					msg = "Failed to find RAS server. RAS Plugin not loaded";
                                        postError(msg, "RAS Plugin Error");
				}
				return false;
			}
			String msg = "RAS Plugin Server started";
			addMessage(msg);
			// A freshly started server does not yet know the project, so the current one is opened
			// here whenever one exists.
			if(!Project.getCurrentProject().isNoProject())
			{
				openProject(Project.getCurrentProject());
			}
			return true;
		}
		finally
		{
			// Runs on every exit path, including the early false returns, so a later start attempt
			// is not mistaken for re-entry.
			_startingServer = false;
		}
	}
	/**
	 * Tries up to maxTries times (at least once) to fetch the registry on _requestedPort, look up
	 * the RasPluginServer entry and ping it; the stub is stored in _server before the ping, and
	 * true is returned only when the ping succeeds.
	 */
	private boolean lookupServer(int maxTries)
	{
		int cnt = 0;
		String overrideHost = System.getProperty("java.rmi.server.hostname");
		String waitMillisStr = System.getProperty("RasPlugin.ServerWaitMs", "750");
		int waitMillis = RMAIO.parseInt(waitMillisStr, 750);
		_logger.log(Level.FINE, "lookupServer(" + "RAS" + "):" + "wait millis is {0}", waitMillis);
		do
		{
			_logger.log(Level.INFO, "lookupServer(" 
									+ "RAS" 
									+ "):" 
									+ cnt
									+ " of "
									+ maxTries
									+ " tries. looking for RMI Registry on port " 
									+ (overrideHost != null? overrideHost + ":": "")
									+ _requestedPort);
			// LocateRegistry.getRegistry builds a stub without contacting the registry, so a
			// missing registry usually shows up later as the RemoteException from lookup.
			Registry registry = null;
			try
			{
				// An empty java.rmi.server.hostname counts as unset and the local-host form is
				// used.
				if(overrideHost != null && !overrideHost.isEmpty())
				{
					registry = LocateRegistry.getRegistry(overrideHost, _requestedPort);
				}
				else
				{
					registry = LocateRegistry.getRegistry(_requestedPort);
				}
			}
			catch(RemoteException re)
			{
				_logger.log(Level.FINE, "lookupServer(" + "RAS" + "): no registry found on port {0}", _requestedPort);
				try
				{
					// This extra second comes on top of the normal per-try wait below.
					Thread.sleep(1000);
				}
				catch(InterruptedException ignored){}
			}
			if(registry != null)
			{
				_logger.log(Level.FINE, "lookupServer(" + "RAS" + "): found registry on port {0}", _requestedPort);
				// Returns false only when listing fails at FINE level; otherwise it returns true
				// without contacting the registry.
				if(listRegistry(registry))
				{
					try
					{
						_logger.log(Level.FINE, "lookupServer("+"RAS"+"): looking up {0}", "RasPluginServer");
						Remote remote = registry.lookup("RasPluginServer");
						_logger.log(Level.FINE, "lookupServer("+"RAS"+"): found Remote {0}", remote);
						// A bound object that is not a RasPluginServer only gets its class and
						// interfaces logged, and the loop goes on to the next try.
						if(!(remote instanceof RasPluginServer))
						{
							if(remote != null)
							{
								_logger.log(Level.FINE, "lookupServer("
										+"RAS"
										+"):found remote object on {0} but its not a RasPluginServer", _requestedPort);
								_logger.log(Level.FINE, "lookupServer(" + "RAS" + "):Class is {0}", remote.getClass().getName());
								Class<?>[] interfaces = remote.getClass().getInterfaces();
								_logger.log(Level.FINE, "lookupServer(" + "RAS" + "):Interfaces implemented are:");
								for(int j=0; j<interfaces.length; j++)
								{
									_logger.log(Level.FINE, "\t" + interfaces[j].getName());
								}
							}
							else
							{
								_logger.log(Level.FINE, "lookupServer(" 
										+ "RAS" 
										+ "):no remote object detected on port {0}", _requestedPort);
							}
						}
						else
						{
							// Assigned before pingServer because the ping goes through callRas,
							// which uses _server.
							_server = (RasPluginServer)remote;
							if(pingServer())
							{
								_logger.log(Level.FINE, "lookupServer(" 
										+ "RAS" 
										+ "): found RAS Server on port {0}", _requestedPort);
								return true;
							}
							else
							{
								_logger.log(Level.INFO, "lookupServer(" 
										+ "RAS" 
										+ "): ping of RAS Server on port {0} failed", _requestedPort);
							}
						}
					}
					catch(RemoteException|NotBoundException ee)
					{
						_logger.log(Level.INFO, "lookupServer(" 
										+ "RAS" 
										+ "):haven't found RAS server on {0} of {1} tries",
										new Object[]{cnt, maxTries});
					}
				}
			}
			else
			{
				_logger.log(Level.INFO, "lookupServer(" + "RAS" + "): registry not found on port {0}", _requestedPort);
			}
			try
			{
				// RasPlugin.ServerWaitMs sets this pause; a value that does not parse falls back
				// to 750.
				Thread.sleep(waitMillis);
			}
			catch(InterruptedException ignored){}
		}
		while(++cnt < maxTries);
		// The do-while runs while ++cnt < maxTries, so maxTries of 1 or 2 gives exactly that many
		// tries and 0 still gives one.
		_logger.log(Level.INFO, "lookupServer(" + "RAS" + "): no RAS Server found on port {0}", _requestedPort);
		return false;
	}
	/**
	 * At FINE level this calls registry.list(), which contacts the registry, and logs each bound
	 * name; a failure there returns false so the lookup is skipped for this try.
	 */
	private boolean listRegistry(Registry registry)
	{
		if(_logger.isLoggable(Level.FINE))
		{
			try
			{
				String[] serverUrls = registry.list();
				if(serverUrls != null)
				{
					_logger.log(Level.FINE,"listRegistry(" + "RAS" + "): registry listing:");
					for(int i=0; i<serverUrls.length; i++)
					{
						_logger.log(Level.FINE,"listRegistry(" + "RAS" + "): " + serverUrls[i]);
					}
				}
				return true;
			}
			catch(RemoteException re)
			{
				_logger.log(Level.FINE,"listRegistry(" + "RAS" + "): exception listing registry " + re);
				return false;
			}
		}
		return true;
	}
	/**
	 * Sends Ping with restart disabled, so a dead server makes this return false instead of
	 * recursing into startRasServer through callRas.
	 */
	private boolean pingServer()
	{
		
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.Ping.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		try
		{
			Document responseDoc = callRas(doc, false);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("pingServer(" + "RAS" + "):", e);
		}
		return false;
	}
	
	/**
	 * Returns true without any call when there is no project; otherwise asks the server to create
	 * one named after the WAT project in its ras subfolder.
	 */
	public boolean createProject(Project proj)
	{
		//	do we have a valid project?
		if(proj == null || proj.isNoProject())
		{
			return true;
		}
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.CreateProject.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		Element nameElem = new Element("ProjectName");
		nameElem.setText(proj.getName());
		root.addContent(nameElem);
		Element dirElem = new Element("ProjectDirectory");
		dirElem.setText(RMAIO.concatPath(proj.getProjectDirectory(), RAS_DIR));
		root.addContent(dirElem);
		try
		{
			Document responseDoc = callRas(doc, true);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException ite)
		{
			logCallException("createProject(RAS):", ite);
			return false;
		}
	}
	/**
	 * Returns false for the no-project placeholder; otherwise sends the project description that
	 * XmlPluginUtils adds, and reports the server's status.
	 */
	public boolean openProject(Project proj)
	{
		if(proj.isNoProject())
		{
			return false;
		}
		_logger.log(Level.INFO, "openProject(" + "RAS" + "):" + "opening {0}", proj);
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.OpenProject.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addProject(root, proj);
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("openProject(RAS):", e);
			return false;
		}
	}
	/**
	 * appExiting chooses between Exit and CloseProject; only a successful Exit sets _shutdown,
	 * after which every callRas returns an error document until startRasServer or compute clears
	 * it.
	 */
	public synchronized boolean close(boolean appExiting)
	{
		if(_shutdown)
		{
			return true;
		}
		Document doc;
		if(appExiting)
		{
			doc = _xmlUtils.createRequestDocument(RasCommandType.Exit.toString());
		}
		else
		{
			doc = _xmlUtils.createRequestDocument(RasCommandType.CloseProject.toString());
		}
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		try
		{
			Document responseDoc = callRas(doc, true);
			boolean success = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
			// A failed Exit leaves _shutdown false, so the shutdown hook will still try again.
			if(success && appExiting)
			{
				_shutdown = true;
			}
			return success;
		}
		catch(InvocationTargetException e)
		{
			logCallException("close(RAS):", e);
			return false;
		}
	}
	/**
	 * Returns "" when there is no project, the call throws, the status is false or the reply has
	 * no ProjectName element.
	 */
	public String getProjectName()
	{
		//	do we have a valid project?
		if(Project.getCurrentProject().isNoProject())
		{
			return "";
		}
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetProjectName.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		String docStr = _xmlUtils.getXmlString(doc);
		String projectName = "";
		try
		{
			Document responseRv = callRas(doc);
			if(_xmlUtils.getReturnStatusAsBoolean(responseRv, false))
			{
				root = responseRv.getRootElement();
				projectName = root.getChildText("ProjectName");
				if(projectName == null)
				{
					projectName = "";
				}
			}
		}
		catch(InvocationTargetException e)
		{
			logCallException("getProjectName(RAS):", e);
		}
		return projectName;
	}
	/**
	 * Sent with restart disabled.
	 */
	public boolean saveProject()
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.SaveProject.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("saveProject(RAS):", e);
			return false;
		}
	}
	/**
	 * Returns null when the status is false or LogFileName is absent, and "" when the call throws.
	 */
	public String getLogfile()
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetLogfile.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		try
		{
			String name = null;
			Document responseDoc = callRas(doc);
			if(_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				root = responseDoc.getRootElement();
				Element element = root.getChild("LogFileName");
				if(element != null)
				{
					name = element.getText();
				}
			}
			return name;
		}
		catch(InvocationTargetException e)
		{
			logCallException("getLogfile(RAS):", e);
		}
		return "";
	}
	
	public boolean displayApplication()
	{
		return displayApplication(null);
	}
	
	/**
	 * "unknown" means the server answered without a usable Version element; "" means the call
	 * itself threw.
	 */
	public String getVersion()
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetVersion.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		try
		{
			Document responseDoc = callRas(doc);
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				return "unknown";
			}
			Element rvRoot = responseDoc.getRootElement();
			Element verElement = rvRoot.getChild("Version");
			if(verElement == null)
			{
				return "unknown";
			}
			String version = verElement.getTextTrim();
			return version;
		}
		catch(InvocationTargetException e)
		{
			logCallException("getVersion(RAS):", e);
		}
		return "";
	}
	/**
	 * Always the current project's directory plus the ras subfolder; no server call is made.
	 */
	public String getDirectory()
	{
		Project project = Project.getCurrentProject();
		String directory = RMAIO.concatPath(project.getProjectDirectory(), RAS_DIR);
		return directory;
	}
	/**
	 * Asks the server for the alternative's reaches, cross sections, storage areas and 2D areas
	 * and turns each into a map element carrying the output actions of its kind; unknown element
	 * names are ignored, and a failed call or false status returns an empty list.
	 */
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetGraphicElements.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		ComputeOptions co = modelAlt.getComputeOptions();
		List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();
		//	now do each output type...
		String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
		String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
		String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();
		// These OutputElements serve only as templates; each map element gets its own clone so
		// per-element settings do not leak between elements.
		OutputElement profPlot = new OutputElementImpl(profPlotName, pluginName, "ProfilePlot");
		profPlot.setModelAlternative(modelAlt);
		OutputElement profTable = new OutputElementImpl(profTableName, pluginName, "ProfileTable");
		profTable.setModelAlternative(modelAlt);
		
		String plotName = RasPluginI18n.getI18n("RasPlugin.XYX3dPlot").getText();
		OutputElement plotXYZ = new OutputElementImpl(plotName, pluginName, "PlotXYZ");
		
		plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
		OutputElement plotCrossSection = new OutputElementImpl(plotName, pluginName, "CrossSectionPlot");
		plotCrossSection.setModelAlternative(modelAlt);
		String tableName =RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
		OutputElement tableCrossSection = new OutputElementImpl(tableName, pluginName, "CrossSectionTable");
		tableCrossSection.setModelAlternative(modelAlt);
		
		plotXYZ.setModelAlternative(modelAlt);
		
		String plotLabel = RasPluginI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
		OutputElement plotStageFlowHydro = new OutputElementImpl(plotLabel, pluginName, "StageFlowHydroGraph");
		plotStageFlowHydro.setModelAlternative(modelAlt);
		try
		{
			Document responseDoc = callRas(doc);
			// Reaches are indexed by name so later XSection elements can link to them; an XSection
			// whose reach has not been parsed yet, or is named wrongly, gets a null reach.
			Map<String, ReachElement> reaches = new HashMap<String, ReachElement>();
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				return graphicElementList;
			}
			Element rvRoot = responseDoc.getRootElement();
			Element parent = rvRoot.getChild("GraphicElements");
			if(parent != null)
			{
				List<Element> elementList = parent.getChildren();
				String programName = getName();
				for(int i=0; i<elementList.size(); i++)
				{
					Element element = elementList.get(i);
					if("Reach".equals(element.getName()))
					{
						ReachElement reach = new ReachElement();
						// Each reach gets clones of the profile plot, profile table and XYZ plot
						// actions and is marked as not editable.
						XMLUtilities.loadNamedType(element, reach);
						String streamName = XMLUtilities.getChildElementAsString(element, "Stream", null);
						reach.setStreamName(streamName);
						double dnStation = XMLUtilities.getChildElementAsDouble(element, "DownstreamStation", 0);
						reach.setDownstreamStation(dnStation);
						double upStation = XMLUtilities.getChildElementAsDouble(element, "UpstreamStation", 0);
						reach.setUpstreamStation(upStation);
						WorldLine line = new WorldLine();
						XMLUtilities.loadWorldLine(element, line);
						reach.setLine(line);
						reach.setModelAlternative(modelAlt);
						reach.setProgramName(programName);
						OutputElement profPlotClone = profPlot.clone();
						profPlotClone.setModelAlternative(modelAlt);
						reach.addOutputAction(profPlotClone);
						OutputElement profTableClone = profTable.clone();
						profTableClone.setModelAlternative(modelAlt);
						reach.addOutputAction(profTableClone);
						OutputElement plotXYZClone = plotXYZ.clone();
						plotXYZClone.setModelAlternative(modelAlt);
						reach.addOutputAction(plotXYZClone);
						reach.setAllowsEditing(false);
						reaches.put(reach.getName(), reach);
						graphicElementList.add(reach);
					}
					else if("XSection".equals(element.getName()))
					{
						XSectionElement xs = new XSectionElement();
						XMLUtilities.loadNamedType(element, xs);
						// Links the cross section to a reach only when the Reach child is present;
						// stream station defaults to 0 when missing.
						String reachName = XMLUtilities.getChildElementAsString(element, "Reach", null);
						if(reachName != null)
						{
							ReachElement reach = reaches.get(reachName);
							xs.setReach(reach);
						}
						double station = XMLUtilities.getChildElementAsDouble(element, "StreamStation", 0);
						xs.setStreamStation(station);
						WorldLine line = new WorldLine();
						XMLUtilities.loadWorldLine(element, line);
						xs.setLine(line);
						xs.setModelAlternative(modelAlt);
						xs.setProgramName(programName);
						OutputElement plotCrossSectionClone = plotCrossSection.clone();
						plotCrossSectionClone.setModelAlternative(modelAlt);
						xs.addOutputAction(plotCrossSectionClone);
						OutputElement tableCrossSectionClone = tableCrossSection.clone();
						tableCrossSectionClone.setModelAlternative(modelAlt);
						xs.addOutputAction(tableCrossSectionClone);
						OutputElement plotStageFlowHydroClone = plotStageFlowHydro.clone();
						plotStageFlowHydroClone.setModelAlternative(modelAlt);
						xs.addOutputAction(plotStageFlowHydroClone);
						graphicElementList.add(xs);
					}
					else if("StorageArea".equals(element.getName()))
					{
						PolygonElement poly = new PolygonElement();
						XMLUtilities.loadNamedType(element, poly);
						// Storage areas fall back to RGB 0,173,206 when no FillColor is given and
						// always get a blue outline.
						Color fillClr = XMLUtilities.getChildElementAsColor(element, "FillColor", new Color(0, 173, 206));
						poly.setFillColor(fillClr);
						poly.setOutlineColor(Color.BLUE);
						WorldRegion region = new WorldRegion();
						XMLUtilities.loadWorldRegion(element, region);
						poly.setRegion(region);
						poly.setModelAlternative(modelAlt);
						poly.setProgramName(programName);
						poly.setElementType(RasPluginI18n.getI18n("GraphicElement.Type.StorageArea").getText());
						poly.setHasEditAction(false);
						graphicElementList.add(poly);
					}
					else if("Area2d".equals(element.getName()))
					{
						// 2D flow areas fall back to gray fill and keep the default outline.
						PolygonElement poly = new PolygonElement();
						XMLUtilities.loadNamedType(element, poly);
						Color fillClr = XMLUtilities.getChildElementAsColor(element, "FillColor", Color.GRAY);
						poly.setFillColor(fillClr);
						WorldRegion region = new WorldRegion();
						XMLUtilities.loadWorldRegion(element, region);
						poly.setRegion(region);
						poly.setModelAlternative(modelAlt);
						poly.setProgramName(programName);
						poly.setElementType(RasPluginI18n.getI18n("GraphicElement.Type.Flow2DArea").getText());
						poly.setHasEditAction(false);
						graphicElementList.add(poly);
					}
				}
			}
			return graphicElementList;
		}
		catch(InvocationTargetException e)
		{
			logCallException("getGraphicElements(RAS):", e);
		}
		return graphicElementList;
	}
	/**
	 * Sends the alternative and its compute options and builds one OutputElement per OutputElement
	 * child, using the element's text as label and its Command child as command.
	 */
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetOutputReports.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		ComputeOptions co = modelAlt.getComputeOptions();
		// The cast assumes the alternative's compute options are the WAT implementation.
		_xmlUtils.addComputeOptions(root, (hec2.wat.model.ComputeOptions)co);
		List<OutputElement> oeList = new ArrayList<OutputElement>();
		try
		{
			Document responseDoc = callRas(doc);
			if(_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				String pluginName = getName();
				Element rvRoot = responseDoc.getRootElement();
				Element outputElems = rvRoot.getChild("OutputElements");
				if(outputElems != null)
				{
					List<Element> elementList = outputElems.getChildren("OutputElement");
					for(Element outputElement : elementList)
					{
						String label = outputElement.getTextTrim();
						String cmd = outputElement.getChildText("Command");
						OutputElementImpl output = new OutputElementImpl(label, pluginName, cmd);
						// mapDataAction reads this LongDescription value as the output file path
						// template.
						output.putValue("LongDescription", outputElement.getChildText("Description"));
						output.setModelAlternative(modelAlt);
						oeList.add(output);
					}
				}
			}
		}
		catch(InvocationTargetException e)
		{
			logCallException("getOutputReports(RAS):", e);
		}
		return oeList;
	}
	
	/**
	 * Sends the element's name and type; cross sections also carry their reach and stream station
	 * so the server can find them.
	 */
	public boolean displayEditor(GraphicElement element)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayElementEditor.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		Element geElem = new Element("GraphicElement");
		geElem.setText(element.getName());
		root.addContent(geElem);
		Element typeElem = new Element("Type");
		geElem.addContent(typeElem);
		typeElem.setText(element.getElementType());
		if(element instanceof XSectionElement)
		{
			XSectionElement xs = (XSectionElement)element;
			addXSectionInfo(geElem, xs);
		}
		ModelAlternative modelAlt = element.getModelAlternative();
		if(modelAlt != null)
		{
			_xmlUtils.addModelAlt(modelAlt, root);
			ComputeOptions co = modelAlt.getComputeOptions();
		}
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("displayEditor(RAS):", e);
			return false;
		}
	}
	/**
	 * Reads the cross section's reach directly, so it depends on the reach link made in
	 * getGraphicElements.
	 */
	private void addXSectionInfo(Element geElem, XSectionElement xs)
	{
		ReachElement rch = xs.getReach();
		Element reachElem = new Element("Reach");
		geElem.addContent(reachElem);
		reachElem.setAttribute("Name", rch.getName());
		reachElem.setAttribute("StreamName", rch.getStreamName());
		Element stationElem = new Element("StreamStation");
		geElem.addContent(stationElem);
		stationElem.setText(String.valueOf(xs.getStreamStation()));
	}
	/**
	 * Adds the reach's name and stream name as attributes of a Reach child.
	 */
	private void addReachInfo(Element geElem, ReachElement rch)
	{
		Element reachElem = new Element("Reach");
		geElem.addContent(reachElem);
		reachElem.setAttribute("Name", rch.getName());
		reachElem.setAttribute("StreamName", rch.getStreamName());
	}
	/**
	 * Handles two commands locally and forwards all others to the server: viewMapData loads a grid
	 * onto the map, and computeLog opens a log file in a text editor.
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException
	{
		String action = element.getCommand();
		if("viewMapData".equals(action))
		{
			ModelAlternative modelAlt = element.getModelAlternative();
			return mapDataAction(element, modelAlt);
		}
		//	is this a request for the compute log? ....
		else if(action != null && action.startsWith("computeLog"))
		{
			// For "computeLog-C:/run/x.log" the path after the first dash, "C:/run/x.log", is
			// opened; a command with no dash after position 0 returns false.
			int idx = action.indexOf("-");
			if(idx > 0)
			{
				String wcfLog = action.substring(idx + 1);
				Identifier id = new Identifier(wcfLog);
				RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLog);
				id.setFile(file);
				TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
				editor.setSize(700, 600);
				editor.setLocationRelativeTo(editor.getParent());
				editor.setVisible(true);
				return true;
			}
			return false;
		}
		// Remaining commands go to the server with the element's identity and the alternatives to
		// compare against.
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayOutput.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		Element oeElem = new Element("OutputElement");
		oeElem.setText(action);
		root.addContent(oeElem);
		GraphicElement ge = element.getGraphicElement();
		if(ge != null)
		{
			Element geElem = new Element("GraphicElement");
			geElem.setText(ge.getName());
			oeElem.addContent(geElem);
			Element typeElem = new Element("Type");
			geElem.addContent(typeElem);
			typeElem.setText(ge.getElementType());
			if(ge instanceof XSectionElement)
			{
				XSectionElement xs = (XSectionElement)ge;
				addXSectionInfo(geElem, xs);
			}
			else if(ge instanceof ReachElement)
			{
				ReachElement rch = (ReachElement)ge;
				addReachInfo(geElem, rch);
			}
		}
		ModelAlternative modelAlt = element.getModelAlternative();
		if(modelAlt != null)
		{
			_xmlUtils.addModelAlt(modelAlt, root);
		}
		//	add otherAltsList, probably for plotting....
		if(otherAlts != null && !otherAlts.isEmpty())
		{
			// The extra alternatives are nested under OtherAlternatives so the server can tell
			// them from the primary alternative.
			Element otherAltsElem = new Element("OtherAlternatives");
			root.addContent(otherAltsElem);
			int size = otherAlts.size();
			for(int i=0; i < size; i++)
			{
				_xmlUtils.addModelAlt(otherAlts.get(i), otherAltsElem);
			}
		}
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("displayOutput(RAS):", e);
			return false;
		}
	}
	
	/**
	 * Resolves the output file named in the element's LongDescription, loads it as a map object,
	 * styles it as water depth and adds it to the first map window of the active simulation that
	 * does not already show it; returns false at any failed step.
	 */
	private boolean mapDataAction(OutputElement element, ModelAlternative modelAlt)
	{
		String runDir = modelAlt.getRunDirectory();
		WatFrame frame = WAT.getBrowserFrame();
		WatSimulation simulation = frame.getActiveSimulation();
		List<MapSchematic> msList = Browser.getBrowserFrame().getMapSchematicsContainingManager(simulation);
		// The template may hold %FPART%, which is replaced with the alternative's F part.
		String filename = (String)element.getValue("LongDescription");
		String fpart = modelAlt.getFpart();
		//	the output file names have ':' and '|' replaced with '_'
		fpart = fpart.replace(':', '_');
		fpart = fpart.replace('|', '_');
		// Example: F part "a:b|c" becomes "a_b_c", so "%FPART%.tif" becomes "a_b_c.tif".
		filename = RMAIO.replace(filename, "%FPART%", fpart);
		String outputPart = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), filename);
		String gridPath;
		// A path that stays relative after being made relative to the project directory is taken
		// as relative to the alternative's run directory.
		if(!RMAIO.isFullPath(outputPart))
		{
			gridPath = RMAIO.concatPath(runDir, outputPart);
		}
		else
		{
			gridPath = filename;
		}
		RmaFile file = FileManagerImpl.getFileManager().getFile(gridPath);
		// Fallback when the file is missing: the raw F part in the path is swapped for the
		// alternative's name and checked again below.
		if(!file.exists())
		{
			gridPath = RMAIO.replace(gridPath,modelAlt.getFpart(), modelAlt.getName());
			_logger.log(Level.INFO, "mapDataAction(" + "RAS" + "):failed to find file {0}",
					file.getAbsolutePath());
			file = FileManagerImpl.getFileManager().getFile(gridPath);
			_logger.log(Level.INFO, "mapDataAction(" + "RAS" + "):so instead trying {0}", 
					file.getAbsolutePath());
		}
		if(!file.exists())
		{
			_logger.log(Level.INFO, "mapDataAction(" + "RAS" + "):failed to find file {0}",
					file.getAbsolutePath());
			return false;
		}
		MapIdentifier mapId = new MapIdentifier(gridPath);
		mapId.setFile(file);
		//	if we don't have one, find one...
		if(msList.isEmpty() && simulation != null)
		{
			// Displaying the simulation's manager opens a map, after which the whole map schematic
			// list is used.
			frame.displayManager(simulation);
			msList = Browser.getBrowserFrame().getMapSchematicList();
		}
		//	create a new MapObject
		MapObject mapObj = MapObjectFactory.newMapObject(Project.getCurrentProject(), mapId);
		if(mapObj == null)
		{
			_logger.log(Level.INFO, "mapDataAction(" + "RAS" + "):failed to create MapObject for {0}", gridPath);
			return false;
		}
		//	give it the proper glyph data
		try
		{
			// Loading fills the elevation range used for the color contour below.
			mapObj.load();
		}
		catch(IOException ioe)
		{
			_logger.log(Level.INFO, "mapDataAction(" 
					+ "RAS" 
					+ "):failed to load output map " 
					+ gridPath
					+ " Exception:" 
					+ ioe);
			return false;
		}
		mapId = mapObj.getMapIdentifier();
		GlyphDataRecord dataRecord = mapId.getGlyphDataRecord();
		// A new map identifier without glyph data gets an elevation record so the water-depth
		// styling below applies.
		if(dataRecord == null)
		{
			dataRecord = new ElevationGlyphDataRecord();
			mapId.setGlyphDataRecord(dataRecord);
		}
		if(dataRecord instanceof ElevationGlyphDataRecord)
		{
			ElevationGlyphDataRecord egDataRecord = (ElevationGlyphDataRecord)dataRecord;
			// Colors span the map's own minimum and maximum elevation; aspect shading is off and
			// the layer is drawn at half opacity.
			ColorContour cc = new WaterDepthColorContour();
			cc.setMinValue(((ElevationMap)mapObj).getMinimumElevation());
			cc.setMaxValue(((ElevationMap)mapObj).getMaximumElevation());
			egDataRecord.setColorContour(cc);
			egDataRecord.setAspectEnabled(false);
			egDataRecord.setAlpha(.5F);
		}
		//	somehow produce the glyph for the frame...
		for(MapSchematic map : msList)
		{
			// Only the first map where the glyph is created and not already present gets the
			// layer, after which the method returns true.
			MapGlyph glyph = MapGlyphFactory.newMapGlyph(map.getMapPanel(), mapObj);
			if(glyph != null)
			{
				//	see if it is already on the map and avoid duplicates
				List<MapGlyph> glyphList = map.getMapPanel().findGlyphsOfClass(glyph.getClass().getName());
				// Duplicates are found by comparing the names of maps behind glyphs of the same
				// class with the grid path.
				boolean bFound = false;
				for(MapGlyph aGlyph : glyphList)
				{
					String strName = aGlyph.getMap().getName();
					if(strName.equals(gridPath))
					{
						bFound = true;
						break;
					}
				}
				if(!bFound)
				{
					glyph.setShown(true);
					map.getMapPanel().addManagerMap(mapObj, glyph, true);
					map.getMapPanel().paintMap();
					return true;
				}
			}
		}
		// Reached when no map was available or every map already shows this grid.
		_logger.log(Level.INFO, "mapDataAction(" + "RAS" + "):failed to place map in map window");
		return false;
	}
	/**
	 * Asks the server to open its editor for the alternative; the returned status is checked but
	 * not passed on.
	 */
	public void editAlternative(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.EditAlternative.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		try
		{
			Document responseDoc = callRas(doc);
			_xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("editAlternative(RAS):", e);
		}
	}
	/**
	 * Returns eight editor actions, each carrying a command string the server understands, plus
	 * two restart-file actions when the alternative's tab type is 3.
	 */
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		String plugin = RasPluginI18n.getI18n("Plugin.RAS").getText();
		List<EditAction>actions = new ArrayList<EditAction>();
		String programName = getName();
		EditActionImpl action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.GeoData").getText(), plugin, "editGeometricData");
		actions.add(action);
		action = new EditActionImpl (RasPluginI18n.getI18n("RasPlugin.Editor.SteadyFlow").getText(), plugin, "editSteadyFlow");
		actions.add(action);
		action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.QuasiSteadyFlow").getText(), plugin, "editQuasiSteadyFlow");
		actions.add(action);
		action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.UnsteadyFlow").getText(), plugin, "editUnsteadyFlow");
		actions.add(action);
		action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SedimentData").getText(), plugin, "editSediment");
		actions.add(action);
		action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.WaterQuality").getText(), plugin, "editWaterQuality");
		actions.add(action);
		action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.PlanData").getText(), plugin, "editPlan");
		actions.add(action);
		action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.RasMapper").getText(), plugin, "displayRasMapper");
		actions.add(action);
		action = new EditActionImpl("Breach Locations", plugin, "viewBreachLocations");
		// The restart actions are added only for tab type 3.
		if (modelAlt.getTabType() == 3)
		{
			//	restart file actions for this tab type
			action = new EditActionImpl("Copy Restart Files", plugin, "copyRestartFiles");
			actions.add(action);
			action = new EditActionImpl("Select Restart File", plugin, "selectRestartFileAction");
			actions.add(action);
		}
		return actions;
	}
	/**
	 * The importBreachLocations command opens the import dialog first and is then still sent to
	 * the server like every other action.
	 */
	public void editAction(String action, ModelAlternative modelAlt)
	{
		if("importBreachLocations".equals(action))
		{
			importBreachLocationsAction();
		}
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.EditAction.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		Element actionElem = new Element("Action");
		actionElem.setText(action);
		root.addContent(actionElem);
		if(modelAlt != null)
		{
			_xmlUtils.addModelAlt(modelAlt, root);
		}
		try
		{
			Document responseDoc = callRas(doc);
			_xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("editAction(RAS):", e);
		}
	}
	public void importBreachLocationsAction()
	{
		ImportBreachLocationsDlg dlg = new ImportBreachLocationsDlg(Browser.getBrowserFrame(), this);
		dlg.setVisible(true);
	}
	/**
	 * Resolves both paths through the file manager and returns its copy result.
	 */
	private boolean copyFile(String srcPath, String destPath)
	{
		RmaFile src = FileManagerImpl.getFileManager().getFile(srcPath);
		RmaFile dest = FileManagerImpl.getFileManager().getFile(destPath);
		return FileManagerImpl.getFileManager().copyFile(src, dest);
	}
	/**
	 * Builds the path of the restart info file: the plan file name moved into the run directory's
	 * ras folder when compute options exist, followed by "rstInfo" with no separating dot.
	 */
	private String getRestartFile(ModelAlternative modelAlt)
	{
		if(modelAlt == null)
		{
			return null;
		}
		String filename = modelAlt.getFilename();
		if(filename == null)
		{
			filename = getPlanFile(modelAlt);
			if(filename == null)
			{
				_logger.log(Level.INFO, "getRestartFile(RAS):" + "no file for modelAlt: {0}", modelAlt);
				return null;
			}
		}
		// Example: plan "C:/p/ras/x.p01" with run directory "R" gives "R/ras/x.p01rstInfo";
		// without compute options it gives "C:/p/ras/x.p01rstInfo".
		ComputeOptions co = modelAlt.getComputeOptions();
		if(co != null)
		{
			filename = RMAIO.getFileFromPath(filename);
			String dir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
			filename = RMAIO.concatPath(dir, filename);
		}
		//	append the restart info extension
		String restartPath = filename + "rstInfo";
		return restartPath;
	}
	/**
	 * Reads the restart info file and returns the absolute path of the restart file it names, or
	 * null when the info file, its RestartInfo root, its RestartFile child or the named file is
	 * missing.
	 */
	private String loadRestartFileInformation(ModelAlternative modelAlt)
	{
		String filename = modelAlt.getFilename();
		if(filename == null)
		{
			filename = getPlanFile(modelAlt);
			if(filename == null)
			{
				_logger.log(Level.INFO, "loadRestartFileInformation(RAS):no file for modelAlt: {0}", modelAlt);
				return null;
			}
		}
		filename = getRestartFile(modelAlt);
		String restartPath = filename;
		if(!FileManagerImpl.getFileManager().fileExists(restartPath))
		{
			return null;
		}
		//	load it and look for the restart file element
		RmaFile restartFile = FileManagerImpl.getFileManager().getFile(restartPath);
		Document doc = XMLUtilities.loadDocument(restartFile);
		Element root = doc.getRootElement();
		// The root name is compared without regard to case.
		if(!"RestartInfo".equalsIgnoreCase(root.getName()))
		{
			return null;
		}
		Element fileElem = root.getChild("RestartFile");
		if(fileElem == null)
		{
			return null;
		}
		//	so try to get it as a relative path
		String relPath = fileElem.getText();
		if(relPath == null || relPath.isEmpty())
		{
			return null;
		}
		ComputeOptions co = modelAlt.getComputeOptions();
		// A relative name is resolved against the run directory's ras folder and must exist there;
		// without compute options it is resolved against the project instead, with no existence
		// check.
		if(!RMAIO.isFullPath(relPath))
		{
			if(co != null)
			{
				String rasDir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
				String rstPath = RMAIO.makeAbsolutePath(rasDir, relPath);
				if(FileManagerImpl.getFileManager().fileExists(rstPath))
				{
					return rstPath;
				}
				return null;
			}
			return Project.getCurrentProject().getAbsolutePath(relPath);
		}
		return relPath;
	}
	/**
	 * Sends an AddMap request for the alternative; returns null when the call throws or the status
	 * is false, and an empty string otherwise.
	 */
	public String getPlanFile(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.AddMap.toString());
		Element root = doc.getRootElement();
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		try
		{
			Document responseDoc = callRas(doc);
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				return null;
			}
			return "";

		}
		catch(InvocationTargetException e)
		{
			logCallException("addMap(RAS):", e);
		}
		return null;
	}
	/**
	 * Asks the server to add the given map path to the current project; the result is not
	 * returned.
	 */
	public void addMap(String mapPath)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.AddMap.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		Element mapPathElem = new Element("MapPath");
		mapPathElem.setText(mapPath);
		root.addContent(mapPathElem);
		try
		{
			Document responseDoc = callRas(doc);
			_xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("addMap(RAS):", e);
		}
	}
	/**
	 * Counterpart of addMap: asks the server to remove the map path.
	 */
	public void removeMap(String mapPath)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.RemoveMap.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		Element mapPathElem = new Element("MapPath");
		mapPathElem.setText(mapPath);
		root.addContent(mapPathElem);
		try
		{
			Document responseDoc = callRas(doc);
			_xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			logCallException("removeMap(RAS):", e);
		}
	}
	/**
	 * Imports the RAS project found in the ras folder next to the source watershed file into the
	 * current project's ras folder, named after the current project file.
	 */
	public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion caviVersion) throws ImportException 
	{
		//	look in the ras sub-directory for a RAS project file.
		String wkspFolder = srcWatershedFile.getParent();
		String hmsFolder = RMAIO.concatPath(wkspFolder, RAS_DIR);
		File f = new File(hmsFolder);
		RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{"prj"});
		filter.setAcceptDirectories(false);
		File[] rasPrjFiles = f.listFiles(filter);
		// File.listFiles returns null for a missing folder, so both a missing folder and an empty
		// one raise ImportException.
		if(rasPrjFiles == null || rasPrjFiles.length == 0)
		{
			throw new ImportException("No RAS Project files found in " + f.getAbsolutePath());
		}
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.ImportData.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		Element sourceElement = new Element("ProjectFileName");
		sourceElement.setText(rasPrjFiles[0].getAbsolutePath());
		root.addContent(sourceElement);
		String projectDirectory = Project.getCurrentProject().getProjectDirectory();
		// Checked after the request is built but before any server call, so nothing is sent
		// without a destination.
		if(projectDirectory == null)
		{
			String text = "Project directory is not defined. Cannot import RAS project to undefined directory.";
			Message message = new Message(text, XmlPluginUtils.ERROR_COLOR);
			addMessage(message);
			return false;
		}
		String filename = getDirectory();
		Element dirElem = new Element("DestinationProjectFile");
		String destPath = RMAIO.concatPath(projectDirectory, RAS_DIR);
		RmaFile prjFile = Project.getCurrentProject().getProjectFile();
		String fileName = RMAIO.getFileNameNoExtension(prjFile.getAbsolutePath());
		// Example: project directory "D:/w" with project file "Study.x" gives the destination
		// "D:/w/ras/Study.prj".
		destPath = RMAIO.concatPath(destPath, fileName.concat(".prj"));
		dirElem.setText(destPath);
		root.addContent(dirElem);
		boolean success = false;
		try
		{
			Document responseDoc = callRas(doc);
			// Uses the single-argument status check; the boolean variant is used elsewhere.
			success = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
		}
		catch(InvocationTargetException e)
		{
			logCallException("importData(RAS):", e);
			return false;
		}
		return success;
	}
	
	public void removeImportListener(ImportListener listener)
	{
		_importListeners.remove(listener);
	}
	public void addImportListener(ImportListener listener)
	{
		_importListeners.add(listener);
	}
	
	/**
	 * Runs one RAS compute; for FRM computes it first sends breach elevations drawn from the
	 * linked fragility data, and it restarts and reopens the server when a quick lookup fails;
	 * returns the server's success status.
	 */
	public boolean compute(ModelAlternative modelAlt)
	{
		Document request = _xmlUtils.createRequestDocument(RasCommandType.Compute.toString());
		Element root = request.getRootElement();
		addRestartFlag(root, true);
		XMLUtilities.addChildContent(root, "RestartAtEndOfLifecycle", _restartAtEndOfLifecycle);
		XMLUtilities.addChildContent(root, "ShowComputeWindow", _showComputeWindow);
		//	add breach elevations
		Element breachElevsElem = new Element("BreachElevations");
		root.addContent(breachElevsElem);
		hec2.wat.model.ComputeOptions co = (hec2.wat.model.ComputeOptions)modelAlt.getComputeOptions();
		// Breach elevations are only gathered for FRM computes; otherwise the BreachElevations
		// element goes out empty.
		if(co.isFrmCompute())
		{
			List<DataLocation>breachDataLocs = loadLinkedBreachLocs(modelAlt);
			if(!addBreachElevs(modelAlt, breachElevsElem, breachDataLocs))
			{
				return false;
			}
		}
		// Cleared so that a previous Exit does not block the compute request in callRas.
		_shutdown = false;
		// Two quick tries; a server that is missing is restarted and the project reopened before
		// the request is sent.
		if(!lookupServer(2))
		{
			if(!startRasServer())
			{
				addComputeErrorMessage("Failed to restart RAS server");
				return false;
			}
			if(!openProject(Project.getCurrentProject()))
			{
				addComputeErrorMessage("Failed to open RAS project");
				return false;
			}
		}
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		try
		{
			try
			{
				// A new callback is registered for every compute so the server can report progress
				// back to this client.
				_computeCallback = new CallbackMessengerImpl(this);
				_server.addCallback(_computeCallback);
			}
			catch(RemoteException re)
			{
				if(_logger.isLoggable(Level.FINE))
				{
					re.printStackTrace();
				}
				addComputeErrorMessage("Failed to add Compute Callback to RAS server. Error:" + re);
				return false;
			}
			Document responseDoc = callRas(request);
			boolean success = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
			// Progress is forced to 100 only on success; on failure the server's reason is
			// reported after a generic message.
			if(success)
			{
				setComputeProgress(100);
				String message = "Finished RAS compute";
				addComputeMessage(message);
			}
			else
			{
				String reason = _xmlUtils.getReturnReason(responseDoc);
				String message = "RAS compute failed";
				addComputeErrorMessage(message);
				addComputeErrorMessage(reason);
			}
			return success;
		}
		catch(InvocationTargetException e)
		{
			addComputeErrorMessage("Error during Compute. error:" + e);
			logCallException("compute(RAS):", e);
		}
		return false;
	}
	/**
	 * Read by the next compute request.
	 */
	public void setRestartAtEndOfLifeCycle(boolean restart)
	{
		_restartAtEndOfLifecycle = restart;
	}

	/**
	 * Returns an empty list when no project is open or the call fails; alternatives without a Name
	 * are skipped, and Description and Filename are set only when present.
	 */
	public List<ModelAlternative> getModelAlternatives(Condition schematic)
	{
		List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>();
		Project project = Project.getCurrentProject();
		if(project.isNoProject())
		{
			return modelAltList;
		}
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetModelAlternatives.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);	
		String directory = RMAIO.concatPath(project.getProjectDirectory(), RAS_DIR);
		Element element = new Element("ProjectDirectory");
		element.setText(directory);
		root.addContent(element);
		try
		{
			Document responseDoc = callRas(doc);
			if(responseDoc != null && _xmlUtils.getReturnStatusAsBoolean(responseDoc, false))
			{
				Element rvRoot = responseDoc.getRootElement();
				List<Element> alternativeList = rvRoot.getChildren("Alternative");
				for(Element alternativeElement : alternativeList)
				{
					ModelAlternative modelAlt = new ModelAlternative();
					modelAlt.setProgram(getName());
					String name = XMLUtilities.getChildElementAsString(alternativeElement, "Name", null);
					if(name == null || name.isEmpty())
					{
						continue;
					}
					modelAlt.setName(name);
					String description = XMLUtilities.getChildElementAsString(alternativeElement, "Description", null);
					if(description != null)
					{
						modelAlt.setDescription(description);
					}
					String filename = XMLUtilities.getChildElementAsString(alternativeElement, "Filename", null);
					if(filename != null)
					{
						modelAlt.setFilename(filename);
					}
					modelAltList.add(modelAlt);
				}
			}
		}
		catch(InvocationTargetException e)
		{
			logCallException("getModelAlternatives(RAS):", e);
		}
		return modelAltList;
	}
	/**
	 * Sends CancelCompute for the current project and returns the reply status.
	 */
	public boolean cancelCompute()
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.CancelCompute.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		String docStr = _xmlUtils.getXmlString(doc);
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
		}
		catch(InvocationTargetException e)
		{
			logCallException("cancelCompute(RAS):", e);
			return false;
		}
	}
	/**
	 * Returns true only when the reply status is true and its NeedToCompute child reads "true" in
	 * any case; any failure gives false.
	 */
	public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.NeedToCompute.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(malt, root);
		Element timeElem = new Element("LastComputeTime");
		timeElem.setText(lastComputeTime.toString());
		root.addContent(timeElem);
		boolean needToCompute = false;
		try
		{
			Document responseDoc = callRas(doc);
			if(_xmlUtils.getReturnStatusAsBoolean(responseDoc))
			{
				Element rvRoot = responseDoc.getRootElement();
				String need = rvRoot.getChildText("NeedToCompute");
				if(need != null)
				{
					needToCompute = need.equalsIgnoreCase("true");
				}
			}
		}
		catch(InvocationTargetException e)
		{
			logCallException("needToCompute(RAS):", e);
		}
		return needToCompute;
	}
	/**
	 * Fetches input or output locations from the server; input locations also get one
	 * RasDataLocation per breach location, with linkages restored from the .blLinks file.
	 */
	@Override
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetDataLocations.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		Element dirElem = new Element("Direction");
		boolean isInput = direction == DataLocation.INPUT_LOCATIONS;
		String dirString = isInput? "Input": "Output";
		dirElem.setText(dirString);
		root.addContent(dirElem);
		//	If this has no compute options, its the base and RAS should know a project directory
		ComputeOptions co = modelAlt.getComputeOptions();
		// An alternative without compute options is the base alternative, so the server also needs
		// the project's ras directory.
		if(co == null)
		{
			Element directory = new Element("ProjectDirectory");
			directory.setText(getDirectory());
			root.addContent(directory);
		}
		List<DataLocation> dataLocationList = new ArrayList<DataLocation>();
		try
		{
			Document responseDoc = callRas(doc);
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc))
			{
				return dataLocationList;
			}
			Element rvRoot = responseDoc.getRootElement();
			// Breach locations come from a separate GetBreachXML request, so input locations cost
			// two server calls.
			if(isInput)
			{
				DataLocationUtilities.loadDataLocations(rvRoot, dataLocationList, modelAlt);
				//	now add or merge in the breach data locations, if any.
				List<BreachLocation>breachLocs = getBreachLocations(modelAlt);
				List<DataLocation>breachDataLocs = new ArrayList<DataLocation>();
				String parameter = RasPluginI18n.getI18n("BreachLoc.Parameter").getText();
				// The loop tolerates a null list from getBreachLocations and skips null entries.
				for(int i=0; breachLocs != null && i<breachLocs.size(); i++)
				{
					BreachLocation breachLoc = breachLocs.get(i);
					if(breachLoc != null)
					{
						RasDataLocation dataLoc = new RasDataLocation(modelAlt, breachLoc.toString(), parameter);
						dataLoc.setBreachLocation(breachLoc);
						String desc = RasPluginI18n.getI18n("BreachLoc.Description").format(breachLoc);
						dataLoc.setDescription(desc);
						breachDataLocs.add(dataLoc);
					}
				}
				//	see if we have some prior linkages then try to put them in their particular dataLocation
				loadBreachDataLocations(modelAlt, breachDataLocs);
				// Breach locations are appended after the server's own locations.
				dataLocationList.addAll(breachDataLocs);
			}
			else
			{
				DataLocationUtilities.loadOutputDataLocations(rvRoot, dataLocationList, modelAlt);
			}
		}
		catch(InvocationTargetException e)
		{
			logCallException("getDataLocations(RAS):", e);
		}
		return dataLocationList;
	}
	/**
	 * Sends the ordinary data locations to the server and writes the breach ones to the .blLinks
	 * file; a failed file write is only logged and does not change the return value.
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.SetDataLocations.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		ComputeOptions co = modelAlt.getComputeOptions();
		List<DataLocation> dataLocationsCopy = new ArrayList<DataLocation>();
		dataLocationsCopy.addAll(dataLocations);
		//	remove the breach locs...
		Iterator<DataLocation> iter = dataLocationsCopy.iterator();
		List<DataLocation> breachLocations = new ArrayList<DataLocation>();
		// The copy is filtered so the caller's list is left unchanged; RasDataLocation entries are
		// moved out.
		while(iter.hasNext())
		{
			DataLocation dl = iter.next();
			if(dl instanceof RasDataLocation)
			{
				iter.remove();
				breachLocations.add(dl);
			}
		}
		DataLocationUtilities.saveDataLocations(root, dataLocationsCopy);
		//	save the breach locs to their own file
		Element breachLocRoot = new Element("BreachLocationDataLocations");
		DataLocationUtilities.saveDataLocations(breachLocRoot, breachLocations);
		// Written before the server call, so the linkages are saved even when the call then fails.
		boolean rv = saveBreachDataLocations(modelAlt, breachLocations);
		if(!rv)
		{
			_logger.log(Level.INFO, "setDataLocations(" + "RAS" + "):failed to save .blLinks file for {0}",modelAlt);
			_logger.log(Level.INFO, "setDataLocations(" 
										+ "RAS" 
										+ "):breach linkages: {0}",breachLocations);
		}
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
		}
		catch(InvocationTargetException e)
		{
						
			logCallException("setDataLocations(RAS):", e);
		}
		return false;
	}
	//	returns false if there is no breach linkage file.
	//	this will try to match the linked dataLocations (if any) to their
	//	appropriate items in breachDataLocs.
	private boolean loadBreachDataLocations(ModelAlternative modelAlt, List<DataLocation> breachDataLocs)
	{
		RmaFile bDataLocFile = getBreachDataLocFile(modelAlt);
		if(bDataLocFile == null)
		{
			return false;
		}
		Document doc = XMLUtilities.loadDocument(bDataLocFile);
		if(doc != null)
		{
			List<DataLocation> dataLocsFromFile = new ArrayList<DataLocation>();
			DataLocationUtilities.loadDataLocations(doc.getRootElement(), dataLocsFromFile, modelAlt);
			//	for each in breachDataLocs, see if there's a similar breach location.
			for(int i=0; i<breachDataLocs.size(); i++)
			{
				DataLocation dl = breachDataLocs.get(i);
				// indexOf depends on DataLocation.equals to pair a fresh breach location with the
				// one saved in the file, which carries its linkage.
				int idx = dataLocsFromFile.indexOf(dl);
				if(idx > -1)
				{
					dl = dataLocsFromFile.get(idx);
					//	now replace in the original list,
					if(dl != null)
					{
						breachDataLocs.set(i, dl);
					}
				}
				else
				{
					_logger.log(Level.INFO, "loadBreachDataLocations(RAS):failed to find existing linkage for {0}", dl); 
				}
			}
			
		}
		return true;
	}
	
	/**
	 * Returns only the saved breach locations that are linked to another location; an unreadable
	 * or missing file yields an empty list.
	 */
	private List<DataLocation> loadLinkedBreachLocs(ModelAlternative modelAlt)
	{
		List<DataLocation>linkedDataLocs = new ArrayList<DataLocation>();
		RmaFile bDataLocFile = getBreachDataLocFile(modelAlt);
		if(bDataLocFile == null)
		{
			return linkedDataLocs;
		}
		Document doc = XMLUtilities.loadDocument(bDataLocFile);
		if(doc != null)
		{
			List<DataLocation> dataLocsFromFile = new ArrayList<DataLocation>();
			DataLocationUtilities.loadDataLocations(doc.getRootElement(), dataLocsFromFile, modelAlt);
			//	keep only the data locations that are linked to something
			for(int i=0; i<dataLocsFromFile.size(); i++)
			{
				DataLocation dl = dataLocsFromFile.get(i);
				if(dl != null && dl.getLinkedToLocation() != null)
				{
					linkedDataLocs.add(dl);
				}
				
			}
		}
		return linkedDataLocs;
	}
	/**
	 * Replaces the .blLinks file with a BreachDataLocations document holding the given locations
	 * and returns the save result.
	 */
	private boolean saveBreachDataLocations(ModelAlternative modelAlt, List<DataLocation> breachLocations)
	{
		RmaFile bDataLocFile = getBreachDataLocFile(modelAlt);
		if(bDataLocFile == null)
		{
			return false;
		}
		Element root = new Element("BreachDataLocations");
		DataLocationUtilities.saveDataLocations(root, breachLocations);
		Document doc = new Document(root);
		_logger.log(Level.FINE,"saveBreachDataLocations(RAS):saving breach datalocations for {0} to {1}", 
				new Object[]{modelAlt, bDataLocFile.getAbsolutePath()});
		return XMLUtilities.saveDocument(doc, bDataLocFile);
	}
	/**
	 * Example: plan file "ras/x.p01" becomes the project's absolute path "<project>/ras/x.p01", so
	 * the file is "<project>/ras/x.p01.blLinks".
	 */
	private RmaFile getBreachDataLocFile(ModelAlternative modelAlt)
	{
		String planFile = modelAlt.getFilename();
		if(!RMAIO.isFullPath(planFile))
		{
			planFile = Project.getCurrentProject().getAbsolutePath(planFile);
		}
		//	and append the .blLinks extension to the plan file
		String breachFile = planFile.concat(".blLinks");
		RmaFile bDataLocFile = FileManagerImpl.getFileManager().getFile(breachFile);
		return bDataLocFile;
	}
	
	public boolean canImport()
	{
		return true;
	}	
	/**
	 * Asks the user for a RAS project file and imports it in the background into the current
	 * project's ras folder.
	 */
	public void importData()
	{
		String projectDirectory = Project.getCurrentProject().getProjectDirectory();
		if(projectDirectory == null)
		{
			String text = "Project directory is not defined. Cannot import RAS project to undefined directory.";
			Message message = new Message(text, XmlPluginUtils.ERROR_COLOR);
			addMessage(message);
			return;
		}
		String filename = getDirectory();
		JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(projectDirectory);
		RMAFilenameFilter filter = new RMAFilenameFilter("prj", "RAS Project Files");
		chooser.setFileFilter(filter);
		chooser.setDialogTitle("Select RAS project to import from");
		// Cancelling the dialog returns without contacting the server.
		int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
		if(rv != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File f = chooser.getSelectedFile();
		if(f == null)
		{
			return;
		}
		importData(f, projectDirectory, true);
	}
	/**
	 * Builds an ImportData request; with runInBackground a progress indicator runs it and must be
	 * shown to start it, otherwise it runs on the calling thread.
	 */
	private void importData(File f, final String projectDirectory, boolean runInBackground)
	{
		final Document doc = _xmlUtils.createRequestDocument(RasCommandType.ImportData.toString());
		final Element root = doc.getRootElement();
		addRestartFlag(root, true);
		ProgressIndicator pi = null;
		if(runInBackground)
		{
			pi = new ProgressIndicator(Browser.getBrowserFrame(), 100, "Importing RAS....");
			pi.setIndeterminate(true);
			pi.setLocationRelativeTo(Browser.getBrowserFrame());
		}
		final ProgressIndicator fPi = pi;
		// The source and destination elements are added inside the runnable, so the request is
		// completed on the thread that sends it.
		Runnable runner = new Runnable(){
			@Override
			public void run()
			{
				Element srcElem = new Element("ProjectFileName");
				srcElem.setText(f.getAbsolutePath());
				root.addContent(srcElem);
				Element dirElem = new Element("DestinationProjectFile");
				String destPath = RMAIO.concatPath(projectDirectory, RAS_DIR);
				RmaFile prjFile = Project.getCurrentProject().getProjectFile();
				String fileName = RMAIO.getFileNameNoExtension(prjFile.getAbsolutePath());
				destPath = RMAIO.concatPath(destPath, fileName.concat(".prj"));
				dirElem.setText(destPath);
				root.addContent(dirElem);
				boolean statusRv = false;
				try
				{
					Document resonseDoc = callRas(doc);
					statusRv = _xmlUtils.getReturnStatusAsBoolean(resonseDoc);
					Browser.getBrowserFrame().addMessage("RAS import " + (statusRv? "successful":"failed"));
				}
				catch (InvocationTargetException e) 
				{
					logCallException("importData(RAS):", e);	
				}
				finally
				{
					// The finally block hides the indicator and notifies listeners even when the
					// call throws, in which case the status is false.
					if(fPi != null)
					{
						fPi.setVisible(false);
					}
					fireImportComplete(statusRv);
				}
			
			}
		};
		if(pi != null)
		{
			pi.setRunnable(runner);
			pi.setVisible(true);
		}
		else
		{
			runner.run();
		}
	}
	/**
	 * Walks the list from the end, so a listener may remove itself during the callback without
	 * skipping others.
	 */
	protected void fireImportComplete(boolean success)
	{
		for(int i=_importListeners.size()-1; i>=0; --i)
		{
			_importListeners.get(i).importComplete(success);
		}
	}

	/**
	 * Opens the server's user interface for an alternative, or for the whole project when modelAlt
	 * is null, in which case the project name and ras directory are sent.
	 */
	public boolean displayApplication(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayUserInterface.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, true);
		_xmlUtils.addCurrentProject(root);
		if(modelAlt != null)
		{
			_xmlUtils.addModelAlt(modelAlt, root);
		}
		else
		{
			Project project = Project.getCurrentProject();
			Element element = new Element("ProjectName");
			element.setText(project.getName());
			root.addContent(element);
			String directory = project.getProjectDirectory();
			directory = RMAIO.concatPath(directory, RAS_DIR);
			element = new Element("ProjectDirectory");
			element.setText(directory);
			root.addContent(element);
		}
		try
		{
			Document responseDoc = callRas(doc);
			return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
		}
		catch(InvocationTargetException e)
		{
			logCallException("displayApplication(RAS):", e);
		}
		return false;
	}
	/**
	 * Every request carries a RestartRas element set to "true" or "false"; the server decides what
	 * to do with it.
	 */
	private void addRestartFlag(Element parent, boolean restart)
	{
		Element restartRas = new Element("RestartRas");
		restartRas.setText(String.valueOf(restart));
		parent.addContent(restartRas);
	}
	/**
	 * Called from callRas for each send, so the flag follows the logger level at the time of the
	 * call.
	 */
	private void addDebugFlag(Element parent)
	{
		Element restartRas = new Element("DebugXml");
		//	true when fine logging is on
		boolean debugXml = _logger.isLoggable(Level.FINE);
		restartRas.setText(String.valueOf(debugXml));
		parent.addContent(restartRas);
	}
	/**
	 * One global action that does not need an alternative; editAction turns its command into the
	 * import dialog.
	 */
	public List<EditAction> getGlobalEditActions()
	{
		List<EditAction>actions = new ArrayList<EditAction>(0);
		EditActionImpl eai = new EditActionImpl("Import Breach Locations...", getName(), "importBreachLocations");
		eai.setNeedsModelAlt(false);
		actions.add(eai);
		return actions;
	}
	
	/**
	 * Default form: a dead server may be restarted once and the request retried.
	 */
	private Document callRas(Document requestDoc) throws InvocationTargetException
	{
		return callRas(requestDoc, true);
	}
	//	when startRasServer is set and the server is gone, it is restarted
	//	and the call is retried once
	private synchronized Document callRas(Document requestDoc, boolean startRasServer) throws InvocationTargetException
	{
		_logger.log(Level.FINE, "callRas(RAS):command=" + requestDoc.getRootElement().getAttributeValue("command"));
		// After a successful Exit no request reaches the server; callers see an UnableToProcess
		// error document and treat it as a failed status.
		if(_shutdown)
		{
			_logger.log(Level.INFO, "callRas(RAS):we're shutdown, not calling RAS Server");
			return XmlPluginUtils.createErrorDocument(requestDoc, CommandStatus.UnableToProcess, "RAS has been shutdown");
		}
		Exception ee = null;
		String methodName = SEND_METHOD_NAME;
		addDebugFlag(requestDoc.getRootElement());
		String xmlStr = _xmlUtils.getXmlString(requestDoc);
		if(_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.INFO,"Call(RAS): {0}",xmlStr);
		}
		try
		{
			// The XML text goes through the remote sendCommand and the reply text is parsed back
			// into a document.
			String rvXml = _server.sendCommand(xmlStr);
			if(_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.INFO,"Return(RAS): {0}", rvXml);
			}
			return XMLUtilities.loadDocument(rvXml);
		}
		catch(IllegalArgumentException e)
		{
			_logger.log(Level.INFO, "invokeMethod(" + "RAS" + ")(" + methodName + "):" + "IllegalArgumentException " + e);
			if(_logger.isLoggable(Level.FINE))
			{
				e.printStackTrace();
			}
			ee = e;
		}
		catch(IllegalAccessException e)
		{
			_logger.log(Level.INFO, "invokeMethod(" + "RAS" + ")(" + methodName + "):" + "IllegalAccessException " + e);
			if(_logger.isLoggable(Level.FINE))
			{
				e.printStackTrace();
			}
			ee = e;
		}
		catch(InvocationTargetException e)
		{
			_logger.log(Level.INFO, "invokeMethod(" + "RAS" + ")(" + methodName + "):" + "Exception " + e.getCause());
			if(_logger.isLoggable(Level.FINE))
			{
				e.getCause().printStackTrace();
			}
			//	maybe we should restart the server?
			if(startRasServer && !lookupServer(1))
			{
				//	and it's dead, restart it....
				if(startRasServer())
				{
					// The retry passes false, so a second failure cannot restart the server again
					// and the recursion stops after one retry.
					return callRas(requestDoc, false);
				}
			}
			ee = e;
		}
		catch(RemoteException e)
		{
			_logger.log(Level.INFO, "callRas(RAS):RemoteException " + e);
			// A short pause before checking whether the server is still reachable; the interrupt
			// flag is restored if the sleep is interrupted.
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException ignored)
			{
				Thread.currentThread().interrupt();
			}
			//	maybe we should restart the server?
			if(startRasServer && !lookupServer(1))
			{
				//	and it's dead, restart it....
				if(startRasServer())
				{
					return callRas(requestDoc, false);
				}
			}
		}
		catch(Exception e)
		{
			_logger.log(Level.INFO, "invokeMethod(" + "RAS" + ")(" + methodName + "):" + "Exception " + e);
			if(_logger.isLoggable(Level.FINE))
			{
				e.printStackTrace();
			}
			ee = e;
		}
		finally
		{
			_logger.log(Level.INFO, "callRAS(RAS):command {0} done", requestDoc.getRootElement().getAttributeValue("command"));
		}
		// Every failure path that does not return a retried result ends here, wrapping the caught
		// exception with the command name.
		throw new InvocationTargetException(ee, "failed in call sendCommand for " + _xmlUtils.getCommand(requestDoc));
	}	
	/**
	 * FINE turns on XML debugging; the choice is saved in preferences only when a browser frame
	 * exists.
	 */
	public void setDebugXml(boolean debug)
	{
		_logger.setLevel(debug? Level.FINE: Level.INFO);
		if(Browser.getBrowserFrame() != null)
		{
			BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode("RasPluginClient");
			node.putBoolean("debugXml", debug);
		}
	}
	
	public boolean isDebugXml()
	{
		return _logger.isLoggable(Level.FINE);
	}
	
	public boolean showComputeWindow()
	{
		return _showComputeWindow;
	}
	/**
	 * Saved to preferences like debugXml so the next session starts with the same choice.
	 */
	public void setShowComputeWindow(boolean showComputeWindow)
	{
		_showComputeWindow = showComputeWindow;
		if(Browser.getBrowserFrame() != null)
		{
			BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode("RasPluginClient");
			node.putBoolean("showComputeWindow", _showComputeWindow);
		}
	}
	/**
	 * Observer that records the end of a compute from a Notification document whose
	 * NotificationType text is EndCompute; the flags start false and only update sets them.
	 */
	private class RasComputeController implements Observer
	{
		RasPluginClient _rasPlugin;
		boolean _done;
		boolean _successful;
		RasComputeController(RasPluginClient adapter)
		{
			_rasPlugin = adapter;
			_done = false;
			_successful = false;
		}
		/**
		 * Sends the command and then resets both flags, so isComputeDone stays false until an
		 * EndCompute notification arrives.
		 */
		void startCompute(String command) throws InvocationTargetException
		{
			Document doc = _xmlUtils.createRequestDocument(command);
			Document rv = _rasPlugin.callRas(doc);
			//	should contain error messages...
			_done = false;
			_successful = false;
		}
		boolean isComputeDone()
		{
			return _done;
		}
		boolean isComputeSuccessful()
		{
			return _successful;
		}
		/**
		 * Success is read from a Success child of the NotificationType element; when it is
		 * missing, _done is still set and _successful keeps its value.
		 */
		@Override
		public void update(Observable o, Object arg)
		{
			if(arg instanceof Document)
			{
				Element root = ((Document)arg).getRootElement();
				String docType = root.getName();
				if("Notification".equals(docType))
				{
					Element type = root.getChild("NotificationType");
					String text = type.getText();
					if("EndCompute".equals(text))
					{
						String success = type.getChildText("Success");
						if(success != null)
						{
							_successful = Boolean.parseBoolean(success);
						}
						_done = true;
					}
				}
			}
		}
	}
	/**
	 * Returns null when modelAlt is null or the plan information cannot be fetched, and an empty
	 * list when it has no BreachLocations element; only children that BreachLocation accepts are
	 * added.
	 */
	@Override
	public List<BreachLocation> getBreachLocations(ModelAlternative modelAlt)
	{		
		List<BreachLocation>list = new ArrayList<BreachLocation>();
		if(modelAlt==null)
		{
			return null;
		}		
		Element root = getBreachXML(modelAlt);
		if(root ==null)
		{
			return null;
		}
		String xmlTxt = new XMLOutputter().outputString(root);
		_logger.log(Level.FINE,"getBreachLocations(RAS):recieved {0}", xmlTxt);		
		Element breachLocations = root.getChild("BreachLocations");	
		if(breachLocations==null)
		{
			_logger.log(Level.INFO, "getBreachLocations(RAS):no breach locations found in document");
			return list;
		}
		List<Element>breaches = breachLocations.getChildren();
		for(int i=0; i<breaches.size(); i++)
		{
			Element breachElem = breaches.get(i);
			BreachLocation bl = new BreachLocation();			
			if(bl.setXMLElement(breachElem))
			{
				list.add(bl);
			}
		}		
		return list;
	}
	/**
	 * Returns the reply's RASPlanInformation element, or null on a failed status or call.
	 */
	private Element getBreachXML(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetBreachXML.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);		
		try
		{
			Document responseDoc = callRas(doc,true);					
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				return null;
			}
			Element responseRoot = responseDoc.getRootElement();
			Element planInfoElem = responseRoot.getChild("RASPlanInformation");
			return planInfoElem;
		}
		catch(InvocationTargetException e)
		{
			logCallException("getBreachXML(RAS):", e);
		}
		return null;
	}
	/**
	 * Always returns true without a server call; the elevations travel with the Compute request
	 * built by addBreachElevs.
	 */
	@Override
	public boolean setBreachElevations(String simName, String rasPlanName, List<BreachLocation> elevations)
	{
		//	breach elevations are sent as part of the compute
		return true;
	}
	/**
	 * For each linked breach location, rewrites its DSS path for this compute, reads the fragility
	 * output there and, when the elevation is valid, appends the breach location's XML to
	 * breachElevsElem; a missing path, breach location or readable record stops the compute with
	 * an error.
	 */
	private boolean addBreachElevs(ModelAlternative modelAlt, Element breachElevsElem, List<DataLocation>breachDataLocs)
	{
		ComputeOptions ci = modelAlt.getComputeOptions();
		String dssFile = ci.getDssFilename();
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(dssFile);
		hec2.wat.model.ComputeOptions watCi = (hec2.wat.model.ComputeOptions)modelAlt.getComputeOptions();
		List<BreachLocation>breachLocs = getBreachLocations(modelAlt);
		for(int i=0; i<breachDataLocs.size(); i++)
		{
			DataLocation dl = breachDataLocs.get(i);
			if(dl instanceof RasDataLocation)
			{
				RasDataLocation rasDl = (RasDataLocation)dl;
				DataLocation linkedDl = rasDl.getLinkedToLocation();
				if(linkedDl != null)
				{
					String dssPath = linkedDl.getDssPath();
					// The path is first adjusted for dynamic linkages and then, below, moved to
					// this compute's F part prefix.
					dssPath = fixDynamicLinkage(dssPath, modelAlt.getDynamicLinkages(), modelAlt.getComputeOptions());
					if(dssPath == null)
					{
						String msg = RasPluginI18n.getI18n("BreachCompute.Msg.MissingDssPath").format(rasDl);
						addComputeErrorMessage(msg);
						return false;
					}
					BreachLocation breachLoc = rasDl.getBreachLocation();
					if(breachLoc == null)
					{
						String msg = RasPluginI18n.getI18n("BreachCompute.Msg.MissingBreechLoc").format(rasDl);
						addComputeErrorMessage(msg);
						return false;
					}
					else if(breachLocs != null)
					{
						// The enabled flag comes from the server's current breach list, matched by
						// equals, so a location disabled in RAS stays disabled.
						for(int b=0; b<breachLocs.size(); b++)
						{
							BreachLocation bl = breachLocs.get(b);
							if(breachLoc.equals(bl))
							{
								breachLoc.setEnabled(bl.isEnabled());
								break;
							}
						}
					}
					// Uses the compute options' F part; the rewrite example is at the fixFPart
					// overload that takes compute options.
					dssPath = fixFPart(dssPath, ci);
					dssId.setDSSPath(dssPath);
					FragilityCurveOutput output = new FragilityCurveOutput(dssId);
					// A record that cannot be read is reported with the DSS file and path that
					// were tried, so the user can find the missing data.
					if(!output.successfullyReadPDC())
					{
						String msg = RasPluginI18n.getI18n("BreachCompute.Msg.MissingWseRecord").format(rasDl);
						addComputeErrorMessage(msg);
						msg = RasPluginI18n.getI18n("BreachCompute.Msg.DssFile").format(dssId.getFileName());
						addComputeErrorMessage(msg);
						msg = RasPluginI18n.getI18n("BreachCompute.Msg.DssPath").format(dssId.getDSSPath());
						addComputeErrorMessage(msg);
						return false;
					}
					int lifeCycle = watCi.getCurrentLifecycleNumber() - 1;
					int event = watCi.getCurrentEventNumber() - 1;
					double elev = output.getBreachElevation();
					// An invalid elevation adds no element for this location, and the loop goes on
					// without an error.
					if(RMAConst.isValidValue(elev))
					{
						String msg = RasPluginI18n.getI18n("BreachCompute.Msg.SettingBreechElev").format(new Object[]{breachLoc, elev});
						addComputeMessage(msg);
						if(output.getBreachMethod() == StructureBreachMethods.PIPING)
								breachLoc.setIsPiping(true);
						else
							breachLoc.setIsPiping(false);
						
						breachLoc.setTriggerWS(elev);
						// A duration switches the location to a threshold trigger at the same
						// elevation; without one the trigger mode is WSE.
						if(output.getDurationInHours()!=null){
							breachLoc.setThresholdDuration(output.getDurationInHours());						
							breachLoc.setThresholdWS(elev);
						}
						else
						breachLoc.setTriggerMode("WSE");						
						
						
						Element breachLocElement = breachLoc.getXMLElement();
						Element breachStructureElement = new Element("BreachStructure");
						boolean favbool = getIsBreachStructure(output);	
						// Boolean.toString gives "true", which becomes "True" after its first
						// letter is capitalized.
						String breachStructureBool = Boolean.toString(favbool);
						//	capitalize the first letter of the boolean text
						breachStructureElement.setText(breachStructureBool.substring(0, 1).toUpperCase() + breachStructureBool.substring(1).toLowerCase());	
						breachLocElement.addContent(breachStructureElement);
						breachLoc.setXMLElement(breachLocElement);
						breachElevsElem.addContent(breachLocElement);				
					}
				}
			}
		}
		// The count is the number of breach elements actually added, which may be fewer than the
		// linked locations.
		addComputeMessage("Added " + breachElevsElem.getChildren().size() + " Brreach Locations to be sent to RAS");
		return true;
	}
	/**
	 * Returns true for every output, so every breach element gets BreachStructure "True".
	 */
	private boolean getIsBreachStructure(FragilityCurveOutput output) {
		//	always treated as a breach structure
		return true;
	}
	/**
	 * With no linkages the path is returned unchanged; otherwise the compute F part, up to its
	 * last colon, is combined with the path's last segment and offered to the linkages.
	 */
	private String fixDynamicLinkage(String dssPath, List<DynamicLinkage> dynamicLinkages, ComputeOptions computeOptions)
	{
		if(dynamicLinkages == null || dynamicLinkages.size()==0){
			return dssPath;
		}
		String newFpart = computeOptions.getFpart();
		//	drop everything from the last ':' on
		int idx = newFpart.lastIndexOf(':');
		if(idx > -1)
		{
			newFpart = newFpart.substring(0, idx);
		}		
		String path = fixFPart(dssPath, dynamicLinkages, newFpart);
		if(path != null)
		{
			return path;
		}
		return dssPath;
	}
	/**
	 * Example: new prefix "A:B" and path F part "X:Y" give ":Y", then "A:B:Y", which a matching
	 * linkage may still replace; an F part without a colon returns null.
	 */
	private String fixFPart(String dssPath, List<DynamicLinkage>linkages, String newFpart)
	{
		DSSPathname pathname = new DSSPathname(dssPath);
		String fpart = pathname.fPart();
		int idx = fpart.lastIndexOf(':');
		if(idx > -1)
		{
			fpart = fpart.substring(idx);
			fpart = newFpart.concat(fpart);
			String tmpFPart = fixupFpart(fpart, linkages);
			if(tmpFPart != null)
			{
				String msg = "Changed FPart for path " + pathname.toString() + " to " + tmpFPart;
				addComputeLogMessage(msg);
				fpart = tmpFPart;
			}
			pathname.setFPart(fpart);
			return pathname.getPathname();
		}
		return null;
		
	}
	/**
	 * Tries the linkages in order and returns the first non-null rewrite; entries that are not
	 * DynamicLinkage are skipped.
	 */
	protected String fixupFpart(String fpart, List<DynamicLinkage> linkages)
	{
		if(linkages == null)
		{
			return null;
		}
		for(int i=0; i<linkages.size(); i++)
		{
			Object obj = linkages.get(i);
			if(obj instanceof DynamicLinkage)
			{
				DynamicLinkage dl = (DynamicLinkage)obj;
				String newFpart = dl.fixPathPart(fpart);
				if(newFpart != null)
				{
					return newFpart;
				}
			}
		}
		return null;
	}	
	/**
	 * Keeps the compute F part up to its last colon and the path's F part from its last colon on:
	 * compute "A:B:C" and path F part "X:Y" give "A:B:Y".
	 */
	private String fixFPart(String dssPath, ComputeOptions ci)
	{
		DSSPathname pathname = new DSSPathname(dssPath);
		String fpart = pathname.getFPart();
		String myfpart = ci.getFpart();
		int idx = myfpart.lastIndexOf(':');
		myfpart = myfpart.substring(0, idx);
		idx = fpart.lastIndexOf(':');
		fpart = fpart.substring(idx);		
		String computeFpart = myfpart.concat(fpart);	
		pathname.setFPart(computeFpart);
		return pathname.getPathname();
	}
	/**
	 * Sends the alternative and project unit system and returns the output variables the server
	 * offers; any failure yields an empty list.
	 */
	public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetOutputVariables.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		int unitSys = Project.getCurrentProject().getUnitSystem();
		XMLUtilities.addChildContent(root, "UnitSys", unitSys);
		List<OutputVariable>outputVars = new ArrayList<OutputVariable>();
		try
		{
			Document responseDoc = callRas(doc,true);					
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				return outputVars;
			}
			Element responseRoot = responseDoc.getRootElement();
			Element outputVariableElem = responseRoot.getChild("OutputVariables");
			if(outputVariableElem == null)
			{
				_logger.log(Level.INFO, "getAvailOutputVariables(" 
						+ "RAS" 
						+ "):failed to find the OutputVariables Element in the return");
				return outputVars;
			}
			List outputVarElems = outputVariableElem.getChildren();
			for(int i=0; i<outputVarElems.size(); i++)
			{
				Element ovarElem = (Element)outputVarElems.get(i);
				if(ovarElem != null)
				{
					OutputVariableImpl ovar = _xmlUtils.retrieveOutputVariable(ovarElem, getName());
					if(ovar != null)
					{
						outputVars.add(ovar);
					}
				}
			}
			return outputVars;
		}
		catch(InvocationTargetException e)
		{
			logCallException("getAvailOutputVariables(RAS):", e);
		}		
		return outputVars;
	}
	/**
	 * Sends the requested variables and copies each returned value onto the variable with the same
	 * name; returns false when the reply lacks OutputVariables or the call throws.
	 */
	public boolean computeOutputVariables(List<OutputVariable> outputVars, ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.ComputeOutputVariables.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);		
		int unitSys = Project.getCurrentProject().getUnitSystem();
		XMLUtilities.addChildContent(root, "UnitSys", unitSys);		
		Element outputVarsElem = new Element("OutputVariables");
		root.addContent(outputVarsElem);
		for(int i=0; i<outputVars.size(); i++)
		{
			OutputVariable ovar = outputVars.get(i);
			if(ovar != null)
			{
				Element ovarElem = _xmlUtils.storeOutputVariable(ovar);
				outputVarsElem.addContent(ovarElem);
			}
		}
		try
		{
			Document responseDoc = callRas(doc,true);					
			Element responseRoot = responseDoc.getRootElement();
			Element outputVariableElem = responseRoot.getChild("OutputVariables");
			if(outputVariableElem == null)
			{
				_logger.log(Level.INFO, "computeOutputVariables(" 
						+ "RAS" 
						+ "):failed to find the OutputVariables Element in the return");
				return false;
			}
			List<Element> outputVarElems = outputVariableElem.getChildren();
			for(int i=0; i<outputVarElems.size(); i++)
			{
				Element ovarElem = outputVarElems.get(i);
				if(ovarElem != null)
				{
					String name = XMLUtilities.getChildElementAsString(ovarElem, "Name", null);
					if(name != null)
					{
						OutputVariable ovar = findOutputVar(name, outputVars);
						if(ovar != null)
						{
							// A missing or unreadable Value sets negative infinity.
							double value = XMLUtilities.getChildElementAsDouble(ovarElem, 
																				"Value", 
																				Double.NEGATIVE_INFINITY);
							((OutputVariableImpl)ovar).setValue(value);
						}
					}
				}
			}
			return true;
		}
		catch(InvocationTargetException e)
		{
			logCallException("computeOutputVariables(RAS):", e);
		}
		return false;
	}
	/**
	 * Linear search by exact name; the first match wins.
	 */
	private OutputVariable findOutputVar(String name, List<OutputVariable>outputVars)
	{
		if(name == null)
		{
			return null;
		}
		int size = outputVars.size();
		for(int i=0; i<size; i++)
		{
			OutputVariable ovar = outputVars.get(i);
			if(name.equals(ovar.getName()))
			{
				return ovar;
			}
		}
		return null;
	}
	/**
	 * Returns the reply's HasOutputVariables flag, or false on any failure.
	 */
	public boolean hasOutputVariables(ModelAlternative modelAlt)
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.HasOutputVariables.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		_xmlUtils.addCurrentProject(root);
		_xmlUtils.addModelAlt(modelAlt, root);
		try
		{
			Document responseDoc = callRas(doc,true);					
			if(!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
			{
				return false;
			}
			Element responseRoot = responseDoc.getRootElement();
			return XMLUtilities.getChildElementAsBoolean(responseRoot, "HasOutputVariables", false);
		}
		catch(InvocationTargetException e)
		{
			logCallException("getAvailOutputVariables(RAS):", e);
		}
		return false;
	}
	/**
	 * Finds the current project's RAS project file and imports it synchronously into the new
	 * project's ras folder; returns false only when no such file exists.
	 */
	public boolean saveProjectAs(Project currentProject, Project saveAsProject)
	{
		String currentWkspPath = getWorkspacePath(currentProject);
		if(currentWkspPath == null)
		{
			return false;
		}
		File currentFile = new File(currentWkspPath);
		//	get the file name and the project directory from the new project....
		RmaFile file = saveAsProject.getProjectFile();
		String newName = file.getName();
		newName = RMAIO.getFileNameNoExtension(newName);
		String dir = saveAsProject.getProjectDirectory();
		dir = RMAIO.concatPath(dir, RAS_DIR);
		dir = RMAIO.concatPath(dir, newName);
		dir = dir.concat(".prj");
		// runInBackground is false so the copy finishes before this method returns.
		importData(currentFile, saveAsProject.getProjectDirectory(), false);
		return true;
	}
	/**
	 * Lists the .prj files in the project's ras folder and prefers one whose base name equals the
	 * project name, ignoring case; otherwise the first listed file is used, and null when there
	 * are none.
	 */
	private String getWorkspacePath(Project project)
	{
		String projectDirectory = project.getProjectDirectory() + RmaFile.separator + RAS_DIR;
		WildCardFileFilter filter = new WildCardFileFilter("*.prj");
		filter.setAcceptDirectories(false);
		List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
		if(l.size() == 0){
			_logger.log(Level.INFO, "getWorkspacePath(" 
					+ "RAS" 
					+ "):" 
					+ "no RAS workspace files found in {0}", 
					projectDirectory);
			return null;
		}
		String wkspPath = null;
		String name = project.getName();
		for(int i=0; i<l.size(); i++)
		{
			String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
			if(name.equalsIgnoreCase(wkspFilename))
			{
				wkspPath = l.get(i);
				break;
			}
		}
		if(wkspPath == null)
		{
			wkspPath = l.get(0);		
		}
		return wkspPath;
	}

	/**
	 * Converts each child of the reply's Properties element into a property when both Key and
	 * Value are present; failures leave the result empty.
	 */
	public Properties getProperties()
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetProperties.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		Properties props = new Properties();
		try
		{
			Document responseDoc = callRas(doc);
			boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
			if(b)
			{
				root = responseDoc.getRootElement();
				Element propsElem = root.getChild("Properties");
				List<Element> children = propsElem.getChildren();
				for(int i=0; i<children.size(); i++)
				{
					Element kid = children.get(i);
					String key = XMLUtilities.getChildElementAsString(kid, "Key", null);
					String value = XMLUtilities.getChildElementAsString(kid, "Value", null);
					if(key != null && value != null)
					{
						props.setProperty(key, value);
					}
				}
			}
		}
		catch(InvocationTargetException e)
		{
			if(_logger.isLoggable(Level.FINE))
			{
				e.getTargetException().printStackTrace();
			}
		}
		return props;
	}

	/**
	 * Sends ShutdownRas and returns its status; unlike close it does not set _shutdown.
	 */
	public boolean shutdownNow()
	{
		Document doc = _xmlUtils.createRequestDocument(RasCommandType.ShutdownRas.toString());
		Element root = doc.getRootElement();
		addRestartFlag(root, false);
		Properties props = new Properties();
		boolean b = false;
		try
		{
			Document responseDoc = callRas(doc);
			b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
		}
		catch(InvocationTargetException e)
		{
			if(_logger.isLoggable(Level.FINE))
			{
				e.getTargetException().printStackTrace();
			}
		}
		return b;
	}
	public PluginAuthor getAuthor()
	{
		return _pluginAuthor;
	}

	/**
	 * Writes to standard output, prefixed with "{threadName} " when _showThreadName is set.
	 */
	protected void println2(String line)
	{
		if(_showThreadName)
		{
			Thread t = Thread.currentThread();
			line = "{" + t.getName() +"} " + line;
		}
		System.out.println(line);
	}

	/**
	 * Logs the wrapper's message and, at FINE level, prints the stack trace of the wrapped cause
	 * when one exists.
	 */
	protected void logCallException(String methodStr, InvocationTargetException e)
	{
		Throwable ee = e;
		if(e.getTargetException() != null)
		{
			ee = e.getTargetException();
		}
		_logger.log(Level.INFO, methodStr + " " + e.getMessage() + ":" + e);
		if(_logger.isLoggable(Level.FINE))
		{
			ee.printStackTrace();
		}
	}
	/*
	 * Used to test the server. 
	 */
	public static void main(String[] args)
	{
		// Returns without starting anything when checkForApp reports false; otherwise the
		// constructor starts and connects to a server.
		if(!checkForApp())
		{
			return;
		}
		new RasPluginClient();
	}
	/**
	 * Sends a ping with restart disabled, so asking does not restart a dead server.
	 */
	public boolean isServerAlive()
	{
		return pingServer();
	}
	public boolean startServer()
	{
		return startRasServer();
	}
	
	/**
	 * Reflects any increase made by getRmiPort.
	 */
	public int getServerPort()
	{
		return _requestedPort;
	}
	
	XmlPluginUtils getXmlUtilities(){
		return _xmlUtils;
	}	

	/**
	 * Finds a port for the RMI registry, stepping up by 100 while the
	 * current port is in use.
	 */
	protected int getRmiPort()
	{
		boolean portInUse = false;
		do
		{	
			try
			{
		        // getRegistry alone does not contact the port, so the list call below is what
		        // proves a registry is there; when one answers, the port moves up by 100, e.g.
		        // 5901 to 6001.
		        Registry registry = LocateRegistry.getRegistry("localhost", _requestedPort);
				if(registry != null)
				{
					/*  We need to make sure a registry is listening 	*/
					/*  on our port.									*/
					registry.list();
					_logger.log(Level.FINE, "getRmiPort(" + "RAS" + "): found registry on {0}", _requestedPort);
					portInUse = true;
					_requestedPort += 100;
        		}
			}
			catch(RemoteException re)
			{
				/*	Perhaps some other service is using this port. */
				/*	Try and connect to it. 		*/
				Socket sock = null;
				// When no registry answers, a plain socket checks for any other listener: a
				// successful connect or a BindException moves the port up by 100, while a refused
				// connection, unknown host or other IOException accepts the current port.
				try
				{
					sock = new Socket("localhost", _requestedPort);
					_logger.log(Level.FINE, "getRmiPort(" + "RAS" + "): found port {0} in use", _requestedPort);
					portInUse = true;
					_requestedPort += 100;
				}
				catch(UnknownHostException e)
				{
					portInUse = false;
					_logger.info("getRmiPort(" + getName() + ") " + "on port " + _requestedPort + " UnknownHostException "+ e);
				}
				catch(ConnectException ce)
				{
					_logger.info("getRmiPort(" + getName() + ") " + "on port " + _requestedPort + " ConnectException "+ ce);
					portInUse = false;
				}
				catch(BindException be)
				{
					_logger.fine("getRmiPort(" + getName() + ") " + "on port " + _requestedPort + " BindException "+ be);
					portInUse = true;
					_requestedPort += 100;
				}
				catch(IOException e)
				{
					portInUse = false;
					_logger.info("getRmiPort(" + getName() + ") " + "on port " + _requestedPort + " IOException "+ e);
				}
				if(sock != null)
				{
					try
					{
						sock.close();
					}
					catch(IOException ignored){}
				}		
			}
		}
		while(portInUse);
		_logger.log(Level.INFO, "getRmiPort(" + "RAS" + "): returning rmi port {0}", _requestedPort);
		return _requestedPort;
	}
}
