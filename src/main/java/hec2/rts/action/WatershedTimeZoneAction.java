/*
 * Asks the main RtsFrame to display times in the watershed's time zone; it needs an open project.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class WatershedTimeZoneAction extends RtsBrowserAction{
	public WatershedTimeZoneAction() {
		super(RtsI18n.getI18n("TimeZone.WatershedTimeZone"), null, "watershedTimeZoneAction");
		setNeedsProject(true);
	}
	
	/**
	 * The cast requires the browser frame to be an RtsFrame; any other type throws
	 * ClassCastException.
	 */
	public void actionPerformed(ActionEvent e) {
		( (RtsFrame) Browser.getBrowserFrame() ).watershedTimeZoneAction();
	}

}
