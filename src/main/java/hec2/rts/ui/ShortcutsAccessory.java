package hec2.rts.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ShortcutsAccessory extends javax.swing.JPanel {
    public ShortcutsAccessory() {}
    public ShortcutsAccessory(javax.swing.JFileChooser a0, java.lang.String a1) {}
}
