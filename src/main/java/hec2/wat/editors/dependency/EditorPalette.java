package hec2.wat.editors.dependency;

// TODO gap: written from its callers; give it its real behaviour
public class EditorPalette extends javax.swing.JPanel {
    public EditorPalette() {}
    public void addEdgeTemplate(java.lang.String a0, javax.swing.ImageIcon a1, java.lang.String a2, int a3, int a4, java.lang.String a5) {}
}
