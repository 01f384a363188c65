/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A reach is found by its index among the
 * alignment's elements (getReach); the other bodies return defaults (0, false, null).
 */
package hec.map.streamAlignment;

public interface StreamAlignmentIfc {
    public default hec.model.StreamElement findNearestReach(java.lang.Object a0, hec.map.WorldPt a1) { return null; }
    public default java.lang.String getName() { return null; }
    public default void deleteAll() {}
    public default void setModified(boolean a0) {}
    public default hec.model.StreamElement findReach(java.lang.Object a0) { return null; }
    public default hec.model.StreamElement getReach(int reachId) {
        java.util.List<?> reaches = getElementVector();
        for (java.lang.Object r : reaches != null ? reaches : java.util.Collections.emptyList()) if (((hec.model.StreamElement) r).getIndex() == reachId) return (hec.model.StreamElement) r;
        return null;
    }
    public default hec.model.StreamElement findNearestReach(hec.map.WorldPt a0, hec.map.WorldPt a1) { return null; }
    public default hec.model.StreamElement createReach(hec.model.StreamPolyLine a0, int a1) { return null; }
    public default void connectAlignment(double a0) {}
    public default java.lang.Object getMapTools() { return null; }
    public default com.rma.io.RmaFile getFile() { return null; }
    public default void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) {}
    public default <R extends java.util.List> R getElementVector() { return null; }
    public default hec.model.StreamElement findReach(hec.map.WorldPt a0, double a1) { return null; }
}
