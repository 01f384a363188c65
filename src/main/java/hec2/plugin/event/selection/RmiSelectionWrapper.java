/*
 * Adapts a remote selection target to the local GraphicElementSelectionEventListener interface so
 * it can sit among ordinary listeners. Each event is forwarded without its source, since the
 * remote interface carries none; a RmiGraphicElementSelectionCallback on the far side supplies its
 * own. A RemoteException is logged at WARNING and swallowed, so a failed remote call does not
 * propagate to the local caller.
 */
package hec2.plugin.event.selection;

import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RmiSelectionWrapper implements GraphicElementSelectionEventListener,
        Serializable
{

    private static final long serialVersionUID = -7561354185378688822L;

    /**
     * Target of every forwarded call, set once in the constructor and not checked for null.
     */
    private RmiGraphicElementSelection _rmiSelection;

    public RmiSelectionWrapper(RmiGraphicElementSelection rmiSel)
    {
        _rmiSelection = rmiSel;
    }

    @Override
    public void selectionChange(Object source, GraphicElementSelectionEvent event)
    {
        try
        {
            _rmiSelection.selectionChange(event);
        }
        catch (RemoteException e)
        {
            Logger.getLogger(RmiSelectionWrapper.class.getName()).log(Level.WARNING,
                    "Caught RemoteException", e);
        }
    }

    @Override
    public void addToSelection(Object source, GraphicElementSelectionEvent event)
    {
        try
        {
            _rmiSelection.addToSelection(event);
        }
        catch (RemoteException e)
        {
            Logger.getLogger(RmiSelectionWrapper.class.getName()).log(Level.WARNING,
                    "Caught RemoteException", e);
        }
    }

    @Override
    public void clearSelection(Object source, GraphicElementSelectionEvent event)
    {

        try
        {
            _rmiSelection.clearSelection(event);
        }
        catch (RemoteException e)
        {
            Logger.getLogger(RmiSelectionWrapper.class.getName()).log(Level.WARNING,
                    "Caught RemoteException", e);
        }
    }
}
