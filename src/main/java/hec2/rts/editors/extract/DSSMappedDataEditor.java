/*
 * Supplies the table cell editor for a mapped DSS record: a text field showing the pathname. When
 * its chooser is invoked, it opens a browser from the receiver's factory and writes the selected
 * record back into the table. getTableCellEditorComponent splits the incoming value into file and
 * pathname, builds the field once and re-initializes it for later cells. The field listens to its
 * table's window and to the browser's window, so closing either ends editing or closes the
 * browser. close releases the browser opened by the last chooser call.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.factories.IBrowserFactory;
import hec.dataexchange.ui.DataExchangeMappedDataEditor;
import hec.heclib.dss.DataReference;
import hec.ui.browser.IBrowseDSSParent;
import hec.util.AnimatedWaitGlassPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import rma.swing.RmaJDescriptionField;

public class DSSMappedDataEditor implements DataExchangeMappedDataEditor
{
    /**
     * Set by displayChooserDialog from the receiver and used afterwards by the window callbacks
     * and close. It is null until a chooser has been opened.
     */
    IBrowserFactory _browserFactory = null;
    String mFileName = null;
    String mDssPath = null;
    /**
     * Created on the first edit and reused for later cells through init.
     */
    DSSFileChooserField mFileChooserField = null;
    String mMapping = "";
    String mTitle = "";
    private BrowseReceiver mBrowseRecipient;
    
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
        // Stores the receiver's file name too. getTableCellEditorComponent later overwrites it
        // from the cell value.
        mFileName = recipient.getFileName(); 
        mBrowseRecipient = recipient;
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
     * This method is called by the cell editor to get the component used to
     * edit a cell value.  
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
        // A DataReference supplies file and pathname directly. Any other value must be a String
        // holding the file, character 1 and the pathname, as DSSCellEditor builds it.
        if (value instanceof DataReference)
        {
            mDssPath =((DataReference)value).getPathname();
            mFileName = ((DataReference)value).getFilename();
        }
        else
        {
            String strValue = (String) value;
 
            // Everything after the last character 1 is the pathname and everything before it is
            // the file name. For example, a.dss, character 1, /A/B/C//1HOUR/F/ gives file a.dss
            // and that pathname. A String without character 1 gets -1 from lastIndexOf, and the
            // second substring then throws, so the separator must be present.
            mDssPath = strValue.substring(strValue.lastIndexOf((char)1)+1);
            mFileName = strValue.substring(0, strValue.lastIndexOf((char)1));
        }
        if(mFileChooserField == null)
        {
            mFileChooserField = 
                new DSSFileChooserField(mDssPath, table, row, column);
        }
        else
        {
            mFileChooserField.init(mDssPath, table, row, column);
        }
        
        return mFileChooserField;
    }
    
    public void close()
    {
        if(_browserFactory != null)
            _browserFactory.closeBrowser();
    }
    
    private class DSSFileChooserField extends RmaJDescriptionField
        implements IBrowseDSSParent, WindowListener, AncestorListener
    {
        DSSFileChooserField(Object value, JTable table, int row, int column)
        {
            // The row and column arrive as view indices and are stored as model indices, so they
            // stay valid if the table is sorted or its columns are moved.
            super(value.toString());
            mTable = table;
            Component comp = table;
            // Walks up to the enclosing window and listens to it, so windowClosing can close the
            // browser when that window closes.
            while(!(comp instanceof Window) && comp != null)
                comp = comp.getParent();
            if(comp instanceof Window)
                ((Window)comp).addWindowListener(this);
            mRow = table.convertRowIndexToModel(row);
            mColumn = table.convertColumnIndexToModel(column);
        }
        
        /** 
         * Call this method if re-using the component so that the window
         * listener is added to the correct parent.
         * @param value the object value to set the text 
         * @param table the table
         * @param row the editing row in the table
         * @param column the editing column in the table
         */
        public void init(Object value, JTable table, int row, int column)
        {
            super.setText(value.toString());
            mTable = table; 
            boolean bFound = false;
            AncestorListener aListeners[] = table.getAncestorListeners();
            for(int i=0; i<aListeners.length; i++)
            {
                if(this == aListeners[i])
                {
                    bFound = true;
                    break;
                }
            }
            // The listener is added only if this field is not already registered on the window.
            // This way, reusing the field across cells does not deliver each window event more
            // than once.
            Component comp = table;
            while(!(comp instanceof Window) && comp != null)
                comp = comp.getParent();
            if(comp instanceof Window)
            {
                bFound = false;
                WindowListener listeners[] = 
                    ((Window)comp).getWindowListeners();
                for(int i=0; i<listeners.length; i++)
                {
                    if(this == listeners[i])
                    {
                        bFound = true;
                        break;
                    }
                }
                if(!bFound)
                    ((Window)comp).addWindowListener(this);
            }
            mRow = table.convertRowIndexToModel(row);
            mColumn = table.convertColumnIndexToModel(column);
        }
        
        public void displayChooserDialog()
        {
            // Does nothing without a receiver, or when the receiver has no browser factory.
            if(DSSMappedDataEditor.this.mBrowseRecipient != null)
            {
                // Start DSS Browse for single record
                DSSMappedDataEditor.this._browserFactory = DSSMappedDataEditor.this.mBrowseRecipient.getBrowser();
                if(DSSMappedDataEditor.this._browserFactory == null)
                    return;
                // These keys are read by the browser factory. Panel user data merged later can
                // override any of these four, and "parent" is then set to the panel itself.
                final Map<String, Object> initializer = new HashMap<>();
                initializer.put("datastore", DSSMappedDataEditor.this.mBrowseRecipient.getDataStore());
                initializer.put("networked", DSSMappedDataEditor.this.mBrowseRecipient.isNetwork()); 
                initializer.put("type", DSSMappedDataEditor.this.mBrowseRecipient.getType());
                initializer.put("title", DSSMappedDataEditor.this._browserFactory.getTitle(DSSMappedDataEditor.this.mBrowseRecipient.getType()));
                
                Component comp = DSSMappedDataEditor.this.mFileChooserField;
                ExtractListingPanel panel = null;
                AnimatedWaitGlassPane pane = new  AnimatedWaitGlassPane();
                Component oldGlass = null;
                Component glassComp = this;
                Container container;
                // Looks for an enclosing ExtractListingPanel from this field upward. If the field
                // is not in such a panel, the search is repeated from the table. The panel found,
                // or else this field, decides which window's glass pane shows the wait animation.
                do 
                {
                	container = (Container)comp;
                    comp = container.getParent();
                if (comp instanceof ExtractListingPanel)
                {
                    panel = (ExtractListingPanel)comp;
                    glassComp = comp;
                    break;
                }
                } while (comp != null);
             
                if (panel == null)
                {
                    container = mTable;
                    do 
                    {
                        container = container.getParent();
                        if (container instanceof ExtractListingPanel)
                        {
                            panel = (ExtractListingPanel)container;
                            glassComp = container;
                            break;
                        }
                    } while (container != null);
                }
                Map<String, Object> userData = null;
                if (panel != null)
                {
                    userData = panel.getUserData();
                    initializer.putAll(userData);
                    initializer.put("parent", panel);
                }
                // With no enclosing window, the wait pane is not installed. oldGlass then stays
                // null, so the restore in the finally block below is skipped.
                JFrame windowForComponent = (JFrame) SwingUtilities.windowForComponent(glassComp);
                if(windowForComponent != null)
                {
                    oldGlass = windowForComponent.getGlassPane();
                    windowForComponent.setGlassPane(pane);
                }
                if (pane != null) 
                {
                    pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    pane.setActive(true);
                    pane.setVisible(true);
                }
                final Component finalGlassPane = oldGlass;
                final AnimatedWaitGlassPane animatedWaitGlassPane = pane;

                // Opening runs on a later event-queue turn, after the wait pane has been shown.
                // The field then listens to the browser window, so closing that window stops cell
                // editing.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        try {
                            DSSMappedDataEditor.this._browserFactory.openBrowser(initializer);
                            DSSMappedDataEditor.this._browserFactory.addWindowListener(DSSFileChooserField.this);
                        } finally {
                            // The finally block restores the original glass pane even if opening
                            // the browser fails. It then brings the browser to the front on yet
                            // another event-queue turn.
                            if(animatedWaitGlassPane != null
                                    && finalGlassPane != null) {
                                animatedWaitGlassPane.setCursor(Cursor.getDefaultCursor());
                                animatedWaitGlassPane.setActive(false);
                                animatedWaitGlassPane.setVisible(false);
                                windowForComponent.setGlassPane(finalGlassPane);
                                SwingUtilities.invokeLater(new Runnable(){
                                    public void run() {
                                        DSSMappedDataEditor.this._browserFactory.toFront();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
        public void addPathnames(Vector selectionList)
        {
            // Handled the same way as a replace.
            replacePathnames(selectionList);
        }
        
        /**
         * Called by the browser with its selection. An empty list makes elementAt throw, so at
         * least one selection is expected.
         */
        public void replacePathnames(Vector selectionList)
        {
            /* Only one selection is used, so display the last one
             * in the list.
             */
            DataReference dataRefSet = 
                    (DataReference)selectionList.elementAt(selectionList.size()-1);
            if(mTable != null)
            {
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                int i=mTable.getSelectedRow();
                int j=mTable.getSelectedColumn();
                if(tableCellEditor != null)
                {
                    // Editing is stopped before the model is written. The editor's own commit
                    // therefore happens first, and the DataReference set below is the value that
                    // remains.
                    tableCellEditor.stopCellEditing();
                }
                setText(dataRefSet.getPathname());
                // With no current selection, the cell saved by init() is used. These were
                // converted to model indices when saved.
                if(i <= -1 || j <= -1)
                {
                    TableModel theModel = mTable.getModel();
                    theModel.setValueAt(dataRefSet, mRow, mColumn);
                    mTable.repaint();
                    return;
                }
                // The selected cell is a view position and is converted before writing. For
                // example, with the table sorted, view row 0 may be model row 5.
                i = mTable.convertRowIndexToModel(i);
                j = mTable.convertColumnIndexToModel(j);
                TableModel theModel = mTable.getModel();
                theModel.setValueAt(dataRefSet, i, j);
                mTable.repaint();
            }
        }

        public void windowActivated(WindowEvent e)
        {
           // NOT Pertinent to application     
        }
        public void windowClosed(WindowEvent e)
        {
           // NOT Pertinent to application     
        }
        /**
         * Closing the browser window ends cell editing. Closing any other window this field
         * listens to, such as the table's, closes the browser instead.
         */
        public void windowClosing(WindowEvent e)
        {
           if(DSSMappedDataEditor.this._browserFactory != null && DSSMappedDataEditor.this._browserFactory.isBrowser(e.getSource()))
           {
               TableCellEditor tableCellEditor = mTable.getCellEditor();
               if(tableCellEditor != null)
               {
                   tableCellEditor.stopCellEditing();
               }
           }
           else 
           {
               DSSMappedDataEditor.this.close();
           }
            
        }
        public void windowDeactivated(WindowEvent e)
        {
           // NOT Pertinent to application     
        }
        public void windowDeiconified(WindowEvent e)
        {
        //  NOT Pertinent to application
        }
        public void windowIconified(WindowEvent e)
        {
          // NOT Pertinent to application     
        }
        public void windowOpened(WindowEvent e)
        {
            // NOT Pertinent to application  
        }
        public void ancestorAdded(AncestorEvent event)
        {
        }
        public void ancestorMoved(AncestorEvent event)
        {
        }
        /**
         * Losing its place in the component hierarchy ends editing and closes any browser this
         * editor opened.
         */
        public void ancestorRemoved(AncestorEvent event)
        {
            TableCellEditor tableCellEditor = mTable.getCellEditor();
            if(tableCellEditor != null)
            {
                tableCellEditor.stopCellEditing();
            }
            DSSMappedDataEditor.this.close();
        }
        
        /**
         * Model indices of the edited cell, set by the constructor or init. replacePathnames uses
         * them when the table has no selection.
         */
        JTable mTable = null;
        int mRow;
        int mColumn;
    }
}
