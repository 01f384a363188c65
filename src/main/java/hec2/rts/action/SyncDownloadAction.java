/*
 * Opens the watershed synchronisation dialog in download mode, once the inherited canSync check
 * passes.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.SynchronizationType;

import java.awt.event.ActionEvent;

public class SyncDownloadAction extends RtsSyncAction {
	public SyncDownloadAction() {
		super(RtsI18n.getI18n("SyncDialog.Action.Download"), null, "syncDownloadAction");
	}

	public void actionPerformed(ActionEvent e) {
		// A false canSync ends the action before any dialog is created.
		if (!canSync())
			return;
		WatershedSyncDialog dlg = new WatershedSyncDialog(Browser.getBrowserFrame(), SynchronizationType.Download);
		dlg.setVisible(true);
	}
}
