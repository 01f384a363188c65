package hec2.fia.util.shapefile;

// TODO gap: written from its callers; give it its real behaviour
public class ShapefileEditorPanel extends javax.swing.JPanel {
    public ShapefileEditorPanel(com.rma.io.RmaFile shapefile, String[] columnNames) throws java.io.IOException {}
    public ShapefileEditorPanel(com.rma.io.RmaFile shapefile, String[] columnNames,
            rma.swing.table.RmaCellEditor[] editors, rma.swing.table.RmaCellRenderer[] renderers) throws java.io.IOException {}
    public void savePanel() throws java.io.IOException {}
    public void close() {}
}
