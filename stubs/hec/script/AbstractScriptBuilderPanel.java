/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.script;

public class AbstractScriptBuilderPanel extends javax.swing.JPanel {
    public com.rma.client.BrowserFrame _functionText;
    public AbstractScriptBuilderPanel() {}
    public boolean runScript() { return false; }
    public void loadTree(java.lang.String a0) {}
    public void setScriptTextReader(java.io.BufferedReader a0) {}
    public void clearScriptText() {}
    public java.lang.String getScriptText() { return null; }
    public void setUseAnnotations(boolean a0) {}
    public com.rma.util.Tree getTree() { return null; }
    public org.fife.ui.rsyntaxtextarea.RSyntaxTextArea getScriptTextArea() { return null; }
    public void setModified(boolean a0) {}
}
