/*
 * Forecast-dependent "save as" action that hands the work to the forecast tab of the main browser
 * frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class SaveForecastAsAction extends RtsBrowserAction{
	public SaveForecastAsAction() {
		super(RtsI18n.getI18n("ForecastTab.Button.SaveAs"), null, "saveForecastAsAction");
		setNeedsForecast(true);
	}
	
	/**
	 * The cast requires the browser frame to be an RtsFrame; another frame type throws
	 * ClassCastException.
	 */
	public void actionPerformed(ActionEvent e) {
		( ( RtsFrame ) Browser.getBrowserFrame() ).getForecastTab().saveForecastAsAction( );
	}

}
