/*
 * Shows a dialog for picking forecast runs of a given forecast and keeps the outcome for the
 * caller. Callers set the forecast, trigger the action, then read isCanceled and
 * getSelectedForecastRuns. The canceled state is read as soon as setVisible returns.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ForecastRunSelectorPanel;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class ForecastRunSelectorAction extends BrowserAction
{
	private Forecast _forecast;
	private PanelEditor _forecastRunSelector;
	private ForecastRunSelectorPanel _panel;
	private boolean _canceled;

	public ForecastRunSelectorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ForecastRunSelector"),null,"forecastRunSelectorAction");
		setNeedsProject(true);
	}
	
	public ForecastRunSelectorAction(Forecast f)
	{
		this();
		setForecast(f);
	}

	public void setForecast(Forecast f)
	{
		_forecast = f;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog is built and filled only once, so fillForm gets the forecast set before the
		// first trigger. A later setForecast does not refill the form.
		if ( _forecastRunSelector == null)
		{
			_forecastRunSelector = new PanelEditor(Browser.getBrowserFrame(),true) {
				protected int getButtonCmdPanelButtons()
				{
					return 12;
				}
			};
			_panel = new ForecastRunSelectorPanel(_forecastRunSelector);
			_forecastRunSelector.addPanel(_panel);
			_forecastRunSelector.pack();
			_forecastRunSelector.setSize(500, 400);
			_forecastRunSelector.setTitle(RtsI18n.getI18n("ForecastRunSelector.Title").getText());
			_forecastRunSelector.fillForm(_forecast);
		}
		_forecastRunSelector.setVisible(true);
		_canceled = _forecastRunSelector.isCanceled();
	}
	
	public List<ForecastRun> getSelectedForecastRuns()
	{
		// Before the first trigger there is no panel, so an empty list is returned instead of
		// null.
		if ( _panel == null ) return new ArrayList<ForecastRun>(0);
		return _panel.getSelectedForecastRuns();
	}
	
	public boolean isCanceled()
	{
		return _canceled;
	}
}
