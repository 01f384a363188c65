package hec2.wat.editors.skiprules;

// TODO gap: written from its callers; give it its real behaviour
public class LogicalExpressionPanel extends javax.swing.JPanel implements hec2.wat.editors.skiprules.SkipEditorPanel {
    public LogicalExpressionPanel() {}
    public void setSimulation(hec2.wat.model.FrmSimulation a0) {}
    public void setModelAlternative(hec2.plugin.model.ModelAlternative a0, int a1) {}
    public boolean savePanel() { return false; }
    public void fillPanel(hec2.rts.skiprules.model.SkipRuleTable a0, hec2.rts.skiprules.model.SkipRuleTableEntry a1) {}
}
