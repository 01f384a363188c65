/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.importer.ccp;

public class AbstractImportCcpsDialog {
    public hec.map.aishape.ShapeImportTableModel _tableModel;
    public rma.swing.RmaJTable _table;
    public AbstractImportCcpsDialog() {}
    public AbstractImportCcpsDialog(java.awt.Frame a0, boolean a1, java.util.List a2, hec.map.importer.ShapeSource a3, hec.map.streamAlignment.StreamAlignmentGlyph a4, hec.watershed.model.ComputationPointContainer a5, hec.map.aishape.stream.ShapeFileSelector a6) {}
    public void valueChanged(javax.swing.event.ListSelectionEvent a0) {}
    public void setCCPManager(hec.watershed.model.ComputationPointContainer a0) {}
    public void setLocationRelativeTo(java.lang.Object a0) {}
    public void setVisible(boolean a0) {}
    public void setTitle(java.lang.String a0) {}
    public void addImportCCPFinishedListener(hec.watershed.importer.ccp.AbstractImportCcpsDialog.ImportCCPFinshedListener a0) {}

    public static class ImportCCPFinshedListener {
        public ImportCCPFinshedListener() {}
    }
}
