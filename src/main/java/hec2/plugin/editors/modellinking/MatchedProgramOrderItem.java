package hec2.plugin.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class MatchedProgramOrderItem {
    public hec2.model.ProgramOrderItem poi;
    public hec2.plugin.model.ModelAlternative mAlt;
    public MatchedProgramOrderItem() {}
    public MatchedProgramOrderItem(hec2.model.ProgramOrderItem a0, hec2.plugin.model.ModelAlternative a1) { poi = a0; mAlt = a1; }
}
