/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A study of a project: its objects live in the project's data lists
 * (the container of the study's own list); it finds a reservoir by a point of its region, makes
 * numbered nodes, and makes reservoirs through the project's reservoir list (its
 * createReservoir, with the project's first stream alignment).
 */
package hec.watershed.model;

public class Study extends hec.model.DataObject implements hec.watershed.model.StudyIfc {
    private int nextNodeIndex;
    public Study() {}
    public hec.model.CommonDataListContainer getCommonDataListContainer() {
        return getDataList() != null ? getDataList().getCommonDataListContainer() : null;
    }
    private hec.model.CommonDataList list(java.lang.Class type) {
        hec.model.CommonDataListContainer c = getCommonDataListContainer();
        return c != null ? c.getCommonDataList(type.getName()) : null;
    }
    /** The project's first stream alignment. */
    public java.lang.Object getAlignment() {
        hec.model.CommonDataListContainer c = getCommonDataListContainer();
        java.util.List l = c instanceof com.rma.model.Project ? ((com.rma.model.Project) c).getManagerListForType(com.rma.model.StreamAlignmentContainer.class) : null;
        return l != null && !l.isEmpty() ? l.get(0) : null;
    }
    /** The first reservoir whose region holds the point. */
    public hec.watershed.model.Reservoir findReservoir(hec.map.WorldPt pt) {
        hec.model.CommonDataList l = list(Reservoir.class);
        hec.model.DataStruct[] all = l != null ? l.getObjectArray() : null;
        for (int i = 0; all != null && i < all.length; i++) {
            Reservoir r = (Reservoir) all[i];
            if (r.getRegion() != null && r.getRegion().contains(pt)) return r;
        }
        return null;
    }
    /** A new node at the point, numbered from 0 in the order made. */
    public hec.model.Node createNode(hec.map.WorldPt pt) {
        hec.model.Node n = new hec.model.Node(null, nextNodeIndex++);
        n.setName("Node " + n.getIndex());
        n.setLocation(pt);
        return n;
    }
    /** Hands on to the reservoir list's createReservoir(region, nodes, tolerance, name, description, alignment). */
    public hec.watershed.model.Reservoir createReservoir(hec.map.WorldRegion region, java.util.List<hec.model.Node> nodes, double tolerance, java.lang.String name, java.lang.String description) {
        hec.model.CommonDataList l = list(Reservoir.class);
        if (l == null) return null;
        try {
            return (Reservoir) l.getClass().getMethod("createReservoir", hec.map.WorldRegion.class, java.util.List.class, double.class, java.lang.String.class,
                java.lang.String.class, hec.map.streamAlignment.StreamAlignmentIfc.class).invoke(l, region, nodes, tolerance, name, description, getAlignment());
        } catch (java.lang.ReflectiveOperationException e) {
            return null;
        }
    }
}
