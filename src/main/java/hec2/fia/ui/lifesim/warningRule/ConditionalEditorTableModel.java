/*
 * Table model that lets a user edit a list of conditional items as rows with Location, Operator
 * and Threshold columns. It keeps two lists: mItems, the caller's list from setConditionalItems,
 * and mEditedItems, working clones that the table reads and writes. Cell edits touch only the
 * clones. commitEdits then clears the caller's list and refills it with clones of every non-null
 * row. A row added empty holds null until one of its cells is first set.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.model.ConditionalItem;
import hec.model.ConditionalOperator;
import hec.model.ConditionalValue;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class ConditionalEditorTableModel extends AbstractRmaTableModel {

    /**
     * Holds the very list passed to setConditionalItems, not a copy, so commitEdits clears and
     * refills the caller's own list and returns that same object.
     */
    List<ConditionalItem> mItems;

    /**
     * a list of edited items. A newly added row holds null until it has been
     * edited.
     */
    List<ConditionalItem> mEditedItems;

    /**
     * Creates a new instance of ConditionalEditorTableModel
     */
    public ConditionalEditorTableModel() {
        m_columnNames = new String[]{"Location", "Operator", "Threshold"};
        mEditedItems = new ArrayList<>();
        mItems = new ArrayList<>();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    void addConditionalItem() {
        mEditedItems.add(null);
        // The row count is mEditedItems.size(), so the new row's index is size minus one; with 2
        // rows, the add makes 3 and fires an insert for row 2.
        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
    }

    void addConditionalItem(ConditionalItem conditionalItem) {
        mEditedItems.add(conditionalItem);
        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
    }

    public void setConditionalItems(List<ConditionalItem> items) {
        mItems = items;
        mEditedItems = new ArrayList<ConditionalItem>();

        for (ConditionalItem conditionalItem : items) {
            // Each row gets a clone, so edits in the table do not reach the caller's items until
            // commitEdits runs.
            mEditedItems.add((ConditionalItem) conditionalItem.clone());
        }

        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex >= getRowCount()) {
            return;
        }

        ConditionalItem editedCi = mEditedItems.get(rowIndex);

        // A blank row added by addConditionalItem() gets a fresh ConditionalItem on its first
        // edit, which replaces the null slot.
        if (editedCi == null) {
            editedCi = new ConditionalItem();
            mEditedItems.set(rowIndex, editedCi);
        }

        switch (columnIndex) {
            case 0:
                editedCi.setConditionalValue(0, (ConditionalValue) aValue);
                break;
            case 1:
                editedCi.setConditionalOperator((ConditionalOperator) aValue);
                break;
            case 2:
                // The threshold can come in as a ConditionalValue from an editor or as raw input;
                // raw input is parsed into a type 0 value, with 0.0 given to parseDouble as the
                // fallback.
                if (aValue instanceof ConditionalValue) {
                    editedCi.setConditionalValue(1, (ConditionalValue) aValue);
                } else {
                    // constant threshold typed in by the user
                    ConditionalValue cv = new ConditionalValue(0);
                    cv.setValue(RMAIO.parseDouble(aValue, 0.0));
                    editedCi.setConditionalValue(1, cv);
                }
                break;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ConditionalItem editedCi = mEditedItems.get(rowIndex);

        // Rows that have never been edited show empty in all three columns.
        if (editedCi == null) {
            return null;
        }

        switch (columnIndex) {
            case 0:
                return editedCi.getConditionalValue(0);
            case 1:
                return editedCi.getConditionalOperator();
            case 2:
                return editedCi.getConditionalValue(1);
        }

        return null;
    }

    @Override
    public int getRowCount() {
        return mEditedItems.size();
    }

    void removeConditionalItem(int row) {
        mEditedItems.remove(row);
        fireTableRowsDeleted(row, row);
    }

    final public List<ConditionalItem> commitEdits() {
        // Clearing first means rows removed in the table also disappear from the caller's list.
        mItems.clear();

        for (int i = 0; i < mEditedItems.size(); i++) {
            // Never-edited rows are dropped, so the result can be shorter than the row count; 3
            // rows with one blank give 2 items.
            if (mEditedItems.get(i) != null) {
                mItems.add((ConditionalItem) mEditedItems.get(i).clone());
            }
        }

        return mItems;
    }
}
