/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The colours a feature layer's glyph (GtFeatureGlyph) draws in: the
 * default colour for points and polygons' inside, the default line colour for lines and outlines.
 */
package hec.map.gtfeature;

public class GtFeatureGlyphDataRecord extends hec.map.GlyphDataRecord {
    private java.awt.Color defaultColor = java.awt.Color.gray;
    private java.awt.Color defaultLineColor = java.awt.Color.darkGray;
    public GtFeatureGlyphDataRecord() {}
    public void setDefaultColor(java.awt.Color value) { defaultColor = value; }
    public void setDefaultLineColor(java.awt.Color value) { defaultLineColor = value; }
    public java.awt.Color getDefaultColor() { return defaultColor; }
    public java.awt.Color getDefaultLineColor() { return defaultLineColor; }
}
