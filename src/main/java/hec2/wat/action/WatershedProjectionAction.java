/*
 * Menu action for the watershed coordinate system. It casts the browser frame to WatFrame and
 * delegates, so any other frame type raises a ClassCastException.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.client.WatFrame;

import java.awt.event.ActionEvent;

/**
 * hands the watershed projection action over to the WatFrame
 */
public class WatershedProjectionAction extends BrowserAction
{

	public WatershedProjectionAction()
	{
		super("Watershed Coordinate System", null, "watershedProjectionAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		((WatFrame)Browser.getBrowserFrame()).watershedProjectionAction();
	}
}
