/*
 * Button action that opens a new CAVI dashboard through CaviDashboardUtility. The same call is
 * also exposed through a main method, so a dashboard can be started without the browser.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.dashboard.CaviDashboardUtility;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.Action;

public class OpenCaviDashboardAction extends BrowserAction
{
	private static final Logger LOGGER = Logger.getLogger(OpenCaviDashboardAction.class.getName() );

	public OpenCaviDashboardAction(ForecastModelsPanel forecastModelsPanel)
	{
		super(RtsI18n.getI18n("ForecastTab.Button.CaviDashboard"), null,"computeForecastRun");
		
		// clear any accelerator key assigned to this action
		putValue(Action.ACCELERATOR_KEY, null);
	}

	public void actionPerformed(ActionEvent e)
	{
	    		// Each click opens another dashboard; earlier ones are left open.
	    		CaviDashboardUtility caviDashboardUtility = CaviDashboardUtility.getInstance();
	    		caviDashboardUtility.openNewCaviDashboard();
	}
	
	/**
	 * Opens a new CAVI dashboard.
	 * @param args
	 */
	public static void main(String[] args)
	{
    		// The standalone entry point does the same work as actionPerformed.
    		CaviDashboardUtility caviDashboardUtility = CaviDashboardUtility.getInstance();
    		caviDashboardUtility.openNewCaviDashboard();
	}
	
	
}
