/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The constructor's items, the model
 * and the renderer/listener setters go to the JComboBox; a change of the selection in a modifiable
 * combo (setModifiable(true)) marks it modified; other bodies return defaults.
 */
package rma.swing;

public class RmaJComboBox<T> extends javax.swing.JComboBox {
    private boolean modified;
    private boolean modifiable;
    { addItemListener(e -> { if (modifiable) setModified(true); }); }
    public RmaJComboBox() {}
    /** The items: an array, a Vector/collection, or a model. */
    @SuppressWarnings("unchecked")
    public RmaJComboBox(java.lang.Object a0) {
        if (a0 instanceof javax.swing.ComboBoxModel) super.setModel((javax.swing.ComboBoxModel) a0);
        else if (a0 instanceof Object[]) super.setModel(new javax.swing.DefaultComboBoxModel((Object[]) a0));
        else if (a0 instanceof java.util.Collection) super.setModel(new javax.swing.DefaultComboBoxModel(new java.util.Vector((java.util.Collection) a0)));
    }
    public void removeActionListener(java.lang.Object a0) { if (a0 instanceof java.awt.event.ActionListener) super.removeActionListener((java.awt.event.ActionListener) a0); }
    @SuppressWarnings("unchecked")
    public void setModel(java.lang.Object a0) { if (a0 instanceof javax.swing.ComboBoxModel) super.setModel((javax.swing.ComboBoxModel) a0); }
    public void setModifiable(boolean a0) { this.modifiable = a0; }
    public void setChangeColor(java.awt.Color a0) {}
    public void setModified(boolean a0) { this.modified = a0; }
    public boolean isModified() { return modified; }
    /** Adds the item unless the list holds an equal one already. */
    @SuppressWarnings("unchecked")
    public void addItemExclusive(java.lang.Object a0) {
        for (int i = 0; i < getItemCount(); i++) if (java.util.Objects.equals(a0, super.getItemAt(i))) return;
        addItem(a0);
    }
    public void setBorder(java.lang.Object a0) { if (a0 instanceof javax.swing.border.Border) super.setBorder((javax.swing.border.Border) a0); }
    public void addMouseListener(java.lang.Object a0) { if (a0 instanceof java.awt.event.MouseListener) super.addMouseListener((java.awt.event.MouseListener) a0); }
    @SuppressWarnings("unchecked")
    public void setRenderer(java.lang.Object a0) { if (a0 instanceof javax.swing.ListCellRenderer) super.setRenderer((javax.swing.ListCellRenderer) a0); }
    public void setFixedSize(boolean a0) {}
    public void clearPerformed() {}
    @SuppressWarnings("unchecked")
    public void insertItemAt(java.lang.String a0, int a1) { super.insertItemAt(a0, a1); }
    @SuppressWarnings("unchecked")
    public T getItemAt(int a0) { return (T) super.getItemAt(a0); }
}
