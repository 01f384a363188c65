/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The script editor window: the script tree
 * (createScriptTree) on the left, the selected script's panel (createScriptPanel: its text and
 * the buttons the editor adds) on the right and a New button. New makes an empty script of the
 * name asked for in the selected folder; save writes the text to the script's file; run
 * executes the file through the script engine (on its own thread). Closing only hides it. It has no project tab.
 */
package com.rma.script;

public class ScriptEditor extends com.rma.client.BrowserFrame {
    private ScriptTreePanel _treePanel;
    private final javax.swing.JPanel _scriptArea = new javax.swing.JPanel(new java.awt.BorderLayout());
    private javax.swing.JTextArea _text;
    private java.lang.String _file;
    private boolean _modified;
    public ScriptEditor() {}
    public ScriptEditor(java.lang.Object a0, java.lang.String a1) { build(); }
    public ScriptEditor(java.lang.Object a0) { build(); }

    /** No project tab: one of its own would take the project's folders out of the browser's project tree. */
    @Override
    protected com.rma.ui.ProjectTab createProjectTab() { return null; }

    private void build() {
        // a window of its own: closing it hides it, not the program
        for (java.awt.event.WindowListener l : getWindowListeners()) removeWindowListener(l);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setJMenuBar(null);
        setTitle("Script Editor");
        _treePanel = createScriptTree();
        _treePanel.addTreeSelectionListener(e -> {
            JythonScript s = _treePanel.getSelectedScript();
            if (s != null && !s.getFileName().equals(_file)) openScript(s);
        });
        javax.swing.JButton newButton = new javax.swing.JButton("New");
        newButton.addActionListener(e -> newScriptAction());
        javax.swing.JPanel top = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        top.add(newButton);
        javax.swing.JPanel content = new javax.swing.JPanel(new java.awt.BorderLayout());
        content.add(top, java.awt.BorderLayout.NORTH);
        content.add(new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, _treePanel, _scriptArea), java.awt.BorderLayout.CENTER);
        setContentPane(content);
        setSize(800, 500);
    }

    protected ScriptTreePanel createScriptTree() { return new ScriptTreePanel(); }

    @Override
    public void setVisible(boolean b) {
        if (b && _treePanel != null) {
            _treePanel.fill();
            if (_file != null) _treePanel.selectScript(_file);
        }
        super.setVisible(b);
    }

    private void openScript(JythonScript s) {
        java.lang.String file = (java.lang.String) s.getFileName();
        java.lang.String text;
        try {
            text = new java.lang.String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)));
        } catch (java.io.IOException e) {
            javax.swing.JOptionPane.showMessageDialog(this, "Cannot read " + file + ": " + e, "Script Editor", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        s.setScript(text);
        hec2.rts.editors.ScriptJPanel panel = createScriptPanel(s);
        _file = file;
        _text = panel.getTextArea();
        _text.setText(text);
        _text.setCaretPosition(0);
        _modified = false;
        _text.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) { _modified = true; }
            public void removeUpdate(javax.swing.event.DocumentEvent e) { _modified = true; }
            public void changedUpdate(javax.swing.event.DocumentEvent e) { _modified = true; }
        });
        _scriptArea.removeAll();
        _scriptArea.add(panel);
        _scriptArea.revalidate();
        _scriptArea.repaint();
    }

    /** A new, empty script in the folder selected, named as the user gives. */
    protected void newScriptAction() {
        java.lang.Object folder = _treePanel.getFolderNode();
        if (folder == null) return;
        java.lang.String name = javax.swing.JOptionPane.showInputDialog(this, "Script name:", "New Script", javax.swing.JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.trim().isEmpty()) return;
        name = name.trim();
        java.io.File file = new java.io.File(folder.toString(), name.endsWith(".py") ? name : name + ".py");
        try {
            file.getParentFile().mkdirs();
            if (!file.exists()) java.nio.file.Files.write(file.toPath(), new byte[0]);
        } catch (java.io.IOException e) {
            javax.swing.JOptionPane.showMessageDialog(this, "Cannot make " + file + ": " + e, "New Script", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        _treePanel.fill();
        _treePanel.selectScript(file.getPath());
    }

    public void setSelectedScript(java.lang.String scriptName) { _treePanel.selectScript(scriptName); }

    public void saveScriptAction() {
        if (_file == null) return;
        try {
            java.nio.file.Files.write(java.nio.file.Paths.get(_file), _text.getText().getBytes());
            _modified = false;
        } catch (java.io.IOException e) {
            javax.swing.JOptionPane.showMessageDialog(this, "Cannot save " + _file + ": " + e, "Script Editor", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean isModified() { return _modified; }

    public void runScriptAction() {
        if (_file == null) return;
        java.lang.String file = _file;
        java.lang.String user = com.rma.client.Browser.getBrowser() == null ? null : com.rma.client.Browser.getBrowser().getUser();
        java.lang.String name = rma.util.RMAIO.getFileNameNoExtension(file);
        new java.lang.Thread(() -> hec.script.ScriptEngine.engine().execute(file, user, name), "Script " + name).start();
    }

    @SuppressWarnings("unchecked")
    protected <R> R createScriptPanel(com.rma.script.JythonScript script) { return (R) new hec2.rts.editors.ScriptJPanel(script); }
    @SuppressWarnings("unchecked")
    public <R extends java.io.Serializable> R getSelectedScriptFile() { return (R) _file; }
    public com.rma.script.ScriptTreePanel getScriptTreePanel() { return _treePanel; }
}
