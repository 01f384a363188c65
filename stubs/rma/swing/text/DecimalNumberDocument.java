/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A document that takes only what can make a
 * number: text inserted whole as a number ("12.5", "1.0E7", "-Infinity") goes in as it is; of
 * other text (keys typed, text pasted) only digits, signs, points, commas and exponent letters go in.
 */
package rma.swing.text;

public class DecimalNumberDocument extends javax.swing.text.PlainDocument {
    public DecimalNumberDocument() {}
    @Override
    public void insertString(int a0, java.lang.String a1, javax.swing.text.AttributeSet a2) throws javax.swing.text.BadLocationException {
        try {
            if (a1 != null) java.lang.Double.parseDouble(a1);
        } catch (java.lang.NumberFormatException e) {
            a1 = a1.replaceAll("[^0-9+\\-.,eE]", "");
        }
        super.insertString(a0, a1, a2);
    }
}
