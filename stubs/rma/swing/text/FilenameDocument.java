/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.text;

public class FilenameDocument {
    public FilenameDocument() {}
    public void render(java.lang.Runnable a0) {}
    protected boolean isValidChar(char a0, int a1) { return false; }
    public javax.swing.text.Element getDefaultRootElement() { return null; }
    public javax.swing.text.Element[] getRootElements() { return null; }
    public javax.swing.text.Position createPosition(int a0) throws javax.swing.text.BadLocationException { return null; }
    public javax.swing.text.Position getEndPosition() { return null; }
    public javax.swing.text.Position getStartPosition() { return null; }
    public void getText(int a0, int a1, javax.swing.text.Segment a2) throws javax.swing.text.BadLocationException {}
    public java.lang.String getText(int a0, int a1) throws javax.swing.text.BadLocationException { return null; }
    public void insertString(int a0, java.lang.String a1, javax.swing.text.AttributeSet a2) throws javax.swing.text.BadLocationException {}
    public void remove(int a0, int a1) throws javax.swing.text.BadLocationException {}
    public void putProperty(java.lang.Object a0, java.lang.Object a1) {}
    public java.lang.Object getProperty(java.lang.Object a0) { return null; }
    public void removeUndoableEditListener(javax.swing.event.UndoableEditListener a0) {}
    public void addUndoableEditListener(javax.swing.event.UndoableEditListener a0) {}
}
