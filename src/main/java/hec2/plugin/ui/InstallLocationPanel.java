/*
 * Shows one table row per install that a FindHecApp lookup finds for a plug-in's application, and
 * writes the edited rows back through FindHecApp.writeData. The model's listener marks the editor
 * modified on any table change. fillForm clears _plugin while it reloads rows, so loading never
 * counts as an edit. writeData uses the finder that the last fillForm made, so it needs fillForm
 * to have run with a non-null plug-in.
 */
package hec2.plugin.ui;

import hec2.plugin.InstallablePlugin;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.util.FindHecApp;
import hec2.util.RegistryInfo;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The install locations found for a plug-in's application (the installInfo file, else the
 * registry): one row per install with its name, version and location; the location can be edited
 * and is written back to the installInfo file.
 */
public class InstallLocationPanel extends JPanel
{
	private static final String[] COLUMNS = {"Name", "Version", "Location"};
	private InstallLocationEditor _editor;
	private FindHecApp _finder;
	private InstallablePlugin _plugin;
	/**
	 * Only column 2 (Location) accepts edits; name and version come from the lookup.
	 */
	private DefaultTableModel _model = new DefaultTableModel(COLUMNS, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return column == 2;
		}
	};

	public InstallLocationPanel()
	{
		this(null);
	}

	public InstallLocationPanel(InstallLocationEditor editor)
	{
		super(new BorderLayout());
		_editor = editor;
		add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
		// Fires for added and removed rows as well as edits; the _plugin check is what filters out
		// the rows fillForm loads.
		_model.addTableModelListener(e -> {
			if (_editor != null && _plugin != null)
			{
				_editor.setModified(true);
			}
		});
	}

	public String getTitle()
	{
		return "Install Locations";
	}

	/**
	 * Builds a new RegistryInfo for each row in table order; an empty table gives an empty list.
	 */
	public List<RegistryInfo> getRegistryInfoList()
	{
		List<RegistryInfo> list = new ArrayList<RegistryInfo>();
		for (int r = 0; r < _model.getRowCount(); r++)
		{
			RegistryInfo ri = new RegistryInfo();
			ri.setAppName((String) _model.getValueAt(r, 0));
			ri.setAppVersion((String) _model.getValueAt(r, 1));
			ri.setAppLocation((String) _model.getValueAt(r, 2));
			list.add(ri);
		}
		return list;
	}

	public void writeData()
	{
		if (_plugin == null)
		{
			return;
		}
		FindHecApp.writeData(getRegistryInfoList(), _finder.getFileName(), _plugin.getAppRegistryName());
	}

	public void fillForm(InstallablePlugin plugin)
	{
		// Cleared first so the row events from setRowCount and addRow don't mark the editor
		// modified; it is set back at the end.
		_plugin = null;
		_model.setRowCount(0);
		if (plugin != null)
		{
			_finder = new FindHecApp(plugin.getAppRegistryName());
			_finder.findInfo();
			// Rows come in the iteration order of the finder's map.
			for (RegistryInfo ri : _finder.getAppMap().values())
			{
				_model.addRow(new Object[] {ri.getAppName(), ri.getAppVersion(), ri.getAppLocation()});
			}
		}
		_plugin = plugin;
	}
}
