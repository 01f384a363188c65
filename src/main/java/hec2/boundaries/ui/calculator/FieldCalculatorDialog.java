package hec2.boundaries.ui.calculator;

// TODO gap: written from its callers; give it its real behaviour
public class FieldCalculatorDialog {
    public FieldCalculatorDialog() {}
    public FieldCalculatorDialog(javax.swing.JFrame a0, boolean a1) {}
    public void setLocationRelativeTo(javax.swing.JFrame a0) {}
    public void setBoundaryProvider(java.lang.Object a0) {}
    public void setVisible(boolean a0) {}

    public interface BoundaryProvider {
    }
}
