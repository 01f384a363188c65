/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The computation point layer editor: the layers of the list it is
 * given and the study's computation points; a layer is made by name ("New Layer"), and the chosen
 * points are put in the chosen layer ("Add to Layer").
 */
package hec.watershed.client;

/**
 * fillForm stores the list it is given and refills both lists: the layers come from that list, and
 * the points come from the ComputationPoint list of its container. New Layer and Add to Layer then
 * write to the stored list. New Layer skips blank or existing names and refills the form after a
 * successful add. Add to Layer does nothing unless a ComputationPointLayer is picked.
 */
public class CompPtLayerEditor extends rma.swing.RmaJDialog {
    private final javax.swing.DefaultListModel<java.lang.Object> layers = new javax.swing.DefaultListModel<>();
    private final javax.swing.DefaultListModel<java.lang.Object> points = new javax.swing.DefaultListModel<>();
    private final javax.swing.JList<java.lang.Object> layerList = new javax.swing.JList<>(layers);
    private final javax.swing.JList<java.lang.Object> pointList = new javax.swing.JList<>(points);
    private final javax.swing.JTextField nameField = new javax.swing.JTextField(15);
    private hec.model.CommonDataList dataList;
    public CompPtLayerEditor() {}
    public CompPtLayerEditor(java.lang.Object owner, boolean modal) {
        super(owner, (java.lang.Object) java.lang.Boolean.valueOf(modal));
        setTitle("Computation Point Layers");
        javax.swing.JPanel lists = new javax.swing.JPanel(new java.awt.GridLayout(1, 2, 5, 5));
        lists.add(new javax.swing.JScrollPane(layerList));
        lists.add(new javax.swing.JScrollPane(pointList));
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(nameField);
        buttons.add(button("New Layer", this::newLayer));
        buttons.add(button("Add to Layer", this::addToLayer));
        buttons.add(button("Close", () -> setVisible(false)));
        getContentPane().add(lists, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        setSize(600, 350);
    }
    private javax.swing.JButton button(java.lang.String text, java.lang.Runnable r) {
        javax.swing.JButton b = new javax.swing.JButton(text);
        b.addActionListener(e -> r.run());
        return b;
    }
    public void fillForm(hec.model.CommonDataList layerList) {
        dataList = layerList;
        layers.clear();
        points.clear();
        if (layerList == null) return;
        for (java.lang.Object o : layerList.getObjectArray()) layers.addElement(o);
        hec.model.CommonDataList ccps = layerList.getCommonDataListContainer() == null ? null
            : layerList.getCommonDataListContainer().getCommonDataList(hec.watershed.model.ComputationPoint.class.getName());
        if (ccps != null) for (java.lang.Object o : ccps.getObjectArray()) points.addElement(o);
    }
    private void newLayer() {
        java.lang.String name = nameField.getText().trim();
        if (dataList == null || name.isEmpty() || dataList.doesExist(name)) return;
        hec.model.DataObject layer = dataList.newDataObject(name, "");
        if (layer != null && dataList.addNewObject(layer)) fillForm(dataList);
    }
    private void addToLayer() {
        java.lang.Object layer = layerList.getSelectedValue();
        if (!(layer instanceof hec.watershed.model.ComputationPointLayer)) return;
        for (java.lang.Object p : pointList.getSelectedValuesList()) ((hec.watershed.model.ComputationPointLayer) layer).addComputationPoint((hec.watershed.model.ComputationPoint) p);
        dataList.saveObject((hec.watershed.model.ComputationPointLayer) layer);
        dataList.setModified(true);
    }
}
