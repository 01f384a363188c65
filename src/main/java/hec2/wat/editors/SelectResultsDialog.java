package hec2.wat.editors;

// TODO gap: written from its callers; give it its real behaviour
public class SelectResultsDialog {
    public SelectResultsDialog() {}
    public SelectResultsDialog(java.lang.Object a0, hec2.wat.model.FrmSimulation a1) {}
    public void setVisible(boolean a0) {}
}
