/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A set of time-series (gage) icons: a project manager kept in its own
 * text file (readData reads it, saveData writes it), one record a line, the lines after an icon
 * being its own:
 *   Icon=<name>|<easting>|<northing>|<description>
 *   DataSet=<DSS file>|<DSS pathname>|<layer, default the pathname's C part>|<active: true/false>
 *   Script=<menu name>|<script file>|<tab names, comma separated>|<arguments>
 *   Photo=<image file>|<tab names, comma separated (none: every tab)>
 * Lines starting with # are comments, and an icon whose easting or northing is no number is
 * skipped with its lines, as other malformed lines are; files not given with a folder are in the
 * icon file's folder. It is a map object (its extent covers its icons) drawn by IconGlyph; the
 * tab (mode) and icon type a glyph last acted in are kept as the current ones. A change to an icon
 * marks the set modified (saved with the watershed) and draws the map windows again.
 */
package hec.iconlocationset.model;

public class IconLocationSet implements com.rma.model.Manager, hec.map.MapObjectInterface {
    public IconLocationSet() {}
    private java.lang.String name;
    private java.lang.String description;
    private com.rma.io.RmaFile file;
    private com.rma.model.Project project;
    private boolean modified;
    private hec.iconlocationset.cookies.Mode currentMode;
    private java.lang.String currentIconType;
    private final java.util.List<IconNode> iconNodes = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void setName(java.lang.String name) { this.name = name; }
    public java.lang.String getName() { return name; }
    public java.lang.String getDescription() { return description; }
    public void setDescription(java.lang.String description) { this.description = description; }
    public void setFile(com.rma.io.RmaFile file) { this.file = file; }
    public com.rma.io.RmaFile getFile() { return file; }
    public com.rma.model.Project getProject() { return project; }
    public void setProject(com.rma.model.Project project) { this.project = project; }
    public boolean isModified() { return modified; }
    /** Marks the set changed; a change also draws the map windows again. */
    public void setModified(boolean value) {
        modified = value;
        if (value && com.rma.client.Browser.getBrowserFrame() != null) {
            for (java.lang.Object m : com.rma.client.Browser.getBrowserFrame().getMapSchematicList()) ((com.rma.client.MapSchematic) m).paintMap();
        }
    }
    /** The sources of the icons' data other than DSS files: none here. */
    public java.util.List getDataSourceList() { return new java.util.ArrayList<>(); }
    public boolean isCurrentMode(hec.iconlocationset.cookies.Mode mode) { return currentMode == mode; }
    public void setCurrentModule(hec.iconlocationset.cookies.Mode mode) { currentMode = mode; }
    public void setCurrentIconType(java.lang.String iconType) { currentIconType = iconType; }
    public java.util.List getIconNodes() { return iconNodes; }
    /** The icon of that name (null when none is). */
    public java.lang.Object findNode(java.lang.String name) {
        for (IconNode n : iconNodes) if (n.getName() != null && n.getName().equals(name)) return n;
        return null;
    }
    /** Adds an icon to the set. */
    public void addNode(IconNode node) {
        node.setIconLocationSet(this);
        iconNodes.add(node);
        setModified(true);
    }
    /** Takes an icon out of the set. */
    public void removeNode(IconNode node) {
        if (iconNodes.remove(node)) setModified(true);
    }
    /** The layers of the icons' data sets, sorted. */
    public java.util.List getAllLayers() {
        java.util.Set<java.lang.String> layers = new java.util.TreeSet<>();
        for (IconNode n : iconNodes) for (java.lang.Object d : n.getDataNameList()) layers.add(((TsDataSetName) d).getLayer());
        return new java.util.ArrayList<>(layers);
    }
    /** What the icons cover. */
    public hec.map.WorldRect getExtent() {
        hec.map.WorldRect r = new hec.map.WorldRect();
        for (IconNode n : iconNodes) r.growToPoint(n.getLocation());
        return iconNodes.isEmpty() ? null : r;
    }
    /** The folder of the icon file. */
    java.io.File folder() { return file == null ? new java.io.File(".") : new java.io.File(file.getPath()).getAbsoluteFile().getParentFile(); }
    /** Reads the icons from the file (false when it cannot be read). */
    public boolean readData() {
        if (file == null) return false;
        java.util.List<java.lang.String> lines;
        try {
            lines = java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file.getPath()));
        } catch (java.io.IOException e) {
            return false;
        }
        java.util.List<IconNode> read = new java.util.ArrayList<>();
        IconNode node = null;
        for (java.lang.String line : lines) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            java.lang.String key = line.substring(0, eq).trim();
            java.lang.String[] f = (line.substring(eq + 1) + "|||").split("\\|", -1);
            if ("Icon".equals(key)) {
                hec.map.WorldPt at = new hec.map.WorldPt(rma.util.RMAIO.parseDouble(f[1]), rma.util.RMAIO.parseDouble(f[2]));
                node = null;
                if (!java.lang.Double.isFinite(at.e) || !java.lang.Double.isFinite(at.n)) continue;
                node = new IconNode();
                node.setName(f[0].trim());
                node.setLocation(at);
                node.setDescription(f[3]);
                read.add(node);
            } else if (node != null && "DataSet".equals(key)) {
                node.getDataNameList().add(new TsDataSetName(this, f[0].trim(), f[1].trim(), f[2].trim(), !"false".equalsIgnoreCase(f[3].trim())));
            } else if (node != null && "Script".equals(key)) {
                hec.script.ScriptInfo si = new hec.script.ScriptInfo();
                si.displayName = f[0].trim();
                si.script = resolve(f[1].trim());
                si.modeNames = f[2].trim().isEmpty() ? new java.lang.String[0] : f[2].trim().split("\\s*,\\s*");
                si.arguments = f[3];
                node.getScriptInfoList().add(si);
            } else if (node != null && "Photo".equals(key)) {
                node.addPhoto(f[0].trim(), f[1].trim());
            }
        }
        for (IconNode n : read) n.setIconLocationSet(this);
        iconNodes.clear();
        iconNodes.addAll(read);
        modified = false;
        return true;
    }
    /** Writes the icons to the file. */
    public boolean saveData() {
        if (file == null) return false;
        java.util.List<java.lang.String> out = new java.util.ArrayList<>();
        out.add("# " + (name == null ? "Time Series Icons" : name) + ": Icon=name|easting|northing|description, then its DataSet=, Script= and Photo= lines");
        for (IconNode n : iconNodes) {
            out.add("Icon=" + n.getName() + "|" + n.getLocation().e + "|" + n.getLocation().n + "|" + (n.getDescription() == null ? "" : n.getDescription()));
            for (java.lang.Object d : n.getDataNameList()) {
                TsDataSetName ds = (TsDataSetName) d;
                out.add("DataSet=" + ds.getFileText() + "|" + ds.getPathname() + "|" + ds.getLayer() + "|" + ds.isActive());
            }
            java.lang.String here = folder().getPath() + java.io.File.separator;
            for (java.lang.Object s : n.getScriptInfoList()) {
                hec.script.ScriptInfo si = (hec.script.ScriptInfo) s;
                java.lang.String script = si.script != null && si.script.startsWith(here) ? si.script.substring(here.length()) : si.script;
                out.add("Script=" + si.displayName + "|" + script + "|" + java.lang.String.join(",", si.modeNames) + "|" + (si.arguments == null ? "" : si.arguments));
            }
            for (java.lang.String[] p : n.getPhotos()) out.add("Photo=" + p[0] + "|" + p[1]);
        }
        try {
            java.nio.file.Path path = java.nio.file.Paths.get(file.getPath());
            if (path.getParent() != null) java.nio.file.Files.createDirectories(path.getParent());
            java.nio.file.Files.write(path, out);
        } catch (java.io.IOException e) {
            java.util.logging.Logger.getLogger(IconLocationSet.class.getName()).log(java.util.logging.Level.WARNING, "Cannot write " + file, e);
            return false;
        }
        modified = false;
        return true;
    }
    /** The file named in the icon file: as given when it has a folder, else in the icon file's folder. */
    java.lang.String resolve(java.lang.String f) {
        return f.isEmpty() || new java.io.File(f).isAbsolute() ? f : new java.io.File(folder(), f).getPath();
    }
}
