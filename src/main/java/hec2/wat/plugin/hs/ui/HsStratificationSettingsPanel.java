package hec2.wat.plugin.hs.ui;

// TODO gap: written from its callers; give it its real behaviour
public class HsStratificationSettingsPanel extends javax.swing.JPanel {
    public HsStratificationSettingsPanel() {}
    public HsStratificationSettingsPanel(rma.swing.RmaJDialog a0, java.beans.PropertyChangeListener a1) {}
    public void fillPanel(hec2.wat.plugin.stratification.StratificationSettingsProvider a0) {}
}
