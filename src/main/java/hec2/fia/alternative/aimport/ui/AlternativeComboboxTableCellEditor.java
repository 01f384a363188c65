/*
 * Edits a table cell with a combo box whose choices depend on the row. add stores one list per row
 * index. Each edit rebuilds the combo's model from that row's list and selects the cell's current
 * value. A single combo box instance serves every row.
 */
package hec2.fia.alternative.aimport.ui;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import rma.swing.list.RmaListModel;

public class AlternativeComboboxTableCellEditor extends AbstractCellEditor implements TableCellEditor{
    Map<Integer,List> editorValueMap = new HashMap<>();
    JComboBox jComboBox = new JComboBox();
    @Override
    public Object getCellEditorValue() {
        return jComboBox.getSelectedItem();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        jComboBox.setModel(new RmaListModel(true,editorValueMap.get(row)));
        jComboBox.setSelectedItem(value);
        return jComboBox;
    }
    
    public void add( int row, List simList){
        editorValueMap.put(row, simList);
    }

}
