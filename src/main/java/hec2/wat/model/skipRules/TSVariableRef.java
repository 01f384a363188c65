package hec2.wat.model.skipRules;

// TODO gap: written from its callers; give it its real behaviour
public class TSVariableRef extends hec2.rts.skiprules.model.TSVariableRef {
    public TSVariableRef() {}
}
