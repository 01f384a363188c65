package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class SelectEnsembleComputeMembersDlg {
    private boolean visible;
    public SelectEnsembleComputeMembersDlg() {}
    public SelectEnsembleComputeMembersDlg(java.lang.Object a0) {}
    public boolean isVisible() { return visible; }
    public void fillForm(hec2.rts.model.EnsembleForecastRun a0) {}
    public void setVisible(boolean a0) { this.visible = a0; }
}
