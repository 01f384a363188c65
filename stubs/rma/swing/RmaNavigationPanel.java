/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A row of first, previous, next and last
 * buttons that step the selection of the combo box given to fillForm.
 */
package rma.swing;

public class RmaNavigationPanel extends javax.swing.JPanel {
    public RmaNavigationPanel() { super(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0)); }
    public void fillForm(java.lang.Object component) {
        removeAll();
        if (component instanceof javax.swing.JComboBox) {
            javax.swing.JComboBox box = (javax.swing.JComboBox) component;
            java.lang.String[] texts = {"|<", "<", ">", ">|"};
            for (int i = 0; i < texts.length; i++) {
                final int step = i;
                javax.swing.JButton b = new javax.swing.JButton(texts[i]);
                b.setMargin(new java.awt.Insets(0, 4, 0, 4));
                b.addActionListener(e -> {
                    int n = box.getItemCount(), at = box.getSelectedIndex();
                    int to = step == 0 ? 0 : step == 1 ? at - 1 : step == 2 ? at + 1 : n - 1;
                    if (to >= 0 && to < n && to != at) box.setSelectedIndex(to);
                });
                add(b);
            }
        }
        revalidate();
    }
}
