/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Imports computation points from a point shapefile layer (one of
 * those given, shapefiles or their glyphs on the map, or one chosen with "Select File..."): each
 * point becomes a computation point named from the chosen field and snapped to the nearest reach
 * of the stream alignment, through the table model the subclass makes (createTableModel).
 */
package hec.watershed.importer.ccp;

/**
 * A dialog that lists the given shape sources and refills the name-field choices from the selected
 * source's field descriptors. On Import it gives the chosen map, the name field's index, the
 * computation point container and the stream alignment to the table model that createTableModel
 * returns, which then does the import. Nothing is imported unless the selection is an AiShapeMap
 * (or a glyph of one) and that model is an AbstractShapeCcpTableModel. In this stub
 * createTableModel returns null, so Import has an effect only where a subclass overrides it.
 */
public class AbstractImportCcpsDialog extends javax.swing.JDialog {
    public hec.map.aishape.ShapeImportTableModel _tableModel;
    public rma.swing.RmaJTable _table = new rma.swing.RmaJTable();
    private final javax.swing.JComboBox<java.lang.Object> sourceCombo = new javax.swing.JComboBox<>();
    private final javax.swing.JComboBox<java.lang.Object> nameCombo = new javax.swing.JComboBox<>();
    private hec.map.streamAlignment.StreamAlignmentGlyph streamGlyph;
    private hec.watershed.model.ComputationPointContainer ccps;
    public AbstractImportCcpsDialog() {}
    public AbstractImportCcpsDialog(java.awt.Frame frame, boolean modal, java.util.List sources, hec.map.importer.ShapeSource selectedSource, hec.map.streamAlignment.StreamAlignmentGlyph alignmentGlyph, hec.watershed.model.ComputationPointContainer ccpContainer, hec.map.aishape.stream.ShapeFileSelector fileSelector) {
        super(frame, modal);
        streamGlyph = alignmentGlyph;
        ccps = ccpContainer;
        for (java.lang.Object o : sources) sourceCombo.addItem(o);
        if (selectedSource != null) sourceCombo.setSelectedItem(selectedSource);
        sourceCombo.addActionListener(e -> fillFields());
        javax.swing.JButton select = new javax.swing.JButton("Select File...");
        select.addActionListener(e -> {
            hec.map.importer.ShapeSource src = fileSelector == null ? null : fileSelector.selectShapeSource();
            if (src != null) {
                sourceCombo.addItem(src);
                sourceCombo.setSelectedItem(src);
            }
        });
        javax.swing.JButton importButton = new javax.swing.JButton("Import");
        importButton.addActionListener(e -> {
            importPoints();
            dispose();
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 5, 5));
        form.add(new javax.swing.JLabel("Shapefile:"));
        form.add(sourceCombo);
        form.add(select);
        form.add(new javax.swing.JLabel());
        form.add(new javax.swing.JLabel("Name field:"));
        form.add(nameCombo);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(importButton);
        buttons.add(cancel);
        getContentPane().add(form, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        fillFields();
        pack();
    }
    private void fillFields() {
        nameCombo.removeAllItems();
        java.lang.Object src = sourceCombo.getSelectedItem();
        if (src instanceof hec.map.importer.ShapeSource) for (java.lang.Object fd : ((hec.map.importer.ShapeSource) src).getFieldDescriptors()) nameCombo.addItem(fd);
    }
    protected hec.map.aishape.ShapeImportTableModel createTableModel(rma.swing.RmaJTable a0) { return null; }
    private void importPoints() {
        java.lang.Object src = sourceCombo.getSelectedItem();
        if (src instanceof hec.map.aishape.AiShapeGlyph) src = ((hec.map.aishape.AiShapeGlyph) src).getMap();
        hec.map.aishape.ShapeImportTableModel model = createTableModel(_table);
        if (!(src instanceof hec.map.aishape.AiShapeMap) || !(model instanceof AbstractShapeCcpTableModel)) return;
        AbstractShapeCcpTableModel ccpModel = (AbstractShapeCcpTableModel) model;
        ccpModel.source = (hec.map.aishape.AiShapeMap) src;
        ccpModel.nameIndex = ccpModel.source.getFieldDescriptors().indexOf(nameCombo.getSelectedItem());
        ccpModel.ccps = ccps;
        ccpModel.alignment = streamGlyph != null ? streamGlyph.getAlignment() : null;
        model.importShapes();
    }
    public void valueChanged(javax.swing.event.ListSelectionEvent a0) {}
    public void setCCPManager(hec.watershed.model.ComputationPointContainer ccpManager) { ccps = ccpManager; }
    public void setLocationRelativeTo(java.lang.Object relativeTo) { super.setLocationRelativeTo(relativeTo instanceof java.awt.Component ? (java.awt.Component) relativeTo : null); }
    public void setVisible(boolean visible) { super.setVisible(visible); }
    public void setTitle(java.lang.String title) { super.setTitle(title); }
    public void addImportCCPFinishedListener(hec.watershed.importer.ccp.AbstractImportCcpsDialog.ImportCCPFinshedListener a0) {}

    public static class ImportCCPFinshedListener {
        public ImportCCPFinshedListener() {}
    }
}
