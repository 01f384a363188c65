/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The mover dialog
 * of hec.gui.MoverDialog2 (available and selected tables, Add/Remove, OK/Cancel) with a
 * description line above them; selection type 1 keeps a single selected object (Add replaces it).
 */
package hec.gui;

public class MoverDialog extends hec.gui.MoverDialog2 {
    private final javax.swing.JLabel _desc = new javax.swing.JLabel();
    private boolean _single;
    public MoverDialog() {}
    public MoverDialog(java.lang.Object owner, boolean modal, java.lang.String title) {
        this(owner, modal);
        setTitle(title);
    }
    public MoverDialog(java.lang.Object owner, boolean modal) {
        super(owner, modal);
        _desc.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 0, 5));
        _desc.setVisible(false);
        getContentPane().add(_desc, java.awt.BorderLayout.NORTH);
    }
    public void setSelectionType(int selectionType) { _single = selectionType == 1; }
    /** With a single selection, the available object chosen replaces the selected one. */
    protected void actionAdd() {
        int row = _availableTable.getSelectedRow();
        if (!_single || row < 0) {
            super.actionAdd();
            return;
        }
        java.util.List<java.lang.Object> all = new java.util.ArrayList<>(java.util.Arrays.asList(getAvailableObjects()));
        java.lang.Object chosen = all.get(row);
        all.addAll(getSelectedObjectsList());
        setData(all, java.util.Collections.singletonList(chosen));
    }
    public java.util.Vector getSelectedObjectsVector() { return new java.util.Vector<>(getSelectedObjectsList()); }
    public java.lang.Object[] getSelectedObjects() { return getSelectedObjectsList().toArray(); }
    public void setSortEnabled(boolean a0) {}
    public void setDialogType(int a0) {}
    public void setAvailableListAllowsDuplicates(boolean a0) {}
    public void setDescVisible(boolean descVisible) { _desc.setVisible(descVisible); }
    public void setDesc(java.lang.String desc) {
        _desc.setText(desc);
        _desc.setVisible(desc != null && !desc.isEmpty());
    }
}
