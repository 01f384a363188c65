/*
 * Holds a PostOperationsPanel in a frame and forwards its two run actions and its form filling to
 * that panel. fillForm needs a Forecast under the "FORECAST" key, which it uses to set the frame
 * title before the panel fills itself.
 */
package hec2.rts.editors;

import hec2.rts.model.Forecast;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.Action;

import rma.swing.RmaJFrame;

public class ForecastPostEditor extends RmaJFrame
{
	private PostOperationsPanel _postPanel;
	
	public ForecastPostEditor(TimeZone timeZone)
	{
		getContentPane().setLayout(new BorderLayout());
		// The time zone is passed only to the panel; the frame itself does not use it.
		_postPanel = new PostOperationsPanel(timeZone);
		getContentPane().add(_postPanel, BorderLayout.CENTER);
	}
	
	public void setRunSelectedMappingsAction(Action runSelectedMappingsAction)
	{
		_postPanel.setRunSelectedMappingsAction(runSelectedMappingsAction);
	}

	public void setRunFullMappingsAction(Action runFullMappingsAction)
	{
		_postPanel.setRunFullMappingsAction(runFullMappingsAction);
	}

	public void fillForm(Map<Object, Object> contextMap)
	{
		Forecast forecast = (Forecast)contextMap.get("FORECAST");
		setTitle("Forecast Post: " + forecast.getName());

		_postPanel.fillForm(contextMap);
	}
}
