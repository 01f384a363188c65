/*
 * Table cell editor for mapped data cells that opens a DSS record chooser. For a mapped data table
 * model, it picks the record to show, resolves the DSS file name and delegates to a new
 * DSSMappedDataEditor, passing both values joined by character 1. Other models get the plain text
 * field. The recipient, mapping and title set beforehand are forwarded to that editor.
 */
package hec2.rts.editors.extract;

import com.rma.model.Project;

import hec.dataexchange.ui.DataExchangeMappedDataEditor;
import hec.heclib.dss.DSSPathname;

import hec2.rts.editors.modellinking.dataexchange.table.IMappedDataTableModel;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.table.RmaCellEditor;
import rma.util.RMAIO;

public class DSSCellEditor extends RmaCellEditor
{
    private DataExchangeMappedDataEditor mDataEditor;
    private Component mComponent = null;
    private String mMapping = null;
    private String mTitle = "";
    private BrowseReceiver mBrowseRecipient;
    
    public DSSCellEditor(JTextField textField, int clickCount)
    {
        super(textField);
        setClickCountToStart(clickCount);
    }
    
    /**
     * Before any chooser component has been built, this returns the plain text field value.
     * Afterwards it returns the component's text when that component is a text component, and null
     * otherwise.
     */
    public Object getCellEditorValue()
    {
        Object obj = null;
        if(mComponent != null)
        {
            if (mComponent instanceof JTextComponent)
                obj = ((JTextComponent)mComponent).getText();
        }
        else
            obj = super.getCellEditorValue();
        return obj;
    }
    
    /**
     * Set the window title.
     * 
     * @param title
     */
    public void setTitle(String title)
    {
        mTitle = title;
    }
    
    /**
     * Set the mapping name.
     * 
     * @param mapping
     */
    public void setMapping(String mapping)
    {
        mMapping = mapping;
    }
    
    /**
     * Set the recipient of browse commands.
     * 
     * @param recipient
     */
    public void setRecipient(BrowseReceiver  recipient)
    {
        mBrowseRecipient = recipient;        
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        String strName = "";
        TableModel model = table.getModel();

        if(!(model instanceof IMappedDataTableModel))
        {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
        
        // Keep the view row and convert row to the model index.
        int modelRow = row;
        // Despite its name, modelRow keeps the view row. It is passed on to DSSMappedDataEditor,
        // which converts it to the model index itself, so passing an already converted row would
        // convert it twice.
        row = table.convertRowIndexToModel(row);
        
        if(model instanceof GroupListingTableModel)
        {
            GroupListingTableModel tableModel = (GroupListingTableModel)model;
            if(column == 1)
            {
                if(value instanceof String)
                {
                    // Column 1 shows the source record. A pathname whose six parts are all empty,
                    // or any non-string value, is replaced by the model's source record, converted
                    // by the recipient when one is set.
                    DSSPathname dssPathname = new DSSPathname((String)value);
                    String A = dssPathname.aPart();
                    String B = dssPathname.bPart();
                    String C = dssPathname.cPart();
                    String D = dssPathname.dPart();
                    String E = dssPathname.ePart();
                    String F = dssPathname.fPart();

                    if (A.isEmpty() && B.isEmpty() && C.isEmpty() &&
                        D.isEmpty() && E.isEmpty() && F.isEmpty())
                    {
                        value = tableModel.getSourceRecord(row);
                        // Converted only when a recipient is set.
                        if(mBrowseRecipient != null)
                            value = mBrowseRecipient.convertRecord((String)value);
                    }
                }
                else
                {
                    value = tableModel.getSourceRecord(row);
                    if(mBrowseRecipient != null)
                        value = mBrowseRecipient.convertRecord((String)value);
                }
            }
            else
                if(column == 6)
                {
                    // Column 6 does the same with the destination record, but without recipient
                    // conversion.
                    if(value instanceof String)
                    {
                        DSSPathname dssPathname = new DSSPathname((String)value);
                        String A = dssPathname.aPart();
                        String B = dssPathname.bPart();
                        String C = dssPathname.cPart();
                        String D = dssPathname.dPart();
                        String E = dssPathname.ePart();
                        String F = dssPathname.fPart();

                        if (A.isEmpty() && B.isEmpty() && C.isEmpty() &&
                            D.isEmpty() && E.isEmpty() && F.isEmpty())
                        {
                            value = tableModel.getDestinationRecord(row);
                        }
                    }
                    else
                    {
                        value = tableModel.getDestinationRecord(row);
                    }
                }
        }
        
        IMappedDataTableModel dataTableModel = (IMappedDataTableModel)model;
        strName = "";
        if(mBrowseRecipient != null)
        {
            // With a recipient, its file name is used, prefixed with the project directory and a
            // backslash when it is not already a full path.
            strName = mBrowseRecipient.getFileName();
            if(!RMAIO.isFullPath(strName))
            {
                String strPath = Project.getCurrentProject().getProjectDirectory();
                strName = strPath + "\\" + strName;
            }
        }
        else
        {
            // Without a recipient, the row's source name is tried as given and then under the
            // project directory. If neither is an existing file, the name is left empty for a new
            // entry.
            strName = dataTableModel.getSourceName(row);
            File theFile = new File(strName);
            boolean exists = theFile.exists() && theFile.isFile();
            if(!exists)
            {
                String strProject = Project.getCurrentProject().getProjectDirectory();
                strName = strProject + "\\" + strName;
                theFile = new File(strName);
                exists = theFile.exists() && theFile.isFile();
                if(!exists)
                {   
                    // Set to Default String for new
                    strName = "";
                }
            }
        }
        DSSMappedDataEditor dataEditor = new DSSMappedDataEditor();
        dataEditor.setMapping(mMapping);
        if(mBrowseRecipient != null)
        {
            dataEditor.setRecipient(mBrowseRecipient);
        }
        dataEditor.setTitle(mTitle);
        // Joins file and record with character 1, which DSSMappedDataEditor splits at its last
        // occurrence. For example, data.dss, then character 1, then /A/B/C//1HOUR/F/ yields the
        // file data.dss and that pathname.
        String strValue = strName + "\1" + value.toString();
        mComponent = dataEditor.getTableCellEditorComponent(
            table, strValue, isSelected, modelRow, column);
        return mComponent;
    }

}
