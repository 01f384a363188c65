package hec2.fia.agriculture.agricultureapi.ui;

// TODO gap: written from its callers; give it its real behaviour
public class CropTabulatePanel extends javax.swing.JPanel {
    public CropTabulatePanel() {}
    public void setData(hec2.fia.agriculture.agricultureapi.model.Crop a0) {}
}
