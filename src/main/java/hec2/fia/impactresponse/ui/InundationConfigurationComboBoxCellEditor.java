package hec2.fia.impactresponse.ui;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import rma.swing.list.RmaListModel;

/**
 * Edits a rule's location as one of the "A:B:C" part strings of the selected inundation
 * configuration; the panel hands the choices in through setValue whenever the configuration
 * changes.
 */
@SuppressWarnings("serial")
public class InundationConfigurationComboBoxCellEditor extends DefaultCellEditor
{
	/**
	 * The combo box offers no choices until setValue is called. Each call replaces the whole
	 * model, and the list must not be null.
	 */
	public InundationConfigurationComboBoxCellEditor()
	{
		super(new JComboBox<String>());
	}

	/**
	 * Sets the "A:B:C" choices offered by the combo box.
	 */
	public void setValue(List list)
	{
		((JComboBox) getComponent()).setModel(new RmaListModel(false, list.toArray()));
	}
}
