/*
 * Adds WAT entries to a browser frame's Help menu and registers the frame's context help. It
 * relabels the first item, inserts two guide links when the desktop can open URLs, then appends
 * website links, an About item and, when present, a beta-check item. Each call adds items again,
 * so it is meant to run once per frame.
 */
package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.util.I18n;

import hec.help.ContextSpecificHelp;

import hec2.wat.action.CheckForBetaAction;
import hec2.wat.action.LaunchUrlAction;
import hec2.wat.help.WatHelpI18n;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

//adds context specific help IDs to the frame, and then adds the help menu items
public class WatHelpMenuBuilder 
{
	public WatHelpMenuBuilder() {}

	public void buildHelpMenu(BrowserFrame frame)
	{
		if (frame == null)
			return;
		
		JMenu helpMenu = frame.getHelpMenu();
		if (helpMenu == null)
			return;
		
		// Context help is registered even if the menu edits below change nothing.
		ContextSpecificHelp.setHelp(frame, WatHelpI18n.getI18n("Wat.Help.MainFrame").getText(), WatHelpI18n.getI18n("Wat.LocalHelp.File").getText(), true);       

		//replace "Help" with "Users Manual" in the helpMenu
		int compCnt = helpMenu.getPopupMenu().getComponentCount();
		if (compCnt > 0)
		{
			Component component = helpMenu.getPopupMenu().getComponent(0);
			if (component instanceof JMenuItem)
			{
				JMenuItem firstMenu = (JMenuItem)component;
				if ("Help".equals(firstMenu.getText()))
				{
					firstMenu.setText(WatHelpI18n.getI18n("Wat.Help.UsersManual").getText());
					firstMenu.setIcon(WatHelpI18n.getI18n("Wat.Help.UsersManual").getIcon());
					firstMenu.setToolTipText(WatHelpI18n.getI18n("Wat.Help.UsersManual").getToolTipText());
				}
			}
		}

		// The two guide links go in at positions 1 and 2, right after the first item, and only
		// when java.awt.Desktop is supported. The separator is appended at the end, so it splits
		// the existing items from the website links added next.
		if (Desktop.isDesktopSupported())
		{
			//put quick start guide into the help menu
			I18n i18n = WatHelpI18n.getI18n("Wat.Help.QuickStartGuide");
			// The URL to launch is the I18n entry's name.
			String url = i18n.getName();
			LaunchUrlAction quickStartAction = new LaunchUrlAction(i18n, url);
			helpMenu.insert(quickStartAction, 1);

			//put hs users manual into the help menu
			i18n = WatHelpI18n.getI18n("Wat.Help.HsUsersManual");
			url = i18n.getName();
			LaunchUrlAction hsUsersManualAction = new LaunchUrlAction(i18n, url);
			helpMenu.insert(hsUsersManualAction, 2);

			helpMenu.addSeparator();			
		}

		I18n i18n = WatHelpI18n.getI18n("Wat.WebSiteMenu");
		helpMenu.add(new LaunchUrlAction(i18n, i18n.getName()));
		i18n = WatHelpI18n.getI18n("Hec.WebSiteMenu");
		helpMenu.add(new LaunchUrlAction(i18n, i18n.getName()));

		helpMenu.addSeparator();

		JMenuItem menuItem = WatI18n.getI18n("Wat.AboutMenu").createMenuItem();
		helpMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Browser.getBrowserFrame().aboutAction();
			}
		});

		// The beta-check item appears only when its file exists.
		CheckForBetaAction action = new CheckForBetaAction();
		if (action.betaFileExists())
			helpMenu.add(action);
	}
}
