package hec2.wat.editors;

// TODO gap: written from its callers; give it its real behaviour
public class SimulationInfoDialog {
    public SimulationInfoDialog() {}
    public SimulationInfoDialog(hec2.wat.editors.AbstractTableEditor a0, hec2.wat.model.WatSimulation a1) {}
}
