/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A cell editor in a text field, combo box or
 * check box (the last two start an edit on one click).
 */
package rma.swing.table;

public class RmaCellEditor extends javax.swing.DefaultCellEditor implements javax.swing.table.TableCellEditor {
    public RmaCellEditor() { super(new javax.swing.JTextField()); }
    /** An editor in the text field, combo box or check box given (a text field otherwise). */
    public RmaCellEditor(java.lang.Object component) {
        super(component instanceof javax.swing.JTextField ? (javax.swing.JTextField) component : new javax.swing.JTextField());
        if (component instanceof javax.swing.JComboBox) {
            javax.swing.JComboBox cb = (javax.swing.JComboBox) component;
            editorComponent = cb;
            delegate = new EditorDelegate() {
                public void setValue(Object value) { cb.setSelectedItem(value); }
                public Object getCellEditorValue() { return cb.getSelectedItem(); }
            };
            cb.addActionListener(delegate);
            setClickCountToStart(1);
        } else if (component instanceof javax.swing.JCheckBox) {
            javax.swing.JCheckBox box = (javax.swing.JCheckBox) component;
            editorComponent = box;
            delegate = new EditorDelegate() {
                public void setValue(Object value) { box.setSelected(Boolean.TRUE.equals(value)); }
                public Object getCellEditorValue() { return box.isSelected(); }
            };
            box.addActionListener(delegate);
            setClickCountToStart(1);
        }
    }
    public java.awt.Component getEditorComponent() { return editorComponent; }
}
