/*
 * Shows a status window for script jobs, connected to the scheduler that ServerSuiteUtil supplies.
 */
package hec2.rts.action;

import hec.csinterface.RMIScheduler;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.script.ScriptJobStatusJFrame;

import java.awt.event.ActionEvent;

public class ScriptJobStatusAction extends RtsBrowserAction{
	/**
	 * Created on first use and reused, so repeated invocations show the same window rather than
	 * new ones.
	 */
	ScriptJobStatusJFrame _scriptJobStatusJFrame;
	
	public ScriptJobStatusAction() {
		super(RtsI18n.getI18n("ScriptJobStatus.Action"), null, "scriptJobStatus");
		setNeedsProject(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		if(_scriptJobStatusJFrame == null)
			_scriptJobStatusJFrame = new ScriptJobStatusJFrame();
		// Set on every invocation, not only at creation, so the reused window uses whatever
		// getScheduler returns now.
		_scriptJobStatusJFrame.setRMIScheduler(getRMIScheduler());
		_scriptJobStatusJFrame.fillForm();
		_scriptJobStatusJFrame.setLocationRelativeTo(RTS.getBrowserFrame());
		_scriptJobStatusJFrame.setVisible(true);
	}
		
	private RMIScheduler getRMIScheduler() {
		return ServerSuiteUtil.getScheduler();
	}

}
