package hec2.rts.skiprules.editors;

// TODO gap: written from its callers; give it its real behaviour
public class LogicalExpressionPanel extends javax.swing.JPanel implements hec2.rts.skiprules.editors.SkipEditorPanel {
    public LogicalExpressionPanel() {}
    public void setForecastRun(hec2.rts.model.ForecastRun a0) {}
    public void setModelAlternative(hec2.plugin.model.ModelAlternative a0, int a1) {}
    public boolean savePanel() { return false; }
    public void fillPanel(hec2.rts.skiprules.model.SkipRuleTable a0, hec2.rts.skiprules.model.SkipRuleTableEntry a1) {}
}
