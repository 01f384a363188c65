/*
 * One progress bar is shared by every cell and reset before each is painted; non-numeric values
 * show 0, and numbers outside 0 to 100 are clamped by the bar's model. Selection and focus do not
 * change how it looks.
 */
package hec2.fia.alternative.aimport.ui;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;

/**
 * Shows a row's import progress (0 to 100) as a progress bar with its percentage.
 */
public class ProgressCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    private final JProgressBar mProgressBar = new JProgressBar(0, 100);

    public ProgressCellRenderer() {
        mProgressBar.setStringPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        mProgressBar.setValue(value instanceof Number ? ((Number) value).intValue() : 0);
        return mProgressBar;
    }
}
