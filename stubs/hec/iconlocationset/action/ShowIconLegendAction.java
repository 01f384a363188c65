/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Show Icon Legend: a window listing the icon's valid data sets, each
 * with its layer, DSS record and whether it is active.
 */
package hec.iconlocationset.action;

public class ShowIconLegendAction extends javax.swing.AbstractAction {
    private hec.iconlocationset.model.IconNode node;
    public ShowIconLegendAction() {}
    public ShowIconLegendAction(hec.iconlocationset.model.IconNode iconNode, java.lang.String a1) {
        super("Show Icon Legend");
        node = iconNode;
    }
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(new java.lang.Object[] {"Layer", "Data Set", "Active"}, 0);
        for (java.lang.Object o : node.getAllValidDataNameList()) {
            hec.iconlocationset.model.TsDataSetName d = (hec.iconlocationset.model.TsDataSetName) o;
            model.addRow(new java.lang.Object[] {d.getLayer(), d.toString(), d.isActive() ? "Yes" : "No"});
        }
        javax.swing.JDialog legend = new javax.swing.JDialog(com.rma.client.Browser.getBrowserFrame(), node.getName() + " Icon Legend");
        legend.getContentPane().add(new javax.swing.JScrollPane(new javax.swing.JTable(model)));
        legend.setSize(500, 160);
        legend.setLocationRelativeTo(com.rma.client.Browser.getBrowserFrame());
        legend.setVisible(true);
    }
}
