package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class SkipRulesContainer {
    public SkipRulesContainer() {}
    public void addComputeErrorMessage(java.lang.String a0) {}
    public void addComputeLogMessage(java.lang.String a0) {}
}
