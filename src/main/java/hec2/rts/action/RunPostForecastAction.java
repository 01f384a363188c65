/*
 * Opens the post-run extraction dialog for the forecast currently selected on the forecast tab,
 * once a forecast is available.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.extract.ExtractRunDlg;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class RunPostForecastAction extends RtsBrowserAction{
	/**
	 * Created on first use and then kept, so every later invocation repositions and refills the
	 * same dialog with the current forecast.
	 */
	private ExtractRunDlg _editor = null;

	public RunPostForecastAction() {
		super(RtsI18n.getI18n("RtsFrame.Editor.PostRunEditor"), null, "runPostForecastAction");
		setNeedsForecast(true);
	}

	public void actionPerformed(ActionEvent e) {
		if(_editor == null)
			_editor = ExtractRunDlg.createPostRunDlg(RTS.getBrowserFrame());
		_editor.setLocationRelativeTo(RTS.getBrowserFrame());

		Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
		_editor.fillForm(forecast);
		_editor.setVisible(true);
	}
}
