/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The map choice of the select-map dialog: a New Map and an Existing
 * Map radio button and the existing map windows (shown by their titles) to pick from; fillForm
 * lists the maps, picking Existing Map and the first map when there are any, else New Map.
 */
package com.rma.ui;

public class SelectMapPanel extends javax.swing.JPanel {
    private final javax.swing.JRadioButton newMapRadio = new javax.swing.JRadioButton("New Map");
    private final javax.swing.JRadioButton existingMapRadio = new javax.swing.JRadioButton("Existing Map");
    private final hec.gui.SelectorPanel existingMapList = new hec.gui.SelectorPanel();
    public SelectMapPanel() {
        super(new java.awt.BorderLayout(5, 5));
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        group.add(newMapRadio);
        group.add(existingMapRadio);
        javax.swing.JPanel radios = new javax.swing.JPanel(new java.awt.GridLayout(2, 1));
        radios.add(newMapRadio);
        radios.add(existingMapRadio);
        add(radios, java.awt.BorderLayout.NORTH);
        existingMapList.setNameLabel("Map:");
        existingMapList.setDescriptionPanelVisible(false);
        existingMapList.setNavPanelVisible(false);
        existingMapList.getComboBox().setRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(javax.swing.JList l, Object v, int i, boolean s, boolean f) {
                return super.getListCellRendererComponent(l, v instanceof javax.swing.JInternalFrame ? ((javax.swing.JInternalFrame) v).getTitle() : v, i, s, f);
            }
        });
        add(existingMapList, java.awt.BorderLayout.CENTER);
        existingMapRadio.addItemListener(e -> existingMapList.getComboBox().setEnabled(existingMapRadio.isSelected()));
        newMapRadio.setSelected(true);
        existingMapList.getComboBox().setEnabled(false);
    }
    public void fillForm(java.util.List maps) {
        existingMapList.setModel(new rma.swing.list.RmaListModel(true, maps));
        existingMapRadio.setEnabled(!maps.isEmpty());
        (maps.isEmpty() ? newMapRadio : existingMapRadio).setSelected(true);
        if (!maps.isEmpty()) existingMapList.setSelectedIndex(0);
    }
    public hec.gui.SelectorPanel getExistingMapList() { return existingMapList; }
    public javax.swing.JRadioButton getExistingMapRadio() { return existingMapRadio; }
    public javax.swing.JRadioButton getNewMapRadio() { return newMapRadio; }
}
