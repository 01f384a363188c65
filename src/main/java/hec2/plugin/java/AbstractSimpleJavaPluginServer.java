package hec2.plugin.java;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Console;
import com.rma.client.ConsoleWindow;
import com.rma.io.FileManagerImpl;

import hec.heclib.util.Heclib;

import hec2.plugin.PluginException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.ClientCheckInServer;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * JavaPluginServer class provides a RMI interface for calling java methods of a plugin.
 */

public abstract class AbstractSimpleJavaPluginServer extends UnicastRemoteObject implements AbstractJavaServerPlugin, Unreferenced
{
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  /**
   * Name of a system property holding the parent process's launch time in milliseconds, which init
   * uses to report startup delay.
   */
  static final String PLUGIN_TIMING_INFO_FLAG = "pluginLaunchTime";
  /**
   * Binding URL set by bindApp; it stays null for instances made with the no-argument constructor.
   */
  protected String _url;
  /**
   * Shared by the whole process and set through PluginConsole.getConsole only when the LOGFILE
   * property exists; otherwise it stays null.
   */
  protected static PluginConsole _console;
  private static Registry _reg;
  /**
   * Server instance built by init; init exits with code 5 if it is null.
   */
  private static AbstractSimpleJavaPluginServer _server;
  /**
   * Set only by startClientCheckIn when the lookup finds a check-in server, and stopped by
   * close(true).
   */
  private ClientCheckInServiceProcessKiller _clientCheckInService;


  /**
   * Exports the object through UnicastRemoteObject but binds no registry name.
   */
  protected AbstractSimpleJavaPluginServer() throws RemoteException 
  {
    System.out.println("AbstractBasicJavaPluginServer:started");
  }
	
	/**
	 * Logs the runtime environment and then binds this object under objectName on portNumber.
	 * bindApp exits the process on failure, so a returned instance has been bound.
	 */
	public AbstractSimpleJavaPluginServer(int portNumber, String objectName) throws RemoteException 
	{
          System.out.println("AbstractSimpleJavaPluginServer:working dir=" + System.getProperty("user.dir"));
          System.out.println("AbstractBasicJavaPluginServer:java version=" + System.getProperty("java.runtime.version"));
          System.out.println("AbstractBasicJavaPluginServer:classpath=" + System.getProperty("java.class.path"));
          System.out.println("AbstractBasicJavaPluginServer:boot classpath=" + System.getProperty("sun.boot.class.path"));
          bindApp(portNumber,objectName);
	}
        
        /**
         * Resolution order is the java.rmi.server.hostname property if set, then the local host
         * name, then "localhost" when that lookup fails.
         */
        protected String getHostname()
        {
          String host = "localhost";
//	  If there is a property named "java.rmi.server.hostname" then use that value.          
          String definedHostname = System.getProperty("java.rmi.server.hostname");
          if (definedHostname != null)
          {
            return definedHostname;
          }
          try
          {
            host = InetAddress.getLocalHost().getHostName();
          } catch (UnknownHostException e)
          {
            System.out.println("getHostname:UnknownHostException " + e);
          }
          return host;
        }
        
        /**
         * Called by close before any shutdown step, and close catches anything it throws.
         */
        public abstract void closeProject();
	

  /**
   * serverClassname must name a class with a public constructor taking one Integer, which receives
   * port. Each failure is printed and yields null, including a class that is not an
   * AbstractSimpleJavaPluginServer. An exception thrown by the constructor is reported through its
   * cause.
   */
  public static AbstractSimpleJavaPluginServer createServer(String serverClassname,int port) 
  {
    Class cls;
    try
    {
      cls = Class.forName(serverClassname);
    } catch (ClassNotFoundException e)
    {
      System.out.println("createServer:ClassNotFoundException " + e);
      e.printStackTrace();
      return null;
    }
// Find the constructor          
    Class ctorArgs[] = new Class[1];
    // getConstructor matches parameter types exactly, so a constructor declared with a primitive
    // int parameter would not be found.
    ctorArgs[0] = Integer.class;
    Constructor ctor;
    try
    {
      ctor = cls.getConstructor(ctorArgs);
    } catch (SecurityException e)
    {
      System.out.println("createServer:SecurityException " + e);
      e.printStackTrace();
      return null;
    } catch (NoSuchMethodException e)
    {
      System.out.println("createServer:NoSuchMethodException " + e);
      e.printStackTrace();
      return null;
    }
// invoke the constructor          
    Object obj;
    Object args[] = new Object[1];
    // Autoboxed to Integer to match the constructor that was looked up.
    args[0] = port; // model server port
    try
    {
      obj = ctor.newInstance(args);
    } catch (IllegalArgumentException e)
    {
      System.out.println("createServer:IllegalArgumentException " + e);
      e.printStackTrace();
      return null;
    } catch (InstantiationException e)
    {
      System.out.println("createServer:InstantiationException " + e);
      e.printStackTrace();
      return null;
    } catch (IllegalAccessException e)
    {
      System.out.println("createServer:IllegalAccessException " + e);
      e.printStackTrace();
      return null;
    } catch (InvocationTargetException e)
    {
      System.out.println("createServer:InvocationTargetException " + e.getCause());
      e.getCause().printStackTrace();
      return null;
    }
    if (!(obj instanceof AbstractSimpleJavaPluginServer))
    {
      System.out.println("createServer:Server isn't a BasicJavaPluginServer " + obj.getClass());
      return null;
    }
    return (AbstractSimpleJavaPluginServer) obj;
  }

  /**
   * Called when no remote client references this server any more; shuts it down
   * by calling the close method with a value of true.
   */
  @Override
  public void unreferenced()
  {
    // The java.rmi.dgc.leaseValue set in init bounds how long after clients vanish this callback
    // can fire.
    System.out.println("unreferenced: server:" + toString() + " has become Unreferenced. Calling close(true). ");
    close(true);
  }
  
  @Override
  public String getLogfile()
  {
    // Null when no console was created, which happens when the LOGFILE property is absent.
    if(_console != null)
    {
      return _console.getLogFile();
    }
    return null;
  }

  public void showConsole()
  {
    // Requires a console, and _console stays null when LOGFILE was not set.
    _console.showConsole();
  }
  
  /**
   * Starts the registry and the plugin server on the specified rmi port number.
   */
  public static void init(int port,String serverClassName) 
  {
    // Reset after each phase below, so each TIMING message covers only its own phase.
    long startTime = System.currentTimeMillis();
    // Redirect output to a console
		_console = PluginConsole.getConsole();
    if (_console != null )
    { 
        // For example, a log file "run.log" gives "run.log.dss", which is opened on Fortran unit
        // 9.
        String logFile = _console.getLogFile();
        if ( logFile != null )
        { 
            logFile  = logFile.concat(".dss");
            LOGGER.atInfo().log("init:dss logfile set to %s", logFile);
            Heclib.fortranOpen(logFile,9);
            Heclib.zset("MUNIT", "", 9);
        }
    }
    
    // A missing or unparsable property gives -1, so only a positive launch time triggers the delay
    // message. For example, a launch at 1000 and a start at 1250 log 250 ms.
    long pluginLaunchTime = Long.getLong(PLUGIN_TIMING_INFO_FLAG, -1L);
    if (pluginLaunchTime > 0)
    {
      LOGGER.atInfo().log("TIMING: Took %s ms to reach init() from exec() in parent process", startTime - pluginLaunchTime);
    }
    else
    {
      LOGGER.atInfo().log("TIMING: Started at %s ms", startTime);
    }

    LOGGER.atInfo().log("JavaServer start %s", port);
    // The 120000 ms lease (two minutes) bounds how long after clients disappear unreferenced can
    // fire. Both properties are set before any registry lookup or export below.
    System.setProperty("java.rmi.dgc.leaseValue", String.valueOf(120000));
    System.setProperty("sun.rmi.server.exceptionTrace", "true");

    // Exit codes: 1 means no class name, 2 a negative port, 3 a failed registry creation, 4 an
    // exception while creating the server, and 5 a null server.
    if (serverClassName == null)
    {
      LOGGER.atSevere().log("Server classname not specified.");
      System.exit(1);
      }
    // Check validity of model server port
    if (port < 0)
    {
      LOGGER.atSevere().log("Invalid RMI Port specified %s", port);
      System.exit(2);
    }

    LOGGER.atInfo().log("Starting registry on port %s", port);
    // Do we have a registry running on port?
    _reg = null;
    try
    {
      // getRegistry only builds a local stub and contacts nothing. The list call below is what
      // detects a running registry, and when none answers it throws RemoteException into the
      // create path.
      _reg = LocateRegistry.getRegistry(port);
      LOGGER.atInfo().log("TIMING: Took %s ms to do initial registry lookup", System.currentTimeMillis() - startTime);
      startTime = System.currentTimeMillis();
      String[] names = _reg.list(); // test for registry running
      if (_reg == null || names == null)
      {
        _reg = LocateRegistry.createRegistry(port);
      }
      LOGGER.atInfo().log("TIMING: Took %s ms to create registry after lookup", System.currentTimeMillis() - startTime);
      startTime = System.currentTimeMillis();
      System.out.println("main:found existing registry on port " + port);

    } 
    catch (RemoteException e)
    {
      LOGGER.atInfo().log("main:RemoteException on finding registry: %s", e);
      try
      {
      // Registry not running on port, create new registry
      _reg = LocateRegistry.createRegistry(port);
      LOGGER.atInfo().log("TIMING: Took %s ms to create registry", System.currentTimeMillis() - startTime);
      startTime = System.currentTimeMillis();
      System.out.println("main:created new registry on port " + port);
      }
      catch (RemoteException e1)
      {
      LOGGER.atSevere().withCause(e1).log("RemoteException creating registy on %s", port);
      System.exit(3);
      }
    }

    LOGGER.atInfo().log("Registry is up: %s", _reg);
    try
    {
      // createServer turns its checked failures into null, which is handled below, and this catch
      // covers anything else it throws.
      _server = AbstractSimpleJavaPluginServer.createServer(serverClassName,port);
      LOGGER.atInfo().log("TIMING: Took %s ms to create server", System.currentTimeMillis() - startTime);
    } 
    catch (Exception e1)
    {
      LOGGER.atSevere().withCause(e1).log("RemoteException creating server on port %s", port);
      System.exit(4);
    }
    if (_server == null)
    {
      LOGGER.atSevere().log("Server is null");
      System.exit(5);
    }
  }

	// Check the command line arguments for the rmi port number.  
	// If not found use the argument defaultPort.	
	protected static int getRmiPort(String[] args,int defaultPort)
	{
		// Returns the first argument, in order, whose parsed value RMAConst.isValidValue accepts.
		// Null or empty args, or no such argument, give defaultPort.
		if (args == null || args.length == 0)
			return defaultPort;
		for (int i=0;i<args.length;i++)
		{
			int port = RMAIO.parseInt(args[i]);
			if ( RMAConst.isValidValue(port) )
				return port;
		}
		return defaultPort;		
	}

        /**
         * Synchronized on this, so overlapping close calls, such as unreferenced and a remote
         * close, run one at a time.
         */
        @Override
	public synchronized boolean close(boolean appExiting) 
	{
		// Anything thrown by closeProject, including Errors, is caught, so the exit step below
		// still runs when appExiting is true.
		try
		{
  		String caller = "local";
  		try
  		{
  		  // getClientHost throws ServerNotActiveException outside a remote call, as with
  		  // unreferenced or a local call, which leaves caller as "local".
  		  caller = getClientHost();
  		}
  		catch (ServerNotActiveException e)
  		{
  		}
  		System.out.println("close(" + appExiting + ") called from " +  caller);
  		closeProject();
		}
		catch (Throwable e)
		{
		  System.out.println("close:Error during close " + e);
		}
		if (appExiting) 
                {
                    if(_clientCheckInService != null)
                    {
                        _clientCheckInService.stopCheckInService();
                    }
                    System.out.println("close:shutting down");
                    // Exiting from a separate thread after a one-second sleep lets close return
                    // true to its caller before the JVM stops; an interrupted sleep just exits
                    // sooner.
                    Runnable reaper = new Runnable() 
                    {
                            public void run() 
                            {
                                    try 
                                    {Thread.sleep(1000); } 
                                    catch (Exception e) {}
                                    System.exit(0);
                            }
                    };
                    Thread t = new Thread(reaper);
                    t.setDaemon(true);
                    t.setPriority(Thread.NORM_PRIORITY-1);
                    t.start();
		}
		// Returns true even when closeProject failed.
		return true;
	}


	/**
	 * Gets an existing project name
	 * @param projName workspace name
	 * @param projectDirectory workspace directory
	 * @param prjFilter
	 */
	protected String[] getExistingProject(String projName,String projectDirectory, String prjFilter)
		throws PluginException
	{
		// Retrieve list of workspace filenames matching the filter that exist in
		// the specified directory
		WildCardFileFilter filter = new WildCardFileFilter(prjFilter);
		filter.setAcceptDirectories(false);
		// Lists the files in projectDirectory that match prjFilter, excluding directories; an
		// empty list throws PluginException.
		List files = FileManagerImpl.getFileManager().list(projectDirectory,filter);
		if (files.size() == 0)
		{
			System.out.println("getExistingProjects:no workspace files found in "+projectDirectory);
			throw new PluginException("No project files found");
		}

		String wkspPath = null;
		for (int i = 0; i < files.size(); i++)
		{
			String wkspFilename = RMAIO.getFileNameNoExtension((String) files.get(i));
			// The match ignores case and extension, so projName "Alpha" matches "ALPHA.prj", and
			// the first match in list order wins.
			if (projName.equalsIgnoreCase(wkspFilename))
			{
				wkspPath = (String) files.get(i);
				break;
			}
		}
		// Project not found in directory use the first one.
		if (wkspPath == null)
		{
			// Falling back to the first listed file means an unmatched name still yields a project
			// instead of an error.
			wkspPath = (String) files.get(0);
		}
		// Convert possible windows path to use unix separator
		wkspPath = wkspPath.replace('\\',"/".charAt(0));
		// Element 0 is the directory part and element 1 the file name, both taken from the
		// slash-normalized path.
		String[] retVal = new String[2];
		retVal[0] = RMAIO.getDirectoryFromPath(wkspPath);
		retVal[1] = RMAIO.getFileFromPath(wkspPath);
		return retVal;
	}

        @Override
	public void ping() throws RemoteException
	{
	}

	protected final void bindApp(int portNumber,String objectName)
	{
		String host = getHostname();
	        _url = "rmi://"+host+":"+portNumber+"/"+objectName;
		System.out.println("AbstractJavaPluginServer:Rebinding to "+_url);
		try
		{
			Naming.rebind(_url,this);
		} catch (RemoteException e1)
		{
			System.out.println("AbstractJavaPluginServer:RemoteException "+e1);
			System.exit(5);
		} catch (MalformedURLException e1)
		{
			System.out.println("AbstractJavaPluginServer:MalformedURLException "+e1);
			e1.printStackTrace();
			System.exit(6);
		}
	}

  @Override
	public String getProjectFile()
	{
		// Returns the fixed text "unknown" unless a subclass overrides this method.
		return "unknown";
	}

        /** Checks system properties
         * looking for an URL to a registered ClientCheckInServer.
         */
        protected void startClientCheckIn()
        {
            // A missing or empty property leaves check-in off, and the process runs without the
            // watchdog.
            String url = System.getProperty("ClientCheckInURL");
            if(url == null || url.isEmpty())
            {
                System.out.println("startClientCheckIn:No ClientCheckInURL");
                return;
            }
            System.out.println("startClientCheckIn:ClientCheckInURL=" + url);
            Remote remote;
            try
            {
                // Lookup failures are printed and also leave check-in off.
                remote = Naming.lookup(url);
            }
            catch (MalformedURLException | RemoteException | NotBoundException e)
            {
                e.printStackTrace();
                return;
            }
            if(remote instanceof ClientCheckInServer)
            {
              // Once started, the watchdog calls setClientAlive every minute and exits the JVM on
              // the first failure. Keeping it in the field lets close(true) stop it.
              ClientCheckInServiceProcessKiller retval = new ClientCheckInServiceProcessKiller((ClientCheckInServer)remote);
              retval.startCheckInService();
              _clientCheckInService = retval;
            }
            else
            {
                System.out.println("startClientCheckIn:failed to find check in server at URL " + url);
            }
            
        }
        
        /**
         * Console subclass that exposes the inherited console window and creates the process-wide
         * console on first use.
         */
        protected static final class PluginConsole extends Console
          {
            public ConsoleWindow getConsoleWindow()
            {
              return _consoleWindow;
            }

            /**
             * Returns the cached _console when there is one. Otherwise it builds, caches and
             * returns a console only if LOGFILE is set, and it returns null without caching, so a
             * later call tries again.
             */
            public static PluginConsole getConsole()
            {
              if(_console != null){return _console;}
              String logFile = System.getProperty("LOGFILE");
              if ( logFile != null )
              {
                logFile =updateLogFileName(logFile);                    
                PluginConsole c = new PluginConsole();
                c.setLogFile(logFile);
                _console=c;
                return c;
              }
              return null;
            }            
          }
}
