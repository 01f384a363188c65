/*
 * Base for sync actions. It adds a check for a server suite connection, which tells the user when
 * the check fails.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RtsI18n;

import javax.swing.JOptionPane;

public abstract class RtsSyncAction extends RtsBrowserAction
{
	public RtsSyncAction(I18n i18n, Object methodContainer, String methodName)
	{
		super(i18n, methodContainer, methodName);

	}

	/**
	 * Returns true when ServerSuiteUtil reports a connection. Otherwise it prints a line to
	 * standard output, shows an information dialog and returns false. A caller getting false can
	 * stop, since the user has already been told.
	 */
	protected boolean canSync()
	{
		if (ServerSuiteUtil.isConnected())
		{
			return true;
		}

		System.out.println("canSync:user not logged-in");

		String msg   = RtsI18n.getI18n("SyncAction.Msg.NoSyncable").getText();
		String title = RtsI18n.getI18n("SyncAction.Msg.NoSyncable.Title").getText();
		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);

		return false;
	}
}
