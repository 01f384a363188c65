package hec2.wat.editors.simulation;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;
import hec2.plugin.timewindow.ui.TimeWindowModifierDialog;
import hec2.wat.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.wat.plugin.ui.PluginComboBoxIconTableCellRenderer;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RowCellEditor;
import rma.swing.table.RowCellRenderer;

public class PoiAltTimeTable extends RmaJTable{
    
    private JButton _tableTimeModButton;
    private Dialog _parent = null;
    
    public PoiAltTimeTable(){
        super();
    }
    
    public PoiAltTimeTable(Dialog parent){
        super(parent);
        _parent = parent;
    }
    
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        int column = e.getColumn();
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();
        int type = e.getType();
        Object src = e.getSource();

        // Only changes to model column 1 rebuild combo boxes. An event that covers all columns
        // reports TableModelEvent.ALL_COLUMNS (-1) and falls to the default branch.
        switch (column) {
            case 1://alternative selection 
                // Each row in the event's range is handled. selectedAltChanged also refreshes
                // every later row, so one range can refresh the same row more than once.
                for(int i = firstRow; i<= lastRow; i++){
                    selectedAltChanged(i);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col){
        Component c = super.prepareRenderer(renderer,row,col);
        //if table is not editable most components will indicate the disabled that
        //do not look nice so disable them all.
        if(!isEditable()){
            // Without this, a read-only table would show some cells greyed and others not.
            c.setEnabled(false);
        }
        return c;
    }
    
    /**
     * sets the cell renderer for a particular row and column- throws out
     * existing column renderers and replaces them with a RowCellRenderer 
     * 
     * @param row
     * @param col
     * @param cellRenderer 
     */
    protected void setCellRenderer(int row, int col, TableCellRenderer cellRenderer) {
        TableColumnModel columnModel =  getColumnModel();
        TableColumn tc = columnModel.getColumn(col);
        
        
        TableCellRenderer tcr = tc.getCellRenderer();
        
        RowCellRenderer rcr;
        // A column is wrapped in a RowCellRenderer only once, with its existing renderer passed
        // into the wrapper; later calls add rows to that wrapper.
        if(tcr instanceof RowCellRenderer){
            rcr = (RowCellRenderer)tcr;
        }else{
            rcr = new RowCellRenderer(tcr);
            tc.setCellRenderer(rcr);
        }
        
        rcr.add(row, cellRenderer);   
    }

    /**
     * updates the table row editors and renderers for the time window alternative
     * table
     */
    protected void updateComboBoxEditorAndRenderers() {
        int rowCount = getRowCount();
        for(int row = 0; row < rowCount; row++){
            updateComboBoxEditorAndRenderers(row);
        }
    }
    
    protected void updateComboBoxEditorAndRenderers(int row){
        // Column 0 is read through its view index so a moved column still finds the item; rows
        // whose value is not a ProgramOrderItem get no combo boxes.
        Object value = getValueAt(row, convertColumnIndexToView(0));
        if(value instanceof ProgramOrderItem){
            ProgramOrderItem poi = (ProgramOrderItem)value;
            //set column 1 combo box for model alternatives
            updateModelAlternativeCombo(row, poi);

            //set column 2 combo box for time window alt.
            updateTimeWindowAltCombo(row);
        }else if(value instanceof String){
            String text = (String)value;
            System.out.println("updateComboBoxEditorAndRenderers:was string");
        }       
    }
    
    /**
     * sets column 2 to be a combo box with just
     * the time window sources selectable before the passed 
     * in row
     * 
     * @param row 
     */
    private void updateTimeWindowAltCombo(int row) {
    
        
        // The choices are only the time window sources of rows before this one, so a row can never
        // draw its window from itself or a later row.
        TableModel model = getModel();
        
        Vector comboboxModelVector = new Vector();
        
        if(model instanceof PoiAltTimeModel){
            PoiAltTimeModel poiModel = (PoiAltTimeModel) model;
            
            comboboxModelVector.addAll(poiModel.getSelectableTimeWindowSourcesBefore(row));
        }
        
        //check if current selected value is a valid source
        Object oldSelectedValue = model.getValueAt(row, 2);
        //if there is an old value set and it is not in the comboboxModelVector,
        //then it is not valid
        boolean selectedValueNotValid = (oldSelectedValue != null && !(comboboxModelVector.contains(oldSelectedValue))); 
        
        //create the combo box      
        JComboBox box = this.setComboBoxRowEditor(row, 2, comboboxModelVector);
        //set the cell renderer to show icons
        PluginComboBoxIconCellRenderer cellRenderer = new PluginComboBoxIconCellRenderer();
        box.setRenderer(cellRenderer);
        //set the table cell renderer to use the same renderer
        this.setCellRenderer(row, 2, new PluginComboBoxIconTableCellRenderer(cellRenderer));
        
        
        //if there is only one element make it selected and disable the
        //combo box
        if(comboboxModelVector.size() == 1){
            // With exactly one choice it is selected and the box disabled, so the row cannot pick
            // anything else.
            box.setSelectedIndex(0);
            
            //if the source was not a time window alternative make sure a null
            //value is sent in
            Object aValue = comboboxModelVector.get(0);
            // "Simulation Window" is a plain label, not an alternative, so it is stored as null,
            // the same value used for "begin simulation window".
            if("Simulation Window".equals(aValue)){
                //simulation window is not a time window alternative
                aValue = null;
            }
            
            //we need to send in the time window modifier as well
            Object timeModifier = model.getValueAt(row, 3);
            //send in the value for the new selection
            model.setValueAt(aValue, row, 2);
            
            //if there was a time window modifier restore it since activating
            //a combo box with a single element sets the value
            if(timeModifier instanceof TimeWindowModifier){
                model.setValueAt(timeModifier, row, 3);
            }
            
            
            box.setEnabled(false);       
        }
        
        //if the old selection is not valid make it null (begin simulation window)
        if(selectedValueNotValid){
            //setting the value to null fires the changed event which sets
            //the description/ type- as long as the selection 
            //az not valid this should work
            model.setValueAt(null, row, 2);
        }
    }
    
    /**
     * attrach a RmaJComboBox as a row editor for table column 1
     * (Model alternative) the contents of the combo box are the model alts
     * of the program order item, plus an empty entry if none is null.
     * 
     * @param row 
     */
    protected void updateModelAlternativeCombo(int row, ProgramOrderItem poi){
        // The model must be a PoiAltTimeModel; any other model throws ClassCastException here.
        PoiAltTimeModel model = (PoiAltTimeModel) this.getModel();
        List<ModelAlternative> modelAlts = model.getModelAlternatives(poi);
        Vector modelAltsVector = new Vector(modelAlts);

        // An empty entry is added unless the list already holds null, so "no alternative" can
        // always be chosen: [A, B] becomes [A, B, ""], while [A, null] is left as it is.
        if(!modelAlts.contains(null)){
            modelAltsVector.add("");
        }
        
        //create the combo box
        JComboBox box = this.setComboBoxRowEditor(row,1,modelAltsVector);
        //set the cell renderer to show icons
        PluginComboBoxIconCellRenderer cellRenderer = new PluginComboBoxIconCellRenderer();
        box.setRenderer(cellRenderer);
   
        this.setCellRenderer(row, 1, new PluginComboBoxIconTableCellRenderer(cellRenderer));
    }
    
    /**
     * the selected alternative for a particular row has changed, so we need to 
     * update the time window source combo box's for this row and all rows after it
     * 
     * @param row that has a new selected alternative
     */
    protected void selectedAltChanged(int row) {
       
        TableModel model = this.getModel();
        
        //the the value in the Selected Alternative column
        Object valueAt = model.getValueAt(row, 1);
        
        if(valueAt instanceof ModelAlternative){
            ModelAlternative malt = (ModelAlternative) valueAt;
            // Only a time window source alternative changes the column 2 choices. The loop starts
            // at this row and runs to the end because every later row's list can include this
            // row's source.
            if(PoiAltTimeModel.isTimeWindowSourceAlt(malt)){
                //the alternative is a time window source- so the items in the
                //combo box will change for this row and all following rows,
                //so we need to update their combo box's
                for(int i = row; i<model.getRowCount(); i++){

                    updateTimeWindowAltCombo(i);
                }
            }
        }
    }

    protected void setModelTableEditors() {
        updateComboBoxEditorAndRenderers();
        
        TableColumnModel columnModel = getColumnModel();
        TableColumn programCol = columnModel.getColumn(0);
        
        programCol.setCellRenderer(new TimeWindowProgramItemCellRenderer());
        
        
        TableColumn timeWindowAltColumn = columnModel.getColumn(2);
        RmaJComboBox box = new RmaJComboBox();
        DefaultCellEditor dce = new DefaultCellEditor(box);
        timeWindowAltColumn.setCellEditor(dce);
        
        TableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        
        timeWindowAltColumn.setCellRenderer(cellRenderer);
        
        
        TableCellEditor ce = timeWindowAltColumn.getCellEditor();
        
        cellRenderer = timeWindowAltColumn.getCellRenderer();
        
        
        //set checkbox cell editor
        this.setCheckBoxCellEditor(this.getColumnCount()-1);
        
        //time window  editor. col 3
        _tableTimeModButton = this.setButtonCellEditor(3);
        _tableTimeModButton.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e) {
                 // Row and column are the table's current selection, in view indexes, taken when
                 // the cell button is pressed.
                 int row = PoiAltTimeTable.this.getSelectedRow();
                 int col = PoiAltTimeTable.this.getSelectedColumn();
                PoiAltTimeTable.this.timeWindowModAction(row, col);
              }
        });
        
    }
    
    
     /**
     * temporal time window modifier action
     * 
     * @param row time window time modifier row
     * @param col time window time modifier column
     *
     */
    protected void timeWindowModAction(int row, int col){
        
        Logger.getLogger(DefaultModelAltListEditor.class.getName())
                .log(Level.FINE, String.format("time window mod action at %d, %d \n", row,col));
        Object timeMod = getValueAt(row, col);
        
        TableCellEditor cellEditor = getCellEditor(row, col);
        // Editing is stopped before the dialog opens, so the button editor is no longer active
        // when the new modifier is written back.
        cellEditor.stopCellEditing();
        
        //when using the cell editor the launcher window seems to lose focus
        //so using SwingUtilities to put this on a delayed task on the UI 
        //thread without having to spawn a thread.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // The dialog is modal, so the value is set only after it closes; a cancel leaves
                // the cell unchanged.
                TimeWindowModifierDialog dlg = new TimeWindowModifierDialog(_parent,timeMod);
                dlg.setModal(true);
                dlg.setLocationRelativeTo(_parent);

                dlg.setVisible(true);
                if(!dlg.isCanceled()){
                    TimeWindowModifier mod = dlg.getTimeWindowModifier();

                    Logger.getLogger(PoiAltTimeTable.class.getName()).log(Level.FINE,"For " + row + ", " + col + " got modifier:" + mod + " going to setValueAt.");

                    PoiAltTimeTable.this.setValueAt(mod, row, col);
                    Logger.getLogger(PoiAltTimeTable.class.getName()).log(Level.FINE, "For " + row + ", " + col + " setValueAt done, getValueAt:" + PoiAltTimeTable.this.getValueAt(row, col));
                }
            }
        });  

    }
    
    /**
     * Returns a combo only when the column has a RowCellEditor whose editor for this row is an
     * RmaCellEditor holding an RmaJComboBox; every other case, including an out-of-range column,
     * gives null.
     */
    public RmaJComboBox getComboBoxEditorAt(int row, int col){
        TableColumnModel tcm = getColumnModel();
        //if the column index is out of range just get out.
        if(col >= tcm.getColumnCount()||col < 0){
            return null;
        }
        
        TableColumn tc = getColumnModel().getColumn(col);
        if(tc == null){
            return null;
        }

        TableCellEditor editor = tc.getCellEditor();
        if(editor instanceof RowCellEditor){
            RowCellEditor rce = (RowCellEditor)editor;
            TableCellEditor cEditor = rce.getCellEditor(row);

            if(cEditor instanceof RmaCellEditor){
                RmaCellEditor cellEditor = (RmaCellEditor) cEditor;

                Component comp = cellEditor.getEditorComponent();

                if(comp instanceof RmaJComboBox){
                    return (RmaJComboBox)comp;
                }
            }
        }
        return null;
    }
}
