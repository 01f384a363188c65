package hec2.watershed.model;

// TODO gap: written from its callers; give it its real behaviour
public interface StudyRegionManager {
    public default hec.watershed.model.StudyRegion findRegion(hec.map.WorldPt a0, double a1) { return null; }
}
