package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.ui.DataExchangeMappedDataEditor;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Defines the cell editor for the source column where model output is watershed
 */
public class PostModelDataCellEditor extends MappedDataCellEditor
{
	public PostModelDataCellEditor(JTextField textField)
	{
		super(textField);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// we have to find the correct data editor
		TableModel model = table.getModel();
		if (!(model instanceof PostModelOutputTableModel))
		{
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		PostModelOutputTableModel dataTableModel = (PostModelOutputTableModel) model;
		
		// always translate the row to the model.
		int modelRow = table.convertRowIndexToModel(row);
		
		// the Mapped Data Factory defines the data source
		MappedDataFactory dataFactory = dataTableModel.getSourceType(modelRow);			
		String mappingType = dataTableModel.getDestinationDataType(modelRow);			
		String strName = dataTableModel.getSourceName(modelRow);
		
		
		String mappedDataType = dataFactory.getInstanceType();
		String lookupPath = "dataexchange/mapped-data/"+mappingType+"/"+mappedDataType;
		Lookup lookup = Lookups.forPath(lookupPath);	
		Collection<? extends DataExchangeMappedDataEditor> lookupAll = lookup.lookupAll(DataExchangeMappedDataEditor.class);
		if (lookupAll.isEmpty())
		{
			if (mDataEditor != null)
			{
				mDataEditor = null;
				stopCellEditing();
			}
			
			mComponent = null;
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		else
		{
			if (!strName.isEmpty())
			{	
				// if the value is attached to a watershed model and the file is not found
				// then prepend the project dir path to see
				boolean exists = new File(strName).exists();
				if (!exists)
				{
					String strProject = Project.getCurrentProject().getProjectDirectory();
					strName = strProject + "\\" + strName;
				}
			}			
			
			DataExchangeMappedDataEditor dataEditor = lookupAll.toArray(new DataExchangeMappedDataEditor[0])[0];
			
			String strValue = strName+"\u0001"+value.toString();
			mComponent = dataEditor.getTableCellEditorComponent(table, strValue, isSelected, row, column);
		}
					
		return mComponent;
	}		
}
