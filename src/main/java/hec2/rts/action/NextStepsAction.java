/*
 * Opens the next-steps window over the main browser frame when the action fires.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.NextStepsWindow;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class NextStepsAction extends RtsBrowserAction {

	public NextStepsAction()
	{
		super(RtsI18n.getI18n("NextStepsDlg.Title"), null, "nextStepsAction");
		// Marks the action as needing a project, so RtsBrowserAction keeps it disabled while no
		// project is open.
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		NextStepsWindow nsw = NextStepsWindow.getNextStepsWindow(Browser.getBrowserFrame(), true);
		nsw.setVisible(true);
	}
	

}
