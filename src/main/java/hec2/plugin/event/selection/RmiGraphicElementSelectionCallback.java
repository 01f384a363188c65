/*
 * RMI object that receives selection calls from another process and hands each to a local
 * GraphicElementSelectionEventListener. It passes its own stored source object in place of the
 * caller's. Extending UnicastRemoteObject exports it during construction, and the listener and
 * source can be swapped later through the setters.
 */
package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RmiGraphicElementSelectionCallback extends UnicastRemoteObject implements RmiGraphicElementSelection
{
    private static final long serialVersionUID = -6591139558653721711L;

    /**
     * Transient, so it is left out when the object is serialized; with the no-argument constructor
     * it stays null until setDestination, and must be set before any call arrives.
     */
    private transient GraphicElementSelectionEventListener _geListener;

    private Object _sourceDelegate = null;

    public RmiGraphicElementSelectionCallback() throws RemoteException
    {
        super();
    }

    public RmiGraphicElementSelectionCallback(Object source,
            GraphicElementSelectionEventListener geListener) throws RemoteException
    {
        super(); // rmi constructor
        _sourceDelegate = source;
        _geListener = geListener;
    }

    @Override
    public void selectionChange(GraphicElementSelectionEvent event) throws RemoteException
    {
        _geListener.selectionChange(_sourceDelegate, event);
    }

    @Override
    public void addToSelection(GraphicElementSelectionEvent event) throws RemoteException
    {
        _geListener.addToSelection(_sourceDelegate, event);
    }

    @Override
    public void clearSelection(GraphicElementSelectionEvent event) throws RemoteException
    {
        _geListener.clearSelection(_sourceDelegate, event);
    }

    public void setSource(Object newSource)
    {
        _sourceDelegate = newSource;
    }

    public void setDestination(GraphicElementSelectionEventListener listener)
    {
        _geListener = listener;
    }
}
