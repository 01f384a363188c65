/*
 * Hands the local time zone menu choice to the main frame's localTimeZoneAction. The browser frame
 * must be an RtsFrame, or the cast throws.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class LocalTimeZoneAction extends RtsBrowserAction {

	/**
	 * Constructor
	 */
	public LocalTimeZoneAction() {
		super(RtsI18n.getI18n("TimeZone.LocalTimeZone"), null, "localTimeZoneAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e){
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		frame.localTimeZoneAction();
	}
}
