/*
 * Edits a table cell holding a DSS record reference by opening a DSS browser whose catalogFile
 * override keeps only records with type codes 400 to 499, and writes the user's choice back as a
 * DataReference. getTableCellEditorComponent splits the cell value into a file name and a pathname
 * and hands them to one reused DSSFileChooserField, which records the cell in model coordinates.
 * The field opens the shared browser, gets the selection through replacePathnames and stores it in
 * the model. It also listens to the browser, the table and the table's window to commit the edit
 * or close the browser. close() hides and drops the browser so the next request builds a new one.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dssgui.BrowseDSS;
import hec.heclib.dss.DataReference;
import hec.heclib.util.intArrayContainer;
import hec.ui.browser.IBrowseDSSParent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import rma.swing.RmaJDescriptionField;

public class GridDSSMappedDataEditor extends TsDSSMappedDataEditor 
{
    /**
     * Browser variant that adds the data-entry menu to the menu bar and narrows the catalog.
     */
    private class BrowseDSSWithDataEntry extends BrowseDSS
    {
        Object _parent;
        
        public BrowseDSSWithDataEntry(Object parent, String title, boolean networked)
        {
            super(parent, title, networked);
            mainMenuBar.add(dataEntryMenu);
        }
        
        /**
         * The full catalog is read, then the record type of each pathname is looked up, and only
         * those from 400 to 499 inclusive are kept, in catalog order.
         */
        public String[] catalogFile(intArrayContainer startDatesContainer, intArrayContainer endDatesContainer, boolean forceUpdate)
        {
            // catalog the file
            String[] entries = super.catalogFile(forceUpdate);
            
            // the inherited ones return pathnames for all records, so we need to filter...
            List<String> entries1 = new ArrayList<String>();
            for ( int i=0; i<entries.length; ++i)
            {
                int type = getDataManager().recordType(entries[i]);
                if ( type >= 400 && type < 500)
                    entries1.add( entries[i]);
            }
            
            return entries1.toArray(new String[entries1.size()]);
        }
    }
    
    /**
     * Browser shared across calls; null until first shown and again after close().
     */
    GridDSSMappedDataEditor.BrowseDSSWithDataEntry mBrowseDSS = null;
    /**
     * File name and pathname of the cell being edited; displayChooserDialog opens mFileName in the
     * browser.
     */
    String mFileName = null;
    String mDssPath = null;
    
    GridDSSMappedDataEditor.DSSFileChooserField mFileChooserField = null;
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {   
        // A DataReference supplies both parts directly; any other value must be a String or the
        // cast throws.
        if (value instanceof DataReference)
        {
            mDssPath = ((DataReference) value).getPathname();
            mFileName = ((DataReference)value).getFilename();
        }
        else
        {
            String strValue = (String) value;
            // lastIndexOf(1) searches for char code 1; with no such character it returns -1,
            // giving the whole string as pathname and an empty file name.
            mDssPath = strValue.substring(strValue.lastIndexOf(1)+1);
            // Example: F, char code 1, then /A/B/C/ puts the separator at index 1, giving pathname
            // /A/B/C/ and file name F; Math.max keeps the end index at 0 when no separator exists.
            mFileName = strValue.substring(0, Math.max(0, strValue.lastIndexOf(1)));
        }
        if ( mFileChooserField == null)
        {
            // The field displays the pathname, not the file name.
            mFileChooserField = new GridDSSMappedDataEditor.DSSFileChooserField( mDssPath, table, row, column);
        }
        else
        {
            mFileChooserField.init(mDssPath, table, row, column);
        }
        return mFileChooserField;
    }
    
    /**
     * Reused editor field that receives the browser's selection as its IBrowseDSSParent and keeps
     * the edited cell in model coordinates.
     */
    private class DSSFileChooserField extends RmaJDescriptionField implements IBrowseDSSParent, WindowListener, AncestorListener
    {
        int mRow;
        int mColumn;
        JTable mTable = null;
        
        DSSFileChooserField(Object value, JTable table, int row, int column)
        {
            super(value.toString());

            mTable = table;
            Component comp = table;
            table.addAncestorListener( this);
            while (comp instanceof Window == false)
            {
                if ( comp == null)
                    break;
                comp = comp.getParent();
            }
            if ( comp instanceof Window)
            {
                ((Window) comp).addWindowListener(this);
            }
            // Stored as model indices so the fallback write in replacePathnames still reaches the
            // right cell after sorting or column moves.
            mRow = table.convertRowIndexToModel(row);
            mColumn= table.convertColumnIndexToModel(column);
        }
        
        /**
         * Re-targets the reused field; the listener arrays are scanned so repeated calls do not
         * register it twice on one table or window.
         */
        public void init( Object value, JTable table, int row, int column)
        {
            super.setText(value.toString());

            mTable = table;
            boolean bFound = false;
            AncestorListener[] aListeners = table.getAncestorListeners();
            for ( int i=0; i<aListeners.length; ++i)
            {
                if (this ==aListeners[i])
                {
                    bFound = true;
                    break;
                }
            }
            if (!bFound)
                table.addAncestorListener( this);
            Component comp = table;
            while (comp instanceof Window == false)
            {
                if ( comp == null)
                    break;
                comp = comp.getParent();
            }
            if ( comp instanceof Window)
            {
                bFound = false;
                WindowListener[] listeners = ((Window) comp).getWindowListeners();
                for ( int i=0; i<listeners.length; ++i)
                {
                    if (this == listeners[i])
                    {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound)
                    ((Window) comp).addWindowListener(this);
            }
            mRow = table.convertRowIndexToModel(row);
            mColumn= table.convertColumnIndexToModel(column);
        }
        
        /**
         * The first call builds the browser with this field as parent, the workspace as its
         * directory and path selection mode 1, and listens to it for closing. Later calls re-show
         * it if hidden. Either way the cell's file is then opened in it.
         */
        @Override
        public void displayChooserDialog()
        {
            if (mBrowseDSS == null)
            {
                mBrowseDSS = new GridDSSMappedDataEditor.BrowseDSSWithDataEntry(this, "Browse HEC-DSS", false);
                mBrowseDSS.setTitle("DSS Grid Record Chooser");
                String strPath = Project.getCurrentProject().getWorkspacePath();
                if (strPath != null) {
                    mBrowseDSS.setDirectory(strPath);
                }
                mBrowseDSS.setPathSelectionMode(1);
                mBrowseDSS.addWindowListener(this);
                mBrowseDSS.setVisible(true);
            }
            else if (!mBrowseDSS.isVisible())
            {
                mBrowseDSS.setVisible(true);
            }
            mBrowseDSS.toFront();
            (new File(mFileName)).exists();
            mBrowseDSS.getDirectory();
            mBrowseDSS.open(mFileName);
        }
        
        /**
         * Adding and replacing behave the same: the cell is overwritten with the last selection.
         */
        public void addPathnames(Vector selectionList)
        {
            replacePathnames(selectionList);
        }

        /**
         * Only the last DataReference of the selection is used; an empty vector makes get(-1)
         * throw ArrayIndexOutOfBoundsException. The selected cell is read before editing stops,
         * and editing stops before the model write so the editor's commit cannot replace the
         * DataReference.
         */
        public void replacePathnames(Vector selectionList)
        {
            DataReference dataRefSet = (DataReference) selectionList.get( selectionList.size() - 1);
            if ( mTable != null)
            {
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                int i = mTable.getSelectedRow();
                int j = mTable.getSelectedColumn();
                if (tableCellEditor != null)
                {
                    tableCellEditor.stopCellEditing();
                }
                setText(dataRefSet.getPathname());
                // With no selected cell, the row and column stored at creation or init are used.
                if ( i <= -1 || j <= -1)
                {
                    TableModel theModel = mTable.getModel();
                    theModel.setValueAt(dataRefSet, mRow, mColumn);
                    mTable.repaint();
                    return;
                }
                else
                {
                    // Selection indices are view indices, so both are converted before the model
                    // is addressed.
                    i = mTable.convertRowIndexToModel( i);
                    j = mTable.convertColumnIndexToModel( j);
                    TableModel theModel = mTable.getModel();
                    theModel.setValueAt(dataRefSet, i, j);
                    mTable.repaint();
                }
            }
        }

        @Override
        public void windowActivated(WindowEvent e) { }

        @Override

        public void windowClosed(WindowEvent e) 
        {
            
        }

        @Override
        public void windowClosing(WindowEvent e)
        {
            // Closing the browser commits the edit, while closing the table's window closes the
            // browser instead.
            if (e.getSource() == mBrowseDSS)
            {
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                if (tableCellEditor != null)
                {
                    tableCellEditor.stopCellEditing();
                }
            }
            else
                close();
        }

        @Override
        public void windowDeactivated(WindowEvent e) { }

        @Override
        public void windowDeiconified(WindowEvent e) { }

        @Override
        public void windowIconified(WindowEvent e) { }

        @Override
        public void windowOpened(WindowEvent e) { }

        @Override
        public void ancestorAdded(AncestorEvent event) { }

        @Override
        public void ancestorMoved(AncestorEvent event) { }

        /**
         * The table was removed or hidden: commit any edit and close the browser.
         */
        @Override
        public void ancestorRemoved(AncestorEvent event)
        {
            TableCellEditor tableCellEditor = mTable.getCellEditor();
            if (tableCellEditor != null)
            {
                tableCellEditor.stopCellEditing();
            }
            close();
        }
    }


    /**
     * Hides and drops the browser; the next displayChooserDialog creates a new one.
     */
    @Override
    public void close()
    {
        if ( mBrowseDSS != null)
        {
            mBrowseDSS.setVisible(false);
            mBrowseDSS = null;
        }
    }
}
