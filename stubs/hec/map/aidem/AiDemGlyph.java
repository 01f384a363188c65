/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * glyph the map glyph factory makes for a grid (AiDemBaseMap), the inner glyph of FIA's terrain and
 * depth-grid layers. It answers the grid's minimum, maximum and no-data value and its value under a
 * point of the map panel, and draws the grid's cells over its extent in the colours of its display
 * record's colour contour (the glyph's record, else its map identifier's; a contour without a range
 * is given the grid's), no-data cells left clear.
 */
package hec.map.aidem;

public class AiDemGlyph extends hec.map.MapGlyph implements hec.map.ElevationGlyph {
    public AiDemGlyph(hec.map.MapPanel mapPanel, AiDemBaseMap demMap) { super(mapPanel, demMap); }
    private AiDemBaseMap grid() { return (AiDemBaseMap) getMap(); }
    public double getMaximumElevation() { return grid().getMaximumElevation(); }
    public double getMinimumElevation() { return grid().getMinimumElevation(); }
    public double getNoDataValue() { return grid().getNoDataValue(); }
    /** The grid's value under the panel's point (the no-data value off the grid). */
    public float getElevationAt(int x, int y) {
        hec.map.WorldPt wp = transformPointToWorld(new hec.map.LocalPt(x, y));
        if (wp == null) return (float) getNoDataValue();
        return grid().getElevation(transformPoint(wp, hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), grid().getCoordinateReferenceSystem()));
    }
    public void draw(java.awt.Graphics g, hec.map.MapScale scale) {
        AiDemBaseMap grid = grid();
        hec.map.GlyphDataRecord rec = getDataRecord() != null ? getDataRecord() : grid.getMapIdentifier() != null ? grid.getMapIdentifier().getGlyphDataRecord() : null;
        rma.util.ColorContour cc = rec != null && rec.getColorContour() != null ? rec.getColorContour() : new rma.util.ColorContour();
        grid.value(0, 0); // loads the cells
        hec.map.WorldRect r = transformRect(grid.getExtent());
        if (grid.cells == null || r == null) return;
        if (!(cc.getMaxValue() > cc.getMinValue())) {
            cc.setMinValue(grid.getMinimumElevation());
            cc.setMaxValue(grid.getMaximumElevation());
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(grid.ncols, grid.nrows, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < grid.cells.length; i++) {
            float v = grid.cells[i];
            if (v != (float) grid.noData && !java.lang.Float.isNaN(v)) image.setRGB(i % grid.ncols, i / grid.ncols, cc.getRGB(v, 1.0));
        }
        hec.map.LocalRect lr = scale.wr2lr(r);
        g.drawImage(image, lr.l, lr.t, lr.r, lr.b, 0, 0, grid.ncols, grid.nrows, null);
    }
}
