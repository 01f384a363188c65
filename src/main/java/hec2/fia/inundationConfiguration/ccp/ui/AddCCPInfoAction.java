package hec2.fia.inundationConfiguration.ccp.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AddCCPInfoAction extends javax.swing.AbstractAction {
    public AddCCPInfoAction() {}
    public AddCCPInfoAction(hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
