package hec2.fia.inundationConfiguration.crossSections.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AddCrossSectionsInfoAction extends javax.swing.AbstractAction {
    public AddCrossSectionsInfoAction() {}
    public AddCrossSectionsInfoAction(hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
