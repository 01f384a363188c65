/*
 * Menu action for the forecast module: triggering it asks the browser frame to switch to the
 * forecast module, and it names ForecastTab as the module's class.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;

public class ForecastModuleAction extends AbstractModuleAction
{
	public ForecastModuleAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Module.Forecast"),null,"forecastModuleAction");
	}

	public void actionPerformed(ActionEvent e) {
		RtsFrame frame = RTS.getBrowserFrame();
		frame.forecastModuleAction();
	}

	protected Class getModuleClass()
	{
		return ForecastTab.class;
	}
}
