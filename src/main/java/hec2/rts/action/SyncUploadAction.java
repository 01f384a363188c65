/*
 * Opens the watershed synchronisation dialog in upload mode when canSync passes and a project is
 * open.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.SynchronizationType;

import java.awt.event.ActionEvent;

public class SyncUploadAction extends RtsSyncAction{
	public SyncUploadAction() {
		super(RtsI18n.getI18n("SyncDialog.Action.Upload"), null, "syncUploadAction");
		// Unlike the download action, this one also flags that it needs a project.
		setNeedsProject(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (!canSync())
			return;
		WatershedSyncDialog dlg = new WatershedSyncDialog(Browser.getBrowserFrame(), SynchronizationType.Upload);
		dlg.setVisible(true);
	}
}
