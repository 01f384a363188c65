/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A document that takes only a whole number:
 * of inserted text the part after a decimal point is dropped ("30.0" goes in as "30") and of the
 * rest only the digits go in.
 */
package rma.swing.text;

public class IntegerDocument extends javax.swing.text.PlainDocument {
    public IntegerDocument() {}
    @Override
    public void insertString(int a0, java.lang.String a1, javax.swing.text.AttributeSet a2) throws javax.swing.text.BadLocationException {
        super.insertString(a0, a1 == null ? null : a1.replaceAll("\\..*", "").replaceAll("[^0-9]", ""), a2);
    }
}
