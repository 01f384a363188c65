package hec2.fia.inundationConfiguration.nf.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CheckForMissingDssDataPanel {
    public CheckForMissingDssDataPanel() {}
    public CheckForMissingDssDataPanel(java.util.List a0, com.rma.io.RmaFile a1, java.lang.String a2, java.lang.String a3) {}
}
