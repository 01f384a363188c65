package hec2.fia.alternative.ui;

// TODO gap: written from its callers; give it its real behaviour
public class UncertaintyManagerAlternativePanel extends javax.swing.JPanel {
    public static java.lang.String tabName;
    public UncertaintyManagerAlternativePanel() {}
    public void enableUncertaintyPanel(boolean a0) {}
}
