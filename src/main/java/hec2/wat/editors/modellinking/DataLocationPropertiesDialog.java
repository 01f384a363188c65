package hec2.wat.editors.modellinking;

import hec2.model.DataLocation;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDialog;

/**
 * Shows the properties of one data location of the model linking table: its model, name,
 * parameter, DSS pathname, and the model and location it is linked to.
 */
public class DataLocationPropertiesDialog extends RmaJDialog
{
	/**
	 * The order must match the values array in fillForm, and each name is also the suffix of the
	 * I18n key for its row label.
	 */
	private static final String[] PROPERTIES = {"Model", "Name", "Parameter", "DssPath", "ModelToLinkTo", "LinkedTo"};
	/**
	 * Two columns, label and value, and no editable cell, so the dialog only displays.
	 */
	private final DefaultTableModel _tableModel = new DefaultTableModel(0, 2)
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public DataLocationPropertiesDialog()
	{
	}

	public DataLocationPropertiesDialog(java.awt.Window parent)
	{
		// Not modal, so it can stay open beside the linking table.
		super(parent, false);
		setTitle(WatI18n.getI18n("DataLocationPropertiesDialog.Title").getText());
		getContentPane().setLayout(new BorderLayout());
		JTable table = new JTable(_tableModel);
		// No header, since every row is a label and value pair.
		table.setTableHeader(null);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setSize(450, 200);
		setLocationRelativeTo(parent);
	}

	/** The location's properties, with the model and location it links to as the table shows them. */
	public void fillForm(DataLocation dl, Object modelToLinkTo, Object linkedToLocation)
	{
		Object[] values = {dl.getModelAlternative(), dl.getName(), dl.getParameter(), dl.getDssPath(), modelToLinkTo, linkedToLocation};
		// Clears earlier rows so refilling shows one set, not two.
		_tableModel.setRowCount(0);
		for (int i = 0; i < PROPERTIES.length; i++)
		{
			// A null value shows as an empty cell.
			_tableModel.addRow(new Object[] {WatI18n.getI18n("DataLocationPropertiesDialog." + PROPERTIES[i]).getText(), values[i] == null ? "" : values[i]});
		}
	}
}
