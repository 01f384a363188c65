package hec2.fia.util;

// TODO gap: written from its callers; give it its real behaviour
public class GridFileTypesFactory {
    public GridFileTypesFactory() {}
    public static hec2.fia.util.GridFileTypesFactory getDefault() { return null; }
    public java.util.List getFileFilters() { return null; }
    public javax.swing.filechooser.FileFilter getDefaultFileFilter() { return null; }
}
