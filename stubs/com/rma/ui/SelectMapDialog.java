/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Asks which map window to show a manager in: its panel
 * (createSelectMapPanel, filled by the subclass) offers a new map or the existing maps;
 * decideToSetVisible shows the dialog (modal) when there is an existing map to choose, else takes
 * a new map without asking. OK keeps the choice; Cancel or closing the window cancels.
 */
package com.rma.ui;

public class SelectMapDialog {
    public com.rma.ui.SelectMapPanel _selectMapPanel;
    private final javax.swing.JDialog dialog;
    private boolean canceled = true;
    public SelectMapDialog() { this(null); }
    /** The list of maps to pick from (filled by the subclass). */
    public SelectMapDialog(java.awt.Frame owner) {
        _selectMapPanel = createSelectMapPanel();
        dialog = new javax.swing.JDialog(owner, "Select Map", true);
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> { canceled = false; dialog.setVisible(false); });
        cancel.addActionListener(e -> dialog.setVisible(false));
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        javax.swing.JPanel content = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        content.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(_selectMapPanel, java.awt.BorderLayout.CENTER);
        content.add(buttons, java.awt.BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
    }
    protected com.rma.ui.SelectMapPanel createSelectMapPanel() { return new SelectMapPanel(); }
    public boolean isCanceled() { return canceled; }
    public boolean isNewMapSelected() { return _selectMapPanel.getNewMapRadio().isSelected(); }
    /** The existing map picked, or null when none is. */
    public com.rma.client.MapSchematic[] getSelectedMapSchematic() {
        Object map = _selectMapPanel.getExistingMapList().getSelectedItem();
        return map instanceof com.rma.client.MapSchematic ? new com.rma.client.MapSchematic[] {(com.rma.client.MapSchematic) map} : null;
    }
    public void decideToSetVisible() {
        if (!_selectMapPanel.getExistingMapRadio().isEnabled()) {
            canceled = false;
            return;
        }
        canceled = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }
}
