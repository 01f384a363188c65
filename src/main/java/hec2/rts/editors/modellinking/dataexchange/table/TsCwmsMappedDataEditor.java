/*
 * Supplies the table cell editor for a column of time series identifiers chosen in a
 * CwmsVueBrowser. getTableCellEditorComponent splits the cell value into a path and a file name,
 * then hands the path to a single DSSFileChooserField that is built once and re-initialised for
 * each later cell. The field shares the browser in mBrowseCwms with the outer class. A selection
 * comes back through replacePathnames, which stops any active edit and writes the chosen
 * identifier into the table model. Closing the table's window, or removing the table from its
 * hierarchy, calls close(), which hides the browser and drops it so the next chooser request
 * builds a new one.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.DataSetIllegalArgumentException;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.ui.DataExchangeMappedDataEditor;
import hec.heclib.dss.DataReference;
import hec.security.LoginState;
import hec.ui.browser.IBrowseDSSParent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import rma.swing.RmaJDescriptionField;

public class TsCwmsMappedDataEditor implements DataExchangeMappedDataEditor {
	
	/**
	 * Null until the chooser is first shown, and again after close(); the one inner field reads
	 * and sets it.
	 */
	CwmsVueBrowser mBrowseCwms = null;

	String mFileName = null;
	/**
	 * Path from the last cell handed to the editor, used as the field's starting text.
	 */
	String mDssPath = null;
	DSSFileChooserField mFileChooserField = null;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        //If pathname, set DSS pathname.  If filename + pathname, split apart
        //TODO - is filename necessary?
        
        if (value instanceof DataReference) {
            mDssPath = ((DataReference) value).getPathname();
            mFileName = ((DataReference) value).getFilename();
        } else {
            String strValue = (String) value;
            // With no 0x01 present, lastIndexOf returns -1, so the substring starts at 0 and the
            // whole string becomes the path.
            mDssPath = strValue.substring(strValue.lastIndexOf(0x01) + 1);
            // With no 0x01 in the string the file name is left empty.
            mFileName = strValue.substring(0, Math.max(0, strValue.lastIndexOf(0x01)));
        }
    
        // One field is reused across cells; init re-targets it instead of building a new component
        // for each edit.
        if (mFileChooserField == null) {
            mFileChooserField = TsCwmsMappedDataEditor.this.new DSSFileChooserField(mDssPath, table, row, column);
        }
        else {
            mFileChooserField.init(mDssPath, table, row, column);
        }
        return mFileChooserField;
    }

	/**
	 * closes mBrowseCwms
	 */
	public void close() {

		if (mBrowseCwms != null) {
			mBrowseCwms.setVisible(false);
			mBrowseCwms = null;
		}
	}

	/**
	 * Text field shown in the cell; it registers itself on the table and on the table's window so
	 * the browser is shut when they go away, and it remembers the model cell it was opened for.
	 */
	private class DSSFileChooserField extends RmaJDescriptionField implements
			CwmsVueBrowserInterface, IBrowseDSSParent, WindowListener, AncestorListener {

		/**
		 * Model indices of the edited cell, used at write-back when the table has no selection.
		 */
		int mRow;
		int mColumn;
		
		JTable mTable = null;

		DSSFileChooserField(Object value, JTable table, int row, int column) {
			super(value.toString());

			mTable = table;
			Component comp = table;
			table.addAncestorListener(this);

			// Walks up the parents to the enclosing Window; if the table is not yet in one, comp
			// ends as null and no window listener is added.
			while ((!(comp instanceof Window)) && (comp != null)) {
				comp = comp.getParent();
			}

			if (comp instanceof Window) {
				((Window) comp).addWindowListener(this);
			}

			// Converted to model indices so sorting or column moves do not send the value to the
			// wrong model cell.
			mRow = table.convertRowIndexToModel(row);
			mColumn = table.convertColumnIndexToModel(column);
		}

		public void init(Object value, JTable table, int row,
				int column) {
			super.setText(value.toString());

			mTable = table;

			// Looks for an existing registration so repeated edits on one table do not add this
			// listener twice and run ancestorRemoved more than once.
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

			// Same duplicate check for the window listener, because init runs for every edited
			// cell.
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
			if (mBrowseCwms == null) {

				mBrowseCwms = new CwmsVueBrowser(this,
						"Select Time Series Identifiers",
						1,
						1, false, true);
				// Keeps the browser open after a selection is passed back.
				mBrowseCwms.setCloseOnReplace(false);
				// Lets windowClosing tell the browser's own closing apart from the table window's.
				mBrowseCwms.addWindowListener(this);
                mBrowseCwms.setHasPreExistingConnection(true);
                // On a failed login the method returns before showing the browser, but mBrowseCwms
                // stays set, so the next call takes the else branch and retries openCwms.
                LoginState openCwms = mBrowseCwms.openCwms();
				if (!LoginState.SUCCESS.equals(openCwms)) {
					return;
				}
                mBrowseCwms.setVisible(true);
			} else {
				// A browser that is already visible is only brought to the front, with no new
				// login.
				if (!mBrowseCwms.isVisible()) {
                    LoginState openCwms = mBrowseCwms.openCwms();
    				if (!LoginState.SUCCESS.equals(openCwms)) {
    					return;
    				}
                    mBrowseCwms.setVisible(true);
				}
			}

			mBrowseCwms.toFront();
		}
		
        /**
         * Adding and replacing are handled alike: only the last selected entry is used.
         */
        public void addPathnames (Vector selectionList) {
            replacePathnames(selectionList);
        }

        public void replacePathnames(Vector selectionList) {
            // The last element of the selection wins; an empty list throws
            // IndexOutOfBoundsException.
            Object objPath = selectionList.get(selectionList.size()-1);
            String strPath = objPath.toString();

            
            // Use a DescriptionTx when the path parses as one,
            // otherwise keep the plain string.
        	Object obj = null;
            try
            {
                DescriptionTx descripitionTx = new DescriptionTx(strPath);
                obj = descripitionTx;
            }
            catch(DataSetIllegalArgumentException e)
            {
                obj = strPath;
            }

            if (mTable != null) {
                // The selection is read first, the edit is stopped, and only then is the new value
                // written, so the stopped edit's commit cannot overwrite it.
                TableCellEditor tableCellEditor = mTable.getCellEditor();
                int i = mTable.getSelectedRow();
                int j = mTable.getSelectedColumn();
                if (tableCellEditor != null) {
                    tableCellEditor.stopCellEditing();
                }
                setText(strPath);
                
                // With no selected cell the value goes to the cell saved by init; otherwise the
                // selected view cell is converted to model indices.
                if ((i <= -1) || (j <= -1)) {
                    TableModel theModel = mTable.getModel();
                    theModel.setValueAt(obj, mRow, mColumn);
                    mTable.repaint();
                } 
                else {
                    i = mTable.convertRowIndexToModel(i);
                    j = mTable.convertColumnIndexToModel(j);
                    TableModel theModel = mTable.getModel();
                    theModel.setValueAt(obj, i, j);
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
			if (e.getSource() == mBrowseCwms) {
                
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
