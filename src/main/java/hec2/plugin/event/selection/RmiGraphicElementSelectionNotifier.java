/*
 * Remote registration point for adding and removing selection listeners in another process, with
 * each call able to fail with RemoteException.
 */
package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEventListener;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiGraphicElementSelectionNotifier extends Remote
{
    void addListener(GraphicElementSelectionEventListener listener) throws RemoteException;

    void removeListener(GraphicElementSelectionEventListener listener) throws RemoteException;
}
