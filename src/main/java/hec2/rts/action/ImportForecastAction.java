/*
 * Forwards the import forecast button to the forecast tab of the main frame; flagged as needing
 * both an open project and a forecast.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class ImportForecastAction extends RtsBrowserAction {

	public ImportForecastAction() {
		super(RtsI18n.getI18n("ForecastTab.Button.Import"), null, "importForecastAction");
		this.setNeedsProject(true);
		this.setNeedsForecast(true);
	}

	public void actionPerformed(ActionEvent e){

		// The browser frame must be an RtsFrame, or this cast throws.
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		frame.getForecastTab().importForecastAction();
	}

}
