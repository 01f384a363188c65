/*
 * Confirms deleting an analysis period that simulation containers use, by showing a yes/no dialog
 * that lists their simulations. A container matches when its analysis period is the same object.
 */
package hec2.wat.command;

import com.rma.client.Browser;
import com.rma.model.Manager;

import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import javax.swing.JOptionPane;

public class DeleteAnalysisPeriodCmd extends AbstractDeleteWatManagerCmd
{
	public DeleteAnalysisPeriodCmd(Manager mgr)
	{
		super(mgr);
	}

	@Override
	protected boolean confirmDelete(StringBuffer names)
	{
		Object[] args = new Object[]{_mgr, names.toString()};
		String msg = WatI18n.getI18n("ConfirmSimDeleteFromAnalysisPeriod.Msg").format(args);
		String title = WatI18n.getI18n("ConfirmSimDeleteFromAnalysisPeriod.Msg.Title").getText();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
		if (opt == JOptionPane.YES_OPTION)
			return true;
		else
		{
			// Declining empties the collected containers so postDeleteCleanup deletes nothing, and
			// false stops the delete.
			_simsToDelete.clear();
			return false;
		}
	}

	@Override
	protected boolean containerMatches(WatSimulationContainer container, Manager mgr)
	{
		// Reference comparison, so only the identical manager object matches.
		return (container.getAnalysisPeriod() == mgr);
	}
}
