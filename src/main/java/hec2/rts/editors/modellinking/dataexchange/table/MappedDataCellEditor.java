package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.ui.DataExchangeMappedDataEditor;
import hec.heclib.dss.DataReference;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.table.RmaCellEditor;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class MappedDataCellEditor extends RmaCellEditor
{
    protected DataExchangeMappedDataEditor mDataEditor;
    protected Component mComponent = null;

    public MappedDataCellEditor(JTextField textField)
    {
        super(textField);
        setClickCountToStart(1);
    }
    
    @Override
    public Object getCellEditorValue()
    {
        Object obj = null;
        if ( mComponent != null)
        {
            if ( mComponent instanceof JTextComponent)
            {
                obj = ((JTextComponent)mComponent).getText();
                return obj;
            }
        }
        else
            obj = super.getCellEditorValue();
        return obj;
    }

    /**
     * Returns the mapped data editor registered for the row's data types.
     * If none is registered, returns the regular editor for the type of 
     * the object in the cell.
     *
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        TableModel model = table.getModel();
        if ( !(model instanceof MappedDataTableModel))
        {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        MappedDataTableModel dataTableModel = (MappedDataTableModel) model;
        int modelRow = table.convertRowIndexToModel(row);

        MappedDataFactory dataFactory = dataTableModel.getSourceType(modelRow);
        String mappingType = dataTableModel.getDestinationDataType(modelRow);
        String strName = dataTableModel.getSourceName(modelRow);
        
        String mappedDataType = dataFactory.getInstanceType();

        String lookupPath = "dataexchange/mapped-data/"+mappingType+"/"+mappedDataType;

        Lookup lookup = Lookups.forPath(lookupPath);
        Collection<? extends DataExchangeMappedDataEditor> lookupAll = lookup.lookupAll( DataExchangeMappedDataEditor.class);
        if ( lookupAll.isEmpty())
        {
            if ( mDataEditor != null)
            {
                mDataEditor = null;
                stopCellEditing();
            }
            mComponent = null;
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        else
        {
            if ( !strName.isEmpty())
            {
                boolean exists = (new File(strName)).exists();
                if ( !exists)
                {
                    String strProject = Project.getCurrentProject().getProjectDirectory();
                    strName = strProject + "\\" + strName;
                }
            }
            DataExchangeMappedDataEditor dataEditor = (DataExchangeMappedDataEditor) lookupAll.toArray()[0];
            String strValue = strName+"\u0001" + value.toString();
            DataReference dataRef = new DataReference(value.toString(), strName);
            mComponent = dataEditor.getTableCellEditorComponent(table, dataRef, isSelected, row, column);
            return mComponent;
        }
    }
}
