package hec2.wat.editors;

// TODO gap: written from its callers; give it its real behaviour
public class WatComputeProgressDialog extends com.rma.editors.ComputeProgressDialog {
    public WatComputeProgressDialog() {}
    public WatComputeProgressDialog(java.lang.Object a0, hec2.wat.model.WatSimulation a1, java.lang.Object a2, boolean a3) {}
    public WatComputeProgressDialog(java.lang.Object a0, hec2.wat.model.WatSimulation a1, hec2.plugin.model.ModelAlternative a2, boolean a3, boolean a4) {}
    public void compute() {}
}
