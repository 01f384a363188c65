package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AddGridsEventAction extends BaseGridsCrossSectionsEventAction {
    public AddGridsEventAction(hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration configuration) {
        super("");
        this.mConfiguration = configuration;
    }
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {}
}
