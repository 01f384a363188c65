package hec2.wat.editors;

// TODO gap: written from its callers; give it its real behaviour
public class CalibrateModelDialog {
    public CalibrateModelDialog() {}
    public CalibrateModelDialog(java.lang.Object a0, hec2.wat.model.WatSimulation a1, hec2.plugin.model.ModelAlternative a2) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public int getRealization() { return 0; }
    public int getLifecycle() { return 0; }
    public int getEvent() { return 0; }
}
