/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A panel choosing the display time zone: it
 * shows the time zone display service's zone and savePanel() makes the chosen zone that zone.
 */
package com.rma.ui;

public class ProjectTimeZonePanel extends hec.gui.AbstractEditorPanel {
    private final hec.gui.TimeZonePanel _zones = new hec.gui.TimeZonePanel();
    public ProjectTimeZonePanel() {
        super(new java.awt.BorderLayout());
        setName("Time Zone");
        add(_zones, java.awt.BorderLayout.NORTH);
    }
    @Override
    public void fillPanel(hec.lang.NamedType a0) { _zones.setSelectedTimeZone(rma.services.ServiceLookup.getTimeZoneDisplayService().getTimeZone()); }
    @Override
    public boolean savePanel() {
        java.util.TimeZone tz = _zones.getSelectedTimeZone();
        if (tz == null) return false;
        rma.services.ServiceLookup.getTimeZoneDisplayService().setTimeZone(tz);
        return true;
    }
}
