/*
 * Shows RmaFile entries in a list or combo box by their file name only, delegating all drawing to
 * a default combo-box renderer.
 */
package hec2.fia.storageareas.importstorageareas.ui;

import com.rma.io.RmaFile;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class RmaFileCellRenderer implements ListCellRenderer {

    ListCellRenderer renderer = new JComboBox().getRenderer();

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        // Any value that is not an RmaFile, including null, is shown as empty text.
        String fileName = value instanceof RmaFile ? ((RmaFile) value).getName() : "";
        return renderer.getListCellRendererComponent(list, fileName, index, isSelected, cellHasFocus);
    }
}
