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
    public void insertString(int offset, java.lang.String text, javax.swing.text.AttributeSet attributes) throws javax.swing.text.BadLocationException {
        try {
            if (text != null) java.lang.Double.parseDouble(text);
        } catch (java.lang.NumberFormatException e) {
            text = text.replaceAll("[^0-9+\\-.,eE]", "");
        }
        super.insertString(offset, text, attributes);
    }
}
