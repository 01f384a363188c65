/*
 * Supplies the table cell editor for a column of DSS time series references chosen in a file
 * browser. getTableCellEditorComponent splits the cell value into a path and a file name, then
 * reuses one DSSFileChooserField, re-initialised for each cell. The field opens a
 * BrowseDSSWithDataEntry whose catalog lists only time series records. It also opens the cell's
 * file in that browser, and the chosen DataReference comes back through replacePathnames into the
 * table model. The browser in mBrowseDSS is shared with the outer class; close() hides and clears
 * it when the table or its window goes away, so the next request builds a fresh one.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.ui.DataExchangeMappedDataEditor;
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

public class TsDSSMappedDataEditor implements DataExchangeMappedDataEditor {

    /**
     * BrowseDSS subclass that adds the data entry menu to its menu bar and narrows its catalog to
     * time series records.
     */
    public class BrowseDSSWithDataEntry extends BrowseDSS{
        Object _parent;
        
        public BrowseDSSWithDataEntry(Object parent, String title, boolean networked) {
            super(parent, title, networked);
            // mainMenuBar and dataEntryMenu are not declared here, so they come from BrowseDSS;
            // adding the menu in the constructor makes it show in every instance.
            mainMenuBar.add(dataEntryMenu);
        }
        
        // Keeps only time series records (record types 100-199)
        public String[] catalogFile(intArrayContainer startDatesContainer, intArrayContainer endDatesContainer, boolean forceUpdate){
            // Only forceUpdate reaches the base catalog; the two date containers are not read.
            String[] entries = super.catalogFile(forceUpdate);
            List<String> entries1 = new ArrayList<String>();
            for (int i=0; i<entries.length; i++){
                int type = getDataManager().recordType(entries[i]);
                // E.g. a record of type 105 is kept, while types 99 and 200 are dropped.
                if (type >= 100 && type < 200)
                    entries1.add(entries[i]);
            }
                // Gives an empty array when no entry is a time series.
                return entries1.toArray(new String[entries1.size()]);
        }
    }
    
	/**
	 * Null until the chooser is first shown, and again after close().
	 */
	BrowseDSSWithDataEntry mBrowseDSS = null;

	String mFileName = null;
	String mDssPath = null;
	DSSFileChooserField mFileChooserField = null;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        //If pathname, set DSS pathname.  If filename + pathname, split apart
        if (value instanceof DataReference) {
            mDssPath = ((DataReference) value).getPathname();
            mFileName = ((DataReference) value).getFilename();
        } else {
            String strValue = (String) value;
            // With no 0x01 present, lastIndexOf returns -1, so the whole string becomes the path.
            mDssPath = strValue.substring(strValue.lastIndexOf(0x01) + 1);
            // With no 0x01 in the string there is no file name part.
            int sep = strValue.lastIndexOf(0x01);
            mFileName = (sep >= 0) ? strValue.substring(0, sep) : "";
        }
    
        // One field is reused across cells; init re-targets it rather than building a new
        // component.
        if (mFileChooserField == null) {
            mFileChooserField = new DSSFileChooserField(mDssPath, table, row, column);
        }
        else {
            mFileChooserField.init(mDssPath, table, row, column);
        }
        return mFileChooserField;
    }

	/**
	 * closes mBrowseDSS
	 */
	public void close() {

		if (mBrowseDSS != null) {
			mBrowseDSS.setVisible(false);
			mBrowseDSS = null;
		}
	}

	/**
	 * Text field shown in the cell; it listens on the table and on the table's window so the
	 * browser is shut when they go away, and it keeps the model cell it was opened for.
	 */
	private class DSSFileChooserField extends RmaJDescriptionField implements
			IBrowseDSSParent, WindowListener, AncestorListener {

		int mRow;
		int mColumn;

		JTable mTable = null;

		DSSFileChooserField(Object value, JTable table, int row, int column) {
			super(value.toString());

			mTable = table;
			Component comp = table;
			table.addAncestorListener(this);

			// Walks up the parents to the enclosing Window; if there is none, comp ends as null
			// and no window listener is added.
			while ((!(comp instanceof Window)) && (comp != null)) {
				comp = comp.getParent();
			}

			if (comp instanceof Window) {
				((Window) comp).addWindowListener(this);
			}

			// Model indices, so sorting or column moves do not misplace the written value.
			mRow = table.convertRowIndexToModel(row);
			mColumn = table.convertColumnIndexToModel(column);
		}

		public void init(Object value, JTable table, int row,
				int column) {
			super.setText(value.toString());

			mTable = table;

			// Looks for an existing registration so repeated edits on one table do not add this
			// listener twice.
			boolean bFound = false;
			AncestorListener[] aListeners = table.getAncestorListeners();
			for (int i = 0; i < aListeners.length; i++) {
				if (this == aListeners[i]) {
					bFound = true;
					break;
				}
			}
			if (bFound == false) {
				table.addAncestorListener(this);
			}

			Component comp = table;
			while ((!(comp instanceof Window)) && (comp != null)) {
				comp = comp.getParent();
			}

			// Same duplicate check for the window listener, since init runs for every edited cell.
			if (comp instanceof Window) {
				bFound = false;
				WindowListener[] listeners = ((Window) comp)
						.getWindowListeners();
				for (int i = 0; i < listeners.length; i++) {
					if (this == listeners[i]) {
						bFound = true;
						break;
					}
				}
				if (bFound == false) {
					((Window) comp).addWindowListener(this);
				}
			}

			mRow = table.convertRowIndexToModel(row);
			mColumn = table.convertColumnIndexToModel(column);
		}

		public void displayChooserDialog() {

            //Establish browser
			if (mBrowseDSS == null) {
				// Built once and reused until close() clears mBrowseDSS.
				mBrowseDSS = new BrowseDSSWithDataEntry(this, "Browse HEC-DSS", false);
				mBrowseDSS.setTitle("DSS Time Series Record Chooser");
				
				// Start in the project workspace
	            String strPath = Project.getCurrentProject().getWorkspacePath();
	            if (strPath != null) {
	                mBrowseDSS.setDirectory(strPath);
	            }
	            
	            //Set pathname selection mode
	            mBrowseDSS.setPathSelectionMode(1);
	            
				// Lets windowClosing tell the browser's closing apart from the table window's.
				mBrowseDSS.addWindowListener(this);
				mBrowseDSS.setVisible(true);
			} else {
				// A browser that is already visible is only brought to the front.
				if (!mBrowseDSS.isVisible()) {
					mBrowseDSS.setVisible(true);
				}
			}

			mBrowseDSS.toFront();

			new File(mFileName).exists();
			mBrowseDSS.getDirectory();
			// Opens the file taken from the current cell value on every call, whether the browser
			// is new or reused.
			mBrowseDSS.open(mFileName);

			new Vector();

			if (mDssPath != null && mDssPath.length() > 0) {
			}
		}

        /**
         * Adding and replacing are handled alike: only the last selected entry is used.
         */
        public void addPathnames (Vector selectionList) {
            replacePathnames(selectionList);
        }

		public void replacePathnames(Vector selectionList) {

            // Selection entries are cast to DataReference; the last one is written, and an empty
            // list throws IndexOutOfBoundsException.
            DataReference dataRefSet = (DataReference) selectionList.get(selectionList.size()-1);

			if (mTable != null) {
				TableCellEditor tableCellEditor = mTable.getCellEditor();

				// The selection is read first, then the edit is stopped before the new value is
				// written, so the stopped edit's commit cannot overwrite it.
				int i = mTable.getSelectedRow();
				int j = mTable.getSelectedColumn();
				if (tableCellEditor != null) {
					tableCellEditor.stopCellEditing();
				}

				// The field shows only the pathname while the model gets the whole DataReference,
				// so file and path stay together.
				setText(dataRefSet.getPathname());

				// With no selected cell the value goes to the cell saved by init; otherwise the
				// selected view cell is converted to model indices.
				if ((i <= -1) || (j <= -1)) {
					TableModel theModel = mTable.getModel();
					theModel.setValueAt(dataRefSet, mRow, mColumn);

					mTable.repaint();
				} else {
					i = mTable.convertRowIndexToModel(i);
					j = mTable.convertColumnIndexToModel(j);

					TableModel theModel = mTable.getModel();
					theModel.setValueAt(dataRefSet, i, j);

					mTable.repaint();
				}
			}
		}

		/**
		 * Invoked when a window is activated.
		 */
		public void windowActivated(WindowEvent e) {
		}

		/**
		 * Invoked when a window has been closed as the result of calling
		 * dispose on the window.
		 */
		public void windowClosed(WindowEvent e) {
		}

		/**
		 * Invoked when the user attempts to close the window from the
		 * window's system menu.
		 */
		public void windowClosing(WindowEvent e) {

			// Closing the browser ends the cell edit; closing any other window this field listens
			// to (the table's) hides and drops the browser.
			if (e.getSource() == mBrowseDSS) {
				
				TableCellEditor tableCellEditor = mTable.getCellEditor();
				if (tableCellEditor != null) {
					tableCellEditor.stopCellEditing();
				}
			} else {
				close();
			}

		}

		/**
		 * Invoked when a window is no longer the active window.
		 */
		public void windowDeactivated(WindowEvent e) {
		}

		/**
		 * Invoked when a window is de-iconified.
		 */
		public void windowDeiconified(WindowEvent e) {
		}

		/**
		 * Invoked when a window is iconified.
		 */
		public void windowIconified(WindowEvent e) {
		}

		/**
		 * Invoked the first time a window is made visible.
		 */
		public void windowOpened(WindowEvent e) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
		 */
		public void ancestorAdded(AncestorEvent event) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
		 */
		public void ancestorMoved(AncestorEvent event) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
		 */
		public void ancestorRemoved(AncestorEvent event) {
			// The table has left its hierarchy, so the edit is ended and the browser dropped.
			TableCellEditor tableCellEditor = mTable.getCellEditor();
			if (tableCellEditor != null) {
				tableCellEditor.stopCellEditing();
			}
			close();
		}
	}
}
