package hec2.fia.alternative.aimport.ui;

import hec2.fia.alternative.model.Alternative;

/**
 * Shows the name of the alternative chosen for a row (empty until one is chosen).
 */
public class AlternativeComboboxTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        // Values that are not alternatives, including null, are shown as the default renderer
        // shows them.
        super.setValue(value instanceof Alternative ? ((Alternative) value).getName() : value);
    }
}
