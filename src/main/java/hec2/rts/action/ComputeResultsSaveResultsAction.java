/*
 * Opens a CopyComputeResultsDialog over the RTS browser frame, fills it, and preselects the
 * forecast currently shown on the forecast tab.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.testing.CopyComputeResultsDialog;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class ComputeResultsSaveResultsAction extends RtsBrowserAction
{	
	/**
	 * Constructs the action
	 */
	public ComputeResultsSaveResultsAction()
	{
		super( RtsI18n.getI18n("ComputeTesting.Action.SaveResults"), null, "computeTestingSaveResultsAction" );
		
	}
	
	@Override
	public void actionPerformed( ActionEvent evt )
	{
		CopyComputeResultsDialog dlg = new CopyComputeResultsDialog( RTS.getBrowserFrame(), true );
		dlg.fillForm();
		//get the selected Forecast
		RtsFrame frame = RTS.getBrowserFrame();
		Forecast forecast = frame.getForecastTab().getForecast();	
		// Set after fillForm and before showing, so the selection is applied to the already filled
		// form.
		dlg.setSelectedForecast( forecast );
		dlg.setVisible( true );
	}
}
