/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The line shapes of one name joined in order into one polyline (the
 * same one each time: callers reverse it in place); the direction is only kept.
 */
package hec.map.aishape.stream;

public class OrderedShapeStream extends hec.map.aishape.ShapeImport {
    private java.lang.String userName;
    private java.lang.String type;
    private boolean backwards;
    private hec.model.StreamPolyLine line;
    public OrderedShapeStream() {}
    public OrderedShapeStream(java.lang.String path) { super(path); }
    public void setType(java.lang.String streamType) { type = streamType; }
    public boolean getImportShapes() { return super.getImportShapes(); }
    public void setUserName(java.lang.String userName) { this.userName = userName; }
    public java.lang.String getUserName() { return userName; }
    public hec.model.StreamPolyLine getStreamPolyLine() {
        if (line != null) return line;
        line = new hec.model.StreamPolyLine();
        for (java.lang.Object s : getShapes()) {
            if (!(s instanceof hec.map.aishape.AiShapeArc)) continue;
            for (java.lang.Object part : ((hec.map.aishape.AiShapeArc) s).getArcLines()) {
                for (java.lang.Object p : ((hec.map.WorldLine) part).pts) {
                    if (line.pts.isEmpty() || !line.pts.lastElement().equals(p)) line.pts.add(p);
                }
            }
        }
        return line;
    }
    public boolean isBackwards() { return backwards; }
    /** "Backward" or "Forward". */
    public void setDirection(java.lang.String direction) { backwards = "Backward".equalsIgnoreCase(direction); }
}
