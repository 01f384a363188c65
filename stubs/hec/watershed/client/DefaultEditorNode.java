/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class DefaultEditorNode extends javax.swing.tree.DefaultMutableTreeNode {
    public DefaultEditorNode() {}
    public DefaultEditorNode(java.lang.String a0, java.util.Map a1, boolean a2) {}
    public boolean isSelected() { return false; }
}
