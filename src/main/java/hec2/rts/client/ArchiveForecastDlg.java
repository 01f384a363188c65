package hec2.rts.client;

// TODO gap: written from its callers; give it its real behaviour
public class ArchiveForecastDlg {
    private java.lang.String text;
    public ArchiveForecastDlg() {}
    public ArchiveForecastDlg(java.lang.Object a0, boolean a1) {}
    public void fillForm(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) {}
    public void setTitle(java.lang.String a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.String getText() { return text; }
    public java.lang.String getFolder() { return null; }
    public void setText(java.lang.String a0) { this.text = a0; }
}
