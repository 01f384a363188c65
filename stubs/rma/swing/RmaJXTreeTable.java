/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJXTreeTable extends javax.swing.JTable {
    private org.jdesktop.swingx.treetable.TreeTableModel treeTableModel;
    public RmaJXTreeTable() {}
    public RmaJXTreeTable(org.jdesktop.swingx.treetable.TreeTableModel a0) {}
    public void setTreeTableModel(org.jdesktop.swingx.treetable.TreeTableModel a0) { this.treeTableModel = a0; }
    public void setColumnWidths(int[] a0) {}
    public void setAlternatingReportBackground(boolean a0) {}
    public void putClientProperty(java.lang.String a0, java.lang.Boolean a1) {}
    public <R extends rma.swing.ScrollPane> R getScrollPane() { return null; }
    public void setMlHeaderRenderer() {}
    public void setTableHeader(rma.swing.table.GroupableTableHeader a0) {}
    public void addMouseListener(java.awt.event.MouseAdapter a0) {}
    public void addTreeExpansionListener(javax.swing.event.TreeExpansionListener a0) {}
    public javax.swing.tree.TreePath getPathForRow(int a0) { return null; }
    public void commitEdit(boolean a0) {}
    public javax.swing.tree.TreeCellRenderer getTreeCellRenderer() { return null; }
    public void setShowGrid(boolean a0, boolean a1) {}
    public void setModified(boolean a0) {}
    public org.jdesktop.swingx.treetable.TreeTableModel getTreeTableModel() { return treeTableModel; }
    public javax.swing.JComboBox setComboBoxEditor(int a0, java.lang.Object a1) { return null; }
    public javax.swing.JComboBox setComboBoxRowEditor(javax.swing.tree.TreeNode a0, int a1, java.util.Vector a2) { return null; }
    public void removeHighlighter(org.jdesktop.swingx.decorator.Highlighter a0) {}
    public void addHighlighter(org.jdesktop.swingx.decorator.Highlighter a0) {}
    public int getRowForPath(javax.swing.tree.TreePath a0) { return 0; }
    public void setHighlighters(org.jdesktop.swingx.decorator.Highlighter[] a0) {}
    public void clearPerformed() {}
}
