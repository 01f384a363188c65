/*
 * Runs as a standalone RMI server that drives one HEC-RAS instance for remote clients, which send
 * XML requests through sendCommand and get XML responses back. main picks the port, sets up log
 * files, builds the server (which fills a map from RasCommandType to command objects), starts RAS,
 * then starts or finds an RMI registry and binds the server in it. Each request is parsed, RAS
 * health is checked and RAS is restarted if the request allows it, and the named command object
 * runs and produces the reply. Compute progress and messages go back to the client through a
 * single stored CallbackMessenger, or to standard output when none is registered.
 */
package hec2.wat.plugin.ras;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.client.Console;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.client2.ClientCheckInService;
import hec.client2.ClientCheckInServiceProcessKiller;
import hec.csinterface.ClientCheckInServer;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;

import hec2.model.DataLocation;
import hec2.plugin.com.ComPlugin;
import hec2.plugin.com.impl.ComputeListenerPlugin;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.ras.commands.AbstractRasCommand;
import hec2.wat.plugin.ras.commands.AddMapRasCmd;
import hec2.wat.plugin.ras.commands.CancelComputeRasCmd;
import hec2.wat.plugin.ras.commands.CloseForecastRasCmd;
import hec2.wat.plugin.ras.commands.CloseRasProjectCmd;
import hec2.wat.plugin.ras.commands.ComputeOutputVariablesRasCmd;
import hec2.wat.plugin.ras.commands.ComputeRasCmd;
import hec2.wat.plugin.ras.commands.CopyModelFilesRasCmd;
import hec2.wat.plugin.ras.commands.CreateRasProjectCmd;
import hec2.wat.plugin.ras.commands.DisplayElementEditorRasCmd;
import hec2.wat.plugin.ras.commands.DisplayOutputRasCmd;
import hec2.wat.plugin.ras.commands.DisplayRasCmd;
import hec2.wat.plugin.ras.commands.EditAltRasCmd;
import hec2.wat.plugin.ras.commands.EditRasCmd;
import hec2.wat.plugin.ras.commands.ExitRasCmd;
import hec2.wat.plugin.ras.commands.GetBreachXmlRasCmd;
import hec2.wat.plugin.ras.commands.GetDataLocationsRasCmd;
import hec2.wat.plugin.ras.commands.GetGraphicElementsRasCmd;
import hec2.wat.plugin.ras.commands.GetLogfileRasCmd;
import hec2.wat.plugin.ras.commands.GetModelAlternativesRasCmd;
import hec2.wat.plugin.ras.commands.GetOutputReportsRasCmd;
import hec2.wat.plugin.ras.commands.GetOutputVariablesRasCmd;
import hec2.wat.plugin.ras.commands.GetPlanFileRasCmd;
import hec2.wat.plugin.ras.commands.GetProjectDirectoryRasCmd;
import hec2.wat.plugin.ras.commands.GetProjectNameRasCmd;
import hec2.wat.plugin.ras.commands.GetPropertiesRasCmd;
import hec2.wat.plugin.ras.commands.GetVersionRasCmd;
import hec2.wat.plugin.ras.commands.HasOutputVariablesRasCmd;
import hec2.wat.plugin.ras.commands.ImportDataRasCmd;
import hec2.wat.plugin.ras.commands.NeedToComputeRasCmd;
import hec2.wat.plugin.ras.commands.OpenRasProjectCmd;
import hec2.wat.plugin.ras.commands.PingRasCmd;
import hec2.wat.plugin.ras.commands.RemoveMapRasCmd;
import hec2.wat.plugin.ras.commands.SaveProjectRasCmd;
import hec2.wat.plugin.ras.commands.SetDataLocationsRasCmd;
import hec2.wat.plugin.ras.commands.ShutdownRasCmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class RasPluginServerImpl extends UnicastRemoteObject implements RasPluginServer, ComputeListenerPlugin {

    /**
     * Static so command objects and helpers can reach the server through getInstance; the
     * constructor assigns it.
     */
    private	static	RasPluginServerImpl	_instance;
	/** the HEC console */
	private static Console	_console;
    /** RMI Registry */
    private static Registry _reg;
    /** The server */
    private static RasPluginServerImpl	_server;
    /** the PID of the RAS process */
    private static	int			_rasPid;
    /** the actual instance of RAS */
    private	HECRASController		_ras;
    /** convenience methods for invoking RAS methods */
    private	RasWcfUtilities			_rasUtility;
    /** failed to start RAS at startup */
    private	boolean					_rasFailedToStart;
    /** XML utilities. Utilities for this plugin */
    private XmlPluginUtils			_xmlUtils;
    /** XMLOutputter */
    private	XMLOutputter			_outputter;
    /** the current project directory. */
    private	String					_projectDirectory;
    /** all the actions that can be performed on RAS */
    private	Map<RasCommandType, AbstractRasCommand>	_cmdMap;
    /** the callback that compute messages are sent to */
    private CallbackMessenger		_computeCallback;
    /** RMI registry url */
    private	String				_url;
    /** the client check in service */
    private ClientCheckInService _clientCheckInService;
    /** The plugin name */
    private String				_name = RasPluginI18n.getI18n("Plugin.RAS").getText();
    /** debug xml going to/from RAS */
    private	boolean			_debug;
    /** shuting down ? */
    private	boolean			_shuttingdown;
	
	/**
    * Complete Constructor. 
    */
    public RasPluginServerImpl(int port) throws RemoteException {
        // Exports this object on the given port; the registry binding happens later in bindApp.
        super(port);
        
		_xmlUtils = new XmlPluginUtils("WAT");
        // Assigned before createCommands so the instance is already reachable when any command is
        // built or later run.
        _instance = this;
        createCommands();
    }
	
	/**
	 * Builds one reusable command object per RasCommandType; sendCommand and the client check-in
	 * shutdown hook both dispatch through this map, so a type left out here is reported as an
	 * unknown command.
	 */
	private void createCommands()
	{
		_cmdMap = new HashMap<RasCommandType, AbstractRasCommand>();
		
		_cmdMap.put(RasCommandType.AddMap, new AddMapRasCmd());
		_cmdMap.put(RasCommandType.CancelCompute, new CancelComputeRasCmd());
		_cmdMap.put(RasCommandType.CloseForecast, new CloseForecastRasCmd());
		_cmdMap.put(RasCommandType.CloseProject, new CloseRasProjectCmd());
		_cmdMap.put(RasCommandType.Compute, new ComputeRasCmd());
		_cmdMap.put(RasCommandType.CopyModelFiles, new CopyModelFilesRasCmd());
		_cmdMap.put(RasCommandType.DisplayElementEditor, new DisplayElementEditorRasCmd());
		_cmdMap.put(RasCommandType.DisplayOutput, new DisplayOutputRasCmd());
		_cmdMap.put(RasCommandType.DisplayUserInterface, new DisplayRasCmd());
		_cmdMap.put(RasCommandType.EditAction, new EditRasCmd());
		_cmdMap.put(RasCommandType.EditAlternative, new EditAltRasCmd());
		_cmdMap.put(RasCommandType.Exit, new ExitRasCmd());
		_cmdMap.put(RasCommandType.GetDataLocations, new GetDataLocationsRasCmd());
		_cmdMap.put(RasCommandType.GetModelAlternatives, new GetModelAlternativesRasCmd());
		_cmdMap.put(RasCommandType.GetGraphicElements, new GetGraphicElementsRasCmd());
		_cmdMap.put(RasCommandType.GetLogfile, new GetLogfileRasCmd());
		_cmdMap.put(RasCommandType.GetOutputReports, new GetOutputReportsRasCmd());
		_cmdMap.put(RasCommandType.GetPlanFile, new GetPlanFileRasCmd());
		_cmdMap.put(RasCommandType.GetProjectDirectory, new GetProjectDirectoryRasCmd());
		_cmdMap.put(RasCommandType.GetProjectName, new GetProjectNameRasCmd());
		_cmdMap.put(RasCommandType.GetProperties, new GetPropertiesRasCmd());
		_cmdMap.put(RasCommandType.GetVersion, new GetVersionRasCmd());
		_cmdMap.put(RasCommandType.ImportData, new ImportDataRasCmd());
		_cmdMap.put(RasCommandType.OpenProject, new OpenRasProjectCmd());
		_cmdMap.put(RasCommandType.NeedToCompute, new NeedToComputeRasCmd());
		_cmdMap.put(RasCommandType.NewProject, new CreateRasProjectCmd());
		_cmdMap.put(RasCommandType.Ping, new PingRasCmd());
		_cmdMap.put(RasCommandType.RemoveMap, new RemoveMapRasCmd());
		_cmdMap.put(RasCommandType.ShutdownRas, new ShutdownRasCmd());
		_cmdMap.put(RasCommandType.SaveProject, new SaveProjectRasCmd());
		_cmdMap.put(RasCommandType.SetDataLocations, new SetDataLocationsRasCmd());
		_cmdMap.put(RasCommandType.GetBreachXML, new GetBreachXmlRasCmd());
		_cmdMap.put(RasCommandType.GetOutputVariables, new GetOutputVariablesRasCmd());
		_cmdMap.put(RasCommandType.HasOutputVariables, new HasOutputVariablesRasCmd());
		_cmdMap.put(RasCommandType.ComputeOutputVariables, new ComputeOutputVariablesRasCmd());
		
	}
	
	
	/**
	 * Returns null for a type that createCommands did not register.
	 */
	public AbstractRasCommand getCommand(RasCommandType cmdType)
	{
		return _cmdMap.get(cmdType);
	}
	
	/**
	 * start an instance of RAS.
	 */
	protected boolean startRAS(int cnt)
	{
		// log the version of RAS for the record.
		RasWcfUtilities.logRASVersion();
		
		// On success RAS is running, the process ID check and check-in monitoring are started, and
		// the failed-to-start flag is cleared, so a later checkRas accepts requests again.
		try
		{
			// The proxy gets this server, and the utility wraps the proxy so all RAS calls go
			// through it.
			_ras = new HecRasControllerProxy(this);
			_rasUtility = new RasWcfUtilities(_ras)
								{
									// Builds a linked downstream location from a DSS pathname: the
									// model to link to is the F part after its last ':' with every
									// '/' removed, so an F part "A:B:MODEL/" gives "MODEL", and an
									// F part with no ':' is used whole (lastIndexOf gives -1,
									// substring(0)).
									protected DataLocation createLinkedDownstreamDataLocation(DSSPathname pathname, DataLocation dl)
									{
										String dssPath = pathname.getPathname();
										dl.setDssPath(dssPath);
										
										String fpart = pathname.getFPart();

										// the model should be the last part of the fpart
										int idx = RMAIO.countCharacters(fpart, ':');
										idx = fpart.lastIndexOf(":");
										String model = fpart.substring(idx+1);
										model = RMAIO.removeChar(model, '/');
										dl.setModelToLinkTo(model);
										dl.setDssPath(dssPath);
										
										// The new downstream location takes the B part as its name
										// and the C part as its parameter, shares the same DSS
										// path, and is both attached to dl and returned.
										String name = pathname.getBPart();
										String param = pathname.getCPart();
										// then create a downstream data location for the link part
										DataLocation dndl = new DataLocation(null, name, param);
										dndl.setDssPath(dssPath);
										dl.setDownstreamLocation(dndl);
										return dndl;
									}

									// Does nothing on this server, so no copy of the results is
									// saved here.
									protected void saveCopyResults(String rasForecastDir, ModelAlternative modelAlt, Document doc) {
										// no-op
									}

									// FRM computes read "Filename" children; every other case,
									// including alternatives with no compute options, reads
									// "WCFFilename" children.
									protected List<Element> getResultsFileKidElems(ModelAlternative modelAlt, Element parent) {
										ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
										if(co == null) {
											return parent.getChildren("WCFFilename");
										}
										boolean isFrm = co.isFrmCompute();
										if(isFrm) {
											return parent.getChildren("Filename");
										} else {
											return parent.getChildren("WCFFilename");
										}
									}
									// Reports "FRA" only for FRM computes and "WAT" otherwise,
									// matching the name given to XmlPluginUtils in the
									// constructor.
									protected String getComputeType(ModelAlternative modelAlt) {
										ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
										if(co != null && co.isFrmCompute()) {
											return "FRA";
										}
										return "WAT";
									}
								};

			checkRasProcesses();
			startClientCheckIn();

			_rasFailedToStart = false;
			return true;
		}
		catch (ComJniException e)
		{
			_ras = null;
			System.out.println("startRAS: Error starting RAS. ComJniException " + e);
			e.printStackTrace();
			// Only a ComJniException with Type 1 is retried, and only once: the first call passes
			// 0, the retry passes 1, and if the retry also fails, 1 is not less than 1, so the
			// failure flag is set and false is returned.
			if (e.Type == 1) {
				// retry ONCE only.
				if (cnt < 1) {
					cnt++;
					return startRAS(cnt);
				}
			}
			// Once set, checkRas reports Down for every request without trying to restart, until a
			// later startRAS succeeds.
			_rasFailedToStart = true;
			return false;
		}
	}

	/**
	 * use powershell to list the running RAS processes and remember the
	 * process ID of one that started at or after the time of this check.
	 */
	public static void checkRasProcesses()
	{
		// Boolean.getBoolean is true only when the system property is the text "true", ignoring
		// case; in every other case the method returns at once and _rasPid stays as it was.
		if (!Boolean.getBoolean("RasServer.NoHardKill"))
			return;

		// Taken before powershell runs, so only a RAS process whose start time is at or after this
		// moment is picked.
		HecTime timeNow = new HecTime();
		timeNow.setCurrent();
		
		// get the process ID.
		// need to run 
		// cmd.exe /c powershell.exe "get-process -name ras | select name,id,starttime | ft -hide"
		List<String> cmdList = new ArrayList<String>();
		// Passed as separate arguments, the tokens rebuild the powershell pipeline shown above;
		// the quote tokens keep the pipes inside the powershell command rather than letting
		// cmd.exe read them.
		cmdList.add("cmd.exe");
		cmdList.add("/c");
		cmdList.add("powershell.exe");
		cmdList.add("\"");
		cmdList.add("get-process");
		cmdList.add("-name");
		cmdList.add("ras");
		cmdList.add("|");
		cmdList.add("select");
		cmdList.add("name,");
		cmdList.add("id,");
		cmdList.add("starttime");
		cmdList.add("|");
		cmdList.add("ft");
		cmdList.add("-hide");
		cmdList.add("\"");

		System.out.println("checkRasProcesses:launching " + cmdList);
		ProcessBuilder pb = new ProcessBuilder(cmdList);

		Process proc = null;
		try
		{
			proc = pb.start();
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
			return;
		}
		try
		{
			// Closing the child's standard input lets powershell see end of input instead of
			// waiting for it.
			proc.getOutputStream().close();
		}
		catch (IOException ioe)
		{
			// no-op.
		}
		
		// have the process now read the I/Strem and parse it.
		InputStream is = proc.getInputStream();
		InputStreamReader ir = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(ir);

		String line;
		Vector<String> row = null;
		HecTime rasTime = new HecTime();
		try
		{
			while ((line = reader.readLine()) != null)
			{
				// Blank lines and short header or separator lines from the table output are
				// skipped.
				if (line == null || line.length() < 16)
					continue;
				
				System.out.println("found RAS process: " + line);
				
				// Columns are taken from the end of the row, so a row ending in "<id> <date>
				// <time> <AM|PM>" gives those four values no matter what comes before them; rows
				// with fewer than five tokens are skipped.
				String[] parts = line.trim().split(" ");
				if (parts.length < 5)
					continue;
				String pidStr = parts[parts.length-4];
				String dateStr = parts[parts.length-3];
				String timeStr = parts[parts.length-2];
				String amPmStr = parts[parts.length-1];

				rasTime.setDate(dateStr);
				rasTime.setTime(timeStr + " " + amPmStr);
				
				System.out.println("checkRasProcesses:start time is " + rasTime);
				
				// A difference of zero or more means the process started at or after timeNow; when
				// several rows qualify, the last one read sets _rasPid.
				int diff = rasTime.value() - timeNow.value();
				
				if (diff >= 0)
				{
					System.out.println("checkRasProcesses:time diff =" + diff);
					_rasPid = RMAIO.parseInt(pidStr);
					System.out.println("checkRasProcesses:RAS process ID=" + pidStr);
				}
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			// now wait for powershell to finish
			try
			{
				// Waits for powershell to exit before closing the reader; interruption and close
				// errors are ignored, so the method always returns normally.
				proc.waitFor();
				reader.close();
			}
			catch (InterruptedException e1)
			{
				// no-op.
			}
			catch (IOException e1)
			{
				// no-op.
			}
		}
	}
	
	/**
	 * what is the PID of the RAS instance? 0 if it was not found.
	 * @return
	 */
	public int getRASProcessId()
	{
		return _rasPid;
	}
	
	/**
	 * start up the client check in service.
	 */
	protected void startClientCheckIn() {
		// Monitoring is optional: with no ClientCheckInURL property, or when the lookup fails or
		// finds an object of another type, nothing is started and _clientCheckInService stays
		// null.
		String url = System.getProperty("ClientCheckInURL");
		if (url == null || url.isEmpty())
		{
			System.out.println("startClientCheckIn:No ClientCheckInURL");
			return;
		}
		
		System.out.println("startClientCheckIn:ClientCheckInURL=" + url);
		Remote remote = null;
		try
		{
			remote = Naming.lookup(url);
		} catch (MalformedURLException	| RemoteException | NotBoundException e)
		{
			e.printStackTrace();
			return;
		}
		
		if (!(remote instanceof ClientCheckInServer))
		{
			System.out.println("startClientCheckIn:failed to find check in server at URL " + url);
			return;
		}
		
		ClientCheckInService retval = null;
		// The shutdown override runs the Exit command's shutDown, so the check-in monitor closes
		// this server the same way an Exit request does; _cmdMap is filled in the constructor, so
		// it is ready here.
		retval = new ClientCheckInServiceProcessKiller()
		{
			protected void shutdown() {
				System.out.println("shutdown:told to shutdown from ClientCheckInMonitor...");
				ExitRasCmd exitAction = (ExitRasCmd)_cmdMap.get(RasCommandType.Exit);
				exitAction.shutDown(null);
			}
		};
		retval.setClientCheckInServer((ClientCheckInServer)remote);
		retval.startCheckInService();
		System.out.println("startClientCheckIn:started monitoring ....");
		_clientCheckInService = retval;
	}
	
	/**
	 * is RAS running?
	 * @param startRas true to restart
	 * @return see {@link RasStatus}
	 */
	protected RasStatus checkRas(boolean startRas)
	{
		// A failed startup is final here: no restart is tried even when startRas is true.
		if (_rasFailedToStart)
		{
			System.out.println("checkRas:RAS Failed to start at startup");
			return RasStatus.Down;
		}
		try
		{
			// Invalid or missing RAS is restarted only when the caller allows it; the final
			// isValid check below then decides between Down and Ok.
			if (_ras == null || !_ras.isValid())
			{
				System.out.println("Ras " + (_ras == null ? " null" : " invalid"));
				if (startRas)
					startRAS(0);
			}
			else
			{
				// need a project opened as well.
				String prjFile = _ras.project_Current();
				// A null, empty or bare "prj" current project means RAS is up with no project,
				// which returns before the final check.
				if (prjFile == null || prjFile.isEmpty() || "prj".equals(prjFile))
					return RasStatus.NoProject;
			}
		}
		catch(Exception e)
		{
			// RAS is down, or occassionally, busy traversing a data link
			if (!startRas)
				return RasStatus.Down;
			
			// start ras.
			startRAS(0);
		}

		// Reached after any restart attempt, so a restart that did not produce a valid controller
		// is still reported as Down.
		if (_ras == null || !_ras.isValid())
			return RasStatus.Down;
		
		return RasStatus.Ok;
	}

	/**
	 * decode the xml command and run the appropriate action.
	 */
	@Override
	public String sendCommand(String xmlStr) throws IllegalAccessException, InvocationTargetException, RemoteException {
		// Set by shuttingDown; rejecting here keeps new work from reaching RAS while the exit
		// runs.
		if (_shuttingdown)
			throw new RemoteException("RAS Server shutting down");
		
		if (xmlStr == null) {
			String errStr = "No Data to Process";
			// With a null request processReturn adds no RequestString, so the reply holds only the
			// error message.
			return processReturn(xmlStr, errStr);
		}
		
		Document doc = _xmlUtils.createDocument(xmlStr);
		boolean debugXml = debugXml(doc);
		if (debugXml)
			System.out.println("sendCommand:received XML=" + xmlStr);
		
		// The debug flag is reset from every request, so one request's DebugXml setting does not
		// carry over to the next.
		_rasUtility.setDebugXml(debugXml);
		
		// The RestartRas element decides whether checkRas may restart RAS; when it is missing a
		// restart is allowed.
		boolean shouldRestart = shouldRestart(doc);		
		
		RasStatus rasStatus = checkRas(shouldRestart);
		if (rasStatus == RasStatus.Down) {
			String errStr = "RAS not running";
			String returnStr = processReturn(xmlStr, errStr);
			if (debugXml)
				System.out.println("sendCommand:returning XML=" + returnStr);
			return returnStr;
		}
		
		String cmd = _xmlUtils.getCommand(doc);
		if (cmd == null) {
			String errStr = "No Command to Process";
			String returnStr = processReturn(xmlStr, errStr);
			if (debugXml)
				System.out.println("sendCommand:returning XML=" + returnStr);
			return returnStr;
		}
		
		// With restarts allowed and no project open, the project named in the request is opened
		// before the command runs; if the name or directory is missing, nothing is opened and the
		// command still runs.
		if (rasStatus == RasStatus.NoProject && shouldRestart) {
			// open the project named in the request, if there is one
			Element root = doc.getRootElement();
			XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
			String prjName = xmlUtils.getProjectName(root);
			String projDir = xmlUtils.getProjectDirectory(root);
			if (prjName == null || projDir == null || prjName.isEmpty() || projDir.isEmpty()) {
					
			}
			else {
				AbstractRasCommand openPrjCmd = getCommand(RasCommandType.OpenProject);
				openPrjCmd.doCommand(doc);
			}
		}

		RasCommandType rasCmd = null;
		try {
			// valueOf throws for a name that is not a RasCommandType constant, including case
			// differences, which gives an UnknownCommand response with the exception message.
			rasCmd = RasCommandType.valueOf(cmd);
		}
		catch (Exception e) {
			// unknown command
			Document reponse = _xmlUtils.createResponseDocument(doc);
			_xmlUtils.addResponseStatus(reponse, CommandStatus.UnknownCommand, e.getMessage());
			return _xmlUtils.getXmlString(reponse);
		}
		
		// A valid type with no registered command falls through to the generic "Unknown command"
		// failure below.
		AbstractRasCommand action = _cmdMap.get(rasCmd);
		if (action != null) {
			String responseStr;
			try {
				// Any exception from a command is turned into a Failed response, so the RMI caller
				// always gets XML back rather than a remote exception.
				responseStr = action.doCommand(doc);
			}
			catch (Exception ee) {
				System.out.println("sendCommand:exception processing command: " + rasCmd + " Error:" + ee);
				ee.printStackTrace();

				// always hand a response back to the client
				Document responseDoc = _xmlUtils.createResponseDocument(doc);
				_xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Exception processing command: " + rasCmd + " Error:" + ee);
				responseStr = _xmlUtils.getXmlString(responseDoc);
			}

			if (debugXml)
				System.out.println("sendCommand:returning XML=" + responseStr);
			return responseStr;
		}
		
		String errStr = "Unknown command " + cmd;
		String returnStr = processReturn(xmlStr, errStr);
		
		if (debugXml)
			System.out.println("sendCommand:returning XML=" + returnStr);
		
		return returnStr;
	}

	/**
	 * Get the debug xml tag to print to command line
	 * If set to true (case does not matter) then we print every xml string send to the process.
	 * <pre>
	 * e.g.
	 * <DebugXml>true</DebugXml>
	 * </pre>
	 * @param doc
	 * @return true to debug the xml
	 */
	public boolean debugXml(Document doc)
	{
		Element root = doc.getRootElement();
		_debug = XMLUtilities.getChildElementAsBoolean(root, "DebugXml", false);
		return _debug;
	}
	
	/**
	 * Debugging xml messages aid
	 * @return
	 */
	public boolean debugOn()
	{
		return _debug;
	}
	
	/**
	 * restart RAS?
	 * @param doc the incoming xml instruction
	 * @return the value of the RestartRas element, true if it is missing.
	 */
	private boolean shouldRestart(Document doc) {
		// Boolean.parseBoolean is true only for "true" in any case, so a present element holding
		// "yes" or nothing gives false, while a missing element gives true.
		Element root = doc.getRootElement();
		Element restartRasElem = root.getChild("RestartRas");
		if(restartRasElem != null) {
			String restartRas = restartRasElem.getTextTrim();
			return Boolean.parseBoolean(restartRas);
		}
		return true;
	}
	
	/**
	 *  build a failed response XML holding the error message and the original request.
	 */
	private String processReturn(String origCmd, String responseTxt)
	{
		// The reply has the form Response status="Failed" holding an ErrorMessage and the original
		// RequestString, each left out when its text is null or empty.
		Document document = new Document();
		Element element = new Element("Response");
		document.addContent(element);
		element.setAttribute("status", CommandStatus.Failed.toString());

		if (responseTxt != null && responseTxt.length() > 0)
		{
			Element errorMessageElement = new Element("ErrorMessage");
			errorMessageElement.addContent(responseTxt);
			element.addContent(errorMessageElement);
		}

		if (origCmd != null && origCmd.length() > 0)
		{
			Element requestStringElement = new Element("RequestString");
			requestStringElement.addContent(origCmd);
			element.addContent(requestStringElement);
		}
		return processReturn(document);
	}

	private String processReturn(Document document)
	{
		// One outputter is created on first use and reused for every later reply.
		if (_outputter == null)
		{
			_outputter = new XMLOutputter();
		}
		return _outputter.outputString(document);
	}
	
	/**
	 * Each startup failure exits with its own code: 11 if the server object cannot be built, 10 if
	 * RAS does not start, 12 for any other Throwable, with init, bindApp and setupLogFile using
	 * further codes of their own.
	 */
	public static void main(String[] args) {
		// which port?
		int rmiPort = getRmiPort(args, 5901);
		// Done first so the port-specific log file name is in place before anything else writes
		// output.
		setupLogFile(rmiPort);
		
		try	{
			System.out.println("RasPLuginServerImpl:started at " + new Date());

			System.out.println("RasPluginServerImpl:java version=" + System.getProperty("java.runtime.version"));
			
			System.out.println("RasPluginServerImpl:classpath=" + System.getProperty("java.class.path"));
			System.out.println("RasPluginServerImpl:boot classpath=" + System.getProperty("sun.boot.class.path"));
			
			System.setProperty("sun.rmi.server.exceptionTrace", "true");

			// Runs before the server is built, since startRAS creates the COM controller proxy.
			ComPlugin.registerJacozoom();

			try {
				_server = new RasPluginServerImpl(rmiPort);
			} catch (RemoteException e) {
				System.out.println("main:failed to start RAS Server. shutting down " + e);
				System.exit(11);
			}
			
			// start RAS
			if (!_server.startRAS(0)) {
				System.out.println("main:failed to start RAS. shutting down.");
				System.exit(10);
			}

			// RAS is started before the registry and binding, so clients can only find this server
			// once RAS is up.
			init(rmiPort, _server);
			_server.bindApp(rmiPort, "RasPluginServer");
			System.out.println("main:RasPluginServerImpl server up and running");

		}
		catch (Throwable t) {
			System.out.println("main: RasPluginServerImpl: Exception on startup " + t);
			t.printStackTrace();
			System.out.println("main: RasPluginServerImpl: shutting down....");
			System.exit(12);
		}
	}

	/**
	 * this preps the logFile to write out to during the prj and compute
	 * big assumption here is that system props for logFile exist and the console to write out it.
	 * Grab the log file property and tweak it slightly to so we can write to different files.
	 * @param rmiPort
	 */
	public static void setupLogFile(int rmiPort) {
		// put the port into the log file name
		String logFile = System.getProperty("LOGFILE");
		// The port goes before the last '.', so "ras.log" with port 5901 becomes "ras5901.log"; a
		// name with no '.' is left unchanged.
		if(logFile != null) {
			int idx = logFile.lastIndexOf('.');
			if(idx > -1) {
				String firstPart = logFile.substring(0, idx);
				String secondPart = logFile.substring(idx);
				firstPart = firstPart.concat(String.valueOf(rmiPort));
				firstPart = firstPart.concat(secondPart);
				System.setProperty("LOGFILE", firstPart);
			}
		}
		
		// initialize a console.
		_console = Console.getConsole();
		// DSS output goes to the console log name plus ".dssout", opened as Fortran unit 9, and
		// the DSS library's MUNIT setting is pointed at that unit.
		if (_console != null) {
			// setup an output file to catch any DSS logging
			logFile = _console.getLogFile();
			if (logFile != null) {
				logFile = logFile.concat(".dssout");
				System.out.println("init:dss logfile set to " + logFile);
				try {
					Heclib.fortranOpen(logFile, 9);                
					Heclib.zset("MUNIT", "", 9); 
				}
				catch (UnsatisfiedLinkError ule) {
					System.out.println("setupLogFile:unsatified link error" + ule);
					System.out.println("setupLogFile:java.library.path=" + System.getProperty("java.library.path"));
					System.exit(13);
				}
			}
		}
	}
	
	/**
	 * start up an RMI listener on the port.
	 * @param port the RMI port to listen to
	 * @param server the RMI server 
	 */
	public static void init(int port, RasPluginServerImpl server)
	{
		if (server == null)
		{
			System.out.println("init:failed to start server class");
			System.exit(9);
		}

		System.out.println("init:JavaServer start " + port);

		// Sets the RMI distributed garbage collector lease to 120000 milliseconds.
		System.setProperty("java.rmi.dgc.leaseValue", String.valueOf(120000));

		System.setProperty("sun.rmi.server.exceptionTrace", "true");

		// Checked after the server is already exported, so a negative port only stops the process
		// here, with exit code 2.
		if (port < 0)
		{
			System.out.println("init: Invalid RMI Port specified " + port);
			System.exit(2);
		}

		String hostname = getHostname();

		// starting the registry is necessary for the Java Client
		System.out.println("init:Starting registry on " + hostname + ":" + port);

		_reg = null;
		try
		{
			// getRegistry only builds a stub; list() is the call that actually contacts the
			// registry, and a RemoteException from it means none is running, so one is created in
			// the catch block.
			_reg = LocateRegistry.getRegistry(hostname, port);
			String[] arry = _reg.list();
			if (_reg == null || arry == null) {
				_reg = LocateRegistry.createRegistry(port);
			}
			System.out.println("init:found existing registry on port " + port);
		}
		catch (RemoteException e) {
			System.out.println("init:RemoteException on finding registry " + e);
			// no registry created!?
			try
			{
				_reg = LocateRegistry.createRegistry(port);
				System.out.println("init:created new registry on port " + port);
			}
			catch (RemoteException e1)
			{
				// Exit code 3 means no registry could be found or created on the port.
				System.out.println("init:RemoteException creating registy on " + port + " Exception:" + e1);
				System.exit(3);
			}
		}
		System.out.println("init:Registry is up " + _reg);
	}

	/**
	 * start up the listener and bind to the rmi port.
	 * @param port
	 */
	final protected void bindApp(int port, String name) { 
		String host = getHostname();
		_url = "rmi://" + host + ":" + port + "/" + name;

		System.out.println("RasPluginServer:Rebinding to " + _url);

		try {                
			// 	lets clients know that model is present 
			Naming.rebind(_url, this);
		} 
		catch (RemoteException e1) {
			System.out.println("RasPluginServer:RemoteException " + e1);
			System.exit(5);
		} 
		catch (MalformedURLException e1) {
			System.out.println("RasPluginServer:MalformedURLException " + e1);
			e1.printStackTrace();
			System.exit(6);
		}
	}

	/**
	 * Get the name to tell clients where I am listening from
	 * @return
	 */
	protected static String getHostname()
	{
		String host = "localhost";
		
		// The java.rmi.server.hostname property wins when set; otherwise the local host name is
		// used, and "localhost" only when that lookup fails.
		String definedHostname = System.getProperty("java.rmi.server.hostname");
		
		if (definedHostname != null) {
			return definedHostname;
		}
		
		try
		{
			return (InetAddress.getLocalHost().getHostName());
		}
		catch (UnknownHostException e)
		{
			System.out.println("getHostname:UnknownHostException " + e);
			return host;
		}
	}
	
	/**
	 * What rmi port to bind to.
	 * @param args commandline arguments.
	 * @param defaultPort the default if the user doesn't supply one on the command line
	 * @return
	 */
	protected static int getRmiPort(String[] args, int defaultPort)
	{
		// The first argument that RMAIO.parseInt turns into a value RMAConst.isValidValue accepts
		// is the port; other arguments are skipped, and with none valid the default is used.
		if(args == null || args.length == 0) {
			return defaultPort;
		}
		// one integer argument is the rmi port to bind to.
		for(int i = 0; i < args.length; i++) {
			int port = RMAIO.parseInt(args[i]);
			if(RMAConst.isValidValue(port))
				return port;
		}
		return defaultPort;
	}
	
	public static RasPluginServerImpl getInstance() {
		return _instance;
	}

	/**
	 * get the actual instance of ras.
	 * @return
	 */
	public HECRASController getRas() {
		return _ras;
	}

	/**
	 * return an instance of RasWcfUtilities. Use this utility class when interacting with RAS.
	 * @return
	 */
	public RasWcfUtilities getRasUtility() {
		return _rasUtility;
	}

	public XmlPluginUtils getXmlUtilities()  {
		return _xmlUtils;
	}

	/**
	 * based on the current directroy setting and the modelAlt, get the full project path.
	 * @param modelAlt
	 * @return
	 */
	public String getProjectFile(ModelAlternative modelAlt) {
		// Without a run directory on the alternative, the search is in the "ras" folder under the
		// current project's directory; otherwise it is in the run directory, where
		// getProjectFilePath adds "ras" itself.
		String wkspPath = null;

		// Requires a current project, since its name and directory are read without a null check.
		Project proj = Project.getCurrentProject();
		String projectName = proj.getName();
		String dir;
		if(modelAlt == null || modelAlt.getComputeOptions() == null || modelAlt.getComputeOptions().getRunDirectory() == null) {
			dir = RMAIO.concatPath(proj.getProjectDirectory(), "ras");
			wkspPath = getProjectFilePath(projectName, dir);			
		}
		else {
			wkspPath = getProjectFilePath(projectName,modelAlt.getComputeOptions().getRunDirectory());
		}
		return wkspPath;		
	}
	
	/**
	 * Also records the searched directory in _projectDirectory, which getProjectDirectory returns,
	 * so each call changes that value even when no file is found.
	 */
	public String getProjectFilePath(String projectName, String projectDirectory) {

		if(projectDirectory != null) {
			File f = new File(projectDirectory);
			// "ras" is appended unless the directory already ends in a folder of that name in any
			// case, so both the project directory and its ras folder give the same search path.
			if(!"ras".equalsIgnoreCase(f.getName())) {
				projectDirectory = RMAIO.concatPath(projectDirectory, "ras");
			}
		}
		
		_projectDirectory = projectDirectory;
		WildCardFileFilter filter = new WildCardFileFilter("*.prj");
		filter.setAcceptDirectories(false);
		List<String> l = FileManagerImpl.getFileManager().list(_projectDirectory, filter);
		// Returns null when the folder holds no .prj file.
		if (l.size() == 0)
		{
			System.out.println("openProject:no RAS workspace files found in " + _projectDirectory);
			return null;
		}

		String wkspPath = null;
		String name = projectName;
		
		// try and find a .prj file that matches the workspace name first
		for (int i = 0; i < l.size(); i++) {
			String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
			if (name.equalsIgnoreCase(wkspFilename)) {
				wkspPath = l.get(i);
				break;
			}
		}
		
		if(wkspPath == null) {
			// no match, use the first one
			wkspPath = l.get(0);
		}
		return wkspPath;		
	}
	
	
	/**
	 * modelAlt must be non-null; its run directory, when set, takes priority over projDir.
	 */
	public String getProjectFile(ModelAlternative modelAlt, String  projectName, String projDir){
		
		String wkspPath = null;
		if(modelAlt.getComputeOptions() == null || modelAlt.getComputeOptions().getRunDirectory() == null) {
			String dir = projDir;
			wkspPath = getProjectFilePath(projectName, dir);			
		}
		else {
			wkspPath = getProjectFilePath(projectName,modelAlt.getComputeOptions().getRunDirectory());
		}
		return wkspPath;		
	}
	
	/**
	 * find the RAS prjfile in the project directory to match project name
	 * 
	 * @param projectName
	 * @param projectDirectory
	 * @return project file
	 */
	public String findProjectFile(String projectName,
			String projectDirectory) {

		// Same matching as getProjectFilePath, except the directory is searched exactly as given,
		// with no "ras" folder added and _projectDirectory left unchanged.
		WildCardFileFilter filter = new WildCardFileFilter("*.prj");
		filter.setAcceptDirectories(false);
		List<String> l = FileManagerImpl.getFileManager().list(projectDirectory,
				filter);
		if (l.size() == 0) {
			System.out
					.println("findProjectFile:no RAS workspace files found in "
							+ projectDirectory);
			return null;
		}

		String wkspPath = null;
		String name = projectName;

		// try and find a .prj file that matches the workspace name first
		for (int i = 0; i < l.size(); i++) {
			String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
			if (name.equalsIgnoreCase(wkspFilename)) {
				wkspPath = l.get(i);
				break;
			}
		}

		if (wkspPath == null) {
			// no match, use the first one
			wkspPath = l.get(0);
		}
		return wkspPath;
	}

	
	/**
	 * get the RAS project file (".prj") file when creating a project.
	 * base it on the project name.
	 * @param projName
	 * @param prjdir
	 * @return
	 */
	public String getNewProjectFilePath(String projName, String prjdir)  {
		// since we have to potentially create this path, use this machine's separators
		prjdir = prjdir.replace('/', File.separatorChar);
		// The project name is converted to a file name by RMAIO.userNameToFileName before it is
		// used as the .prj name.
		String prjname = RMAIO.userNameToFileName(projName);
		
		// project files go in the ras directory under the project directory.
		prjdir = prjdir.concat(File.separator + "ras" + File.separator);
		if (!FileManagerImpl.getFileManager().fileExists(prjdir)) {
			System.out.println("getNewProjectFilePath(RAS): creating project dir " + prjdir);
			FileManagerImpl.getFileManager().createDirectory(prjdir);		
		}
	
		return RMAIO.concatPath(prjdir, prjname).concat(".prj");
	}

	/**
	 * return ras plugin log filename
	 * @return
	 */
	public String getLogFile()
	{
		if (_console != null)
			return _console.getLogFile();
		
		return null;
	}

	/**
	 * did RAS fail to start?
	 * @return
	 */
	public boolean didRasFailToStart()
	{
		return _rasFailedToStart;
	}
	
	/**
	 * return the project filename.
	 * @return
	 */
	public String getProjectName()
	{
		// May restart RAS as a side effect; returns "" when RAS is down, when the utility's lock
		// is already held, or on a COM error.
		RasStatus rasStatus = checkRas(true);
		if (rasStatus == RasStatus.Down)
			return "";
		
		if (!_rasUtility.tryLock()) {
			return "";
		}

		// The lock is released in finally only on this path, where tryLock succeeded.
		try {
			return _ras.project_Current();
		}
		catch (ComJniException e) {
			System.out.println("getProjectName(RAS):ComJniException " + e);
			e.printStackTrace();
		}
		finally {
			_rasUtility.unlock();
		}
		return "";
	}

	/**
	 * get the project directory of the current project. see getProjectFile
	 * @return
	 */
	public String getProjectDirectory()
	{
		// Only getProjectFilePath sets this; null until it has been called.
		return _projectDirectory;
	}

	/**
	 * add callbacks to the _computeCallback callback
	 * @param callback
	 * @return
	 */
	@Override
	public boolean addCallback(CallbackMessenger callback)
	{
		// Only one callback is held, so a later registration replaces the earlier one rather than
		// adding to it.
		_computeCallback = callback;
		return true;
	}

	/**
	 * The following message methods print to standard output when no callback is registered and
	 * otherwise forward with their own ComputeMessageType.
	 */
	public void addComputeMessage(String msg)
	{
		if (_computeCallback == null)
		{
			System.out.println("addComputeMessage:" + msg);
			return;
		}

		addCallbackMessage(ComputeMessageType.Normal, msg);
	}
	
	public void setComputeProgress(float progress)
	{
		if (_computeCallback == null)
		{
			System.out.println("setComputeProgress:" + progress);
			return;
		}

		// Progress travels as the text form of the float, for example 0.5f sends "0.5".
		addCallbackMessage(ComputeMessageType.Progress, String.valueOf(progress));		
	}
	
	public void setComputeStatus(String status)
	{
		if (_computeCallback == null)
		{
			System.out.println("setComputeStatus:" + status);
			return;
		}

		addCallbackMessage(ComputeMessageType.Status, status);				
	}
	
	public void addComputeErrorMessage(String errMsg)
	{
		if (_computeCallback == null)
		{
			System.out.println("addComputeErrorMessage:" + errMsg);
			return;
		}

		addCallbackMessage(ComputeMessageType.Error, errMsg);		
	}
	
	public void addComputeWarningMessage(String errMsg)
	{
		if (_computeCallback == null)
		{
			System.out.println("addComputeWarningMessage:" + errMsg);
			return;
		}

		addCallbackMessage(ComputeMessageType.Warning, errMsg);
	}
	
	public void addComputeLogMessage(String logMsg)	
	{
		if (_computeCallback == null)
		{
			System.out.println("addComputeLogMessage:" + logMsg);
			return;
		}

		addCallbackMessage(ComputeMessageType.Log, logMsg);
	}
		
	/**
	 * Wraps the text in a request document named after the message type with one CallbackData
	 * child; a failed send is logged and not thrown, so the compute goes on when the client is
	 * gone.
	 */
	private void addCallbackMessage(ComputeMessageType msgType, String msg)
	{
		System.out.println("addCallbackMessage:(" + msgType.toString() + ")" + msg);
		// send the message to WAT as well
		Document msgDoc = _xmlUtils.createRequestDocument(msgType.name());
		Element msgElem = new Element("CallbackData");
		msgElem.setText(msg);
		msgDoc.getRootElement().addContent(msgElem);
		try
		{
			_computeCallback.send(_xmlUtils.getXmlString(msgDoc));
		} catch (RemoteException e)
		{
			System.out.println("addCallbackMessage:error sending compute callback message " + e);
			System.out.println("addCallbackMessage:" + msgType + ":" + msg);
		}
	}
	
	/**
	 * After this, compute messages go only to standard output until addCallback is called again.
	 */
	public void clearComputeCallback() {
		_computeCallback = null;
	}
	
	public String getName() {
		return _name;
	}

	/**
	 * The flag is set before unexporting, so a request already inside sendCommand's check sees it;
	 * unexportObject with force true drops the export even with calls in progress, and later RMI
	 * calls fail.
	 */
	public void shuttingDown() {
		_shuttingdown = true;

		// make sure any subsequent RMI calls fail
		try {
			unexportObject(this, true);
		}
		catch (NoSuchObjectException e) {
			System.out.println("shuttingDown:unexport failed " + e);
		}
	}
}
