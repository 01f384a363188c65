package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.fia.client.FiaBrowserFrame;

import java.awt.event.ActionEvent;

/**
 * This action class can be used to set the projection to web coordinate system.
 */
public class WebProjectionAction extends BrowserAction {
	
	/**
	 * Needs an open project before it can switch the map to web coordinates.
	 */
	public WebProjectionAction() {
		super("Web Coordinate System", null, "webProjectionAction");
		setNeedsProject(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		((FiaBrowserFrame)Browser.getBrowserFrame()).webProjectionAction();
	}

}
