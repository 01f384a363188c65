package hec2.fia.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AgricultureGridSeasonalDataDialog {
    public AgricultureGridSeasonalDataDialog() {}
    public AgricultureGridSeasonalDataDialog(java.lang.Object a0, boolean a1) {}
    public void setData(hec2.fia.model.AgricultureGridCrop a0) {}
    public void setVisible(boolean a0) {}
}
