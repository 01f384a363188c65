/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The map layer glyph the map glyph factory makes for a feature layer
 * (GtFeatureMapObject: FIA's shapefile layers, and the shapefile of its cross sections): it draws
 * the shapefile's points, lines and polygons as a shapefile layer's glyph does (AiShapeGlyph), in
 * the colours of its data record (GtFeatureGlyphDataRecord), and covers their extent.
 */
package hec.map.gtfeature;

public class GtFeatureGlyph extends hec.map.MapGlyph {
    private hec.map.aishape.AiShapeGlyph shapes;
    public GtFeatureGlyph() {}
    public GtFeatureGlyph(hec.map.MapPanel a0, GtFeatureMapObject a1) { super(a0, a1); }
    /** The glyph of the layer's shapefile read as shapes. */
    private hec.map.aishape.AiShapeGlyph shapes() {
        if (shapes == null && getMap() != null) shapes = new hec.map.aishape.AiShapeGlyph(getMapPanel(), new hec.map.aishape.AiShapeMap(getMap().getMapIdentifier()));
        return shapes;
    }
    public hec.map.WorldRect getBounds() { return shapes() != null ? shapes().getBounds() : null; }
    public void draw(java.awt.Graphics a0, hec.map.MapScale a1) {
        if (shapes() == null) return;
        GtFeatureGlyphDataRecord r = getDataRecord() instanceof GtFeatureGlyphDataRecord ? (GtFeatureGlyphDataRecord) getDataRecord() : new GtFeatureGlyphDataRecord();
        shapes().draw(a0, a1, r.getDefaultLineColor(), r.getDefaultColor());
    }
}
