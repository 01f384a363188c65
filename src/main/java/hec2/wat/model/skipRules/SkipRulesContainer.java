package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class SkipRulesContainer extends hec2.rts.skiprules.model.SkipRulesContainer {
    public SkipRulesContainer() {}
    public boolean evaluate(hec2.wat.model.FrmSimulation a0, java.lang.String a1) { return true; }
}
