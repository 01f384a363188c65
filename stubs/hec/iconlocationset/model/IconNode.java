/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.model;

public class IconNode {
    public static java.lang.String[] IconTypes;
    public static java.lang.String[] SelectableIconTypes;
    private java.lang.String name;
    private java.lang.String description;
    public IconNode() {}
    public java.lang.String getName() { return name; }
    public java.util.List getActiveDataNameList() { return null; }
    public java.util.List getAllValidDataNameList() { return null; }
    public java.util.List getScriptInfoList() { return null; }
    public boolean hasPhotos() { return false; }
    public java.util.List getPhotoNameList(java.lang.String a0) { return null; }
    public javax.swing.Icon getIcon() { return null; }
    public void setShowValues(boolean[] a0) {}
    public java.util.List getDataNameList() { return null; }
    public java.lang.String getDescription() { return description; }
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public void setName(java.lang.String a0) { this.name = a0; }
    public void setPhotoIconName(java.lang.String a0) {}
    public void setDirty(boolean a0, boolean a1) {}
    public void showPhoto(java.lang.String a0, boolean a1) {}

    public static class IconTypes {
        public IconTypes() {}
        public int size() { return 0; }
        public void set(int a0, int a1) {}
    }
}
