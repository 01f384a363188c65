/*
 * A dialog that edits the structures returned by getEditableIds in a table instead of the
 * inherited selector panel. Its navigation, search and sort methods work by moving the selected
 * table row or by asking the table model. Cell edits stay in a StructureTableEditorTableModel
 * until saveForm commits the pending cell edit and then the whole table, after which the map is
 * repainted. fillForm uses structureTable, which buildControls creates. A change to the damage
 * category list refills the column 1 combo box.
 */
package hec2.fia.ui.inventory;

import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.map.appInterface.MapApplicationFrame;

import hec2.fia.editors.StructureEditorManager;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.StructureTableModel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.swing.table.AccessTable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;
import rma.util.RMAConst;

public class StructureTableEditor extends StructureEditor implements DataListListener {

    /**
     * Created in buildControls; every record operation below reads or moves its selection.
     */
    AccessTable structureTable;

    public StructureTableEditor(Frame parent, boolean modal, StructureManagerGlyph dataList) {
        super(parent, modal, dataList);
        // Each constructor hides the selector panel, since records are picked by table row
        // instead.
        selectorPanel.setVisible(false);
    }

    public StructureTableEditor(Frame parent, boolean modal, StructureManager dataList) {
        super(parent, modal, dataList);
        selectorPanel.setVisible(false);
    }

    public StructureTableEditor(Dialog parent, boolean modal, StructureManager dataList) {
        super(parent, modal, dataList);
        selectorPanel.setVisible(false);
    }

    public StructureTableEditor(Dialog parent, StructureManagerGlyph dataList) {
        super(parent, dataList);
        selectorPanel.setVisible(false);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#closeStructureEditor()
     */
    @Override
    public void closeStructureEditor() {

        // If the user answers No, the dialog closes and the edits are dropped; if the save fails,
        // it stays open.
        if (isModified()) {
            int choice = JOptionPane.showConfirmDialog(this, "Data has changed. Save changes", "Confirm Changes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (choice == JOptionPane.YES_OPTION) {
                if (!saveForm()) {
                    return;
                }
            } 
        }
        closeForm();
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#sortAscending()
     */
    @Override
    public void sortAscending() {
        // The pending cell edit is committed first so the edited value is sorted with its row;
        // clearing the table's modified flag afterwards keeps a reorder from counting as an edit.
        structureTable.commitEdit(true);
        StructureTableModel model = (StructureTableModel) structureTable.getModel();
        model.sortAscending();
        structureTable.setModified(false);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#sortDescending()
     */
    @Override
    public void sortDescending() {
        structureTable.commitEdit(true);
        StructureTableModel model = (StructureTableModel) structureTable.getModel();
        model.sortDescending();
        structureTable.setModified(false);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#firstRecord()
     */
    @Override
    public void firstRecord() {    	
        structureTable.setRowSelectionInterval(0,0,true);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#lastRecord()
     */
    @Override
    public void lastRecord() {
        // With 5 rows this selects row 4.
        int last = structureTable.getRowCount()-1;
        structureTable.setRowSelectionInterval(last,last,true);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#nextRecord()
     */
    @Override
    public void nextRecord() {
        int last = structureTable.getRowCount()-1;
        int current = structureTable.getSelectedRow();
        // With nothing selected, current is -1, so row 0 is selected; on an empty table last is
        // also -1 and nothing happens.
        if(current<last){
            structureTable.setRowSelectionInterval(++current, current,true);
        }
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#previousRecord()
     */
    @Override
    public void previousRecord() {
        int current = structureTable.getSelectedRow();
        // Does nothing when row 0 or no row is selected (-1).
        if(current>0){
            structureTable.setRowSelectionInterval(--current, current,true);
        }
    }

    /**
     * Searches forward from the row after the selection. With no selection the search starts at 0,
     * and on the last row it starts at that row. Example with 10 rows: row 3 selected starts the
     * search at 4, and row 9 starts it at 9.
     */
    public boolean selectFirstRecord(String match, boolean wrap, boolean wholeWord, boolean caseSensitive) {
        StructureTableEditorTableModel model = (StructureTableEditorTableModel) structureTable.getModel();
        int idx = structureTable.getSelectedRow();
        if (idx < 0) {
            idx = 0;
        } 
        else if (idx != (structureTable.getRowCount() - 1)) {
            idx++;
        }
        idx = model.firstIndexOf(match, idx, wrap, wholeWord, caseSensitive);
        // No match leaves the selection unchanged.
        if (idx == -1) {
            return false;
        }
        IStructure structure = model.getStructure(idx);
        setSelectedStructure(structure);
        return true;
    }

    /**
     * Searches backward from the row before the selection. A selection of -1 or 0 starts at 0, and
     * the last row starts at itself. Example with 10 rows: row 5 selected starts the search at 4.
     */
    public boolean selectLastRecord(String match, boolean wholeWord, boolean caseSensitive) {
        StructureTableEditorTableModel model = (StructureTableEditorTableModel) structureTable.getModel();
        int idx = structureTable.getSelectedRow();
        if (idx < 1) {
            idx = 0;
        } 
        else if (idx != (model.getRowCount()-1)) {
            idx--;
        }
        idx = model.lastIndexOf(match, idx, wholeWord, caseSensitive);
        if (idx == -1) {
            return false;
        }
        IStructure structure = model.getStructure(idx);
        setSelectedStructure(structure);
        return true;
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#fillForm()
     */

    @Override
    public void fillForm() {
    	
        // set table model
        long[] ids = super.getEditableIds();
        // The \n breaks are drawn as header lines by the multi-line header renderer set in
        // buildControls; columns are 0 name, 1 damage category, 2 occupancy type.
        String[] colNames = {" \nStructure\nName", "Damage\nCategory\nName", "Structure\nOccupancy Type\nName"};
        // Rows are limited to the ids from getEditableIds; StructureEditorTableDelegate is named
        // as the row delegate class.
        StructureTableModel model = new StructureTableEditorTableModel(
                StructureEditorTableDelegate.class.getName(), 
                colNames, _structureDataList, ids);
        structureTable.setModel(model);

        // combo boxes
        // column 1 gets the damage category names
        // column 2 gets the occupancy type editor
        _damageCategoryDataList = (DamageCategoryManager) Project.getCurrentProject().getManager("Damage Category", DamageCategoryManager.class);
        // Both managers are fetched by name from the current project each time the form is filled.
        OccupancyTypeManager otm = (OccupancyTypeManager)Project.getCurrentProject().getManager("OccupancyTypeManager",OccupancyTypeManager.class);
        Object[] dcList = _damageCategoryDataList.getObjectArray();
        
        // setComboBoxEditor returns the combo box it installs on column 1, which
        // fillDamageCategoryCombo later finds again through the column's cell editor.
        RmaJComboBox cBoxEditor = (RmaJComboBox) structureTable.setComboBoxEditor(1, dcList);
        cBoxEditor.setModifiable(true);        
        
        // The occupancy type column gets its own editor built on the manager, and a combo box
        // renderer so cells look like the editor.
        structureTable.getColumnModel().getColumn(2).setCellEditor(new UniqueOccupancyTypeCellEditor(otm));
		structureTable.getColumnModel().getColumn(2).setCellRenderer(new ComboBoxRenderer());
		
        // Loads the category list into the column 1 combo box just installed.
        fillDamageCategoryCombo();
        
        // set table size
        structureTable.setPreferredScrollableViewportSize(new Dimension(700, 250));
        structureTable.setColumnWidths(new int[]{120, 120, 120, 120, 220});
    }
   
    /**
     * Replaces all items in the column 1 combo box with the current categories. It relies on
     * column 1's editor being an RmaCellEditor wrapping an RmaJComboBox, so fillForm must have run
     * first.
     */
    private void fillDamageCategoryCombo() {
        Object[] dcList = (Object[])_damageCategoryDataList.getObjectArray();
        
        RmaJComboBox cBoxEditor = (RmaJComboBox) ((RmaCellEditor) structureTable.getColumnModel().getColumn(1).getCellEditor()).getComponent();   
        ((RmaListModel) cBoxEditor.getModel()).setAll(dcList);
    }

    @Override
    public void undoAllEdits() {
        StructureTableModel model = (StructureTableModel)structureTable.getModel();
        // The open cell edit is ended with false, unlike the true passed in saveForm, before
        // resetModel reloads the rows.
        structureTable.commitEdit(false);
        model.resetModel();
        setModified(false);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#setSelectedStructure(hec2.fia.model.IStructure)
     */
    @Override
    protected void setSelectedStructure(IStructure structure) {

        // Null clears the selection.
        if (structure == null) {
            structureTable.clearSelection();
            structureTable.repaint();
            return;
        }
        long recordId = structure.getId();
        int row = ((StructureTableModel) structureTable.getModel()).getRow(recordId);
        // A structure with no row in this table leaves the selection as it is.
        if(RMAConst.isUndefinedValue(row)){
   			return;
        }
        // Column 0 becomes the selected column so the whole row is highlighted from its first
        // cell.
        structureTable.getColumnModel().getSelectionModel().setSelectionInterval(0,0);
        structureTable.setRowSelectionInterval(row, row, true);
        structureTable.repaint();
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#getSelectedStructure()
     */
    @Override
    protected IStructure getSelectedStructure() {
        // With no selection, row is -1 and getStructure returns null.
        int row = structureTable.getSelectedRow();
        return ((StructureTableEditorTableModel) structureTable.getModel()).getStructure(row);
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#occupancyTypeDataListUpdated(hec.event.DataListEvent)
     */
    @Override
    protected void occupancyTypeDataListUpdated(DataListEvent e) {
    }
    
    @Override
    protected void damageCategoryDataListUpdated(DataListEvent e) {
        // Refilling lets new or renamed categories appear in the column 1 choices; repaint redraws
        // cells showing category names.
        fillDamageCategoryCombo();
        structureTable.repaint();
    }

	/* (non-Javadoc)
	 * @see hec2.fia.ui.inventory.StructureEditor#structureDataListUpdated(hec.event.DataListEvent)
	 */
	@Override
	public void structureDataListUpdated(DataListEvent e) {
	}
	
    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#saveForm()
     */
    @Override
    public boolean saveForm() {

        // commit pending cell edits, then commit the table to the data list
        structureTable.commitEdit(true);
        // If the commit fails, the modified flag stays set and the map is not repainted; OK and
        // closeStructureEditor then keep the dialog open.
        boolean result = ((StructureTableModel) structureTable.getModel()).commitTable();
        if (result) {
            setModified(false);
        	// The map is redrawn only when both the application and its frame exist.
        	MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
    		if (AppDaddy.getApp() != null && AppDaddy.getFrame() != null) {
    			frame.getMapPanel().paintMap();
        	}
        }
        return result;
    }

    /* (non-Javadoc)
     * @see hec2.fia.ui.inventory.StructureEditor#buildControls()
     */
    @Override
    protected void buildControls() {
        
        getContentPane().setLayout(new GridBagLayout());

        structureTable = new AccessTable(this);
        structureTable.setMlHeaderRenderer();
        structureTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        structureTable.setCellRenderer();
        
        //  create add menuitem on structure table context menu
        JMenuItem editStructureMenuItem = new JMenuItem("Edit Structure");
        // Inserted at index 0 so it is the first item of the table's context menu.
        structureTable.getPopupMenu().insert(editStructureMenuItem, 0);
        
        //  edit structure
        editStructureMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = -1;
                // Commits the open cell edit and then, if that row changed, commits just that row,
                // so the form editor opened by name sees the current values.
                structureTable.commitEdit(true);
                if ((row = structureTable.getSelectedRow()) < 0) {
                    return;
                }
                StructureTableModel model = (StructureTableModel) structureTable.getModel();
                if (model.hasRecordChanged(row)) {
                    model.commitRecord(row);
                }
                // The structure name from column 0 is what the form editor is opened with.
                String name = (String) structureTable.getCell(row, 0);
        	StructureEditorManager.openStructureFormEditor(_parent, name);
            }
        });

        getContentPane().add(structureTable.getScrollPane(), new GridBagConstraints(
                0, 0, 1, 1, 1,  1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.insets(5, 5, 0, 5), 0, 0));

        getContentPane().add(cmdPanel, new GridBagConstraints(
                0, 1, 1, 1, 1,  0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
        
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
    		public void buttonCmdActionPerformed(ActionEvent e) {
                // Event ids not handled below are ignored. OK closes only after a successful save;
                // Cancel closes without the save prompt that closeStructureEditor gives.
                if(e.getID() == 8) {
                    // This is the OK button
                    if(saveForm()) {
                        closeForm();
                    }
                }
                else if (e.getID() == 2) {
                    // This is the apply button.
                    saveForm();
                }
                else if (e.getID() == 4) {
                    // This is the cancel button.
                    closeForm();
                }
            }            
        });
        
        pack();
    }    
    
    private void closeForm() {
        // Hidden first, then disposed to release the dialog's window resources.
        setVisible(false);
        dispose();        
    }
}
