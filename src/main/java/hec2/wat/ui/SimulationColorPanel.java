package hec2.wat.ui;

// TODO gap: written from its callers; give it its real behaviour
public class SimulationColorPanel extends com.rma.client.PropertiesPage {
    public SimulationColorPanel() {}
    public SimulationColorPanel(com.rma.commands.CommandManager a0) {}
}
