/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A list of the given objects, each with a check box (a click toggles
 * it); getCheckedValues gives the checked objects in list order.
 */
package rma.swing;

public class RmaJCheckBoxList extends javax.swing.JList<java.lang.Object> {
    private final javax.swing.DefaultListModel<java.lang.Object> model = new javax.swing.DefaultListModel<>();
    public RmaJCheckBoxList() { this(new java.util.Vector()); }
    public RmaJCheckBoxList(java.util.Vector items) {
        setModel(model);
        for (java.lang.Object o : items) model.addElement(new rma.swing.list.CheckableListItem(o));
        setCellRenderer(new rma.swing.list.CheckListRenderer());
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                int i = locationToIndex(e.getPoint());
                if (i >= 0) setSelected(i, !((rma.swing.list.CheckableListItem) model.get(i)).isChecked());
            }
        });
    }
    public void setCellRenderer(rma.swing.list.CheckListRenderer renderer) { super.setCellRenderer(renderer); }
    public void setSelected(int index, boolean checked) {
        if (index < 0 || index >= model.size()) return;
        ((rma.swing.list.CheckableListItem) model.get(index)).setChecked(checked);
        repaint();
    }
    public java.lang.Object[] getCheckedValues() {
        java.util.List<java.lang.Object> l = new java.util.ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            rma.swing.list.CheckableListItem item = (rma.swing.list.CheckableListItem) model.get(i);
            if (item.isChecked()) l.add(item.getObject());
        }
        return l.toArray();
    }
}
