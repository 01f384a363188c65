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
    public void insertString(int offset, java.lang.String text, javax.swing.text.AttributeSet attributes) throws javax.swing.text.BadLocationException {
        super.insertString(offset, text == null ? null : text.replaceAll("\\..*", "").replaceAll("[^0-9]", ""), attributes);
    }
}
