/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.ui;

public class IconComboboxPanel extends javax.swing.JComboBox {
    public hec.iconlocationset.model.IconLocationSet _iconLocationSet;
    public com.rma.swing.CheckBoxList _layersCombo;
    public com.rma.ui.ContentTree _valuesCombo;
    public boolean[] _valuesSet;
    public java.lang.String[] _values;
    public IconComboboxPanel() {}
    public IconComboboxPanel(int a0) {}
    public void syncStateWithMaps() {}
    protected void iconsTypeComboSelected() {}
    protected void addListeners() {}
    public void setLayers(java.util.List a0) {}
    public void layerSelected(java.lang.String a0, boolean a1) {}
    public void cloneTypeComboModel(hec.iconlocationset.ui.IconComboboxPanel a0) {}
    public void setIconLocationSet(hec.iconlocationset.model.IconLocationSet a0) {}
    protected void setValueSelected(java.lang.String a0) {}
    public boolean isLayerActive(java.lang.String a0) { return false; }
    public void setSelectedTypeCombo(java.lang.String a0) {}
    public void setBorder(javax.swing.border.TitledBorder a0) {}
    public void load() {}
}
