/*
 * Remote RMI form of the ensemble calls, so each call can also fail with RemoteException.
 */
package hec2.rts.plugin;

import hec2.plugin.model.ModelAlternative;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EnsemblePluginServer extends Remote
{
	public boolean isEnsembleAlt(ModelAlternative alt) throws RemoteException;
	public boolean copyFilesToEnsembleFolder(String modelFolder,String fileName) throws RemoteException, IOException;

}
