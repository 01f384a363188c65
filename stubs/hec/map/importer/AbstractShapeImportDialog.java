/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.importer;

public class AbstractShapeImportDialog extends javax.swing.JDialog {
    public com.rma.client.PropertiesPage _buttonPanel;
    public rma.swing.RmaJTable _table;
    public com.rma.client.PropertiesPage _optionsPanel;
    public hec.gui.SelectorPanel _availableFieldsComboBox;
    public AbstractShapeImportDialog() {}
    public AbstractShapeImportDialog(java.awt.Frame a0, boolean a1, java.util.List a2, hec.map.importer.ShapeSource a3, hec.map.streamAlignment.StreamAlignmentGlyph a4, java.lang.Object a5) {}
    public void closeDialog() {}
}
