/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A text area (one row of 15 columns unless
 * setRows and setColumns say otherwise), so a table cell editor reads it as a text component,
 * that shows and takes the text ("" when none is set; clearPerformed empties it), with a "..."
 * button at its right that calls displayChooserDialog (by default a dialog editing the text on
 * several lines; subclasses open their own choosers). Enabling covers the button too;
 * isModified: set so, or the text differs from the one last set. With one row, Enter is left to
 * the table or window around it, as in a text field, and puts no line break into the text.
 */
package rma.swing;

public class RmaJDescriptionField extends javax.swing.JTextArea {
    private final javax.swing.JButton button = new javax.swing.JButton("...");
    private boolean modified;
    private java.lang.String shown = "";
    public RmaJDescriptionField() { this(""); }
    public RmaJDescriptionField(java.lang.String text) {
        super(1, 15);
        add(button);
        button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        button.addActionListener(e -> displayChooserDialog());
        setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.UIManager.getBorder("TextField.border"),
            javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, button.getPreferredSize().width)));
        setText(text);
    }
    /** The button takes the right end of the area. */
    @Override
    public void doLayout() {
        int w = button.getPreferredSize().width;
        button.setBounds(getWidth() - w, 0, w, getHeight());
    }
    @Override
    protected boolean processKeyBinding(javax.swing.KeyStroke ks, java.awt.event.KeyEvent e, int condition, boolean pressed) {
        return (getRows() > 1 || ks.getKeyCode() != java.awt.event.KeyEvent.VK_ENTER) && super.processKeyBinding(ks, e, condition, pressed);
    }
    /** Edits the text in a dialog of several lines (OK keeps it). */
    public void displayChooserDialog() {
        javax.swing.JTextArea area = new javax.swing.JTextArea(getText(), 5, 30);
        area.setLineWrap(true);
        area.setEditable(isEditable());
        if (javax.swing.JOptionPane.showConfirmDialog(this, new javax.swing.JScrollPane(area), "Description",
            javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) == javax.swing.JOptionPane.OK_OPTION && isEditable())
            super.setText(area.getText());
    }
    @Override
    public void setText(java.lang.String text) {
        shown = text == null ? "" : text;
        super.setText(shown);
    }
    public void setText(java.lang.Object text) { setText(text == null ? null : text.toString()); }
    @Override
    public javax.swing.text.AbstractDocument getDocument() { return (javax.swing.text.AbstractDocument) super.getDocument(); }
    public void clearPerformed() {
        setText("");
        modified = false;
    }
    public void setIsEditable(boolean editable) { setEditable(editable); }
    public boolean isModified() { return modified || !getText().equals(shown); }
    public void setModified(boolean modified) {
        this.modified = modified;
        if (!modified) shown = getText();
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
