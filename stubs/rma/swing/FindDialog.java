/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The Find dialog of an editor (the owner window): Find Next selects
 * the next record whose text holds the typed text (Match Case as ticked), searching the owner's
 * record selector (a showing hec.gui.SelectorPanel) item by item after the selected item, else
 * its first showing table row by row after the selected row, from the top again at the end.
 */
package rma.swing;

public class FindDialog extends javax.swing.JDialog {
    private final javax.swing.JTextField _text = new javax.swing.JTextField(20);
    private final javax.swing.JCheckBox _case = new javax.swing.JCheckBox("Match Case");
    private final javax.swing.JLabel _status = new javax.swing.JLabel(" ");
    private java.awt.Container _owner;
    public FindDialog() {}
    public FindDialog(java.lang.Object owner, java.lang.Object a1) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, "Find", java.awt.Dialog.ModalityType.MODELESS);
        _owner = owner instanceof java.awt.Container ? (java.awt.Container) owner : null;
        javax.swing.JButton next = new javax.swing.JButton("Find Next");
        next.addActionListener(e -> findNext());
        javax.swing.JButton close = new javax.swing.JButton("Close");
        close.addActionListener(e -> dispose());
        javax.swing.JPanel row = new javax.swing.JPanel();
        row.add(new javax.swing.JLabel("Find:"));
        row.add(_text);
        row.add(_case);
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(next);
        buttons.add(close);
        getContentPane().add(row, java.awt.BorderLayout.NORTH);
        getContentPane().add(_status, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        getRootPane().setDefaultButton(next);
    }
    public void setLocationRelativeTo(java.lang.Object component) { super.setLocationRelativeTo(component instanceof java.awt.Component ? (java.awt.Component) component : null); }
    private boolean matches(java.lang.Object value) {
        String v = value == null ? "" : value.toString(), t = _text.getText();
        return _case.isSelected() ? v.contains(t) : v.toLowerCase().contains(t.toLowerCase());
    }
    /** Selects the next matching row or item; says so when there is none. */
    public void findNext() {
        hec.gui.SelectorPanel selector = first(_owner, hec.gui.SelectorPanel.class);
        javax.swing.JComboBox<?> combo = selector != null ? selector.getComboBox() : null;
        javax.swing.JTable table = combo == null ? first(_owner, javax.swing.JTable.class) : null;
        int n = table != null ? table.getRowCount() : combo != null ? combo.getItemCount() : 0;
        int from = table != null ? table.getSelectedRow() : combo != null ? combo.getSelectedIndex() : -1;
        for (int k = 1; k <= n && !_text.getText().isEmpty(); k++) {
            int i = (from + k + n) % n;
            if (combo != null && matches(combo.getItemAt(i))) {
                combo.setSelectedIndex(i);
                _status.setText(" ");
                return;
            }
            for (int c = 0; table != null && c < table.getColumnCount(); c++) {
                if (matches(table.getValueAt(i, c))) {
                    table.changeSelection(i, c, false, false);
                    _status.setText(" ");
                    return;
                }
            }
        }
        _status.setText("\"" + _text.getText() + "\" not found");
    }
    private static <C> C first(java.awt.Container in, Class<C> cls) {
        if (in == null) return null;
        for (java.awt.Component c : in.getComponents()) {
            if (cls.isInstance(c) && c.isShowing()) return cls.cast(c);
            C found = c instanceof java.awt.Container ? first((java.awt.Container) c, cls) : null;
            if (found != null) return found;
        }
        return null;
    }
}
