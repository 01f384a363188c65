package hec2.wat.reports;

// TODO gap: written from its callers; give it its real behaviour
public class ViewTextDlg {
    public ViewTextDlg() {}
    public ViewTextDlg(hec2.wat.reports.DataLocOptionsDialog a0, java.lang.String a1, java.lang.String a2) {}
    public void setVisible(boolean a0) {}
}
