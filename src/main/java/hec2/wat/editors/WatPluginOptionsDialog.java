/*
 * Builds a modal dialog with one tab per options page that WatPluginOptionsPageFactory returns for
 * the frame's command manager. Each page is filled from the current project when the dialog is
 * built, and savePages writes every page back. Apply saves, OK saves and hides, and Cancel only
 * hides.
 */
package hec2.wat.editors;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.wat.client.WatFrame;
import hec2.wat.factories.WatPluginOptionsPageFactory;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * The plug-ins' options: one tab for each page the plug-ins registered with
 * WatPluginOptionsPageFactory, filled from the current project; OK and Apply save every page.
 * It shows itself when built.
 */
@SuppressWarnings("serial")
public class WatPluginOptionsDialog extends RmaJDialog
{
	/**
	 * Kept so that savePages writes back through the same page objects that were filled and shown
	 * as tabs.
	 */
	private List<PropertiesPage> _pages;

	public WatPluginOptionsDialog(WatFrame frame)
	{
		super(frame, WatI18n.getI18n("Wat.Plugin.Options.Dialog.Title").getText(), true);
		getContentPane().setLayout(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		_pages = WatPluginOptionsPageFactory.getPages(CommandManager.getInstance(frame));
		Project project = Project.getCurrentProject();
		for (PropertiesPage page : _pages)
		{
			// Each page is filled before it is added as a tab, so it opens with the project's
			// values.
			page.fillPanel(project);
			tabs.addTab(page.getTabName(), page);
		}
		getContentPane().add(tabs, BorderLayout.CENTER);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(14);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch (e.getID())
				{
				case 2: // apply
					savePages();
					break;
				case 8: // ok
					savePages();
					setVisible(false);
					break;
				case 4: // cancel
					// Cancel hides the dialog without saving, so edits stay only in the pages.
					setVisible(false);
					break;
				}
			}
		});
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	private void savePages()
	{
		// The project is looked up again at save time, so the pages save to whichever project is
		// current then.
		Project project = Project.getCurrentProject();
		for (PropertiesPage page : _pages)
		{
			page.savePanel(project);
		}
	}
}
