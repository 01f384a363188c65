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
    public void setRegion(hec.map.WorldRegion a0) { this.region = a0; }
    /** The centre of the region's bounds (null without a region). */
    public hec.map.WorldPt getReferencePt() { return region != null && !region.pts.isEmpty() ? region.getWorldRectBounds().getCenterPoint() : null; }
    private int bank;
    public void setBank(int a0) { bank = a0; }
    public int getBank() { return bank; }
    public boolean getAutoIndexStation() { return autoIndexStation; }
    public void setAutoIndexStation(boolean a0) { this.autoIndexStation = a0; }
    private double indexStation;
    private double beginStation;
    private double endStation;
    public void setIndexStation(double a0) { indexStation = a0; }
    public boolean getAutoBeginStation() { return autoBeginStation; }
    public void setAutoBeginStation(boolean a0) { this.autoBeginStation = a0; }
    public void setBeginStation(double a0) { beginStation = a0; }
    public boolean getAutoEndStation() { return autoEndStation; }
    public void setAutoEndStation(boolean a0) { this.autoEndStation = a0; }
    public void setEndStation(double a0) { endStation = a0; }
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public void updateComputationPoint() {}
    public void loadData() {}
    private int streamId = -1;
    private java.lang.String streamName;
    public void setStreamName(java.lang.String a0) { streamName = a0; }
    public int getStreamId() { return streamId; }
    /** The index of its reach (-1 without one). */
    public int getStreamIndex() { return streamId; }
    public void save() {}
    public java.lang.Object getLabelPosition() { return null; }
    public void setStreamId(int a0) { streamId = a0; }
    public java.lang.String getStreamName() { return streamName; }
    public hec.map.WorldPt getLabelPositionPoint() { return null; }
}
