/*
 * Stand-in for a library that no package registry serves: a script builder panel, written from
 * the project's callers. A tree of script items (left), a function text area and the script text
 * editor (right); the script text is read from a reader and given back as text.
 */
package hec.script;

public class AbstractScriptBuilderPanel extends javax.swing.JPanel {
    public javax.swing.JTextArea _functionText = new javax.swing.JTextArea(3, 40);
    private final com.rma.util.Tree _tree = new com.rma.util.Tree();
    private final org.fife.ui.rsyntaxtextarea.RSyntaxTextArea _script = new org.fife.ui.rsyntaxtextarea.RSyntaxTextArea(20, 60);
    private boolean modified;
    public AbstractScriptBuilderPanel() {
        super(new java.awt.BorderLayout());
        _script.setSyntaxEditingStyle(org.fife.ui.rsyntaxtextarea.SyntaxConstants.SYNTAX_STYLE_PYTHON);
        javax.swing.JPanel right = new javax.swing.JPanel(new java.awt.BorderLayout());
        right.add(_functionText, java.awt.BorderLayout.NORTH);
        right.add(new org.fife.ui.rtextarea.RTextScrollPane(_script), java.awt.BorderLayout.CENTER);
        add(new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, new javax.swing.JScrollPane(_tree), right), java.awt.BorderLayout.CENTER);
        _script.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) { modified = true; }
            public void removeUpdate(javax.swing.event.DocumentEvent e) { modified = true; }
            public void changedUpdate(javax.swing.event.DocumentEvent e) { }
        });
    }
    public boolean runScript() { return false; }
    public void loadTree(java.lang.String a0) {}
    /** The script text becomes what the reader gives. */
    public void setScriptTextReader(java.io.BufferedReader reader) {
        try {
            _script.read(reader, null);
        } catch (java.io.IOException e) {
            _script.setText("");
        }
        modified = false;
    }
    public void clearScriptText() { _script.setText(""); }
    public java.lang.String getScriptText() { return _script.getText(); }
    public void setUseAnnotations(boolean a0) {}
    public com.rma.util.Tree getTree() { return _tree; }
    public org.fife.ui.rsyntaxtextarea.RSyntaxTextArea getScriptTextArea() { return _script; }
    public void setModified(boolean value) { modified = value; }
}
