/*
 * Menu action that, after a yes/no warning, removes every occupancy type through the current
 * project's occupancy type manager and repaints the map panel if one exists. The wait cursor is
 * shown during the removal, and the finally block restores the default cursor even if the manager
 * lookup or removal throws.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class DeleteAllOccupancyTypesAction extends AbstractAction
{

	/** Creates a new instance of DeleteAllOccupancyTypesAction */
	public DeleteAllOccupancyTypesAction()
	{
		I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Delete");
		putValue(Action.NAME, i18n.getText());
		putValue(Action.SMALL_ICON, i18n.getIcon());
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e)
	{

		I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllOccupancyType.Delete.Warning");

		int result = RMAIO.postYesNoWarning(Browser.getBrowserFrame(), i18n.getText());
		// Any answer other than yes, including closing the dialog, cancels the deletion.
		if (result != JOptionPane.YES_OPTION)
		{
			return;
		}

		try
		{
			Browser.getBrowserFrame().setWaitCursor();
			// The manager is looked up by name and class on the current project at each run rather
			// than held in a field.
			OccupancyTypeManager ocm = (OccupancyTypeManager) com.rma.model.Project.getCurrentProject()
					.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
			ocm.removeAll();
			if (Browser.getBrowserFrame().getMapPanel() != null)
			{
				Browser.getBrowserFrame().getMapPanel().paintMap();
			}
		}
		finally
		{
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}
}
