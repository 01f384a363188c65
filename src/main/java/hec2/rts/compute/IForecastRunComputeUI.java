package hec2.rts.compute;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.List;

import javax.swing.Action;

public interface IForecastRunComputeUI
{
	public List<Action> getActionList();
	
	/**
	 * Receives the running ensemble compute so a watcher dialog can follow its members.
	 */
	public void setWatcherDlg(EnsembleForecastRunCompute ensembleForecastRunCompute);
	
	public void paintMaps(ForecastRun forecastRun);
	
	public void paintMaps(Forecast forecast);
	

	/**
	 * Ask the user if want to cancel the copying of the forecast run.  This method
	 * needs to be synchronous.
	 * @param forecast
	 * @return {@code true}, if user wants to cancel copying of forecast run otherwise returns {@code false}
	 */
	public boolean cancelCopyForecastRun(Forecast forecast);
}
