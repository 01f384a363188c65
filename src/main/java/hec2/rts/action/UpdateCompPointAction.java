/*
 * A menu action flagged as needing a project; its actionPerformed has an empty body, so it does
 * nothing.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class UpdateCompPointAction extends BrowserAction{
	public UpdateCompPointAction() {
		super(RtsI18n.getI18n("UpdateComputationPoint.Menu"), null, "updateCompPtAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e) {
	}
}
