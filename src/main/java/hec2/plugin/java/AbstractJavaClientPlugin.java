/*
 * Runs a plugin's work in a separate server process and reaches it through a Java RMI registry.
 * startServer picks a launcher by OS type code. Each launcher builds a command, starts the process
 * in a starter thread, and then calls lookupServer, which polls the registry until a remote object
 * bound under getServerName() appears and stores it in _javaServer. isServerAlive guards every
 * remote call: it waits for a pending starter, then looks up or pings the server, and may relaunch
 * it. The project, save, log and close methods forward to that stub and turn RMI failures into
 * logged messages and false or null results.
 */
package hec2.plugin.java;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.message.Message;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;

import hec2.io.VersionFile;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.InstallablePlugin;
import hec2.plugin.OpenProjectException;
import hec2.plugin.PluginException;
import hec2.util.FindHecApp;
import hec2.util.Hec2I18n;
import hec2.watershed.util.ConfigFileEditor;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

/**
 * Abstract class that details a Plugin whose server opens in an RMI registry.
 * 
 */
@SuppressWarnings("Convert2Lambda")
public abstract class AbstractJavaClientPlugin 
									extends AbstractComputablePlugin
									implements InstallablePlugin {

	/**
	 * Logs how long process launch and registry lookup take, at config level.
	 */
	private static final MarkingClassLogger TIMING_LOGGER = MarkingClassLogger.forMarkingClass(LogPluginTimingInfo.class);
	/**
	 * Default sleep between failed lookups, also used as the fixed sleep between failed registry
	 * locates in lookupServer.
	 */
	private static final int DEFAULT_WAIT_TIME_MS = 1000;
	/**
	 * Default number of registry attempts per launch; lookups get three times this many in total.
	 */
	private static final int DEFAULT_RETRY_COUNT = 10;
	/**
	 * Per-instance logger named after the concrete subclass.
	 */
	private Logger LOGGER = Logger.getLogger(getClass().getName());

	/**
	 * Registry port. getRmiPort can raise it in steps of 100 before a launch, and every later
	 * lookup and getServerPort use the raised value.
	 */
	protected int _requestedPort;
	/**
	 * Set by a launcher, cleared by the starter once its lookup finishes, and cleared by
	 * isServerAlive after joining.
	 */
	private Thread _starterThread;
	/**
	 * Outcome of the last post-launch lookup; the launchers read it to decide whether to reopen
	 * the project and whether to mark a first launch as failed.
	 */
	protected boolean _serverStarted;
	/**
	 * Remote stub, null until a registry lookup finds an AbstractJavaServerPlugin bound under
	 * getServerName().
	 */
	protected AbstractJavaServerPlugin _javaServer;
	/**
	 * Handle from Runtime.exec; close destroys it only when the application is exiting.
	 */
	protected Process _serverProcess;
	/**
	 * Cached by getConfigFileName so every launch reuses one config path.
	 */
	private File _configFile;
	/**
	 * Once true, startServer refuses to launch unless a starter thread is pending; only a
	 * successful post-launch lookup sets it back to false.
	 */
	protected boolean _serverFailedToLaunch;
	/**
	 * True until the first launch attempt ends. It selects a background start over an inline run
	 * and gates the shutdown hook.
	 */
	protected boolean _firstTime = true;
	/**
	 * Records whether the last project action was a create, so checkProjectOpened repeats the same
	 * action after a restart.
	 */
	private boolean _createProject;
	/**
	 * Keeps the launch-failure dialog to one per instance.
	 */
	private boolean _postedServerStartError;
	

	/**
	 * Only records the port; no registry or process is touched until a server call is made.
	 */
	public AbstractJavaClientPlugin(int port) {
		super();
		_requestedPort = port;
	}
	
	/**
	 * Returns true if the server is alive, otherwise returns false.
	 * Will also start the server if startServer is true.
	 *  
	 */
	public boolean isServerAlive(boolean startServer) {
		// Only the wait for a pending starter is synchronized. Callers block here until a launch
		// has finished its lookup, so they do not race the starter and see a null stub too early.
		synchronized(this) {
			// The starter thread clears _starterThread itself when it ends, so it is read once.
			Thread starterThread = _starterThread;
			if(starterThread != null && starterThread.isAlive()) {
				LOGGER.info("isServerAlive(" + getName() + "):starterThread=" + starterThread);
				try {
					starterThread.join();
					// After waiting on the first launch, the first-launch state ends here. What
					// follows depends on _javaServer, which the starter's lookup filled in.
					if(_firstTime) {
						_serverStarted = false;
						if(false != false)
							_serverFailedToLaunch = true;
						_firstTime = false;
					}
					// Prevents later calls from joining the same finished thread again.
					_starterThread = null;
				} catch(InterruptedException e) {
					LOGGER.info("isServerAlive(" + getName() + "):InterruptedException " + e);
				}
			}
		}
		
		// A launch is attempted only when no stub is held, starting is allowed, and no earlier
		// launch has failed. On the first launch the starter runs in the background, so the final
		// check below usually still sees null. Later launches run inline and have finished by
		// then.
		if(_javaServer == null && startServer) {
			// no link to server was found
			if(!_serverFailedToLaunch) {
				LOGGER.info("isServerAlive(" + getName() + "):starting server...");
				startServer();
			}
		}
		else {
			// Reached when a stub is held or starting is not allowed. Without a stub, the registry
			// is searched once, with no retries.
			if(_javaServer == null) {
				LOGGER.info("isServerAlive(" + getName() + "):looking up server in registry...");
				Registry reg = null;
				// A non-empty java.rmi.server.hostname selects the registry host. Otherwise
				// getRegistry(port) targets the local host.
				String overrideHost = System.getProperty("java.rmi.server.hostname");
				try {
					if(overrideHost != null && !overrideHost.isEmpty())
						reg = LocateRegistry.getRegistry(overrideHost, _requestedPort);
					else
						reg = LocateRegistry.getRegistry(_requestedPort);
					if(reg != null) {
						// getRegistry only builds a stub; this lookup is the first network
						// contact, so a missing registry surfaces here as RemoteException.
						Remote remote = reg.lookup(getServerName());
						// Objects bound under the name but of another type are ignored, leaving
						// _javaServer null.
						if(remote instanceof AbstractJavaServerPlugin) {
							_javaServer = (AbstractJavaServerPlugin) remote;
							LOGGER.info("isServerAlive:found in registry:" + _javaServer);
						}
					}
				} catch(RemoteException e) {
					LOGGER.info("isServerAlive(" + getName() + "):failed to find RmiRegistry on port "
							+ (overrideHost != null ? overrideHost + ":" : "")+_requestedPort);
				} catch(NotBoundException e) {
					System.out.println("isServerAlive(" + getName() + "):no server found in registry for " + getServerName());
				}
			}
			if(_javaServer != null) {
				try {
					// A stub from a process that has since died fails here with RemoteException,
					// which drives the lookup and relaunch below.
					_javaServer.ping();
					return true;
				} catch(RemoteException e) {
					LOGGER.info("isServerAlive(" + getName() + "):ping failed. " + e);
					// error getting to the server, so look it up in the registry again.
					boolean isServerAlive = this.lookupServer(1, false);
					// if it didn't find anything, then perhaps it's not running.
					// go ahead & relaunch it...
					if(!isServerAlive) {
						// lookupServer(1, false) makes at most one registry attempt and up to
						// three lookups, each failure waiting getWaitTimeMs(), and it posts no
						// dialog. Relaunching goes through startServer, which calls
						// isServerAlive(false) again first.
						if(startServer == false) {
							new Throwable("ping failed. startServer=" + startServer).printStackTrace();
							return false;
						}
						else {
							startServer();
						}
					}
				}
			}
		}
		// The result reports only whether a stub is held, not whether it answered a ping.
		LOGGER.info("isServerAlive(" + getName() + "):_javaServer=" + _javaServer);
		return _javaServer != null;
	}
	
	/**
	 * After a Server is started/restarted as a new process, this method is called to
	 * look for the process in the registry
	 */
	private boolean lookupServer(int retryCount, boolean postErrors) {
		// Runs in two phases that share one counter. First up to retryCount attempts to locate the
		// registry, each failure sleeping DEFAULT_WAIT_TIME_MS. Then lookups continue while the
		// counter stays below retryCount * 3.
		Registry reg = null;

		int cnt = 0;
		String overrideHost = System.getProperty("java.rmi.server.hostname");
		// Lower-cased only for log text.
		String name = getName().toLowerCase();
		while(cnt < retryCount && reg == null) {
			LOGGER.info("lookupServer(" + name + "):locating RMI Registry on port "
					+ (overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
			try {
				if(overrideHost != null && !overrideHost.isEmpty()) {
					reg = LocateRegistry.getRegistry(overrideHost, _requestedPort);
				} else {
					reg = LocateRegistry.getRegistry(_requestedPort);
				}
			} catch(RemoteException e1) {
				cnt++;
				try {
					Thread.sleep(DEFAULT_WAIT_TIME_MS);
				} catch(InterruptedException e) {
					;
				}
			}
		}
		// With postErrors, the failure goes both into the message list and into the one-time
		// dialog. In every case _serverStarted is marked false.
		if(reg == null) {
			LOGGER.info("lookupServer(" + name + "):Failed to locate RMI Registry on port "
					+ (overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
			if(postErrors) {
				String msg = Hec2I18n.getI18n("Plugin.Server.StartFailed").format(getName());
				addMessage(new Message(msg, Color.RED));
				postServerStartError(msg, "Server Launch Failed");
			}
			_serverStarted = false;
			return false;
		}
		LOGGER.info("lookupServer(" + name + "):found RMI Registry on port "
				+ (overrideHost != null ? overrideHost + ":" : "") + _requestedPort);

		Remote remote = null;
		// The counter carries over from the registry phase. With retryCount 10 and 2 failed
		// registry attempts, up to 28 lookups remain; at 1000 ms each, that is about 28 s before
		// giving up.
		int waitMillis = getWaitTimeMs();
		// ConnectException and NotBoundException mean the new process has not bound yet. Each one,
		// like any other RemoteException, costs a retry and a wait of getWaitTimeMs().
		while(cnt < retryCount * 3 && remote == null) {
			try {
				remote = reg.lookup(getServerName());
			} catch(AccessException e1) {
				LOGGER.info("lookupServer(" + name + "):AccessException " + e1);
				e1.printStackTrace();
				if(postErrors) {
					String msg = Hec2I18n.getI18n("Plugin.Server.StartFailed").format(getName());
					addMessage(new Message(msg, Color.RED));
					postServerStartError(msg, "Server Launch Failed");
				}
				_serverStarted = false;
				return false;
			} catch(ConnectException ce) {
				cnt++;
				try {
					Thread.sleep(waitMillis);
				} catch(InterruptedException e) {
					;
				}
			} catch(RemoteException e1) {
				LOGGER.info("lookupServer(" + name + "):RemoteException " + e1);
				e1.printStackTrace();
				cnt++;
				try {
					Thread.sleep(waitMillis);
				} catch(InterruptedException e) {
					;
				}
			} catch(NotBoundException e1) {
				cnt++;
				try {
					Thread.sleep(waitMillis);
				} catch(InterruptedException e) {
					;
				}
			}
		}

		// The instanceof test also covers null, so both the nothing-bound and wrong-type outcomes
		// fail the same way.
		if(!(remote instanceof AbstractJavaServerPlugin)) {
			if(remote != null) {
				LOGGER.info("lookupServer(" + name
						+ "):found object in Registry but it's not a BasicJavaPluginServer its " + remote);
			} else {
				LOGGER.info("lookupServer(" + name + ") no server object found in Registry");
			}
			if(postErrors) {
				String msg = Hec2I18n.getI18n("Plugin.Server.StartFailed").format(getName());
				addMessage(new Message(msg, Color.RED));
				postServerStartError(msg, "Server Launch Failed");
			}
			_serverStarted = false;
			return false;
		}
		// Only the stub is stored here; each caller sets _serverStarted from the returned value.
		_javaServer = (AbstractJavaServerPlugin) remote;
		boolean success = Boolean.valueOf(_javaServer != null);
		return success;
	}

	/**
	 * Start the server EXE if it is not running.
	 */
	public boolean startServer() {
		// add a shutdown hook to kill the server when the application shuts down
		BrowserFrame frame = com.rma.client.Browser.getBrowserFrame();
		// The hook is added only on the first call and only when a browser frame exists. It calls
		// close(true), which shuts the server down and destroys its process when the JVM exits.
		if(frame != null && _firstTime) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					close(true);
				}
			});
		}

		// On later calls a server that still answers short-circuits the launch. The first call
		// always proceeds to a launch.
		if(_firstTime == false && isServerAlive(false)) {
			LOGGER.info("startServer(" + getName() + ")server is already alive!");
			return true;
		}

		LOGGER.info("startServer(" + getName() + "):starting...");
		// After a failed launch, no new attempt is made unless a starter is still pending.
		if(_starterThread == null && _serverFailedToLaunch == true) {
			return false;
		}

		// OS type code 3 selects the shell-script launcher; any other code uses the cmd launcher.
		// A true result only means a launch was attempted; the outcome shows in _serverStarted and
		// _javaServer.
		if(RMAIO.getOSType() == 3) {
			return startServerOnLinux();
		}
		return startServerOnWindows();
	}

	protected boolean startServerOnLinux() {
		// The lower-cased name forms the script name, for example foo-server.sh for a plugin named
		// Foo.
		final String name = getName().toLowerCase();
		_starterThread = new Thread(name + " Server Starter Thread for " + name) {
			@Override
			public void run() {
				// Setting -DDEBUG_SERVERS=true keeps the requested port. Otherwise getRmiPort may
				// move _requestedPort upward, and the later lookup follows it.
				int port = Boolean.getBoolean("DEBUG_SERVERS") ? _requestedPort : getRmiPort();
				List<String> cmdList = new ArrayList<>();

				// The command order is ./<name>-server.sh, the installed script path, an optional
				// -DClientCheckInURL, and the port last. The first entry is relative to the
				// working directory.
				cmdList.add("./" + name + "-server.sh");

				String unixLikeShellScriptFullNamePath = getApplicationInstallShellScript();
				// Gives up without launching. getApplicationInstallShellScript has already told
				// the user which version is missing.
				if(unixLikeShellScriptFullNamePath == null || unixLikeShellScriptFullNamePath.isEmpty()) {
					LOGGER.info("Unable to find application location!");
					return;
				}

				cmdList.add(unixLikeShellScriptFullNamePath);

				String url = System.getProperty("ClientCheckInURL");
				if(url != null)
					cmdList.add("-DClientCheckInURL=" + url);
				cmdList.add(String.valueOf(port));

				String[] cmd;
				cmd = cmdList.toArray(new String[0]);
				LOGGER.info("startServerOnLinux:" + name + " command array is:");
				for (int c = 0; c < cmd.length; c++) {
					LOGGER.info("\t(" + c + ")" + cmd[c]);
				}

				LOGGER.info("startServerOnLinux(" + name + "): starting JavaServer on port ..." + _requestedPort);

				addMessage(Hec2I18n.getI18n("Plugin.Server.Starting").format(name));
				long startTime = System.currentTimeMillis();

				try {
					TIMING_LOGGER.atConfig().log("TIMING(%s): Server process starting at %s ms", AbstractJavaClientPlugin.this.getName(), startTime);
					// The process is not waited on; readiness is judged only by the registry
					// lookup below.
					_serverProcess = Runtime.getRuntime().exec(cmd);
					TIMING_LOGGER.atConfig().log("TIMING(%s): Server process started in %s ms", AbstractJavaClientPlugin.this.getName(), (System.currentTimeMillis() - startTime));

				} catch(IOException e) {
					LOGGER.info("startServerOnLinux(" + name + "):Failed to start Server. IOException " + e);
					String msg = Hec2I18n.getI18n("Plugin.Server.StartFailed").format(AbstractJavaClientPlugin.this.getName());
					addMessage(new Message(msg, Color.RED));
					postServerStartError(msg, "Server Launch Failed");
					_serverStarted = false;
					return;
				}
				
				// Uses the configurable retry count and posts errors, so a failed first start is
				// reported to the user.
				boolean success = lookupServer(getStartupWaitIterations(), true);
				_serverStarted = success;
				// The thread clears its own reference so that isServerAlive stops joining it.
				_starterThread = null;
				if(success) {
					_serverFailedToLaunch = false;
				}
			}

		};
		// Daemon, so a starter still polling the registry does not keep the JVM alive at exit.
		_starterThread.setDaemon(true);
		// The first launch runs in the background so the caller is not blocked. Later launches
		// call run() on this thread, so the result is known before continuing. After a 2 s pause
		// the current project is reopened, because a freshly started server has none open.
		if(_firstTime) {
			_starterThread.start();
		}
		else {
			_starterThread.run();
			Project proj = Project.getCurrentProject();
			
			try {
				Thread.sleep(2000);
			}
			catch(InterruptedException e) {
				// Restores the interrupt flag, which sleep cleared.
				Thread.currentThread().interrupt();
			}
			if(proj != null && !proj.isNoProject() && _serverStarted) {
				this.openProject(proj);
			}
		}
		// On the first launch the background thread has usually not finished yet, so failure is
		// marked provisionally. A successful lookup in the thread clears the flag again.
		if(_firstTime) {
			if(_serverStarted != true) _serverFailedToLaunch = true;
		}
		_firstTime = false;
		return true;
	}

	protected String getApplicationInstallShellScript() {
		// Finds the install location registered under getAppRegistryName() for the version from
		// getAppRegistryVersion().
		FindHecApp fha = new FindHecApp(getAppRegistryName());
		fha.findInfo();
		// get the preferred version and construct a SH file from windows config file name
		String windowsConfigName = getInstalledConfigFileName();
		// The script name comes from the installed config name without directory or extension. For
		// example, a name ending in Foo.config gives Foo.sh.
		String windowsConfigNameNoExt = RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(windowsConfigName));
		String unixyShellScript = windowsConfigNameNoExt + ".sh";
		String version = getAppRegistryVersion();
		String installDir = fha.getAppLocationFor(getAppRegistryVersion());
		if(installDir != null && installDir.length() != 0) {
			// Backslashes become the platform separator and spaces are escaped. For example,
			// /opt/My App/Foo.sh becomes /opt/My\ App/Foo.sh.
			String scriptLocation = installDir.replace('\\', File.separatorChar);
			scriptLocation = RMAIO.concatPath(scriptLocation, unixyShellScript);
			return scriptLocation.replace(" ", "\\ ");
		}

		// A null version is shown as unknown. A trailing + means this version or newer: 6.1+ is
		// shown as 6.1, followed by " or higher."
		if(version == null)
			version = "unknown";
		boolean orGreater = version.endsWith("+");
		if(orGreater)
			version = RMAIO.removeChar(version, '+');
		final String fVersion = version;
		addMessage(new Message("Failed to find Install Directory for " + getName() + " version " + version, Color.RED));
		// The dialog is queued on the event thread, because this method runs on the starter
		// thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
						"Failed to find " + getName() + " version " + fVersion + ". Please install this version"
								+ (orGreater ? " or higher." : "."),
						"Missing Version", JOptionPane.ERROR_MESSAGE);
			}
		});
		LOGGER.info("getApplicationInstallShellScript to find install directory for " + getName() + " version " + version);
		fha.dumpAll();
		// Null tells the starter thread to abandon the launch.
		return null;
	}

	protected boolean startServerOnWindows() {
		String configFile = null;
		final String name = getName().toLowerCase();

		String flag = name + "NoInstalledApp";
		// Only the installed-app mode generates a config file from the template. With
		// -D<name>NoInstalledApp=true, the local <name>Server.config is used as it is.
		if(shouldUseInstalledApp()) {
			if(!createConfigFile()) {
				System.out.println("startServer(" + name + "):failed to create config file for " + getName());
				addMessage(new Message("Failed to create config file for " + name, Color.RED));
				postError("Failed to create configuration file for " + name + "'s server", "Server Launch Failed");
				if (_firstTime){
					_serverFailedToLaunch = true;
				}
				// Fails before any thread is created. On the first attempt this also blocks later
				// launches through _serverFailedToLaunch.
				return false;
			}
		}
		// if we're using a local installation (no install dir) the config file already exists
		configFile = getConfigFileName();
		// Final copy for the thread. It is null when no temp config file could be made, which
		// selects the short command without -c.
		final String fConfigFile = configFile;

		_starterThread = new Thread(name + " Server Starter Thread for " + name) {
			@Override
			public void run() {
				// Subclasses can override getExeFile; a null value ends the launch with
				// _serverStarted false.
				String exeFile = getExeFile();
				if(exeFile == null) {
					_serverStarted = false;
					return;
				}
				String overrideHost = System.getProperty("java.rmi.server.hostname");
				// Same port choice as the shell-script launcher: DEBUG_SERVERS keeps the requested
				// port, otherwise getRmiPort may raise it.
				int port = Boolean.getBoolean("DEBUG_SERVERS") ? _requestedPort : getRmiPort();
				String[] cmd;
				if(fConfigFile == null) {
					// cmd /c start has the shell start the executable as its own process.
					// Readiness is therefore checked only through the registry, never through
					// _serverProcess.
					cmd = new String[] {"cmd", "/c", "start", exeFile, String.valueOf(port)};
				} 
				else {
					// Argument order: optional -console from <name>.showconsole, optional -q from
					// Launcher.quietMode, the check-in URL, the launch time, -c<config>, and the
					// port last. For example, the command ends in -c/tmp/a.config 1199.
					String url = System.getProperty("ClientCheckInURL");
					List<String> cmdList = new ArrayList<>();
					cmdList.add("cmd");
					cmdList.add("/c");
					cmdList.add("start");
					cmdList.add(exeFile);
					if(Boolean.getBoolean(name+".showconsole"))
						cmdList.add("-console");
					if(Boolean.getBoolean("Launcher.quietMode"))
						cmdList.add("-q");
					if(url != null)
						cmdList.add("-DClientCheckInURL="+url);
					cmdList.add("-DpluginLaunchTime="+System.currentTimeMillis());
					cmdList.add("-c" + fConfigFile);
					cmdList.add(String.valueOf(port));
					LOGGER.info("startServer:" + name + " command array is:"+cmdList);
					cmd = new String[cmdList.size()];
					cmd = cmdList.toArray(cmd);
				}
				LOGGER.info("startServer(" + name + "):starting JavaServer on port ..." + _requestedPort);
				addMessage(Hec2I18n.getI18n("Plugin.Server.Starting").format(name));
				long beforeStart = System.currentTimeMillis();
				try {
					FindHecApp fha = new FindHecApp(getAppRegistryName());
					fha.findInfo();
					String version = getAppRegistryVersion();
					String installDir = fha.getAppLocationFor(version);
					long startTime = System.currentTimeMillis();
					TIMING_LOGGER.atConfig().log("TIMING(%s): Starting server process at %s system ms", AbstractJavaClientPlugin.this.getName(), startTime);
					_serverProcess = Runtime.getRuntime().exec(cmd);
					TIMING_LOGGER.atConfig().log("TIMING(%s): Server process started in %s ms", AbstractJavaClientPlugin.this.getName(), System.currentTimeMillis() - startTime);
				} catch(IOException e) {
					LOGGER.info("startServer(" + name + "):Failed to start Server. IOException " + e);
					String msg = Hec2I18n.getI18n("Plugin.Server.StartFailed").format(AbstractJavaClientPlugin.this.getName());
					addMessage(new Message(msg, Color.RED));
					postServerStartError(msg, "Server Launch Failed");
					_serverStarted = false;
					return;
				}
				
				Registry reg = null;

				int cnt = 0;
				long startTime = System.currentTimeMillis();
				// Same polling as the shell-script path, with configurable retries and error
				// posting.
				boolean success = lookupServer(getStartupWaitIterations(), true);
				TIMING_LOGGER.atConfig().log("TIMING(%s): Server looked up in %s ms", AbstractJavaClientPlugin.this.getName(), System.currentTimeMillis() - startTime);
				TIMING_LOGGER.atConfig().log("TIMING(%s): Startup to lookup in %s ms", AbstractJavaClientPlugin.this.getName(), System.currentTimeMillis() - beforeStart);
				_serverStarted = success;
				_starterThread = null;
				if(success) {
					_serverFailedToLaunch = false;
				}
			}
		};
		// The daemon, first-launch and reopen handling mirror startServerOnLinux: a background
		// start the first time, then an inline run followed by a 2 s pause and a project reopen.
		_starterThread.setDaemon(true);
		if(_firstTime) {
			_starterThread.start();
		}
		else {
			_starterThread.run();
			Project proj = Project.getCurrentProject();
			try {
				Thread.sleep(2000);
			}
			catch(InterruptedException e) {
			}
			if(proj != null && !proj.isNoProject() && _serverStarted) {
				this.openProject(proj);
			}
		}
		if(_firstTime) {
			if(_serverStarted != true) _serverFailedToLaunch = true;
		}
		_firstTime = false;
		return true;
	}

	protected void postServerStartError(String msg, String title) {
		// _postedServerStartError is never reset, so after the first dialog further launch
		// failures only add red messages.
		if(!_postedServerStartError) {
			postError(msg, title);
			_postedServerStartError = true;
		}
	}

	private boolean shouldUseInstalledApp() {
		// Boolean.getBoolean is true only when the property text is "true", ignoring case. For a
		// plugin named Foo that means -DfooNoInstalledApp=true.
		String name = getName().toLowerCase();
		String flag = name + "NoInstalledApp";
		if(Boolean.getBoolean(flag) == false) {
			return true;
		} else {
			LOGGER.info("startServer:using local " + getName() + " installation. '-D" + flag + "=true' set ");
			return false;
		}
	}

	private boolean createConfigFile() {
		// Needs an install directory for the configured version. ConfigFileEditor then writes the
		// final config from the template and the installed config.
		FindHecApp fha = new FindHecApp(getAppRegistryName());
		fha.findInfo();
		String version = getAppRegistryVersion();
		String installDir = fha.getAppLocationFor(version);

		if(installDir != null && installDir.length() != 0) {
			String configFileTemplate = getConfigFileTemplate();
			String finalConfigFile = getConfigFileName();
			String installedConfigFile = getInstalledConfigFileName();
			LOGGER.info("createConfigFile(" + getName() + "):version=" + version);
			LOGGER.info("createConfigFile(" + getName() + "):installDir=" + installDir);
			LOGGER.info("createConfigFile(" + getName() + "):configFileTemplate=" + configFileTemplate);
			LOGGER.info("createConfigFile(" + getName() + "):finalConfigFile=" + finalConfigFile);
			LOGGER.info("createConfigFile(" + getName() + "):finalConfigFile=" + finalConfigFile);
			LOGGER.info("createConfigFile(" + getName() + "):installedConfigFile=" + installedConfigFile);
			ConfigFileEditor cfe = new ConfigFileEditor(installDir, configFileTemplate, finalConfigFile,
					installedConfigFile);
			if(cfe.createConfigFile()) {
				return true;
			}
			return false;
		}

		// The missing-version reporting matches getApplicationInstallShellScript: a red message
		// plus a dialog on the event thread.
		if(version == null)
			version = "unknown";
		boolean orGreater = version.endsWith("+");
		if(orGreater)
			version = RMAIO.removeChar(version, '+');
		final String fVersion = version;
		addMessage(new Message("Failed to find Install Directory for " + getName() + " version " + version, Color.RED));
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
						"Failed to find " + getName() + " version " + fVersion + ". Please install this version"
								+ (orGreater ? " or higher." : "."),
						"Missing Version", JOptionPane.ERROR_MESSAGE);
			}
		});
		System.out.println("createConfigFile:failed to find install directory for " + getName() + " version " + version);
		fha.dumpAll();
		return false;
	}
	
	protected abstract String getInstalledConfigFileName();
	
	protected String getConfigFileName() {
		// The path is decided on the first call and cached. An IOException leaves the cache empty,
		// so the next call tries again.
		if(_configFile == null) {
			if(shouldUseInstalledApp()) {
				try {
					String type = "";
					// An app-type prefix is added only when an application is present, converted
					// into a file-name-safe form.
					if(AppDaddy.getApp() != null) {
						type = AppDaddy.getApp().getAppType();
						type = rma.util.RMAIO.userNameToFileName(type);
					}
					// The prefix always ends in the name plus "Server", so it meets
					// createTempFile's three-character minimum. The file is removed when the JVM
					// exits.
					_configFile = File.createTempFile(type + getName() + "Server", ".config");
				} catch(IOException e) {
					LOGGER.info("IOException creating " + getName() + "'s temp config file " + e);
					return null;
				}
				_configFile.deleteOnExit();
			}
			else {
				// Relative to the working directory; getAbsolutePath resolves it there.
				_configFile = new File(getName().toLowerCase() + "Server.config");
			}
		}
		return _configFile.getAbsolutePath();
	}

	protected abstract String getConfigFileTemplate();

	protected abstract boolean shouldUseAppPrefVersionOnly();

	@Override
	public String getAppVersionFile() {
		// Relative path that keeps the plugin name's case, for example config/Foo.ver; the server
		// script names use lower case instead.
		String versionPath = "config/" + getName() + ".ver";
		return versionPath;
	}

	// Defaults to the version stored in config/<plugin_name>.ver
	@Override
	public String getAppRegistryVersion() {
		// The version read here may end in +, which the install-lookup failure paths strip for
		// display.
		String versionPath = getAppVersionFile();
		VersionFile versionFile = new VersionFile(versionPath);
		return versionFile.getVersion();
	}

	// This must return the registry key that the API uses
	@Override
	public abstract String getAppRegistryName();
	
	/**
	 * The RMI binding name that both isServerAlive and lookupServer search for.
	 */
	public String getServerName() {
		return getName();
	}
	
	/**
	 * Moves _requestedPort up in steps of 100 while a registry or another program answers there, for
	 * example 1099, 1199, 1299. The field itself changes, so later registry lookups use the new port.
	 */
	protected int getRmiPort() {
		// find your way to an open port above _requestedPort
		boolean portInUse = false;
		// For example, a registry on 1099 moves the port to 1199. If a connect to 1199 is refused,
		// the loop stops and returns 1199.
		do {
			// is there a registry on this port already?
			try {
				// Always probes localhost, even when java.rmi.server.hostname names another host.
				Registry registry = LocateRegistry.getRegistry("localhost", _requestedPort);
				if(registry != null) {
					// list() forces a round trip, so reaching the next line proves a live
					// registry.
					registry.list();	// no exception?  bueno!
					LOGGER.info("getRmiPort(" + getName() + ") found registry on port " + _requestedPort);
					portInUse = true;
					_requestedPort += 100;
				}
			} catch(RemoteException e) {
				// can't find one, so port must be open of IO error
				Socket sock = null;
				try {
					// No registry answered, so a plain socket connect is tried. Success means
					// another program holds the port.
					sock = new Socket("localhost", _requestedPort);
					portInUse = true;
					_requestedPort += 100;
				} 
				catch(UnknownHostException e1) {
					portInUse = false;
					LOGGER.info("getRmiPort(" + getName() + ") on port " + _requestedPort + " UnknownHostException " + e1);
				} 
				catch(java.net.ConnectException ce) {
					LOGGER.fine("getRmiPort(" + getName() + ") on port " + _requestedPort + " ConnectException " + ce);
					portInUse = false;
				} 
				catch(BindException be) {
					LOGGER.fine("getRmiPort(" + getName() + ") on port " + _requestedPort + " BindException " + be);
					_requestedPort += 100;
					portInUse = true;
				} 
				catch(IOException e1) {
					// Any other I/O failure counts as the port being free.
					portInUse = false;
					LOGGER.info("getRmiPort(" + getName() + ") on port " + _requestedPort + " IOException " + e1);
				}
				if(sock != null) {
					try {
						sock.close();
					} catch(IOException e1) {
					}
				}
			}
		} while(portInUse);	// find a new port if you find a registry
		LOGGER.info("getRmiPort(" + getName() + ") returning port " + _requestedPort);
		return _requestedPort;
	}
	
	/**
	 * Close the server EXE
	 */
	@Override
	public boolean close(boolean appExiting) {
		// isServerAlive(false) never launches. With no reachable server there is nothing to close,
		// and the result is true.
		if(isServerAlive(false)) {
			if(appExiting) {
				LOGGER.info("close" + getName() + ":shutting down server for " + getName());
			} else {
				LOGGER.info("close" + getName() + ":closing project for " + getName());
			}
			try {
				// The process is destroyed only on application exit, so closing a project keeps
				// the server running. An exception from the server skips the destroy.
				boolean b = _javaServer.close(appExiting);
				if(appExiting && _serverProcess != null) {
					_serverProcess.destroy();
				}
				return b;
			} catch(RemoteException e) {
				LOGGER.info("close" + getName() + ":RemoteException " + e);
			} catch(Exception e) {
				LOGGER.info("close" + getName() + ":Exception " + e);
				e.printStackTrace();
			}
			return false;
		}
		return true;

	}
	
	/**
	 * Open a project on the server.
	 * 
	 * @param project the desired project. if it doesn't exist, a new one will be created.
	 * 
	 * @return true for success, false otherwise.
	 */
	@Override
	public synchronized boolean openProject(Project project) {
		// Passes the project's fields to the overload below, which may start the server.
		return openProject(project.getName(), project.getProjectDirectory(), project.getGmtOffset(), project.getUnitSystem());
	}

	/**
	 * Open a project on the server.
	 * 
	 * @param projectName The project file name.
	 * @param projectDirectory The directory to store the project data.
	 * @param gmtOffset the time offset to GMT
	 * @param unitSystem the unit system (metric/English)
	 * 
	 * @return true for success, false otherwise.
	 */
	public synchronized boolean openProject(String projectName, String projectDirectory, int gmtOffset, int unitSystem) {
		// May launch the server and so block on the starter thread.
		if(!isServerAlive(true)) return false;
		// Cleared so that checkProjectOpened later reopens rather than creates.
		_createProject = false;
		Message msg = null;
		LOGGER.info("openProject(" + getName() + "):opening project " + projectName + " in " + projectDirectory);
		try {
			boolean opened = _javaServer.openProject(projectName, projectDirectory);
			if(opened) {
				// The success message asks the server for the project name, which is a second
				// remote call.
				Object args[] = { getName(), getProjectName() };
				String msgStr = Hec2I18n.getI18n("Plugin.Project.Opened").format(args);
				this.addMessage(msgStr);
			} else {
				Object args[] = { getName(), projectName };
				msg = new Message(Hec2I18n.getI18n("Plugin.Project.OpenFailed").format(args), Color.RED);
				this.addMessage(msg);
			}
			return opened;
		} catch(OpenProjectException ope) {
			// create a new project.
			return createProject(projectName, projectDirectory, gmtOffset, unitSystem);
		} catch(PluginException pe) {
			String m = pe.getMessage();
			// A PluginException whose message starts with "No project files found" means no
			// project exists yet, so one is created. Any other PluginException returns false
			// without adding a message.
			if(m != null && m.startsWith("No project files found")) {
				return createProject(projectName, projectDirectory, gmtOffset, unitSystem);
			}
		} catch(RemoteException re) {
			// check if cause is a PluginException
			if(re.getCause() instanceof PluginException) {
				PluginException pe = (PluginException) re.getCause();
				String m = pe.getMessage();
				if(m != null && m.startsWith("No project files found")) {
					return createProject(projectName, projectDirectory, gmtOffset, unitSystem);
				}
			}
			LOGGER.info("openProject" + getName() + ": RMI Error " + re);
			Object args[] = { getName(), projectName };
			msg = new Message(Hec2I18n.getI18n("Plugin.Project.OpenFailed").format(args), Color.RED);
			this.addMessage(msg);
		} catch(Exception e) {
			LOGGER.info("openProject" + getName() + ":Exception " + e);
			e.printStackTrace();
			Object args[] = { getName(), projectName };
			msg = new Message(Hec2I18n.getI18n("Plugin.Project.OpenFailed").format(args), Color.RED);
			this.addMessage(msg);
		}
		return false;
	}

	/**
	 * Create a new project on the server
	 * 
	 * @param project all of this project's data is used to create project.
	 * 
	 * @return true for success, false otherwise.
	 */
	@Override
	public synchronized boolean createProject(Project project) {
		// Only this overload checks the server. The four-argument version needs _javaServer to be
		// non-null already.
		if(!isServerAlive(true)) return false;
		return createProject(project.getName(), project.getProjectDirectory(), project.getGmtOffset(),
				project.getUnitSystem());
	}

	/**
	 * Create a new project on the server
	 * 
	 * @param name The project file name.
	 * @param directory The directory to store the project data.
	 * @param gmtOffset the time offset to GMT
	 * @param unitSystem the unit system (metric/English)
	 * 
	 * @return true for success, false otherwise.
	 */
	public boolean createProject(String name, String directory, int gmtOffset, int unitSystem) {
		Message msg = null;
		// Set before the remote call, so even a failed create makes checkProjectOpened retry with
		// a create.
		_createProject = true;
		LOGGER.info("createProject(" + getName() + "):creating project " + name + " in " + directory);
		try {
			// The server receives unitSystem before gmtOffset, the reverse of this method's
			// parameter order.
			boolean created = _javaServer.createProject(name, directory, unitSystem, gmtOffset);
			if(created) {
				Object args[] = { getName(), getProjectName() };
				this.addMessage(Hec2I18n.getI18n("Plugin.Project.Created").format(args));
				return created;
			}

			Object args[] = { getName(), name };
			this.addMessage(new Message(Hec2I18n.getI18n("Plugin.Project.CreateFailed").format(args), Color.RED));
			return created;
		} catch(PluginException pe) {
			LOGGER.info("createProject" + getName() + ":Exception e" + pe);
		} catch(RemoteException re) {
			LOGGER.info("createProject" + getName() + ": RMI Error " + re);
		} catch(Exception e) {
			LOGGER.info("createProject" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		// Every exception path ends with the same red creation-failure message.
		Object args[] = { getName(), name };
		msg = new Message(Hec2I18n.getI18n("Plugin.Project.CreateFailed").format(args), Color.RED);
		this.addMessage(msg);
		return false;

	}

	/**
	 * Save the project data on the server
	 * 
	 * @return true for success, false otherwise.
	 */
	@Override
	public boolean saveProject() {
		// Does not start a server; if none is reachable, it returns false.
		if(!isServerAlive(false)) return false;
		try {
			return _javaServer.saveProject();
		} catch(RemoteException re) {
			LOGGER.info("saveProject" + getName() + ":RMI Error " + re);
		} catch(Exception e) {
			LOGGER.info("saveProject" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get the current project name on the server.
	 * 
	 * @return the project name; null of none open.
	 */
	@Override
	public String getProjectName() {
		// Null covers both an unreachable server and no open project.
		if(!isServerAlive(false)) return null;
		try {
			return _javaServer.getProjectName();
		} catch(RemoteException re) {
			LOGGER.info("getProjectName" + getName() + ": RMI Error " + re);
		} catch(Exception e) {
			System.out.println("getProjectName" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the current log file name on the server.
	 * 
	 * @return the log file name; null of none open.
	 */
	@Override
	public String getLogfile() {
		if(!isServerAlive(false)) return null;
		try {
			return _javaServer.getLogfile();
		} catch(RemoteException re) {
			LOGGER.info("getLogFile" + getName() + ": RMI Error " + re);
		} catch(Exception e) {
			LOGGER.info("getLogfile" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Show the desktop application (if available) on the user's remote display.
	 * 
	 * @return true for success, false otherwise.
	 */
	@Override
	public boolean displayApplication() {
		if(!isServerAlive(false)) return false;
		try {
			// Passes null to the server and reports RMI failure as false.
			return _javaServer.displayApplication(null);
		} catch(RemoteException re) {
			LOGGER.info("displayApplication" + getName() + ":RMI error " + re);
			return false;
		}
	}
	

	/**
	 * Each getProjectName call pings the server. A null name while the client holds a real project
	 * means the server lost it, for example after a restart. The last action is then replayed, and
	 * the result is whether the server now reports a project.
	 */
	protected synchronized boolean checkProjectOpened() {
		Project proj = Project.getCurrentProject();
		if(this.getProjectName() == null && proj != null && !proj.isNoProject()) {
			// this means the current project didn't get opened on this server.
			// the server must have failed... now reopened.
			if(_createProject)
				this.createProject(proj);
			else
				this.openProject(proj);
		}
		return this.getProjectName() != null;
	}


	public String getExeFile() {
		// Default executable for the cmd launcher; subclasses can return their own.
		return "javaserver.exe";
	}

	public int getServerPort() {
		// Reflects any increase getRmiPort made.
		return _requestedPort;
	}
	
	/**
	 * Read from <name>.ServerWaitMs, falling back to 1000 when the value is absent or cannot be
	 * parsed. The hint is logged whenever the result equals the default. For example,
	 * -DFoo.ServerWaitMs=3000 with 10 retries allows up to 30 lookups of 3 s each.
	 */
	protected int getWaitTimeMs() {
		String waitProp = getName() + ".ServerWaitMs";
		String waitMillisStr = System.getProperty(waitProp, "1000"); // default to 1000ms
		int waitMillis = RMAIO.parseInt(waitMillisStr, DEFAULT_WAIT_TIME_MS);
		if(waitMillis == DEFAULT_WAIT_TIME_MS) {
			LOGGER.info("Set -D" + waitProp + "=xxxx to increase the wait time for the server. (in millis, default is " + DEFAULT_WAIT_TIME_MS + ")");
		}
		LOGGER.info("Wait millis for " + getName() + " is " + waitMillis);
		return waitMillis;
	}

	/**
	 * Read from <name>.ServerConnectRetries and passed as retryCount to lookupServer by the
	 * launchers. A value of N allows N registry attempts and 3N attempts in total.
	 */
	protected int getStartupWaitIterations() {
		String retryProp = getName() + ".ServerConnectRetries";
		String retryCntStr = System.getProperty(retryProp, "10"); // default to 10 iterations
		int retryCnt = RMAIO.parseInt(retryCntStr, DEFAULT_RETRY_COUNT);
		if(retryCnt == DEFAULT_RETRY_COUNT) {
			LOGGER.info("Set -D" + retryProp + "=xxxx to increase the first time startup retry count for the server. (default is " + DEFAULT_RETRY_COUNT + ")");
		}
		LOGGER.info("Retry iterations for " + getName() + " is " + retryCnt);
		return retryCnt;
	}

}
