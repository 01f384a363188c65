/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class PairedValuesTableModel {
    public PairedValuesTableModel() {}
    public PairedValuesTableModel(java.lang.String[] a0, hec.model.PairedValues a1, boolean[] a2) {}
    public void storeData(hec.model.PairedValues a0) {}
    public void setPairedValues(hec.model.PairedValues a0) {}
}
