/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Edit Properties...: a dialog with the icon's name and description
 * (its data sets listed); OK renames it (a name another icon of the set has is refused) and draws
 * the map again.
 */
package hec.iconlocationset.action;

public class EditNodePropertiesAction extends javax.swing.AbstractAction {
    private hec.map.MapPanel panel;
    private hec.iconlocationset.model.IconNode node;
    public EditNodePropertiesAction() {}
    public EditNodePropertiesAction(hec.map.MapPanel mapPanel, hec.iconlocationset.cookies.Mode a1, hec.iconlocationset.model.IconNode iconNode) {
        super("Edit Properties...");
        panel = mapPanel;
        node = iconNode;
    }
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        javax.swing.JTextField name = new javax.swing.JTextField(node.getName(), 25);
        javax.swing.JTextField description = new javax.swing.JTextField(node.getDescription(), 25);
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 5, 5));
        form.add(new javax.swing.JLabel("Name:"));
        form.add(name);
        form.add(new javax.swing.JLabel("Description:"));
        form.add(description);
        javax.swing.JPanel content = new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
        content.add(form, java.awt.BorderLayout.NORTH);
        content.add(new javax.swing.JScrollPane(new javax.swing.JList<>(node.getDataNameList().toArray())));
        java.awt.Window owner = panel != null ? javax.swing.SwingUtilities.getWindowAncestor(panel) : null;
        while (true) {
            if (javax.swing.JOptionPane.showConfirmDialog(owner, content, "Time Series Icon Properties", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) != javax.swing.JOptionPane.OK_OPTION) return;
            java.lang.String n = name.getText().trim();
            hec.iconlocationset.map.IconGlyph glyph = panel == null ? null : (hec.iconlocationset.map.IconGlyph) panel.findGlyphOfClass(hec.iconlocationset.map.IconGlyph.class.getName());
            java.lang.Object other = glyph == null ? null : glyph.getIconLocationSet().findNode(n);
            if (!n.isEmpty() && (other == null || other == node)) {
                node.setName(n);
                node.setDescription(description.getText());
                if (panel != null) panel.paintMap();
                return;
            }
            javax.swing.JOptionPane.showMessageDialog(owner, n.isEmpty() ? "Give the icon a name." : "Another icon is named " + n + ".", "Time Series Icon Properties", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }
}
