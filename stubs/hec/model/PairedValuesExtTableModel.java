/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A table model over a PairedValuesExt: the
 * named columns (x, then one column a y value), a row a pair; the editable flags go by column
 * (the last flag for the columns after it); a value set past the last row adds rows. storeData
 * hands the rows holding any value to a PairedValuesExt, a blank cell as the undefined flag
 * (-Float.MAX_VALUE), blank rows left out.
 */
package hec.model;

public class PairedValuesExtTableModel extends rma.swing.table.RmaTableModel {
    private boolean[] _editable;
    public PairedValuesExtTableModel() {}
    public PairedValuesExtTableModel(java.lang.String[] columnNames, hec.model.PairedValuesExt values, boolean[] editable)
    {
        super(columnNames);
        _editable = editable;
        for (ValueSet vs : values == null ? new java.util.Vector<ValueSet>() : values.getDataVector())
        {
            java.util.Vector<Object> row = new java.util.Vector<>();
            row.add(vs.xval);
            for (double y : vs.yval) row.add(y);
            row.setSize(columnNames.length);
            addRow(row);
        }
    }
    @Override
    public boolean isCellEditable(int row, int col)
    {
        return _editable == null || _editable.length == 0 || _editable[Math.min(col, _editable.length - 1)];
    }
    @Override
    public void setValueAt(java.lang.Object aValue, int row, int col)
    {
        if (row >= getRowCount()) setRowCount(row + 1);
        super.setValueAt(aValue, row, col);
    }
    public void storeData(hec.model.PairedValuesExt target)
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            double[] vals = new double[getColumnCount()];
            boolean hasData = false;
            for (int col = 0; col < vals.length; col++)
            {
                Object cell = getValueAt(row, col);
                boolean blank = cell == null || cell.toString().trim().isEmpty();
                vals[col] = blank ? -Float.MAX_VALUE : rma.util.RMAIO.parseDouble(cell, -Float.MAX_VALUE);
                hasData |= !blank;
            }
            if (hasData && vals.length > 0) target.addPair(vals[0], java.util.Arrays.copyOfRange(vals, 1, vals.length));
        }
    }
}
