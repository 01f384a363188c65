package hec2.fia.ui.lifesim;

// TODO gap: written from its callers; give it its real behaviour
public class AdditionalParametersDialog {
    public AdditionalParametersDialog() {}
    public AdditionalParametersDialog(java.lang.Object a0, boolean a1) {}
    public void setData(hec2.fia.model.lifesim.AdditionalParameters a0) {}
    public void setLocationRelativeTo(hec2.fia.ui.lifesim.WarningMobilizationPanel a0) {}
    public void pack() {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
}
