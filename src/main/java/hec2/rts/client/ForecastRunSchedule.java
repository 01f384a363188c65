package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.editors.ComputeProgressDialog;

import hec2.rts.compute.ForecastRunCompute;

public class ForecastRunSchedule
{
	/**
	 * Put the forecast run on the schedule.
	 * @param forecastRunCompute - The compute of the forecast run to schedule.
	 */
	public static ComputeProgressDialog scheduleCompute(ForecastRunCompute forecastRunCompute)
	{
		return Browser.getBrowserFrame().computeRunAction(forecastRunCompute);
	}
	
	/**
	 * Put the single ensemble of the forecast run on the schedule.
	 * 
	 * @param key - the key of the ensemble compute
	 * @param dssFile - The DSS file to be used for the compute
	 * @param forecastRunCompute - The forecast run compute
	 * @return the compute progress dialog
	 */
	public static ComputeProgressDialog scheduleCompute(String key, String dssFile, ForecastRunCompute forecastRunCompute)
	{
		// The key and DSS file are stored on the compute before scheduling, so this changes that
		// compute object for its later runs too.
		forecastRunCompute.setKeyAndFile(key, dssFile);
		return Browser.getBrowserFrame().computeRunAction(forecastRunCompute);
	}
}
