package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class SkipRuleTableEntryFactory {
    public SkipRuleTableEntryFactory() {}
    public static java.lang.String getTypeForRule(hec2.wat.model.skipRules.CommentTableEntry a0) { return null; }
}
