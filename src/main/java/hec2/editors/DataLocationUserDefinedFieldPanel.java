package hec2.editors;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.model.DataLocation;
import hec2.model.UserDefinedDataLocationFieldHelper;
import hec2.util.Hec2I18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.table.TableCellEditor;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public class DataLocationUserDefinedFieldPanel extends AbstractEditorPanel
{
    private RmaJTable _dataTable;
    private MyTableModel _tableModel;
    private UserDefinedDataLocationFieldHelper _data;

    /**
     * Constructs an instance of a <code>DataLocationUserDefinedFieldPanel</code>.
     *
     * @param data The helper whose user defined fields will be edited.
     */
    public DataLocationUserDefinedFieldPanel(UserDefinedDataLocationFieldHelper data)
    {
        _data = data;
        buildControls();
    }

    /**
     * Constructs the visual elements of this panel.
     */
    private void buildControls()
    {
        setLayout(new GridBagLayout());

        String hdr1 = Hec2I18n.getI18n("DataLocationUserDefinedFieldPanel.FieldNameHeader").getText();
        String hdr2 = Hec2I18n.getI18n("DataLocationUserDefinedFieldPanel.FieldValueHeader").getText();
        String[] headers = new String[] { hdr1, hdr2 };
        _dataTable = new RmaJTable(this, headers);
        _tableModel = new MyTableModel(headers);
        _dataTable.setModel(_tableModel);
        // Fill and sum popup options are removed because only one column holds values, and that
        // column can be of mixed types.
        _dataTable.removePopuMenuFillOptions();
        _dataTable.removePopupMenuSumOptions();

        // Editors are set by row index once, so the helper's field count and types must not change
        // while this panel is open.
        setEditorsOnCells();

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;

        add(_dataTable.getScrollPane(), gbc);
    }

    /**
     * Sets the appropraite editors on cells if the user defined data implies them.
     */
    private void setEditorsOnCells()
    {
        for (int i = 0; i < _data.getNumberOfFields(); i++)
        {
            DataLocation.UserDefinedFieldType type = _data.getFieldType(i);

            if (type != null)
            {
                // Only DOUBLE and INTEGER get typed editors. Other types, or a null type, keep the
                // default editor.
                switch(type)
                {
                    case DOUBLE:
                        _dataTable.setDoubleEditorForCell(i, 1);
                        break;

                    case INTEGER:
                        _dataTable.setIntegerEditorForCell(i, 1);
                        break;
                }
            }
        }
    }

    /**
     * Overridden method.
     */
    public void fillPanel(NamedType dobj)
    {
        // the table model reads directly from the helper
    }

    /**
     * Overridden method
     */
    public String getTabname()
    {
        return null;
    }


    /**
     * Stops any cell editing and stores the edited values to the data locations.
     * @param dobj not used.
     * @return true for a successful save
     */
    public boolean savePanel(NamedType dobj)
    {
        // A cell still in edit mode holds its text in the editor. Stopping the edit pushes that
        // value through setValueAt before it is stored.
        TableCellEditor editor = _dataTable.getCellEditor();

        if (editor != null)
        {
            editor.stopCellEditing();
        }

        // Edits go into the helper as they are typed. Only this call writes them to the data
        // locations.
        _data.storeToDataLocation();

        return true;
    }


    /**
     * A <code>AbstractRmaTableModel</code> for a table of user defined 
     * data location fields and data.
     */
    private class MyTableModel extends AbstractRmaTableModel
    {
        /**
         * Constructs an instance of <code>MyTableModel</code>
         *
         * @param headers Column headings for columns.
         */
        public MyTableModel(String[] headers)
        {
            m_columnNames = headers;
        }


        /**
         * Gets the number of records in the table.
         * 
         * @return The number of records in the table.
         */
        public int getRowCount()
        {
            return _data.getNumberOfFields();
        }


        /**
         * Checks if a cell is editable only the second column can be edited.
         * 
         * @param rowIndex Row index of cell.
         * @param columnIndex Column index of cell.
         * @return True if the cell can be edited.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Column 0 holds field names and cannot be edited.
            return columnIndex == 1;
        }


        /**
         * Gets the value at a cell. The first column holds the field name,
         * the second the field value.
         * 
         * @param rowIndex row index of the cell.
         * @param columnIndex column index of the cell.
         * @return Field name or value at a cell.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Object retval = null;

            // Out-of-range indices return null instead of throwing, for example row 5 when there
            // are 3 fields.
            if (rowIndex >= 0 && rowIndex < _data.getNumberOfFields()
                && columnIndex >= 0 && columnIndex < 2)
            {
                if (columnIndex == 0)
                {
                    retval = _data.getFieldName(rowIndex);
                }
                else
                {
                    retval = _data.getFieldValue(rowIndex);
                }
            }

            return retval;
        }


        /**
         * Sets the value of a cell. Only the second column can be changed.
         *
         * @param aValue New value.
         * @param rowIndex Row index of the cell.
         * @param columnIndex Column index of the cell.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            if (rowIndex >= 0 && rowIndex < _data.getNumberOfFields()
                && columnIndex >= 0 && columnIndex < 2)
            {           
                // Column 0 writes are dropped silently. The value goes to the helper unconverted.
                if (columnIndex == 1)
                {
                    _data.setFieldNameValue(rowIndex, aValue);
                }
            }
        }
    }

}
