/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An impact area keeps its region, description,
 * auto-station flags, its stream (id, the index of its reach, -1 without one; name), its index,
 * begin and end stations and its bank of the stream (setBank: 1 or 2 by its side, from
 * ImpactAreaManager.addImpactArea; getBank); its colour is the one the study's map draws impact
 * areas in (orange), also its region's colour (as exported). Other bodies do nothing useful: they
 * return defaults (0, false, null).
 */
package hec.watershed.model;

public class ImpactArea extends hec.watershed.model.StudyRegion {
    private hec.map.WorldRegion region;
    private java.lang.String description;
    private boolean autoIndexStation;
    private boolean autoBeginStation;
    private boolean autoEndStation;
    public ImpactArea() {}
    public hec.map.WorldRegion getRegion() { return region; }
    public java.awt.Color getColor() { return java.awt.Color.orange; }
    public java.awt.Color getRegionColor(int a0) { return getColor(); }
    public java.lang.String getDescription() { return description; }
    public void addObserver(java.util.Observer a0) {}
    public void addPropertyChangeListener(java.beans.PropertyChangeListener a0) {}
    public void setIgnoreModifiedEvents(boolean a0) {}
    public void setRegion(hec.map.WorldRegion region) { this.region = region; }
    /** The centre of the region's bounds (null without a region). */
    public hec.map.WorldPt getReferencePt() { return region != null && !region.pts.isEmpty() ? region.getWorldRectBounds().getCenterPoint() : null; }
    private int bank;
    public void setBank(int value) { bank = value; }
    public int getBank() { return bank; }
    public boolean getAutoIndexStation() { return autoIndexStation; }
    public void setAutoIndexStation(boolean autoIndexStation) { this.autoIndexStation = autoIndexStation; }
    private double indexStation;
    private double beginStation;
    private double endStation;
    public void setIndexStation(double value) { indexStation = value; }
    public boolean getAutoBeginStation() { return autoBeginStation; }
    public void setAutoBeginStation(boolean autoBeginStation) { this.autoBeginStation = autoBeginStation; }
    public void setBeginStation(double value) { beginStation = value; }
    public boolean getAutoEndStation() { return autoEndStation; }
    public void setAutoEndStation(boolean autoEndStation) { this.autoEndStation = autoEndStation; }
    public void setEndStation(double value) { endStation = value; }
    public void setDescription(java.lang.String description) { this.description = description; }
    public void updateComputationPoint() {}
    public void loadData() {}
    private int streamId = -1;
    private java.lang.String streamName;
    public void setStreamName(java.lang.String value) { streamName = value; }
    public int getStreamId() { return streamId; }
    /** The index of its reach (-1 without one). */
    public int getStreamIndex() { return streamId; }
    public void save() {}
    public java.lang.Object getLabelPosition() { return null; }
    public void setStreamId(int value) { streamId = value; }
    public java.lang.String getStreamName() { return streamName; }
    public hec.map.WorldPt getLabelPositionPoint() { return null; }
}
