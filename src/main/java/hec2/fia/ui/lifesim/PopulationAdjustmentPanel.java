package hec2.fia.ui.lifesim;

// TODO gap: written from its callers; give it its real behaviour
public class PopulationAdjustmentPanel extends javax.swing.JPanel {
    public PopulationAdjustmentPanel() {}
    public void setData(hec2.fia.model.ImpactArea2 a0) {}
    public void fillPanel() {}
    public boolean savePanel() { return false; }
}
