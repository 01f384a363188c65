/*
 * Lists a scripted-model alternative's data locations, keeping its own copy of the list and
 * showing each entry as its name followed by its parameter.
 */
package hec2.wat.plugin.java.impl.scripting.editors;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The data locations (input or output) of a scripted-model alternative: each shown by name and
 * parameter.
 */
public class DataLocationPanel extends javax.swing.JPanel
{
	private final DefaultListModel<String> _model = new DefaultListModel<>();
	private List<DataLocation> _dataLocations = new ArrayList<>();
	private ModelAlternative _modelAlt;

	public DataLocationPanel(ScriptingPanel parent)
	{
		super(new BorderLayout());
		add(new JScrollPane(new JList<>(_model)), BorderLayout.CENTER);
	}

	public void setDataLocations(List<DataLocation> dataLocations)
	{
		// Null gives an empty list; the list is copied, so later changes to the caller's list do
		// not show here, and the displayed rows are rebuilt from the copy.
		_dataLocations = dataLocations == null ? new ArrayList<>() : new ArrayList<>(dataLocations);
		_model.clear();
		for (DataLocation dl : _dataLocations)
		{
			_model.addElement(dl.getName() + " " + dl.getParameter());
		}
	}

	public List<DataLocation> getDataLocations()
	{
		// Returns a copy, so callers cannot change the held list.
		return new ArrayList<>(_dataLocations);
	}

	public void setModelAlternative(ModelAlternative modelAlt)
	{
		_modelAlt = modelAlt;
	}
}
