package hec2.rts.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class IconTableCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer implements javax.swing.tree.TreeCellRenderer {
    public IconTableCellRenderer() {}
    public IconTableCellRenderer(java.lang.Object a0, javax.swing.tree.TreeCellRenderer a1) {}
}
