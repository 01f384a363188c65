package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

// TODO gap: written from its callers; give it its real behaviour
public abstract class BaseGridsCrossSectionsEventAction extends javax.swing.AbstractAction {
    protected hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration mConfiguration = null;
    protected hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent mEvent = null;
    public BaseGridsCrossSectionsEventAction(String name) {
        super(name);
    }
    protected void saveEvent() {}
}
