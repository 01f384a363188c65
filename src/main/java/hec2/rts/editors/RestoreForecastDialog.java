package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class RestoreForecastDialog {
    public RestoreForecastDialog() {}
    public RestoreForecastDialog(java.lang.Object a0, boolean a1) {}
    public void fillForm(java.util.List a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.util.List getSelectedForecastsFolders() { return null; }
}
