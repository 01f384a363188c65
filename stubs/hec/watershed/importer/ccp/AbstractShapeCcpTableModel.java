/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Imports the points of a point shapefile layer as computation points:
 * named from the chosen field, each is snapped to the nearest reach of the stream alignment (its
 * stream, coordinate and station along that reach).
 */
package hec.watershed.importer.ccp;

public class AbstractShapeCcpTableModel extends hec.map.aishape.ShapeImportTableModel {
    hec.map.aishape.AiShapeMap source;
    int nameIndex = -1;
    hec.watershed.model.ComputationPointContainer ccps;
    hec.map.streamAlignment.StreamAlignmentIfc alignment;
    public AbstractShapeCcpTableModel() {}
    public AbstractShapeCcpTableModel(rma.swing.RmaJTable a0) {}
    public boolean importShapes(double a0) {
        if (source == null || ccps == null) return false;
        for (java.lang.Object o : source.getShapes()) {
            if (!(o instanceof hec.map.aishape.AiShapePoint)) continue;
            hec.map.aishape.AiShapePoint p = (hec.map.aishape.AiShapePoint) o;
            hec.map.WorldPt wpt = p.getReferencePt();
            java.lang.String name = nameIndex >= 0 ? p.getAttribute().getField(nameIndex).toString().trim() : null;
            hec.watershed.model.ComputationPoint ccp = ccps.addCompPt(wpt, false, name, "");
            hec.map.WorldPt on = new hec.map.WorldPt();
            hec.model.StreamElement reach = alignment == null || ccp == null ? null : alignment.findNearestReach(wpt, on);
            if (reach == null) continue;
            double coord = reach.getCoordByLocation(on);
            ccp.setStreamName(reach.getName());
            ccp.setStreamId(reach.getIndex());
            ccp.setStreamCoord(coord);
            ccp.setStreamStation(reach.getStationByCoord(coord));
            ccp.setSnapToStream(true);
        }
        return true;
    }
}
