/*
 * Edits table cells by delegating to the shared FileMappedDataEditor instance when the table holds
 * a time-series, mapped-data or post-model-output model, then reads the value back from the
 * component that instance returns. Other models get plain RmaCellEditor behaviour, and editing
 * starts on one click.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.ui.DataExchangeMappedDataEditor;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.table.RmaCellEditor;

public class FileCellEditor extends RmaCellEditor
{
	private DataExchangeMappedDataEditor mDataEditor;
	private Component mComponent = null;
	/**
	 * Only the dss-timeseries source triggers the file-path check in getTableCellEditorComponent.
	 */
	private String mSource = "dss-timeseries";

	public FileCellEditor(String source, JTextField textField)
	{
		super(textField);
		this.setClickCountToStart(1);
		this.mSource = source;
	}

	@Override
	public Object getCellEditorValue()
	{
		Object obj = null;

		// Once a delegated component has been returned, mComponent stays set, so later values come
		// from it; a component that isn't a text component gives null.
		if (mComponent != null)
		{
			if (mComponent instanceof JTextComponent)
			{
				obj = ((JTextComponent) mComponent).getText();
			}
		}
		else
		{
			obj = super.getCellEditorValue();
		}

		return obj;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		TableModel model = table.getModel();

		if (!(model instanceof TimeSeriesTableModel) && !(model instanceof MappedDataTableModel) && !(model instanceof PostModelOutputTableModel))
		{
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		// The delegate receives the model row, since the view may be sorted or filtered.
		int modelRow = table.convertRowIndexToModel(row);

		String strName = (value != null) ? value.toString() : null;

		// Tests the text as an existing file, then as a path under the project directory joined
		// with a backslash, and clears strName when neither exists.
		if ((mSource.equals("dss-timeseries")) && (strName != null) && (!strName.isEmpty()))
		{
			// check for a full file path first
			File theFile = new File(strName);
			boolean exists = theFile.exists() && theFile.isFile();

			if (!exists)
			{
				// if a partial path assume it is relative to the project
				String strProject = com.rma.model.Project.getCurrentProject().getProjectDirectory();
				strName = strProject + "\\" + strName;
				theFile = new File(strName);

				exists = theFile.exists() && theFile.isFile();

				if (!exists)
				{
					strName = "";
				}
			}
		}

		mComponent = FileMappedDataEditor.getInstance().getTableCellEditorComponent(
				table, value, isSelected, modelRow, column);

		return mComponent;
	}
}
