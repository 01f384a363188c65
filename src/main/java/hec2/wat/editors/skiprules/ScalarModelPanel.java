package hec2.wat.editors.skiprules;

// TODO gap: written from its callers; give it its real behaviour
public class ScalarModelPanel {
    public ScalarModelPanel() {}
    public void fillPanel(hec2.wat.model.skipRules.ScalarOperator a0) {}
    public void savePanel() {}
}
