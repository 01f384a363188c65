package hec2.wat.plugin.java;

import hec2.plugin.ImportOptions;
import hec2.plugin.PluginException;
import hec2.plugin.java.AbstractSimpleJavaPluginServer;

import java.rmi.RemoteException;

/**
 * An abstract class that implements a Java plugin server.
 */
public abstract class AbstractJavaPluginServer 
extends AbstractSimpleJavaPluginServer
implements JavaPluginServer{

	protected AbstractJavaPluginServer() throws RemoteException {
	}
	
	/**
	 * Creates a new plugin server.
	 * @param port port on machine where server is running
	 * @param name name the server is registered with on the machine.
	 * @throws RemoteException
	 */
	protected AbstractJavaPluginServer(int port, String name) throws RemoteException {
                super(port, name);
	}

    /**
     * The default import and save-as hooks do nothing. importData(options) and saveProjectAs
     * report false, and subclasses override what they support.
     */
    @Override
    public void importData() {
        // no-op
    }

    @Override
    public boolean importData(ImportOptions options) throws PluginException {
        return false;
    }

    @Override
    public boolean saveProjectAs(String srcProjectName, String srcProjectDirectory, String destProjectName, String destProjectDirectory) {
        return false;
    }

    /**
     * Passes null. A RemoteException is printed and returned as false rather than propagated.
     */
    public boolean displayApplication() {
        try {
            return displayApplication(null);
        } catch( RemoteException ex ) {
            System.out.println("displayApplication: RemoteException " + ex );
            return false;
        }
    }
}
