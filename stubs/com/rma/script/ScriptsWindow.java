/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The scripts window: the script tree
 * (createScriptTree) and a Run button that runs the selected script through the script engine
 * (on its own thread). Closing it only hides it. It has no project tab.
 */
package com.rma.script;

public class ScriptsWindow extends com.rma.client.BrowserFrame {
    private final ScriptTreePanel _treePanel;
    public ScriptsWindow() {
        // a window of its own: closing it hides it, not the program
        for (java.awt.event.WindowListener l : getWindowListeners()) removeWindowListener(l);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setJMenuBar(null);
        _treePanel = createScriptTree();
        javax.swing.JButton run = new javax.swing.JButton("Run");
        run.addActionListener(e -> runScriptAction());
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(run);
        javax.swing.JPanel content = new javax.swing.JPanel(new java.awt.BorderLayout());
        content.add(_treePanel, java.awt.BorderLayout.CENTER);
        content.add(buttons, java.awt.BorderLayout.SOUTH);
        setContentPane(content);
        setSize(300, 450);
    }

    /** No project tab: one of its own would take the project's folders out of the browser's project tree. */
    @Override
    protected com.rma.ui.ProjectTab createProjectTab() { return null; }
    protected ScriptTreePanel createScriptTree() { return new ScriptTreePanel(); }

    @Override
    public void setVisible(boolean b) {
        if (b) _treePanel.fill();
        super.setVisible(b);
    }

    /** Runs the selected script. */
    public void runScriptAction() {
        JythonScript s = _treePanel.getSelectedScript();
        if (s == null) return;
        java.lang.String file = (java.lang.String) s.getFileName();
        java.lang.String user = com.rma.client.Browser.getBrowser() == null ? null : com.rma.client.Browser.getBrowser().getUser();
        java.lang.String name = rma.util.RMAIO.getFileNameNoExtension(file);
        new java.lang.Thread(() -> hec.script.ScriptEngine.engine().execute(file, user, name), "Script " + name).start();
    }
}
