/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A data set of a time-series icon: a DSS file (as the icon file
 * names it; filename() is the file it names) and pathname, the layer it is shown in (by default
 * the pathname's C part) and whether it is active (its layer turned on). A name that is no DSS
 * pathname (no leading "/") is a CWMS time-series id.
 */
package hec.iconlocationset.model;

public class TsDataSetName {
    public codebase.Field4double modules;
    public hec.iconlocationset.model.IconNode.IconTypes iconTypes;
    private IconLocationSet set;
    private java.lang.String file = "";
    private java.lang.String pathname = "";
    private java.lang.String layer = "";
    private boolean active = true;
    public TsDataSetName() {}
    public TsDataSetName(IconLocationSet iconSet, java.lang.String file, java.lang.String pathname, java.lang.String layer, boolean active) {
        set = iconSet;
        this.file = file;
        this.pathname = pathname;
        this.layer = layer;
        this.active = active;
    }
    public boolean hasBeenSet() { return !pathname.isEmpty(); }
    /** The file and pathname, joined as hec.heclib.dss.DSSPathAndFilename reads them. */
    public java.lang.Object combinedPathAndFilename() { return filename() + "\u0001" + pathname; }
    public boolean isCwmsTsId() { return hasBeenSet() && !pathname.startsWith("/"); }
    public java.lang.String getPathname() { return pathname; }
    public void getIconType(java.lang.String a0) {}
    public hec.serversuite.data.CwmsAuthenticationSource getCwmsAuthenticationSource() { return null; }
    /** The DSS file (a file named without folder is in the icon file's folder). */
    public java.lang.String filename() { return set != null ? set.resolve(file) : file; }
    /** The DSS file as the icon file names it. */
    public java.lang.String getFileText() { return file; }
    public java.lang.String getLayer() { return layer.isEmpty() ? new hec.heclib.dss.DSSPathname(pathname).cPart() : layer; }
    public boolean isActive() { return active; }
    public void setActive(boolean value) { active = value; }
    @Override public java.lang.String toString() { return filename() + ":" + pathname; }
}
