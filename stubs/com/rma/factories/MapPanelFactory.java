/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. Makes the map windows' panels, of the class the program set (an
 * RmaMapPanel until one is set).
 */
package com.rma.factories;

public class MapPanelFactory {
    private static java.lang.Class panelClass = com.rma.ui.RmaMapPanel.class;
    public MapPanelFactory() {}
    public static void setMapPanelClass(java.lang.Class mapPanelClass) { if (mapPanelClass != null) panelClass = mapPanelClass; }
    public static com.rma.ui.RmaMapPanel createMapPanel() {
        try {
            return (com.rma.ui.RmaMapPanel) panelClass.getDeclaredConstructor().newInstance();
        } catch (java.lang.ReflectiveOperationException ex) {
            throw new java.lang.IllegalStateException("Cannot make the map panel " + panelClass.getName(), ex.getCause() != null ? ex.getCause() : ex);
        }
    }
}
