/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A list (a JList: setModel is JList's) whose
 * CheckableItem entries are shown with a check box; a click toggles the entry under it.
 * getCheckedItems gives the objects of the checked entries in list order.
 */
package com.rma.swing;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CheckBoxList extends javax.swing.JList {
    public CheckBoxList() {
        setCellRenderer(new javax.swing.ListCellRenderer<java.lang.Object>() {
            private final javax.swing.JCheckBox box = new javax.swing.JCheckBox();
            public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, java.lang.Object value, int index, boolean selected, boolean focus) {
                box.setText(java.lang.String.valueOf(value));
                box.setSelected(value instanceof CheckableItem && ((CheckableItem) value).isSelected());
                box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
                box.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
                box.setEnabled(list.isEnabled());
                return box;
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                int i = locationToIndex(e.getPoint());
                java.lang.Object item = i >= 0 ? getModel().getElementAt(i) : null;
                if (item instanceof CheckableItem && isEnabled()) {
                    ((CheckableItem) item).setSelected(!((CheckableItem) item).isSelected());
                    repaint();
                }
            }
        });
    }
    public CheckBoxList(com.rma.commands.CommandManager a0) { this(); }
    public java.util.List getCheckedItems() {
        java.util.List<java.lang.Object> checked = new java.util.ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            java.lang.Object item = getModel().getElementAt(i);
            if (item instanceof CheckableItem && ((CheckableItem) item).isSelected()) checked.add(((CheckableItem) item).getObject());
        }
        return checked;
    }
    public int getItemCount() { return getModel().getSize(); }
}
