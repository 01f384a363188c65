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
    public RmaJComboBox(java.lang.Object items) {
        if (items instanceof javax.swing.ComboBoxModel) super.setModel((javax.swing.ComboBoxModel) items);
        else if (items instanceof Object[]) super.setModel(new javax.swing.DefaultComboBoxModel((Object[]) items));
        else if (items instanceof java.util.Collection) super.setModel(new javax.swing.DefaultComboBoxModel(new java.util.Vector((java.util.Collection) items)));
    }
    public void removeActionListener(java.lang.Object listener) { if (listener instanceof java.awt.event.ActionListener) super.removeActionListener((java.awt.event.ActionListener) listener); }
    @SuppressWarnings("unchecked")
    public void setModel(java.lang.Object model) { if (model instanceof javax.swing.ComboBoxModel) super.setModel((javax.swing.ComboBoxModel) model); }
    public void setModifiable(boolean modifiable) { this.modifiable = modifiable; }
    public void setChangeColor(java.awt.Color a0) {}
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isModified() { return modified; }
    /** Adds the item unless the list holds an equal one already. */
    @SuppressWarnings("unchecked")
    public void addItemExclusive(java.lang.Object item) {
        for (int i = 0; i < getItemCount(); i++) if (java.util.Objects.equals(item, super.getItemAt(i))) return;
        addItem(item);
    }
    public void setBorder(java.lang.Object border) { if (border instanceof javax.swing.border.Border) super.setBorder((javax.swing.border.Border) border); }
    public void addMouseListener(java.lang.Object listener) { if (listener instanceof java.awt.event.MouseListener) super.addMouseListener((java.awt.event.MouseListener) listener); }
    @SuppressWarnings("unchecked")
    public void setRenderer(java.lang.Object renderer) { if (renderer instanceof javax.swing.ListCellRenderer) super.setRenderer((javax.swing.ListCellRenderer) renderer); }
    public void setFixedSize(boolean a0) {}
    public void clearPerformed() {}
    @SuppressWarnings("unchecked")
    public void insertItemAt(java.lang.String item, int index) { super.insertItemAt(item, index); }
    @SuppressWarnings("unchecked")
    public T getItemAt(int index) { return (T) super.getItemAt(index); }
}
