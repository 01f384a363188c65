/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class Document {
    private javax.swing.text.Document text;
    public Document() {}
    /** The document of a text field: listeners added here go to it. */
    public Document(javax.swing.text.Document document) { text = document; }
    public void addDocumentListener(javax.swing.event.DocumentListener listener) { if (text != null) text.addDocumentListener(listener); }
}
