package hec2.fia.ui.hazus;

// TODO gap: written from its callers; give it its real behaviour
public class HazusFileChooserField extends javax.swing.JFileChooser {
    private java.lang.String text;
    public HazusFileChooserField() {}
    public void setFilters(java.util.List a0) {}
    public java.lang.String getText() { return text; }
    public void setText(java.lang.String a0) { this.text = a0; }
    public void setSelectedFilter(javax.swing.filechooser.FileFilter a0) {}
}
