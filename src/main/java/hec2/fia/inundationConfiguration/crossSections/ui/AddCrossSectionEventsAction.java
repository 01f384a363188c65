package hec2.fia.inundationConfiguration.crossSections.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AddCrossSectionEventsAction extends javax.swing.AbstractAction {
    public AddCrossSectionEventsAction() {}
    public AddCrossSectionEventsAction(hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration a0) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
