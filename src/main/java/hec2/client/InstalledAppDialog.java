/*
 * Builds a read-only three-column table with a close button, fills it once from the install
 * information directory and restores the window size and location stored under the title. The
 * constructor's order matters: buildControls creates the table, the button panel and _title, which
 * addListeners, fillForm and the preferences call all use. fillForm can be called again to rebuild
 * the rows, and hiding the dialog stores the size and location under the same title.
 */
package hec2.client;

import com.rma.client.Browser;

import hec2.util.FindHecApp;
import hec2.util.RegistryInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Shows the installed applications the program can find: for each application with an
 * installInfo file in the install information directory (InstallInfo.directory, else "config"),
 * the name, version and location of each install FindHecApp finds for it.
 */
public class InstalledAppDialog extends RmaJDialog
{
	private static final String INSTALL_INFO_EXT = ".installInfo";
	private RmaJTable _appTable;
	private ButtonCmdPanel _cmdPanel;
	private String _title;     // also the key for the stored window size and location

	public InstalledAppDialog(HecBrowserFrame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
		addListeners();
		fillForm();
		pack();
		setLocationRelativeTo(getParent());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _title);
	}

	private void buildControls()
	{
		_title = "Installed Applications";
		setTitle(_title);
		getContentPane().setLayout(new GridBagLayout());

		_appTable = new RmaJTable(this, new String[] {"App", "Version", "Location"});
		_appTable.setEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_appTable.getScrollPane(), gbc);

		// The 256 given here is the id the listener takes as the close command.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == 256) // close
				{
					setVisible(false);
				}
			}
		});
	}

	public void fillForm()
	{
		// Clears the old rows first so a second call replaces them rather than appending to them.
		_appTable.deleteCells();
		File dir = new File(System.getProperty("InstallInfo.directory", "config"));
		// File.list returns null when the directory is missing or cannot be read; the table then
		// stays empty.
		String[] files = dir.list((d, name) -> name.endsWith(INSTALL_INFO_EXT));
		if (files == null)
		{
			return;
		}
		// Sorting by file name fixes the order of the application groups in the table.
		Arrays.sort(files);
		for (String file : files)
		{
			// The application name is the file name without its extension, e.g. Sample.installInfo
			// gives Sample.
			FindHecApp finder = new FindHecApp(file.substring(0, file.length() - INSTALL_INFO_EXT.length()));
			finder.findInfo();
			// One row per install found; an application with none found adds no row.
			for (RegistryInfo info : finder.getAppMap().values())
			{
				Vector<String> row = new Vector<>(3);
				row.add(info.getAppName());
				row.add(info.getAppVersion());
				row.add(info.getAppLocation());
				_appTable.appendRow(row);
			}
		}
	}

	/**
	 * Every hide saves the window size and location under the title.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (!visible)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _title);
		}
		super.setVisible(visible);
	}
}
