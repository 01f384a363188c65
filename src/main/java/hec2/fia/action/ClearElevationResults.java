/*
 * Menu action, labelled and given an icon from a localized resource, that on each run only
 * repaints the browser frame's map panel when one exists.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.util.I18n;

import hec.map.MapPanel;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ClearElevationResults extends AbstractAction
{
	public ClearElevationResults()
	{
		I18n i18n = FiaI18n.getI18n("Fia.Elevation.ClearResults");
		putValue(Action.NAME, i18n.getText());
		putValue(Action.SMALL_ICON, i18n.getIcon());		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		MapPanel panel = frame.getMapPanel();
		// With no map panel there is nothing to repaint, so the action does nothing.
		if (panel != null)
		{
			panel.repaint();
		}
	}
	
}
