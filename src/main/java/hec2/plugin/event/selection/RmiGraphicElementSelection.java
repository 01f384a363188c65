/*
 * Remote form of a selection listener: the same three selection calls without a source argument,
 * each able to fail with RemoteException.
 */
package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiGraphicElementSelection extends Remote
{
    void selectionChange( GraphicElementSelectionEvent event) throws RemoteException;

    void addToSelection(GraphicElementSelectionEvent event) throws RemoteException;

    void clearSelection(GraphicElementSelectionEvent event) throws RemoteException;
}
