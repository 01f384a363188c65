package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AddGridsCrossSectionsInfoAction extends javax.swing.AbstractAction {
    public AddGridsCrossSectionsInfoAction() {}
    public AddGridsCrossSectionsInfoAction(hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
