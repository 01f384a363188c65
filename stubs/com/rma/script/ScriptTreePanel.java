/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The script editor's tree: one node per script
 * folder (the project's scripts folder, and the general one where the editor uses it), holding
 * the folder's Jython scripts.
 */
package com.rma.script;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ScriptTreePanel extends javax.swing.JPanel {
    private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode("Scripts");
    private final javax.swing.JTree _tree = new javax.swing.JTree(_root);
    public ScriptTreePanel() {
        super(new java.awt.BorderLayout());
        _tree.setRootVisible(false);
        _tree.setShowsRootHandles(true);
        add(new javax.swing.JScrollPane(_tree));
    }
    public boolean shouldUseGeneralScriptFolder() { return false; }
    /** Lists the folders and their scripts again. */
    public void fill() {
        _root.removeAllChildren();
        java.util.List<java.lang.String> folders = new java.util.ArrayList<>();
        folders.add(ScriptLocations.getProjectScriptFolder());
        if (shouldUseGeneralScriptFolder()) folders.add(ScriptLocations.getGeneralScriptFolder());
        for (java.lang.String folder : folders) {
            if (folder == null) continue;
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);
            for (java.lang.Object f : ScriptLocations.listScripts(folder)) node.add(new DefaultMutableTreeNode(new JythonScript((java.lang.String) f), false));
            _root.add(node);
        }
        ((javax.swing.tree.DefaultTreeModel) _tree.getModel()).reload();
        for (int i = 0; i < _tree.getRowCount(); i++) _tree.expandRow(i);
    }
    public void addTreeSelectionListener(javax.swing.event.TreeSelectionListener l) { _tree.addTreeSelectionListener(l); }
    private DefaultMutableTreeNode selected() {
        TreePath p = _tree.getSelectionPath();
        return p == null ? null : (DefaultMutableTreeNode) p.getLastPathComponent();
    }
    /** The folder selected, or the folder of the script selected; null when nothing is. */
    public java.lang.Object getFolderNode() {
        DefaultMutableTreeNode n = selected();
        if (n != null && n.getUserObject() instanceof JythonScript) n = (DefaultMutableTreeNode) n.getParent();
        return n == null ? null : n.getUserObject();
    }
    public void selectDefaultFolder() {
        if (_root.getChildCount() > 0) _tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) _root.getChildAt(0)).getPath()));
    }
    public JythonScript getSelectedScript() {
        DefaultMutableTreeNode n = selected();
        return n != null && n.getUserObject() instanceof JythonScript ? (JythonScript) n.getUserObject() : null;
    }
    public void selectScript(java.lang.String file) {
        for (java.util.Enumeration<?> e = _root.depthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject() instanceof JythonScript && rma.util.RMAIO.pathsEqual(file, (java.lang.String) ((JythonScript) n.getUserObject()).getFileName())) {
                _tree.setSelectionPath(new TreePath(n.getPath()));
            }
        }
    }
}
