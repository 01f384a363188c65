/*
 * Asks the main RtsFrame to switch to the web coordinate system, with a fixed English label.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;

import java.awt.event.ActionEvent;

public class WebProjectionAction extends RtsBrowserAction{
	public WebProjectionAction() {
		super("Web Coordinate System", null, "webProjectionAction");
		setNeedsProject(true);
	}
	
	/**
	 * The cast requires the browser frame to be an RtsFrame.
	 */
	public void actionPerformed(ActionEvent e) {
		( (RtsFrame) Browser.getBrowserFrame() ).webProjectionAction();
	}

}
