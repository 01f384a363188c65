/*
 * Shows a table with one row per registered WAT plugin and lets the user act on the selected rows.
 * fillPanel clears the table and builds each row on a low-priority daemon thread, then appends it
 * on the event queue. The column order built there (plugin, author, version, project,
 * client-server flag, server state, log, help) is what the tooltip, editable-cell, selection and
 * action code read by index. Selection changes enable or disable the buttons, and the load and
 * start actions walk the selected rows, call into each plugin and then refill the table.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.client.ToolBarGroup;
import com.rma.commands.CommandManager;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.gui.PluginAuthorDialog;
import hec.help.ContextSpecificHelpActionListener;
import hec.io.Identifier;
import hec.model.PluginAuthor;

import hec2.plugin.ClientServerPlugin;
import hec2.plugin.HelpProviderPlugin;
import hec2.wat.model.LaunchProgramAction;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * 'Plugins' panel that shows the status of model plugins.
 * A button loads the project on selected plugins.
 * A button starts the server (if any) on selected plugins.
 * It also shows plugin information such as author info, version, plugin server port (if any) and 
 * whether the plugin's server is running (if any).
 */
@SuppressWarnings("serial")
public class PluginInfoPage extends PropertiesPage
{
	private RmaJTable _pluginTable;
	private JButton _loadProjectBtn;
	private JButton _startPluginBtn;
	private JPanel _buttonPanel;
	private JButton _authorInfoBtn;
	/**
	 * Single placeholder put in column 1 when a plugin reports no author; tableRowSelected
	 * compares by reference, so rows must hold this exact instance, not an equal copy.
	 */
	private PluginAuthor _unknownAuthor;

	/**
	 * Initialize panel
	 */
	public PluginInfoPage(CommandManager cmdManager)
	{
		super(new GridBagLayout());
		// Must run before addListeners, which attaches to the buttons and table created here.
		buildControls();
		addListeners();
	}

	/**
	 * Do the swing gui
	 */
	protected void buildControls()
	{
		_unknownAuthor = new PluginAuthor("Unknown", "", "");

		String[] headers = 
			{
			WatI18n.getI18n("PluginInfoPage.PluginHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.AuthorHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.VersionHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.ProjectHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.CsHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.AliveHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.LogFileHeader").getText(),
			WatI18n.getI18n("PluginInfoPage.HelpHeader").getText()
			};
		_pluginTable = new RmaJTable(this, headers)
		{
			/**
			 * Make the log file and help file cells editable(button cell editor)
			 * @see rma.swing.RmaJTable#isCellEditable(int, int)
			 */
			@Override
			public boolean isCellEditable(int row, int col)
			{
				// Only the log (6) and help (7) columns accept edits, so clicks there reach the
				// button editors installed below.
				return col == 6 || col == 7;
			}
			
			/**
			 * Fix the viewport height
			 */
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Preferred viewport height is fixed at 100 pixels whatever the row count, so the
				// scroll pane does not grow with the number of plugins.
				d.height = 100;
				return d;
			}
			
			@Override
			public String getToolTipText(MouseEvent e)
			{
				int col = this.columnAtPoint(e.getPoint());
				// Plugin and version cells show the plugin directory as tooltip, and project cells
				// show the server port for client-server plugins; any other cell, or a point
				// outside every row, falls back to the default tooltip.
				if(col == 0 || col == 2)
				{
					int row = rowAtPoint(e.getPoint());
					if(row > -1)
					{
						SimpleWatPlugin plugin = (SimpleWatPlugin)this.getValueAt(row, 0);
						return plugin.getDirectory();
					}
				}
				else if(col == 3)
				{
					int row = rowAtPoint(e.getPoint());
					if(row > -1)
					{
						SimpleWatPlugin plugin = (SimpleWatPlugin)this.getValueAt(row, 0);
						if(plugin instanceof ClientServerPlugin)
						{
							ClientServerPlugin csp = (ClientServerPlugin)plugin;
							return String.valueOf(csp.getServerPort());
						}
					}
				}
				return super.getToolTipText(e);
			}
		};
		_pluginTable.setMlHeaderRenderer();
		_pluginTable.setCheckBoxCellEditor(4);
		_pluginTable.setRowHeight(_pluginTable.getRowHeight() + 5);
		_pluginTable.setCellSelectionEnabled(false);
		_pluginTable.setRowSelectionAllowed(true);
		// setButtonCellEditor returns the editor's button; its handler does not receive the cell,
		// so viewLogFileAction finds the plugin through the table's selected row.
		JButton button = (JButton)_pluginTable.setButtonCellEditor(6);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				viewLogFileAction();
			}			
		});
		// Same pattern for the help column, handled by displayPluginHelp.
		button = (JButton)_pluginTable.setButtonCellEditor(7);
		button.addActionListener(e -> displayPluginHelp());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// The table takes all spare space at grid (0,0); the button panel below at (0,1) has
		// weighty 0, so it keeps its preferred height.
		this.add(_pluginTable.getScrollPane(), gbc);

		_buttonPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		this.add(_buttonPanel, gbc);
		
		// The one constraints object is reused, so every field is set again for each button; the
		// three buttons sit in one row at gridx 0, 1 and 2 with equal weight.
		_loadProjectBtn = WatI18n.getI18n("PluginInfoPage.ReloadButton").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_loadProjectBtn, gbc);

		_startPluginBtn = WatI18n.getI18n("PluginInfoPage.StartButton").createJButton();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_startPluginBtn, gbc);

		_authorInfoBtn = WatI18n.getI18n("PluginInfoPage.AuthorInfoButton").createJButton();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_authorInfoBtn, gbc);

		// Called once while the table is still empty, so no row is selected and the button panel
		// starts disabled.
		this.tableRowSelected();
	}

	/**
	 * Add listeners
	 */
	protected void addListeners()
	{
		_loadProjectBtn.addActionListener( e -> loadProjectsAction() );

		_startPluginBtn.addActionListener( e -> startPluginsAction() );

		_authorInfoBtn.addActionListener( e -> authorInfoAction() );

		_pluginTable.getSelectionModel().addListSelectionListener( e-> tableRowSelected() );
	}

	/**
	 * show author information for a plugin in table
	 */
	private void authorInfoAction()
	{
		int row = _pluginTable.getSelectedRow();
		if(row == -1)
		{
			return;
		}
		Window w = SwingUtilities.windowForComponent(this);
		// Column 0 holds the plugin object and column 1 the PluginAuthor, possibly the
		// placeholder.
		String pluginName = _pluginTable.getValueAt(row, 0).toString();
		PluginAuthor pa = (PluginAuthor)_pluginTable.getValueAt(row, 1);
		PluginAuthorDialog dlg = new PluginAuthorDialog(w, pa, pluginName);
		dlg.setVisible(true);
	}

	/**
	 * Enable/Disable buttons on whether a table row is selected
	 */
	private void tableRowSelected()
	{
		int row = _pluginTable.getSelectedRow();
		// getSelectedRow gives the first selected row only, so with several rows selected the
		// buttons reflect that row while the actions loop over all of them.
		boolean enabled = row > -1;
		_buttonPanel.setEnabled(enabled);
		if(!enabled)
		{
			return;
		}
		Object plugin = _pluginTable.getValueAt(row, 0);
		// Start is enabled only for client-server plugins, and Author only when the row holds a
		// real author rather than the placeholder.
		_startPluginBtn.setEnabled(plugin instanceof ClientServerPlugin);
		Object author = _pluginTable.getValueAt(row, 1);
		_authorInfoBtn.setEnabled(author != _unknownAuthor);
	}

	/**
	 * Invoked from a button in the table's last column (help column)
	 * Display the plugin's help file using provided URL (if any).
	 */
	private void displayPluginHelp()
	{
		int row = _pluginTable.getSelectedRow();
		if(row == -1)
		{
			return;
		}
		SimpleWatPlugin plugin = (SimpleWatPlugin)_pluginTable.getValueAt(row, 0);
		// Rows whose help cell reads "N/A" still have a clickable editor button; for plugins
		// without help the click does nothing.
		if(plugin instanceof HelpProviderPlugin)
		{
			HelpProviderPlugin helpPlugin = (HelpProviderPlugin)plugin;
			String helpUrl = helpPlugin.getHelpUrl();
			String localHelp = helpPlugin.getLocalHelpFile();
			ContextSpecificHelpActionListener listener = new ContextSpecificHelpActionListener(helpUrl, localHelp);
			listener.displayHelp();
		}
	}

	/**
	 * Invoked from a button in the table's second-to-last column
	 * so will have a plugin object as it's selected row.  Load the plugin
	 * logfile into a TextEditor
	 */
	public void viewLogFileAction()
	{
		int row = _pluginTable.getSelectedRow();
		if(row == -1)
		{
			return;
		}
		SimpleWatPlugin plugin = (SimpleWatPlugin)_pluginTable.getValueAt(row, 0);
		String logFile = plugin.getLogfile();
		// A plugin with no log path shows "N/A" in column 6, and a click there ends here.
		if(logFile == null)
		{
			return;
		}
		// The Identifier carries both the path and the file resolved by the file manager, which
		// the editor dialog is built from.
		Identifier id = new Identifier(logFile);
		id.setFile(FileManagerImpl.getFileManager().getFile(logFile));
		// The page must be hosted inside a Dialog; the log viewer takes that dialog as owner and
		// copies its modality.
		Dialog d = (Dialog)SwingUtilities.windowForComponent(this);
		TextEditorDialog editor = new TextEditorDialog(d, d.isModal(), id, false)
		{
			// Saves the window size and location under a per-plugin key whenever the viewer is
			// hidden; the windowClosing listener below saves under the same key when the frame is
			// closed.
			public  void setVisible(boolean visible)
			{
				super.setVisible(visible);
				if(!visible)
				{
					Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "PluginLogFileView." + plugin.getName());
				}
			}
		};
		editor.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(editor, "PluginLogFileView." + plugin.getName());
			}
		});
		editor.pack();
		editor.setLocationRelativeTo(this);
		// pack and centering give default bounds; the size and location stored under this plugin's
		// key are then applied before showing.
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(editor, "PluginLogFileView." + plugin.getName());
		editor.setVisible(true);
	}

	/**
	 * override method in PropertiesPage.
	 * fill the plugin table with plugin information.
	 */
	public void fillPanel(Project project)
	{
		// Cells are cleared on the calling thread before the worker starts, so the table stays
		// empty while rows stream in.
		_pluginTable.deleteCells();
		// put on thread so gui repaints
		Thread t = new Thread("PluginInfoPage.Filler")
		{
			public void run()
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try
				{
					List<SimpleWatPlugin> l = WatPluginManager.getPlugins();
					for(int i=0; i<l.size(); i++)
					{
						SimpleWatPlugin plugin = l.get(i);
						// Entries must be added in header order (8 values); 10 is only the initial
						// capacity.
						Vector<Object> row = new Vector<Object>(10);
						row.add(plugin);
						PluginAuthor author = plugin.getAuthor();
						if(author == null)
						{
							row.add(_unknownAuthor);
						}
						else
						{
							row.add(author);
						}
						try
						{
							// A failing getVersion is caught per plugin, so one plugin cannot stop
							// the fill; its cell shows "Not Available".
							row.add(plugin.getVersion());
						}
						catch(Exception e)
						{
							System.out.println("fillPanel:exception on getVersion() " + e);
							row.add("Not Available");
						}
						String pname = plugin.getProjectName();
						if(pname != null)
						{
							row.add(pname);
						}
						else
						{
							row.add("Not Opened");
						}
						if(plugin instanceof ClientServerPlugin)
						{
							// Column 4 gets the text "true" or "false" for the check-box editor
							// installed in buildControls.
							row.add(Boolean.TRUE.toString());
							ClientServerPlugin csplugin = (ClientServerPlugin)plugin;
							// Server state is read once here, so the column is a snapshot until
							// the next fillPanel.
							row.add(csplugin.isServerAlive() ? "Up" : "Down");
						}
						else
						{
							row.add(Boolean.FALSE.toString());
							row.add("N/A");
						}
						String logfile = plugin.getLogfile();
						if(logfile != null)
						{
							row.add("View");
						}
						else
						{
							row.add("N/A");
						}
						if(plugin instanceof HelpProviderPlugin)
						{
							row.add("Help");
						}
						else
						{
							row.add("N/A");
						}
						// The row is handed to the event queue through a final copy, so the table
						// model is only changed on the Swing thread, with rows arriving in
						// plugin-list order.
						final Vector<Object> frow = row;
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								_pluginTable.appendRow(frow);
							}
						});
					}
				}
				finally
				{
					setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		// A new sorter is installed on each fill, bound to the table's current model.
		_pluginTable.setRowSorter(new TableRowSorter<>(_pluginTable.getModel()));
		// Daemon so the filler never keeps the JVM alive; priority 2 is below the normal level of
		// 5.
		t.setDaemon(true);
		t.setPriority(2);
		t.start();
	}

	/**
	 * Tell plugin (model) to load the plugin's project (basically open the model in WAT)
	 */
	public void loadProjectsAction()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		try
		{
			// Selected indices are read once before the loop, and each is resolved through the
			// table's getValueAt.
			int rows[] = _pluginTable.getSelectedRows();
			for(int row = 0; row < rows.length; row++)
			{
				// open the plugin project
				SimpleWatPlugin plugin = (SimpleWatPlugin)_pluginTable.getValueAt(rows[row], 0);
				// Plugins that already report a project name are skipped, so the project is opened
				// at most once per plugin.
				if(plugin.getProjectName() != null)
				{
					continue;
				}

				// After a successful open, only the first toolbar action whose NAME equals the
				// plugin name is enabled; every toolbar action is cast to LaunchProgramAction.
				if(plugin.openProject(proj))
				{
					// Enable the launch model menu item (just the one)
					WatProject wproj = (WatProject)Browser.getBrowserFrame().getCurrentProject();
					ToolBarGroup tbg = wproj.getProgramToolbar();
					List actions = tbg.getActions();
					for(int i=0; i<actions.size(); i++)
					{
						LaunchProgramAction action = (LaunchProgramAction)actions.get(i);
						if(plugin.getName().equals(action.getValue(Action.NAME)))
						{
							action.setEnabled(true);
							break;
						}
					}
				}
			}
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
		// The table is refilled after the cursor is restored so the project column shows the newly
		// opened projects; refilling deletes every row and so drops the selection.
		fillPanel(proj);
	}

	/**
	 * Tell plugin (model) to start the plugin's server
	 */
	public void startPluginsAction()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		try
		{
			int rows[] = _pluginTable.getSelectedRows();
			for(int row = 0; row < rows.length; row++)
			{
				SimpleWatPlugin plugin = (SimpleWatPlugin)_pluginTable.getValueAt(rows[row], 0);
				// Start the plugin server if not opened already
				if(plugin.getProjectName() != null)
				{
					continue;
				}
				if(plugin instanceof ClientServerPlugin)
				{
					ClientServerPlugin csplugin = (ClientServerPlugin)plugin;
					if(!csplugin.isServerAlive())
					{
						csplugin.startServer();
					}
				}
			}
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
		// Refill so the server state column shows the new status.
		fillPanel(proj);
	}

	/**
	 * No-op
	 */
	public boolean savePanel(Project project)
	{
		return true;
	}

	/**
	 * Return the tab label name
	 */
	public String getTabName()
	{
		return WatI18n.getI18n("PluginInfoPage.Name").getText();
	}
}
