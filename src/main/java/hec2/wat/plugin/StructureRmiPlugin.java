package hec2.wat.plugin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * StructurePlugin interface is designed for plugins that want the WatFrame to
 * request additional information about structures from the plugin. For example,
 * a structure analysis plugin might implement this interface to give additional
 * information to the WatFrame about the performance of structures.
 * <p/>
 * Plugin note:  This is the RMI interface.
 */
public interface StructureRmiPlugin extends Remote {

    /**
     * This requests that the plugin provide names for the indicated structures.
     * The structure names may be used in wat reports and charts.
     * @param structures the structure identifiers for which the user wants a name
     * @return a list of structure names corresponding to the given list item indices.
     */
    public List<String> getStructureNames(List<Integer> structures) throws RemoteException;
}
