package hec2.fia.agriculture.nass.ui;

// TODO gap: written from its callers; give it its real behaviour
public class NassImporterDialog {
    public NassImporterDialog() {}
    public NassImporterDialog(javax.swing.JFrame a0, boolean a1) {}
    public void setOutputDirectory(java.lang.String a0) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public void dispose() {}
    public java.util.List getSelectedCropRecords() { return null; }
    public java.lang.String getOutputFileName() { return null; }
    public java.lang.String getAgDataName() { return null; }
    public void setDefaultTargetCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem a0) {}
    public void setLocationRelativeTo(javax.swing.JFrame a0) {}
}
