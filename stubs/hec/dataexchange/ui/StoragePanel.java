/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The DSS storage rules of an extract or post
 * group: a choice of the source's rules for regular and for irregular interval time series (filled
 * for the time-series type); a group's rules are shown picked (fillPanel of its store), any other
 * rule is left unchanged (no choice shown) until the user picks one, and getStorageMap gives the
 * rules picked, by their store-rule keys.
 */
package hec.dataexchange.ui;

public class StoragePanel extends javax.swing.JPanel {
    private final javax.swing.JComboBox<java.lang.String> regular = new javax.swing.JComboBox<>();
    private final javax.swing.JComboBox<java.lang.String> irregular = new javax.swing.JComboBox<>();
    public StoragePanel() {
        super(new java.awt.GridLayout(0, 2, 5, 5));
        setBorder(new javax.swing.border.TitledBorder("Storage"));
        add(new javax.swing.JLabel("Regular Interval:"));
        add(regular);
        add(new javax.swing.JLabel("Irregular Interval:"));
        add(irregular);
    }
    /** Picks the rules the group of the store holds (its sets' store rules). */
    public void fillPanel(hec.dataexchange.services.data.DataStore store) {
        java.util.Map<java.lang.String, java.lang.String> rules = store.getStoreRules();
        if (rules.containsKey("dss-regular-ts-store-rule")) regular.setSelectedItem(rules.get("dss-regular-ts-store-rule"));
        if (rules.containsKey("dss-irregular-ts-store-rule")) irregular.setSelectedItem(rules.get("dss-irregular-ts-store-rule"));
    }
    public java.util.Map getStorageMap() {
        java.util.Map<java.lang.String, java.lang.String> map = new java.util.LinkedHashMap<>();
        if (regular.getSelectedItem() != null) map.put("dss-regular-ts-store-rule", (java.lang.String) regular.getSelectedItem());
        if (irregular.getSelectedItem() != null) map.put("dss-irregular-ts-store-rule", (java.lang.String) irregular.getSelectedItem());
        return map;
    }
    /** The rules the source offers for time series (none for other types), none picked. */
    public void fillPanel(hec.dataexchange.services.io.ExtractGroupType groupType, hec.dataexchange.services.io.ExtractGroupSource groupSource) {
        boolean ts = groupType == hec.dataexchange.services.io.ExtractGroupType.TIMESERIES && groupSource != null;
        regular.setModel(new javax.swing.DefaultComboBoxModel<>(ts ? groupSource.getRegularStoreRules().toArray(new java.lang.String[0]) : new java.lang.String[0]));
        irregular.setModel(new javax.swing.DefaultComboBoxModel<>(ts ? groupSource.getIrregularStoreRules().toArray(new java.lang.String[0]) : new java.lang.String[0]));
        regular.setSelectedIndex(-1);
        irregular.setSelectedIndex(-1);
    }
}
