package hec2.rts.ui;

// Only lets callers that no job reaches compile.
public class ShortcutsAccessory extends javax.swing.JPanel {
    public ShortcutsAccessory() {}
    /**
     * Both arguments are ignored and nothing is added to the panel.
     */
    public ShortcutsAccessory(javax.swing.JFileChooser a0, java.lang.String a1) {}
}
