/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A text viewer with a tab a file (a log):
 * addFile adds (or shows) a file's tab; at each tab change the menu bar is rebuilt (File: Open...,
 * Close) and tabChanged() is called.
 */
package com.rma.editors;

public class TabbedTextEditorDialog extends rma.swing.RmaJDialog {
    private final javax.swing.JTabbedPane _tabs = new javax.swing.JTabbedPane();
    public TabbedTextEditorDialog() {}
    public TabbedTextEditorDialog(java.lang.Object owner, boolean modal, hec.io.Identifier identifier, boolean editable) {
        super(owner, modal);
        getContentPane().add(_tabs);
        _tabs.addChangeListener(e -> tabChanged());
        tabChanged();
        addFile(identifier, editable);
        setSize(600, 500);
    }
    /** Rebuilds the menu bar for the tab now shown. */
    protected void tabChanged() {
        javax.swing.JMenuBar bar = new javax.swing.JMenuBar();
        javax.swing.JMenu file = new javax.swing.JMenu("File");
        javax.swing.JMenuItem open = new javax.swing.JMenuItem("Open...");
        open.addActionListener(e -> {
            javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
            if (chooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
                java.lang.String path = chooser.getSelectedFile().getPath();
                addFile(new hec.io.Identifier(path, com.rma.io.FileManagerImpl.getFileManager().getFile(path)), false);
            }
        });
        javax.swing.JMenuItem close = new javax.swing.JMenuItem("Close");
        close.addActionListener(e -> dispose());
        file.add(open);
        file.add(close);
        bar.add(file);
        setJMenuBar(bar);
        bar.revalidate();
    }
    /** Shows the file's text in its own tab (the tab it has when it is shown already). */
    public void addFile(hec.io.Identifier identifier, boolean editable) {
        java.io.File file = identifier == null ? null : identifier.getFile() != null ? (java.io.File) identifier.getFile() : identifier.getPath() != null ? new java.io.File(identifier.getPath()) : null;
        if (file == null) return;
        for (int i = 0; i < _tabs.getTabCount(); i++) {
            if (file.getPath().equals(_tabs.getToolTipTextAt(i))) {
                _tabs.setSelectedIndex(i);
                return;
            }
        }
        javax.swing.JTextArea text = new javax.swing.JTextArea();
        try {
            text.setText(file.isFile() ? new java.lang.String(java.nio.file.Files.readAllBytes(file.toPath())) : "");
        } catch (java.io.IOException e) {
            text.setText(e.toString());
        }
        text.setEditable(editable);
        text.setCaretPosition(0);
        text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        _tabs.addTab(file.getName(), null, new javax.swing.JScrollPane(text), file.getPath());
        _tabs.setSelectedIndex(_tabs.getTabCount() - 1);
    }
}
