package hec2.wat.ui;

// TODO gap: written from its callers; give it its real behaviour
public class SelectSimulationDlg {
    public SelectSimulationDlg() {}
    public SelectSimulationDlg(java.lang.Object a0) {}
    public void setVisible(boolean a0) {}
}
