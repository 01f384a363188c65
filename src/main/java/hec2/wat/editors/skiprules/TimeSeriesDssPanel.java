package hec2.wat.editors.skiprules;

// TODO gap: written from its callers; give it its real behaviour
public class TimeSeriesDssPanel extends javax.swing.JPanel {
    public TimeSeriesDssPanel() {}
    public void fillPanel(hec2.wat.model.skipRules.TimeSeriesOperator a0) {}
    public void savePanel() {}
}
