package hec2.rts.util;

import com.rma.model.Project;

import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.Watershed;

/**
 * Static accessors for the server suite services; the private constructor prevents instances.
 */
public class RmiServerUtilities 
{
	private RmiServerUtilities()
	{
	}

	/**
	 * get the RmiFileManager reference
	 */
	public static RmiFileManager getRmiFileManager()
	{
		return ServerSuiteUtil.getFileManager();
	}
	/**
	 * get a reference to the Login Server; always null
	 */
	public static RmiLogin getRmiLoginServer()
	{
		// Callers must handle null, since no login server is provided.
		return null;
	}
	/**
	 * get the Scheduler server
	 */
	public static RMIScheduler getRmiScheduler()
	{
		return ServerSuiteUtil.getScheduler();
	}
	/**
	 * get the DSS file manager
	 */
	public static DSSManager getRmiDssFileManager()
	{
		return ServerSuiteUtil.getDssManager();
	}

	/**
	 * Returns the current project only when it is a Watershed, and null otherwise.
	 */
	@SuppressWarnings("unused")
	private static Watershed getWatershed()
	{
	    Project project = Project.getCurrentProject();
	    if (project instanceof Watershed)
	    {
	        return (Watershed)project;
	    }
	    return null;
	}
}
