/*
 * Opens the script scheduler dialog, creating it once and refilling its form each time it is
 * shown.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ScriptSchedulerJDialog;

import java.awt.event.ActionEvent;

public class ScriptSchedulerAction extends RtsBrowserAction{
	ScriptSchedulerJDialog _dlg;
	
	public ScriptSchedulerAction() {
		super(RtsI18n.getI18n("ScriptScheduler.Action"), null, "scriptSchedulerAction");
		setNeedsProject(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		// The dialog is kept between invocations; fillForm runs every time so it reflects current
		// data.
		if(_dlg == null)
			_dlg = new ScriptSchedulerJDialog(Browser.getBrowserFrame(),false	);
		_dlg.fillForm();
		_dlg.setVisible(true);
	}

}
