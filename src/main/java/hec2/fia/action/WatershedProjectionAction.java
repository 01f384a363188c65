package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.fia.client.FiaBrowserFrame;

import java.awt.event.ActionEvent;

/**
 * This action class can be used to set the projection to watershed coordinate system.
 */
public class WatershedProjectionAction extends BrowserAction {
	
	/**
	 * Needs an open project before it can switch the map to watershed coordinates.
	 */
	public WatershedProjectionAction() {
		super("Watershed Coordinate System", null, "watershedProjectionAction");
		setNeedsProject(true);
	}
	
	/**
	 * The cast assumes the browser frame is always a FiaBrowserFrame.
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		((FiaBrowserFrame)Browser.getBrowserFrame()).watershedProjectionAction();
	}

}
