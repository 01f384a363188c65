/*
 * Opens a CWMS-Vue list selection window that reuses the existing connection and shows data in the
 * current project's unit system.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.cwmsVue.CwmsListSelection;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class CWMSVueAction extends BrowserAction
{
	public CWMSVueAction()
	{
		super(RtsI18n.getI18n("BrowserFrame.CwmsVueMenu"), null, "dssvueAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		CwmsListSelection selectFrame = new CwmsListSelection("CWMS-Vue", 2, false, true);
		selectFrame.setHasPreExistingConnection(true);
		// Uses the project current at click time, which matches the needs-project flag set in the
		// constructor.
		selectFrame.setUnitSystem(Project.getCurrentProject().getUnitSystem());
		selectFrame.setVisible(true);
	}
}
