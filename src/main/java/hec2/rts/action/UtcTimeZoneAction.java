/*
 * Asks the main RtsFrame to switch to UTC time display; this requires an open project.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class UtcTimeZoneAction extends RtsBrowserAction{
	public UtcTimeZoneAction() {
		super(RtsI18n.getI18n("TimeZone.UTCTimeZone"), null, "utcTimeZoneAction");
		setNeedsProject(true);
	}
	
	/**
	 * The cast requires the browser frame to be an RtsFrame.
	 */
	public void actionPerformed(ActionEvent e) {
		( (RtsFrame) Browser.getBrowserFrame() ).utcTimeZoneAction();
	}

}
