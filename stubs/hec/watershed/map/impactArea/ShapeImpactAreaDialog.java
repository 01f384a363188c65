/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The dialog imports the polygons of a polygon shapefile layer as
 * impact areas, named (and described) from the layer's fields.
 */
package hec.watershed.map.impactArea;

/**
 * A modal dialog that lists the given sources and refills the name and description choices from
 * the selected source's field descriptors; the description list always starts with an empty entry.
 * On Import, if the selection is an AiShapeMap, the first region of each polygon that has one
 * becomes an impact area. It goes through ImpactAreaManager.addImpactArea when the list is such a
 * manager, and otherwise through newDataObject, setRegion and addNewObject.
 */
public class ShapeImpactAreaDialog extends javax.swing.JDialog {
    private hec.model.CommonDataList impactAreas;
    private hec.map.streamAlignment.StreamAlignmentGlyph streamGlyph;
    private final javax.swing.JComboBox<java.lang.Object> sourceCombo = new javax.swing.JComboBox<>();
    private final javax.swing.JComboBox<java.lang.Object> nameCombo = new javax.swing.JComboBox<>();
    private final javax.swing.JComboBox<java.lang.Object> descriptionCombo = new javax.swing.JComboBox<>();
    public ShapeImpactAreaDialog() {}
    /** Lists the polygon layers sources; a6 (when it gives one) adds a layer chosen from a file. */
    public ShapeImpactAreaDialog(com.rma.client.BrowserFrame frame, java.util.List sources, hec.model.CommonDataList impactAreaList, java.lang.Object a3, hec.watershed.client.StudySystemMapGlyph a4, hec.map.streamAlignment.StreamAlignmentGlyph alignmentGlyph, com.rma.map.aishape.SelectShapeFile a6) {
        super(frame, "Import Impact Areas", true);
        impactAreas = impactAreaList;
        streamGlyph = alignmentGlyph;
        for (java.lang.Object o : sources) sourceCombo.addItem(o);
        sourceCombo.addActionListener(e -> fillFields());
        javax.swing.JPanel form = new javax.swing.JPanel(new java.awt.GridLayout(0, 2, 5, 5));
        form.add(new javax.swing.JLabel("Shapefile:"));
        form.add(sourceCombo);
        form.add(new javax.swing.JLabel("Name field:"));
        form.add(nameCombo);
        form.add(new javax.swing.JLabel("Description field:"));
        form.add(descriptionCombo);
        javax.swing.JButton importButton = new javax.swing.JButton("Import");
        importButton.addActionListener(e -> {
            importAreas();
            dispose();
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dispose());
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
        descriptionCombo.removeAllItems();
        descriptionCombo.addItem("");
        java.lang.Object src = sourceCombo.getSelectedItem();
        if (src instanceof hec.map.importer.ShapeSource) {
            for (java.lang.Object fd : ((hec.map.importer.ShapeSource) src).getFieldDescriptors()) {
                nameCombo.addItem(fd);
                descriptionCombo.addItem(fd);
            }
        }
    }
    /** Each polygon's outer ring becomes an impact area named from the name field. */
    private void importAreas() {
        java.lang.Object src = sourceCombo.getSelectedItem();
        if (!(src instanceof hec.map.aishape.AiShapeMap) || impactAreas == null) return;
        hec.map.aishape.AiShapeMap map = (hec.map.aishape.AiShapeMap) src;
        int nameIdx = map.getFieldDescriptors().indexOf(nameCombo.getSelectedItem());
        int descIdx = map.getFieldDescriptors().indexOf(descriptionCombo.getSelectedItem());
        hec.map.streamAlignment.StreamAlignmentIfc alignment = streamGlyph != null ? streamGlyph.getAlignment() : null;
        for (java.lang.Object o : map.getShapes()) {
            if (!(o instanceof hec.map.aishape.AiShapePolygon)) continue;
            hec.map.aishape.AiShapePolygon poly = (hec.map.aishape.AiShapePolygon) o;
            java.util.Vector regions = poly.getRegions();
            if (regions.isEmpty()) continue;
            java.lang.String name = nameIdx >= 0 ? poly.getAttribute().getField(nameIdx).toString().trim() : null;
            java.lang.String desc = descIdx >= 0 ? poly.getAttribute().getField(descIdx).toString().trim() : null;
            hec.map.WorldRegion region = (hec.map.WorldRegion) regions.get(0);
            if (impactAreas instanceof hec2.watershed.model.ImpactAreaManager) {
                ((hec2.watershed.model.ImpactAreaManager) impactAreas).addImpactArea(region, alignment, name, desc);
            } else {
                hec.watershed.model.ImpactArea ia = (hec.watershed.model.ImpactArea) impactAreas.newDataObject(name, desc);
                ia.setRegion(region);
                impactAreas.addNewObject(ia);
            }
        }
    }
    public void setLocationRelativeTo(com.rma.client.BrowserFrame relativeTo) { super.setLocationRelativeTo(relativeTo); }
    public void setVisible(boolean visible) { super.setVisible(visible); }
}
