/*
 * Edits a table-lookup operator with a name field, a lookup-type combo and a card area that
 * switches between an editable two-column X/Y table and an embedded TimeSeriesDssPanel. fillPanel
 * resets the combo, DSS fields and table. For a TableLookupOperator it then looks the operator's
 * table name up in _lookupTableMap and loads the type, DSS file and path, and X/Y values from the
 * cached TableLookupTable. savePanel writes the name back to the operator and stores a freshly
 * built TableLookupTable under that name. The combo's item listener keeps the visible card in step
 * with the selected type.
 */
package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.TableLookupOperator;
import hec2.rts.skiprules.model.TableLookupTable;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table Lookup Form
 */
public class TableLookupPanel extends AbstractOperatorPanel {
    private RmaJTextField _nameFld;
    private RmaJComboBox _lookupTypeCombo;
    private RmaJPanel _lowerPanel;
    private TimeSeriesDssPanel _dssFilePanel;
    private RmaJPanel _tablePanel;
    private RmaJTable _table;

    // data
    private TableLookupOperator _operator;

/**
 * TableLookupPanel Constructor
 */
public TableLookupPanel() {
    // The controls must exist before addListeners attaches to the combo. buildControls shows the
    // first card itself because the listener is not yet registered when it runs.
    buildControls();
    addListeners();
}

protected void buildControls() {
    // A non-null tooltip registers the panel with Swing's tooltip manager, so mouse-based tooltip
    // lookups are made for it.
    setToolTipText("");

    GridBagConstraints gbc = new GridBagConstraints();
    JLabel label = SkipRulesI18n.getI18n("TableLookupPanel.Label.Name").createJLabel();
    // Each label uses gridwidth 1 and its field uses REMAINDER, so every label/field pair forms
    // one row of the grid.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(label, gbc);

    _nameFld = new RmaJTextField();
    label.setLabelFor(_nameFld);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth =  GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_nameFld, gbc);

    label = SkipRulesI18n.getI18n("TableLookupPanel.Label.Type").createJLabel();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(label, gbc);

    Object types[] = {
        LookupType.USER_ENTERED, 
        LookupType.FROM_DSS
    };
    _lookupTypeCombo = new RmaJComboBox(types);
    _lookupTypeCombo.setModifiable(true);
    label.setLabelFor(_lookupTypeCombo);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth =  GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_lookupTypeCombo, gbc);

    // Only this card area has a weighty of 1.0, so it takes all the extra vertical space while the
    // rows above keep their preferred height.
    _lowerPanel = new RmaJPanel(new CardLayout());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth =  GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_lowerPanel, gbc);

    _tablePanel = getTablePanel();
    _dssFilePanel = new TimeSeriesDssPanel();

    // Each card is named by the toString of its combo item, which is the key tableLookupTypeAction
    // passes to CardLayout.show.
    _lowerPanel.add(_tablePanel, types[0].toString());
    _lowerPanel.add(_dssFilePanel, types[1].toString());

    tableLookupTypeAction();
}

private RmaJPanel getTablePanel() {
    RmaJPanel tPanel = new RmaJPanel();
    tPanel.setLayout(new GridBagLayout());

    String[] headers = {
        SkipRulesI18n.getI18n("TableLookupPanel.TableColumn.X").getText(), 
        SkipRulesI18n.getI18n("TableLookupPanel.TableColumn.Y").getText()
    };
    _table = new RmaJTable(this, headers) {
        // keep an empty row available once the last row is filled in
        public int getRowCount() {
        	int cnt = super.getRowCount();
            // For example, with 10 model rows and both cells of row 9 filled, this reports 11
            // rows; if either cell of the last row is null it reports the model count unchanged.
            if (getValueAt(cnt-1, 0) != null && getValueAt(cnt-1, 1) != null) {
                return (cnt+1);
            }
            return cnt;
        }
	};

    _table.setRowHeight(_table.getRowHeight() + 5);
    _table.setDoubleCellEditor();
    _table.setAddRemoveEnabled(true);
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth =  GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;

    tPanel.add(_table.getScrollPane(), gbc);
    return tPanel;
}

protected void addListeners() {
    _lookupTypeCombo.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // Changing the selection fires a DESELECTED event for the old item and a SELECTED
            // event for the new one. Reacting only to the latter switches the card once per
            // change.
            if (ItemEvent.DESELECTED == e.getStateChange()) {
                return;
            }
            tableLookupTypeAction();
        }
    });

}

/**
 * customize components depending upon selected table lookup data option
 */
protected void tableLookupTypeAction() {
    LookupType type =
      (LookupType) _lookupTypeCombo.getSelectedItem();

    ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, type.toString());
}

/**
 * display the specified operator
 */
public void fillPanel(AbstractExpressionOperator operator) {
    // Ends any cell edit in progress before the cells are cleared below.
    _table.commitEdit(true);

    // The combo, DSS fields and table are reset before the type check. A null or other operator
    // therefore leaves them blank, sets _operator to null so savePanel does nothing, and leaves
    // the name field with its old text.
    _lookupTypeCombo.setSelectedIndex(0);

    _dssFilePanel.setDssFilename("");
    _dssFilePanel.setDssPathname("");

    setXyValues(null, null);

    if (!(operator instanceof TableLookupOperator)) {
        _operator = null;
        return;
    }

    _operator = (TableLookupOperator) operator;

    String tableName = _operator.getTableName();
    _nameFld.setText(tableName == null ? "" : tableName);

    // get table details from cache
    TableLookupTable lookupTbl = _lookupTableMap.get(tableName);
    // A table name with no cache entry keeps the reset defaults: the first lookup type, empty DSS
    // fields and 10 empty rows.
    if (lookupTbl == null) {
        return;
    }

    LookupType type = lookupTbl.getLookupType();
    // Setting the item fires the combo's item listener, which brings up the matching card.
    _lookupTypeCombo.setSelectedItem(type);

    _dssFilePanel.setDssFilename(lookupTbl.getDssFilename());
    _dssFilePanel.setDssPathname(lookupTbl.getDssPathname());

    double xValues[] = lookupTbl.getXValues();
    double yValues[] = lookupTbl.getYValues();
    setXyValues(xValues, yValues);
}

private void setXyValues(double xValues[], double yValues[]) {
    // Rows are sized to the longer array but never fewer than 10. For example, 3 X and 5 Y values
    // give 10 rows, with rows 3 and 4 holding only a Y value. A null array counts as length 0.
    _table.deleteCells();
    int sizeX = (xValues == null ? 0 : xValues.length);
    int sizeY = (yValues == null ? 0 : yValues.length);
    int size = Math.max(sizeX, sizeY);

    _table.appendRows(Math.max(size, 10));
    int r;
    for (r = 0; r < sizeX; ++r) {
        _table.setValueAt(xValues[r], r, 0);
    }
    for (r = 0; r < sizeY; ++r) {
        _table.setValueAt(yValues[r], r, 1);
    }
}

/**
 * save/cache the data on screen
 */
public void savePanel() {
    if (_operator == null) {
        return;
    }
    // Commits the cell being typed into so its value is included in getXyValues.
    _table.commitEdit(true);

    String tblName = _nameFld.getText();
    // An empty name is then used both on the operator and as the cache key.
    if (tblName == null) {
        tblName = "";
    }
    _operator.setTableName(tblName);
    // A new table object is built on every save, so the cached entry reflects only what is on
    // screen now. That includes the DSS fields even when the other lookup type is selected. put
    // replaces any earlier entry under the same name.
    TableLookupTable lookupTbl = new TableLookupTable();
    lookupTbl.setName(tblName);
    LookupType type = (LookupType) _lookupTypeCombo.getSelectedItem();
    lookupTbl.setLookupType(type); 
    lookupTbl.setDssFilename(_dssFilePanel.getDssFilename());
    lookupTbl.setDssPathname(_dssFilePanel.getDssPathname());
    double[][] values = getXyValues();
    if (values != null) {
        lookupTbl.setXValues(values[0]);
        lookupTbl.setYValues(values[1]);
    }
    _lookupTableMap.put(tblName, lookupTbl);
}

private double[][] getXyValues() {
    // Uses the overridden getRowCount, so the extra row it may report is scanned too.
    int rows = _table.getRowCount();
    DoubleArray xArray = new DoubleArray();
    DoubleArray yArray = new DoubleArray();

    for (int r = 0; r < rows; r++) {
        Object obj = _table.getValueAt(r, 0);
        double x = RMAIO.parseDouble(obj);

        obj = _table.getValueAt(r, 1);
        double y = RMAIO.parseDouble(obj);
        // A row is kept only when both cells pass isValidValue, so X and Y stay paired. For
        // example, rows (1,2), (3,?) and (5,6), where the middle Y is not valid, give X {1,5} and
        // Y {2,6}.
        if (RMAConst.isValidValue(x) &&
            RMAConst.isValidValue(y)) {
            xArray.add(x);
            yArray.add(y);
        }
    }
    double[][] retVal = new double[2][];
    retVal[0] = xArray.toArray();
    retVal[1] = yArray.toArray();
    return retVal;
}

}
