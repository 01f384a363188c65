/*
 * Provides a table cell editor that shows a file path in a text field and opens a modeless dialog
 * for picking a .dss file, then writes the chosen path back into the table model. A lazily created
 * shared instance hands out one reused FileChooserField, which records the table, row and column.
 * The field listens to the table and to the table's window, so removing the table or closing its
 * window closes the dialog. FileChooserInFrame builds the dialog from the field's current text and
 * calls the field's replacePathname when a file is chosen. close() hides the dialog and clears the
 * shared instance, so the next getInstance call builds a fresh editor.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.dataexchange.ui.DataExchangeMappedDataEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import rma.swing.RmaJDescriptionField;

public class FileMappedDataEditor implements DataExchangeMappedDataEditor
{
    
    /**
     * Shared editor returned by getInstance; close() sets it back to null.
     */
    static FileMappedDataEditor _instance = null;
    
    /**
     * Creates the editor on the first call and returns that same one until close() clears the
     * field.
     */
    static FileMappedDataEditor getInstance()
    {
        if (_instance == null)
        {
            _instance = new FileMappedDataEditor();
        }
        return _instance;
    }
    
    /**
     * Chooser dialog shared by the field this editor hands out; null until first displayed and
     * again after close().
     */
    FileChooserInFrame mBrowse = null;
    /**
     * Last cell value passed to getTableCellEditorComponent.
     */
    String mFileName = null;
    String mDssPath = "";
    
    FileChooserField mFileChooserField = null;

    /**
     * The cell value is cast to String, so a non-String value throws ClassCastException. The field
     * is created once, then re-pointed at the new table, row and column by init on each later
     * call.
     */
    @Override
    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        String strValue = (String) value;
        mFileName = strValue;
        if ( mFileChooserField == null)
        {
            mFileChooserField = new FileChooserField(mFileName, table, row, column);
        }
        else
        {
            mFileChooserField.init(mFileName, table, row, column);
        }
        return mFileChooserField;
    }
    
    /**
     * Text field that holds the edited cell's coordinates and writes chosen paths back to the
     * model; it also watches the table and its window so the dialog is shut when either goes away.
     */
    private class FileChooserField extends RmaJDescriptionField implements WindowListener, AncestorListener
    {
        int mRow;
        int mColumn;
        JTable mTable = null;
        
        FileChooserField(Object value, JTable table, int row, int column)
        {
            super(value.toString());

            mTable = table;
            Component comp = table;
            table.addAncestorListener( this);
            // Walks up parents until a Window is reached; if the table is not yet inside a window
            // the walk ends at null and no window listener is added.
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
            // Row and column are stored as the table passed them, with no conversion to model
            // indices.
            mRow = row;
            mColumn= column;
        }
        
        /**
         * Re-targets the reused field at a new cell; the listener arrays are scanned first so
         * repeated calls never register this field twice on the same table or window.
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
            mRow = row;
            mColumn= column;
        }
            
        /**
         * Builds the dialog on first use and rebuilds it whenever it has been hidden, so a
         * reopened dialog starts from the field's current text; an already visible dialog is only
         * raised.
         */
        public void displayChooserDialog()
        {
            if (mBrowse == null)
            {
                mBrowse = new FileChooserInFrame();
                mBrowse.makeUI(this);
            }
            else if (!mBrowse.isVisible())
            {
                mBrowse.makeUI(this);
            }
            mBrowse.toFront();
        }

        /**
         * Sets the field text, ends editing, then stores the path in column mColumn of each
         * selected row, each converted from a view to a model index. With no row selected the loop
         * does not run and the model keeps its value.
         */
        public void replacePathname(String name)
        {
            if ( mTable != null)
            {
                setText(name);
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                int[] rows = mTable.getSelectedRows();
                int i = mTable.getSelectedRow();
                mTable.getSelectedColumn();
                // Editing is stopped before the model writes below, so the editor's own commit
                // happens first and the path written afterwards is what remains in the model.
                if (tableCellEditor != null)
                {
                    tableCellEditor.stopCellEditing();
                }
                for ( int index=0; index<rows.length; ++index)
                {
                    i = rows[index];
                    // A negative index writes to the stored row and ends the method at once.
                    if ( i <= -1)
                    {
                        TableModel theModel = mTable.getModel();
                        theModel.setValueAt(name, mRow, mColumn);
                        mTable.repaint();
                        return;
                    }
                    else
                    {
                        // Selection indices refer to the possibly sorted view, while the model is
                        // addressed by model row; for example, view row 0 may be model row 3 after
                        // sorting.
                        i = mTable.convertRowIndexToModel(i);
                        TableModel theModel = mTable.getModel();
                        theModel.setValueAt(name, i, mColumn);
                        mTable.repaint();
                    }
                }
            }
        }

        @Override
        public void windowActivated(WindowEvent e) { }

        @Override
        public void windowClosed(WindowEvent e) { }

        /**
         * Closing the table's window reaches the else branch, which hides the dialog and clears
         * the shared instance.
         */
        @Override
        public void windowClosing(WindowEvent e)
        {
            if (e.getSource() == mBrowse)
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
         * Fires when the table is removed from its parent chain or hidden; the pending edit is
         * committed and the dialog closed.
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
     * Hides the dialog and drops it so the next displayChooserDialog builds a new one, then clears
     * the shared instance.
     */
    public void close()
    {
        if ( mBrowse != null)
        {
            mBrowse.setVisible(false);
            mBrowse = null;
        }
        _instance = null;
    }
    
    /**
     * Wraps a modeless JDialog holding a JFileChooser with its own Select File and Close buttons;
     * the other methods need makeUI to have run first, since dialog and chooser are null until
     * then.
     */
    public class FileChooserInFrame
    {
        JDialog dialog;
        JFileChooser chooser;
        JButton button;
        JButton closeButton;
        FileChooserField parent;
        
        void toFront()
        {
            dialog.toFront();
        }
        
        boolean isVisible()
        {
            return dialog.isVisible();
        }
        
        void setCurrentDirectory(String directory)
        {
            chooser.setCurrentDirectory(new File(directory));
        }
        
        void setVisible(boolean visible)
        {
            dialog.setVisible(visible);
        }

        /**
         * The start directory is the workspace, or the parent of the field's file when that file
         * exists. Relative text is resolved against the workspace: with workspace W, text
         * data/flow.dss becomes W/data/flow.dss, and if that exists the chooser opens in W/data.
         */
        void makeUI(FileChooserField fileChooserField)
        {
            this.parent = fileChooserField;
            FileFilter filter = new MyFileFilter();
            
            String text = fileChooserField.getText();
            
            File directory = new File(Project.getCurrentProject().getWorkspacePath());
            File file = new File(text);
            if (!file.isAbsolute())
            {
                String fileName = Project.getCurrentProject().getWorkspacePath()+File.separator+text;
                file = new File(fileName);
            }
            if (file.exists())
            {
                File direc = file.getParentFile();
                if (direc.isDirectory())
                {
                    directory = direc;
                }
            }
               
            chooser = new JFileChooser(directory);
            // The chooser's own buttons are hidden; the Select File and Close buttons built below
            // take their place.
            chooser.setControlButtonsAreShown(false);
            chooser.setFileFilter(filter);
            chooser.setSelectedFile(file);
            
            button = new JButton("Select File");
            button.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Reads the typed name straight from the chooser UI, which must be a
                    // BasicFileChooserUI or the cast throws. An empty name does nothing; otherwise
                    // the name is joined to the current directory and passed to the field.
                    BasicFileChooserUI chooserUI = (BasicFileChooserUI) chooser.getUI();
                    if ( !chooserUI.getFileName().isEmpty())
                    {
                        File selFile = new File( chooser.getCurrentDirectory()+File.separator + chooserUI.getFileName());
                        chooser.setSelectedFile(selFile);
                        parent.replacePathname(selFile.getPath());
                    }
                }
            });
            chooser.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Only approve events, such as double-clicking a file, are handled; cancel and
                    // other commands return early.
                    if (!JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
                        return;
                    File selFile = chooser.getSelectedFile();
                    parent.replacePathname(selFile.getPath());
                }
            });
            closeButton = new JButton("Close");
            closeButton.setPreferredSize(button.getPreferredSize());
            // Close only hides the dialog and leaves mBrowse set, so the next displayChooserDialog
            // rebuilds it because it is no longer visible.
            closeButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    dialog.setVisible(false);
                }
            });
            // The FlowLayout places the buttons right-aligned in the order they are added, Select
            // File first.
            JPanel buttonsPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT));
            buttonsPanel.add(button, BorderLayout.EAST);
            buttonsPanel.add(closeButton, BorderLayout.EAST);
            
            // lookup the parent window
            Component parent;
            // Climbs containers from the field to the nearest JFrame; when none is found the loop
            // ends with parent set to null.
            for (parent = this.parent; parent != null; parent = (parent instanceof Container) ? ((Container) parent).getParent() : null)
            {
                if (parent instanceof JFrame)
                {
                    break;
                }
            }
            JFrame frame = null;
            if (parent != null)
            {
                frame = (JFrame) parent;
            }
            else
            {
                // grab an application frame
                frame = Browser.getBrowserFrame();
            }
            
            // Owned by the frame but modeless, so setVisible returns at once and the table stays
            // usable while the dialog is open.
            dialog = new JDialog(frame);
            dialog.setTitle("DSS File Selector");
            
            dialog.add(chooser, BorderLayout.CENTER);
            dialog.add(buttonsPanel, BorderLayout.SOUTH);
            dialog.pack();
            dialog.setLocationRelativeTo(this.parent);
            dialog.setVisible(true);
        }
            
    }
        
    /**
     * Shows directories so the user can navigate, plus files whose name ends in .dss; the match is
     * case-sensitive, so flow.DSS is hidden.
     */
    class MyFileFilter extends FileFilter
    {
        @Override
        public boolean accept(File f)
        {
            if (f.isDirectory())
                return true;
            String strName = f.getName();
            if (strName.endsWith(".dss"))
                return true;
            return false;
        }

        @Override
        public String getDescription()
        {
            return "*.dss";
        }
    }

}
