/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Hands on the wrapped
 * holder's points converted from that holder's coordinate system into the given one (unchanged
 * when either is unknown), with the holder's fields as they are.
 */
package hec.map;

public class TransformPointHolder implements hec.map.WorldPointHolder {
    private hec.map.WorldPointHolder holder;
    private hec.map.crs.CoordinateReferenceSystem crs;
    private hec.map.crs.Transform transform;
    public TransformPointHolder() {}
    public TransformPointHolder(hec.map.WorldPointHolder source, hec.map.crs.CoordinateReferenceSystem targetCrs) { holder = source; crs = targetCrs; }
    @Override public int getPointCount() { return holder.getPointCount(); }
    @Override public hec.map.WorldPt getPointAt(int index) {
        if (transform == null) transform = hec.map.crs.CRS.getDefault().findTransform(holder.getCoordinateReferenceSystem(), crs, true);
        hec.map.WorldPt p = holder.getPointAt(index);
        double[] out = transform.transform(p.e, p.n, null);
        return new hec.map.WorldPt(out[0], out[1]);
    }
    @Override public java.util.List<hec.map.aishape.AiShapeFieldDescriptor> getFieldDescriptors() { return holder.getFieldDescriptors(); }
    @Override public java.util.List<hec.map.aishape.Field> getFields(int index) { return holder.getFields(index); }
    @Override public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
}
