package hec2.fia.inundationConfiguration.ccp.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AddCCPEventsAction extends javax.swing.AbstractAction {
    public AddCCPEventsAction() {}
    public AddCCPEventsAction(hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
