/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A map's path (and file) and the display
 * record (GlyphDataRecord) its layer is drawn with; the other setters keep nothing.
 */
package hec.map;

public class MapIdentifier {
    private java.lang.String path;
    public MapIdentifier() {}
    /** From a path, an Identifier (its path) or another MapIdentifier (a copy of its path). */
    public MapIdentifier(java.lang.Object source) {
        if (source instanceof MapIdentifier) path = ((MapIdentifier) source).getPath();
        else if (source instanceof hec.io.Identifier) path = ((hec.io.Identifier) source).getPath();
        else if (source != null) path = source.toString();
    }
    public MapIdentifier(java.lang.String mapPath, java.lang.Object file) { path = file instanceof java.io.File ? ((java.io.File) file).getPath() : mapPath; }
    public java.io.File getFile() { return path != null ? new com.rma.io.RmaFile(path) : null; }
    public java.lang.String getPath() { return path; }
    public void setClassName(java.lang.Object a0) {}
    private hec.map.GlyphDataRecord glyphDataRecord;
    public void setGlyphDataRecord(hec.map.GlyphDataRecord glyphDataRecord) { this.glyphDataRecord = glyphDataRecord; }
    public hec.map.GlyphDataRecord getGlyphDataRecord() { return glyphDataRecord; }
    public void setIsManager(boolean a0) {}
    public void setMapShown(boolean a0) {}
    public void setName(java.lang.String a0) {}
    public void setIsBackground(boolean a0) {}
    public void setFile(com.rma.io.RmaFile a0) {}
    public void setIdentifier(hec.map.MapIdentifier a0) {}
    public void clearGlyphShownFlags() {}
    public void setPath(java.lang.String path) { this.path = path; }
}
