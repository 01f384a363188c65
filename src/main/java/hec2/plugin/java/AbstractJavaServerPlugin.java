/*
 * Remote interface that a browser uses to drive a plugin process over RMI. Every method declares
 * RemoteException because any call can fail in transport. AbstractSimpleJavaPluginServer
 * implements close, ping, getLogfile and getProjectFile, and subclasses implement the rest.
 */
package hec2.plugin.java;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.model.ModelAlternative;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * JavaServerPlugin Interface
 * all remote calls are used by a browser to manage jaava plugin project
 */
public interface AbstractJavaServerPlugin extends Remote 
{
	/**
	 * In the shown implementation, true also stops client check-in and exits the JVM about a
	 * second later.
	 */
	public boolean close(boolean appExiting) throws RemoteException;
	
	/**
	 * Has an empty body in the shown implementation, so the caller learns only whether the call
	 * gets through.
	 */
	public void ping() throws RemoteException;

	public String getProjectName() throws RemoteException;

	public String getLogfile() throws RemoteException;
	
	public String getProjectFile() throws RemoteException;
	
	public boolean displayApplication(ModelAlternative modelAlternative) throws RemoteException;
	
	public String getVersion() throws RemoteException;
	
	public String getDirectory() throws RemoteException;
	
	public boolean createProject(String name,String directory,int units,int type) throws RemoteException, PluginException;
	
	public boolean openProject(String prjfilename, String user) throws RemoteException, PluginException;
		
	public void addMap(String name) throws RemoteException;
	
	public boolean saveProject() throws RemoteException;	
	
	public void removeMap(String name) throws RemoteException;
	
	public boolean importData(ImportOptions importOptions) throws PluginException, RemoteException; 
}
