package hec2.fia.alternative.ui;

// TODO gap: written from its callers; give it its real behaviour
public class EcamAlterantivePanel extends javax.swing.JPanel {
    public EcamAlterantivePanel() {}
    public void enableECAM(boolean a0) {}
}
