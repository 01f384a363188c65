/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A labelled combo box for picking a time zone. The entries are the
 * US zones (getUsTimeZoneIdentifiers: "GMT-hh:mm" ids, the form NewWatershedPanel reads the hours
 * from and passes to TimeZone.getTimeZone) followed by the standard zones
 * (getStdTimeZoneIdentifiers: "(UTC -hh:mm)Zone/Id", the hours between the first blank and the
 * first colon, the id after the ')'). clearPanel() leaves nothing selected (getSelectedTimeZone()
 * is then null); setSelectedTimeZone selects the entry for the zone (adding it when missing).
 */
package hec.gui;

public class TimeZonePanel extends javax.swing.JPanel {
    private static final java.util.List<java.lang.String> US_IDS = java.util.Arrays.asList(
            "GMT-04:00", "GMT-05:00", "GMT-06:00", "GMT-07:00", "GMT-08:00", "GMT-09:00", "GMT-10:00");
    private final javax.swing.JComboBox<java.lang.String> combo = new javax.swing.JComboBox<>();

    public TimeZonePanel() {
        super(new java.awt.BorderLayout(5, 0));
        for (java.lang.String s : US_IDS) combo.addItem(s);
        for (java.lang.String s : stdIds()) combo.addItem(s);
        combo.setName("TimeZone");
        add(new javax.swing.JLabel("Time Zone:"), java.awt.BorderLayout.WEST);
        add(combo, java.awt.BorderLayout.CENTER);
    }
    private static java.util.List<java.lang.String> stdIds() {
        java.util.List<java.lang.String> ids = new java.util.ArrayList<>();
        for (java.lang.String id : java.util.TimeZone.getAvailableIDs()) {
            if (id.startsWith("Etc/") || id.startsWith("SystemV/") || !id.contains("/")) continue;
            ids.add(entry(id));
        }
        return ids;
    }
    private static java.lang.String entry(java.lang.String id) {
        int off = java.util.TimeZone.getTimeZone(id).getRawOffset() / 60000;
        return java.lang.String.format("(UTC %s%02d:%02d)%s", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60, id);
    }
    /** No zone selected. */
    public void clearPanel() { combo.setSelectedIndex(-1); }
    public static java.util.List getUsTimeZoneIdentifiers() { return new java.util.ArrayList<>(US_IDS); }
    public java.util.List getStdTimeZoneIdentifiers() { return stdIds(); }
    public void setSelectedTimeZone(java.util.TimeZone selectedTimeZone) { setSelectedTimeZone(selectedTimeZone, true); }
    public void setSelectedTimeZone(java.util.TimeZone zone, boolean a1) {
        if (zone == null) { clearPanel(); return; }
        java.lang.String id = zone.getID();
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (id.equals(zoneId(combo.getItemAt(i)))) { combo.setSelectedIndex(i); return; }
        }
        java.lang.String e = US_IDS.contains(id) ? id : entry(id);
        combo.addItem(e);
        combo.setSelectedItem(e);
    }
    private static java.lang.String zoneId(java.lang.String entry) {
        if (entry == null) return null;
        int i = entry.indexOf(')');
        return i < 0 ? entry : entry.substring(i + 1);
    }
    /** The selected zone's raw offset in whole hours (0 when none is selected). */
    public int getHoursOffset() {
        java.util.TimeZone tz = getSelectedTimeZone();
        return tz == null ? 0 : tz.getRawOffset() / 3600000;
    }
    public java.util.TimeZone getSelectedTimeZone() {
        java.lang.String id = zoneId((java.lang.String) combo.getSelectedItem());
        return id == null ? null : java.util.TimeZone.getTimeZone(id);
    }
    public void setEnabled(boolean enabled) { super.setEnabled(enabled); combo.setEnabled(enabled); }
}
