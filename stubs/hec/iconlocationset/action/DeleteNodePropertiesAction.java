/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Delete: once the user confirms, the icon leaves its set.
 */
package hec.iconlocationset.action;

public class DeleteNodePropertiesAction extends javax.swing.AbstractAction {
    private hec.iconlocationset.model.IconLocationSet set;
    private hec.iconlocationset.model.IconNode node;
    public DeleteNodePropertiesAction() {}
    public DeleteNodePropertiesAction(hec.iconlocationset.model.IconLocationSet iconSet, hec.iconlocationset.model.IconNode iconNode) {
        super("Delete");
        set = iconSet;
        node = iconNode;
    }
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        if (javax.swing.JOptionPane.showConfirmDialog(com.rma.client.Browser.getBrowserFrame(), "Delete the icon " + node.getName() + "?", "Delete", javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION) {
            set.removeNode(node);
        }
    }
}
