package hec2.wat.plugin.simulationcompute;

// Shown only when a second compute engine registers (WatCompEngineMain); none does in this build.
public class SimulationComputeEngineSettingsDialog {
    /**
     * The constructor and setVisible keep no state and show nothing.
     */
    public SimulationComputeEngineSettingsDialog() {}
    public void setVisible(boolean a0) {}
}
