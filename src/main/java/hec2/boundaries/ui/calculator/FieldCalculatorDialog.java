package hec2.boundaries.ui.calculator;

// Written from its callers only so that they compile: no job reaches them.
public class FieldCalculatorDialog {
    public FieldCalculatorDialog() {}
    public FieldCalculatorDialog(javax.swing.JFrame a0, boolean a1) {}
    public void setLocationRelativeTo(javax.swing.JFrame a0) {}
    /**
     * Takes any object and keeps nothing; setVisible shows no window either.
     */
    public void setBoundaryProvider(java.lang.Object a0) {}
    public void setVisible(boolean a0) {}

    public interface BoundaryProvider {
    }
}
