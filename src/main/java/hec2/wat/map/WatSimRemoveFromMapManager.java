/*
 * Removes a manager from the active map window. When that window already shows the manager as a
 * map object, the user is asked to confirm first; otherwise the manager is removed without asking.
 */
package hec2.wat.map;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.client.RemoveFromMapManager;
import com.rma.model.Manager;

import hec.map.MapObjectInterface;

import javax.swing.JOptionPane;

public class WatSimRemoveFromMapManager extends RemoveFromMapManager
{
	public void removeManager(Manager mgr)
	{
		setManager (mgr);
		BrowserFrame frame = Browser.getBrowserFrame();
 		MapSchematic activeWindow = frame.getActiveMapWindow(); //may be null
 		// Without an active map window the method returns after recording the manager, and nothing
 		// is removed.
 		if (activeWindow == null)
 			return;
		// The cast throws ClassCastException if the manager does not implement MapObjectInterface.
		if (activeWindow.containsMapObject((MapObjectInterface) mgr))
		{
			String msg = BrowserI18n.getI18n("ManagerNode.MgrRemoveFromMap.Msg").format(mgr);
			String title =  BrowserI18n.getI18n("ManagerNode.MgrRemoveFromMap.Msg.Title").getText();
			final int opt = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
			// Answering No or closing the dialog leaves the map unchanged.
			if (opt == JOptionPane.YES_OPTION)
			{	
				removeManager(new MapSchematic[]{activeWindow}, mgr);
			}

		}
		else
			removeManager(new MapSchematic[]{activeWindow}, mgr);
	  
	}
	
}
