/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A tab's icon panel: its layers combo lists the layers handed to
 * setLayers (sorted; each a check item, checked while the layer is active). Picking a layer turns
 * it on or off (layerSelected: the icon set's data sets of that layer become active or inactive)
 * and draws the maps again (paintMap). syncStateWithMaps takes the icon set shown on the map
 * windows and lists its layers. The values combo lists the values an icon can show beside it
 * (_values: its data sets' last value, and that value's time); picking one turns its flag in
 * _valuesSet on or off (setValueSelected) and draws the maps again (valuesComboSelected). The
 * type combo holds nothing.
 */
package hec.iconlocationset.ui;

public class IconComboboxPanel extends javax.swing.JPanel {
    public hec.iconlocationset.model.IconLocationSet _iconLocationSet;
    public javax.swing.JComboBox _layersCombo = new javax.swing.JComboBox(new rma.swing.list.RmaListModel());
    public javax.swing.JComboBox _valuesCombo = new javax.swing.JComboBox(new rma.swing.list.RmaListModel());
    public java.lang.String[] _values = {"Value", "Time"};
    public boolean[] _valuesSet = new boolean[_values.length];
    /** set while setLayers fills the combo: the selection the model makes then is no pick */
    private boolean filling;
    public IconComboboxPanel() { this(0); }
    public IconComboboxPanel(int a0) {
        super(new java.awt.BorderLayout());
        add(_layersCombo, java.awt.BorderLayout.NORTH);
        add(_valuesCombo, java.awt.BorderLayout.SOUTH);
        for (java.lang.String value : _values) ((rma.swing.list.RmaListModel) _valuesCombo.getModel()).addElement(new javax.swing.JCheckBoxMenuItem(value));
        _layersCombo.setRenderer(checkRenderer(_layersCombo, ""));
        _valuesCombo.setRenderer(checkRenderer(_valuesCombo, "Values: "));
        addListeners();
    }
    /** Shows the combo's check items as check boxes (a value's checked while its flag is on) and, closed, the checked ones' names after the prefix. */
    private javax.swing.ListCellRenderer checkRenderer(javax.swing.JComboBox combo, java.lang.String prefix) {
        return new javax.swing.DefaultListCellRenderer() {
            @Override public java.awt.Component getListCellRendererComponent(javax.swing.JList l, java.lang.Object v, int i, boolean sel, boolean focus) {
                if (i >= 0 && v instanceof javax.swing.JCheckBoxMenuItem) {
                    javax.swing.JCheckBox box = new javax.swing.JCheckBox(((javax.swing.JCheckBoxMenuItem) v).getText(), isChecked(combo, (javax.swing.JCheckBoxMenuItem) v));
                    box.setBackground(sel ? l.getSelectionBackground() : l.getBackground());
                    return box;
                }
                java.util.List<java.lang.String> on = new java.util.ArrayList<>();
                for (int k = 0; k < combo.getItemCount(); k++) {
                    javax.swing.JCheckBoxMenuItem mi = (javax.swing.JCheckBoxMenuItem) combo.getItemAt(k);
                    if (isChecked(combo, mi)) on.add(mi.getText());
                }
                return super.getListCellRendererComponent(l, prefix + java.lang.String.join(", ", on), i, sel, focus);
            }
        };
    }
    private boolean isChecked(javax.swing.JComboBox combo, javax.swing.JCheckBoxMenuItem mi) {
        return combo == _valuesCombo ? _valuesSet[java.util.Arrays.asList(_values).indexOf(mi.getText())] : mi.getState();
    }
    /** Takes the icon set of the first map window showing one and lists its layers. */
    public void syncStateWithMaps() {
        hec.iconlocationset.model.IconLocationSet set = null;
        for (java.lang.Object m : com.rma.client.Browser.getBrowserFrame().getMapSchematicList()) {
            hec.map.MapGlyph g = ((com.rma.client.MapSchematic) m).getMapPanel().findGlyphOfClass(hec.iconlocationset.map.IconGlyph.class.getName());
            if (g != null) {
                set = ((hec.iconlocationset.map.IconGlyph) g).getIconLocationSet();
                break;
            }
        }
        setIconLocationSet(set);
        setLayers(set == null ? null : set.getAllLayers());
    }
    protected void iconsTypeComboSelected() {}
    /** A layer picked in the combo is turned on or off, then the maps are drawn again. */
    protected void addListeners() {
        _layersCombo.addActionListener(e -> {
            if (filling || !(_layersCombo.getSelectedItem() instanceof javax.swing.JCheckBoxMenuItem)) return;
            javax.swing.JCheckBoxMenuItem mi = (javax.swing.JCheckBoxMenuItem) _layersCombo.getSelectedItem();
            layerSelected(mi.getText(), !mi.getState());
            paintMap();
        });
        _valuesCombo.addActionListener(e -> { if (_valuesCombo.getSelectedItem() instanceof javax.swing.JCheckBoxMenuItem) valuesComboSelected(e); });
    }
    /** The value picked is turned on or off, then the maps are drawn again. */
    protected void valuesComboSelected(java.awt.event.ActionEvent a0) {
        setValueSelected(((javax.swing.JCheckBoxMenuItem) _valuesCombo.getSelectedItem()).getText());
        paintMap();
    }
    /** Draws the map windows again. */
    protected void paintMap() {
        for (java.lang.Object m : com.rma.client.Browser.getBrowserFrame().getMapSchematicList()) ((com.rma.client.MapSchematic) m).paintMap();
    }
    /** Lists the layers (sorted; none for null), each checked while it is active. */
    public void setLayers(java.util.List value) {
        java.util.List<java.lang.String> layers = new java.util.ArrayList<>();
        if (value != null) for (java.lang.Object o : value) layers.add(java.lang.String.valueOf(o));
        java.util.Collections.sort(layers);
        rma.swing.list.RmaListModel model = (rma.swing.list.RmaListModel) _layersCombo.getModel();
        filling = true;
        model.removeAllElements();
        for (java.lang.String layer : layers) model.addElement(new javax.swing.JCheckBoxMenuItem(layer, isLayerActive(layer)));
        filling = false;
    }
    /** Makes the icon set's data sets of the layer active or inactive; its check item follows. */
    public void layerSelected(java.lang.String layer, boolean active) {
        for (hec.iconlocationset.model.TsDataSetName d : dataSets()) if (d.getLayer().equals(layer)) d.setActive(active);
        for (int k = 0; k < _layersCombo.getItemCount(); k++) {
            javax.swing.JCheckBoxMenuItem mi = (javax.swing.JCheckBoxMenuItem) _layersCombo.getItemAt(k);
            if (mi.getText().equals(layer)) mi.setState(active);
        }
        _layersCombo.repaint();
    }
    /** The data sets of the icon set's icons. */
    private java.util.List<hec.iconlocationset.model.TsDataSetName> dataSets() {
        java.util.List<hec.iconlocationset.model.TsDataSetName> out = new java.util.ArrayList<>();
        if (_iconLocationSet != null) for (java.lang.Object n : _iconLocationSet.getIconNodes()) out.addAll(((hec.iconlocationset.model.IconNode) n).getDataNameList());
        return out;
    }
    public void cloneTypeComboModel(hec.iconlocationset.ui.IconComboboxPanel a0) {}
    public void setIconLocationSet(hec.iconlocationset.model.IconLocationSet set) { _iconLocationSet = set; }
    /** Turns the value's flag on or off. */
    protected void setValueSelected(java.lang.String valueSelected) {
        int i = java.util.Arrays.asList(_values).indexOf(valueSelected);
        if (i >= 0) _valuesSet[i] = !_valuesSet[i];
        _valuesCombo.repaint();
    }
    /** True when a data set of the layer is active (or no icon set is known yet). */
    public boolean isLayerActive(java.lang.String layer) {
        if (_iconLocationSet == null) return true;
        for (hec.iconlocationset.model.TsDataSetName d : dataSets()) if (d.getLayer().equals(layer) && d.isActive()) return true;
        return false;
    }
    public void setSelectedTypeCombo(java.lang.String a0) {}
    public void setBorder(javax.swing.border.TitledBorder border) { super.setBorder(border); }
    public void load() {}
}
