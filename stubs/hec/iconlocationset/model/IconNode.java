/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A time-series icon of an IconLocationSet: its name, description and
 * map position, its DSS data sets (all, the valid ones: a pathname given, the active ones), the
 * scripts and photos offered in its popup on the tabs named, and the photo shown as its icon
 * (showPhoto opens the photo in a window). Renaming it, or marking it dirty, marks its set
 * modified.
 */
package hec.iconlocationset.model;

public class IconNode {
    public static java.lang.String[] IconTypes = {"Default", "QualityColorBar", "ThumbnailPlot"};
    public static java.lang.String[] SelectableIconTypes = {"Default", "QualityColorBar", "ThumbnailPlot"};
    private java.lang.String name;
    private java.lang.String description;
    private hec.map.WorldPt location = new hec.map.WorldPt();
    private IconLocationSet set;
    private final java.util.List<TsDataSetName> dataNames = new java.util.ArrayList<>();
    private final java.util.List<hec.script.ScriptInfo> scripts = new java.util.ArrayList<>();
    /** The photos: {image file, tab names}. */
    private final java.util.List<java.lang.String[]> photos = new java.util.ArrayList<>();
    private java.lang.String photoIconName;
    private boolean[] showValues;
    public IconNode() {}
    void setIconLocationSet(IconLocationSet value) { set = value; }
    public java.lang.String getName() { return name; }
    public hec.map.WorldPt getLocation() { return location; }
    /** Moves the icon to the map point. */
    public void setLocation(hec.map.WorldPt value) { location = new hec.map.WorldPt(value); setDirty(true, true); }
    /** The active data sets among the valid ones. */
    public java.util.List getActiveDataNameList() {
        java.util.List<TsDataSetName> out = new java.util.ArrayList<>();
        for (TsDataSetName d : dataNames) if (d.hasBeenSet() && d.isActive()) out.add(d);
        return out;
    }
    /** The data sets with a pathname. */
    public java.util.List getAllValidDataNameList() {
        java.util.List<TsDataSetName> out = new java.util.ArrayList<>();
        for (TsDataSetName d : dataNames) if (d.hasBeenSet()) out.add(d);
        return out;
    }
    public java.util.List getScriptInfoList() { return scripts; }
    public boolean hasPhotos() { return !photos.isEmpty(); }
    /** The names of the photos offered on the tab named (those naming no tab are offered on all). */
    public java.util.List getPhotoNameList(java.lang.String tabName) {
        java.util.List<java.lang.String> out = new java.util.ArrayList<>();
        for (java.lang.String[] p : photos) {
            if (p[1].isEmpty() || java.util.Arrays.stream(p[1].split("\\s*,\\s*")).anyMatch(m -> m.equalsIgnoreCase(tabName))) out.add(new java.io.File(p[0]).getName());
        }
        return out;
    }
    /** The photo file of that name (null when the icon has none). */
    private java.io.File photoFile(java.lang.String photoName) {
        for (java.lang.String[] p : photos) if (new java.io.File(p[0]).getName().equals(photoName)) return new java.io.File(set != null ? set.resolve(p[0]) : p[0]);
        return null;
    }
    /** The photo shown as the icon, null while the default icon is. */
    public javax.swing.Icon getIcon() {
        java.io.File f = photoIconName == null ? null : photoFile(photoIconName);
        return f == null ? null : new PhotoViewerIcon(f.getPath());
    }
    /** Which values are drawn beside the icon: as its tab's values combo lists them (_values). */
    public void setShowValues(boolean[] value) { showValues = value; }
    public boolean[] getShowValues() { return showValues; }
    /** Every data set of the icon. */
    public java.util.List getDataNameList() { return dataNames; }
    public java.lang.String getDescription() { return description; }
    public void setDescription(java.lang.String value) {
        boolean changed = !java.util.Objects.equals(description, value);
        description = value;
        if (changed) setDirty(true, true);
    }
    public void setName(java.lang.String value) {
        boolean changed = !java.util.Objects.equals(name, value);
        name = value;
        if (changed) setDirty(true, true);
    }
    public void setPhotoIconName(java.lang.String value) { photoIconName = value; }
    /** A changed icon marks its set modified. */
    public void setDirty(boolean dirty, boolean a1) { if (dirty && set != null) set.setModified(true); }
    /** Shows the photo in a window titled with its name. */
    public void showPhoto(java.lang.String photoName, boolean a1) {
        java.io.File f = photoFile(photoName);
        if (f == null) return;
        javax.swing.JFrame frame = new javax.swing.JFrame(name + ": " + photoName);
        frame.getContentPane().add(new javax.swing.JScrollPane(new javax.swing.JLabel(new javax.swing.ImageIcon(f.getPath()))));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
    /** Adds a photo (its image file and the tabs it is offered on). */
    public void addPhoto(java.lang.String file, java.lang.String modes) { photos.add(new java.lang.String[] {file, modes}); }
    public java.util.List<java.lang.String[]> getPhotos() { return photos; }
    @Override public java.lang.String toString() { return name; }

    public static class IconTypes {
        public IconTypes() {}
        public int size() { return 0; }
        public void set(int a0, int a1) {}
    }
}
