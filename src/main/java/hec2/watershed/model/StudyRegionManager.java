package hec2.watershed.model;

/** A list of study regions that finds the region at a point. */
public interface StudyRegionManager {
    /** The region holding the point, within the tolerance; null when there is none. */
    public hec.watershed.model.StudyRegion findRegion(hec.map.WorldPt a0, double a1);
}
