/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * document of a file-name field. Typed or pasted characters that isValidChar refuses (here control
 * characters and \ / : * ? " < > |; subclasses refuse more) are left out, with a beep.
 */
package rma.swing.text;

public class FilenameDocument extends javax.swing.text.PlainDocument {
    public FilenameDocument() {}
    public void insertString(int offs, java.lang.String str, javax.swing.text.AttributeSet a) throws javax.swing.text.BadLocationException {
        if (str == null) return;
        java.lang.StringBuilder kept = new java.lang.StringBuilder();
        for (char c : str.toCharArray()) if (isValidChar(c, offs + kept.length())) kept.append(c);
        if (kept.length() < str.length()) java.awt.Toolkit.getDefaultToolkit().beep();
        super.insertString(offs, kept.toString(), a);
    }
    protected boolean isValidChar(char character, int a1) { return character >= ' ' && "\\/:*?\"<>|".indexOf(character) < 0; }
}
