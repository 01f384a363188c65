package hec2.boundaries.ui.calculator;

// Written from its callers only so that they compile: no job reaches them.
public interface FieldCalculatorController {
    /**
     * By default listener registration does nothing, and the getters below return null unless an
     * implementation overrides them.
     */
    public default void addPropertyChangeListener(java.beans.PropertyChangeListener a0) {}
    public default void removePropertyChangeListener(java.beans.PropertyChangeListener a0) {}
    public default javax.swing.JComponent getComponent() { return null; }
    public default rma.util.lookup.Lookup getLookup() { return null; }
    public default java.lang.String getName() { return null; }
    public default void setBoundary(hec2.boundaries.model.Boundary a0) {}
}
