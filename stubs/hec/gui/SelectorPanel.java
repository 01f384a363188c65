/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Picks one item of a list: a name label, the combo box holding the
 * list (item listeners are the combo box's), first/previous/next/last buttons (the nav panel) and
 * a description field (getDescriptionField() works on its document; a key typed marks it modified,
 * setDescription clears that).
 */
package hec.gui;

public class SelectorPanel extends javax.swing.JPanel {
    private final hec.gui.ComboBox combo = new hec.gui.ComboBox();
    private final javax.swing.JLabel nameLabel = new javax.swing.JLabel("Name:");
    private final javax.swing.JPanel navPanel = new javax.swing.JPanel(new java.awt.GridLayout(1, 4));
    private final javax.swing.JTextField descField = new javax.swing.JTextField();
    private final javax.swing.JPanel descPanel = new javax.swing.JPanel(new java.awt.BorderLayout(5, 0));
    private final javax.swing.JButton[] nav = new javax.swing.JButton[4];
    public SelectorPanel() { this(1); }
    public SelectorPanel(int a0) {
        super(new java.awt.BorderLayout(5, 5));
        javax.swing.JPanel top = new javax.swing.JPanel(new java.awt.BorderLayout(5, 0));
        nameLabel.setLabelFor(combo);
        top.add(nameLabel, java.awt.BorderLayout.WEST);
        top.add(combo, java.awt.BorderLayout.CENTER);
        String[] texts = {"|<", "<", ">", ">|"};
        for (int i = 0; i < 4; i++) {
            final int k = i;
            nav[i] = new javax.swing.JButton(texts[i]);
            nav[i].addActionListener(e -> {
                int n = combo.getItemCount(), cur = combo.getSelectedIndex();
                int to = k == 0 ? 0 : k == 1 ? cur - 1 : k == 2 ? cur + 1 : n - 1;
                if (to >= 0 && to < n) combo.setSelectedIndex(to);
            });
            navPanel.add(nav[i]);
        }
        top.add(navPanel, java.awt.BorderLayout.EAST);
        add(top, java.awt.BorderLayout.NORTH);
        descPanel.add(new javax.swing.JLabel("Description:"), java.awt.BorderLayout.WEST);
        descPanel.add(descField, java.awt.BorderLayout.CENTER);
        add(descPanel, java.awt.BorderLayout.SOUTH);
        combo.addItemListener(e -> updateNavPanel());
        descField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent e) { getDescriptionField().setModified(true); }
        });
    }
    public hec.gui.ComboBox getComboBox() { return combo; }
    public void setNavPanelVisible(boolean navPanelVisible) { navPanel.setVisible(navPanelVisible); }
    public void removeItemListener(java.awt.event.ItemListener listener) { combo.removeItemListener(listener); }
    public void setSelectionList(java.util.List items) {
        combo.getModel().removeAllElements();
        if (items != null) for (Object o : items) combo.getModel().addElement(o);
        updateNavPanel();
    }
    public void addItemListener(java.awt.event.ItemListener listener) { combo.addItemListener(listener); }
    public java.lang.Object getSelectedItem() { return combo.getSelectedItem(); }
    public void removeSelectionItem(java.lang.Object item) { combo.getModel().removeElement(item); updateNavPanel(); }
    public void addSelectionItem(java.lang.Object item, boolean select) {
        combo.getModel().addElement(item);
        if (select) combo.setSelectedItem(item);
        updateNavPanel();
    }
    public void setSelectedIndex(int index) { combo.setSelectedIndex(index); }
    public void setNameLabel(java.lang.String value) { nameLabel.setText(value); }
    public void setDescriptionPanelVisible(boolean descriptionPanelVisible) { descPanel.setVisible(descriptionPanelVisible); }
    public void setSelectedItem(java.lang.Object item) { combo.setSelectedItem(item); }
    public java.lang.String getDescription() { return descField.getText(); }
    public void setNameLabelMnemonic(char mnemonic) { nameLabel.setDisplayedMnemonic(mnemonic); }
    public java.util.List getSelectorItems() {
        java.util.List l = new java.util.ArrayList();
        for (int i = 0; i < combo.getItemCount(); i++) l.add(combo.getItemAt(i));
        return l;
    }
    public void updateNavPanel() {
        int n = combo.getItemCount(), cur = combo.getSelectedIndex();
        nav[0].setEnabled(cur > 0);
        nav[1].setEnabled(cur > 0);
        nav[2].setEnabled(cur < n - 1);
        nav[3].setEnabled(cur < n - 1);
    }
    public void setDescription(java.lang.String description) { descField.setText(description); getDescriptionField().setModified(false); }
    private rma.swing.RmaJDescriptionField descriptionField;
    public rma.swing.RmaJDescriptionField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new rma.swing.RmaJDescriptionField();
            descriptionField.setDocument((javax.swing.text.AbstractDocument) descField.getDocument());
        }
        return descriptionField;
    }
    public int getSelectedIndex() { return combo.getSelectedIndex(); }
    public void setModel(rma.swing.list.RmaListModel model) { combo.setModel(model); updateNavPanel(); }
    private javax.swing.JPanel extra;
    /** Components added with grid-bag constraints (callers' own rows) go into a grid-bag panel in the middle. */
    protected void addImpl(java.awt.Component comp, java.lang.Object constraints, int index) {
        if (!(constraints instanceof java.awt.GridBagConstraints)) {
            super.addImpl(comp, constraints, index);
            return;
        }
        if (extra == null) {
            extra = new javax.swing.JPanel(new java.awt.GridBagLayout());
            super.addImpl(extra, java.awt.BorderLayout.CENTER, -1);
        }
        extra.add(comp, constraints);
    }
}
