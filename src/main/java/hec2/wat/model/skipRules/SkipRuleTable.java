package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class SkipRuleTable {
    public SkipRuleTable() {}
}
