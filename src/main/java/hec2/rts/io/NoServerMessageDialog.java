/*
 * Shows a modal warning box over the given component, with its title and message looked up through
 * RtsI18n.
 */
package hec2.rts.io;

import hec2.rts.client.RtsI18n;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NoServerMessageDialog
{
	public static void showMessageDialog(Component component)
	{
		JOptionPane.showMessageDialog(component,
			RtsI18n.getI18n("NoNetworkServerConnection.Msg").getText(),
			RtsI18n.getI18n("NoNetworkServerConnection.Title").getText(), JOptionPane.WARNING_MESSAGE);
	}
}
