/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.model;

public class IconLocationSet implements com.rma.model.Manager {
    public IconLocationSet() {}
    private java.lang.String name;
    private com.rma.io.RmaFile file;
    public void setName(java.lang.String a0) { this.name = a0; }
    public java.lang.String getName() { return name; }
    public void setFile(com.rma.io.RmaFile a0) { this.file = a0; }
    public com.rma.io.RmaFile getFile() { return file; }
    public java.util.List getDataSourceList() { return null; }
    public boolean isCurrentMode(hec.iconlocationset.cookies.Mode a0) { return false; }
    public void setCurrentModule(hec.iconlocationset.cookies.Mode a0) {}
    public void setCurrentIconType(java.lang.String a0) {}
    /** the set's icons: none until icons are placed (no icon editor here) */
    private final java.util.List<IconNode> iconNodes = new java.util.ArrayList<>();
    public java.util.List getIconNodes() { return iconNodes; }
    public java.lang.Object findNode(java.lang.String a0) { return null; }
    public boolean readData() { return false; }
    public java.util.List getAllLayers() { return null; }
}
