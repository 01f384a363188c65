package hec2.rts.ui.iconmode;

// TODO gap: written from its callers; give it its real behaviour
public class DssBrowserListener extends javax.swing.JList {
    public DssBrowserListener() {}
    public void addPathnames(java.util.Vector a0) {}
    public void replacePathnames(java.util.Vector a0) {}
}
