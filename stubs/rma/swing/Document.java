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
    public Document(javax.swing.text.Document a0) { text = a0; }
    public void addDocumentListener(javax.swing.event.DocumentListener a0) { if (text != null) text.addDocumentListener(a0); }
}
