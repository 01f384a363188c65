/*
 * Sends a simulation's data-location linkages to one model alternative after the user confirms.
 * The alternative and the simulation are fixed at construction, and the action's label and
 * properties come from an i18n entry. The save asks Yes/No, looks up the project's model linking
 * manager, and passes it the simulation name, the alternative and that alternative's F part.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatModelLinkingManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class SaveModelAltLinkagesAction extends AbstractAction
{
	private final WatSimulation _simulation;
	private final ModelAlternative _modelAlt;

	public SaveModelAltLinkagesAction(ModelAlternative modelAlt, WatSimulation simulation)
	{
		_modelAlt = modelAlt;
		_simulation = simulation;
		
		WatI18n.getI18n("Wat.Action.SaveModelLinkages").configureAction(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		saveModelAltLinkagesAction();
	}

	public void saveModelAltLinkagesAction()
	{
		String msg = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel").format(_modelAlt.getProgram(),
			_modelAlt.getName());
		String title = WatI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel.Title").getText();

		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, returns without sending
		// anything.
		if (opt != JOptionPane.YES_OPTION)
			return;

		WatModelLinkingManager mlm = (WatModelLinkingManager)Project.getCurrentProject().getManager("ModelLinkingManager",
			WatModelLinkingManager.class);
		String fpart = _simulation.getFPart(_modelAlt);
		// A linking failure is printed and shown in an error dialog that reuses the confirmation
		// title. It is not rethrown.
		try {
			mlm.sendDataLocationsTo(_simulation.getName(), _modelAlt, fpart);
		} catch (hec2.plugin.lang.ModelLinkingException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
		}
	}
}
