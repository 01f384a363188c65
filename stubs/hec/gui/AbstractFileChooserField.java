/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Base of the path fields: a text field (its document from
 * createDefaultModel, the text field's own when null) and a browse ("...") button that calls
 * displayFileChooserDialog, which subclasses give their chooser; here it picks nothing.
 */
package hec.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JTextField;

public class AbstractFileChooserField extends javax.swing.JPanel {
    protected final JTextField field;
    protected final JButton browse = new JButton("...");

    public AbstractFileChooserField() {
        super(new BorderLayout(5, 0));
        field = new JTextField(createDefaultModel(), null, 25);
        add(field, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
        browse.addActionListener(e -> displayFileChooserDialog());
    }
    protected javax.swing.text.Document createDefaultModel() { return null; }
    /** Shows the chooser; true when a path was chosen (it is then in the field). */
    public boolean displayFileChooserDialog() { return false; }
    public java.lang.String getText() { return field.getText(); }
    public void setText(java.lang.String a0) { field.setText(a0 == null ? "" : a0); }
    public void setText(java.lang.Object a0) { setText(a0 == null ? null : a0.toString()); }
    public java.lang.String getPath() { return field.getText().trim(); }
}
