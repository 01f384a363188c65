package hec2.rts.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ArchiveFilePanel extends javax.swing.JPanel {
    public ArchiveFilePanel() {}
    public ArchiveFilePanel(javax.swing.JFileChooser a0) {}
}
