package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.ui.DataExchangeMappedDataEditor;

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

public class TimeSeriesCellEditor extends RmaCellEditor {
    private DataExchangeMappedDataEditor mDataEditor;
    private Component mComponent = null;
    private String mSource = "dss-timeseries";
    private String mMapping = "ts-mapping";
    
    /**
     * Creates a new instance of TimeSeriesCellEditor
     * 
     * @param source
     */
    public TimeSeriesCellEditor(String source, JTextField textField, int clickCount) {
        super(textField);
        
        setClickCountToStart(clickCount); 
        mSource = source; 
    }
    
    public void setMapping(String mapping) {
        mMapping = mapping;
    }
    
    @Override
    public Object getCellEditorValue() {
        Object obj = null;
        
        if(mComponent != null) {
            if(mComponent instanceof JTextComponent) {
                obj = ((JTextComponent)mComponent).getText();
            }
        }
        else {
            obj = super.getCellEditorValue();
        }
        
        return obj;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
        TableModel model = table.getModel();
        mComponent = null;
        if(model instanceof IMappedDataTableModel == false)
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        
        IMappedDataTableModel dataTableModel = (IMappedDataTableModel)model;

        int modelRow = table.convertRowIndexToModel(row);
        
        String lookupPath = "dataexchange/mapped-data/" + mMapping + "/" + mSource;
        Lookup lookup = Lookups.forPath(lookupPath);
        Collection<? extends DataExchangeMappedDataEditor> lookupAll =
            lookup.lookupAll(DataExchangeMappedDataEditor.class);
        
        if(lookupAll.isEmpty()) {
            if(mDataEditor != null) {
                mDataEditor = null;
                stopCellEditing();
            }
            
            return super.getTableCellEditorComponent(table, value, isSelected,
                row, column);
        }
        
        String strName = "";
        if(mSource.equals("dss-timeseries") || mSource.equals("dss-grids"))
        {
            strName  = dataTableModel.getSourceName(modelRow);
            
            // Check if strName(source-file) exist.
            boolean exists;
            File theFile = new File(strName);
            exists = theFile.exists() && theFile.isFile();
            if(!exists)
            {
                String strProject = Project.getCurrentProject().getProjectDirectory();
                strName = strProject + "\\" + strName;
                theFile = new File(strName);
                exists = theFile.exists() && theFile.isFile();
                if(!exists)
                    strName = "";
            }
        }
        
        DataExchangeMappedDataEditor dataEditor = 
            (DataExchangeMappedDataEditor)lookupAll.toArray()[0];
        
        String strValue = strName + "\u0001" + value.toString();
        
        mComponent = dataEditor.getTableCellEditorComponent(table, strValue, isSelected, row, column);
        return mComponent;
    }
}
