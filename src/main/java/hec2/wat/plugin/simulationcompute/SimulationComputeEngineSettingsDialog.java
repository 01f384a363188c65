package hec2.wat.plugin.simulationcompute;

// TODO gap: written from its callers; give it its real behaviour
public class SimulationComputeEngineSettingsDialog {
    public SimulationComputeEngineSettingsDialog() {}
    public void setVisible(boolean a0) {}
}
