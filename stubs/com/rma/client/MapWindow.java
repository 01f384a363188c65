/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A window showing a map panel, where glyphs register the mouse handlers
 * for their objects' classes (MapSchematic keeps and uses them; the defaults here do nothing).
 */
package com.rma.client;

public interface MapWindow {
    public default hec.map.MapPanel getMapPanel() { return null; }
    public default void addMapMouseHandler(java.lang.Object a0, com.rma.client.MapMouseHandler a1) {}
    public default void removeMapMouseHandler(java.lang.Class a0) {}
    public default java.lang.String getTitle() { return null; }
    public default com.rma.model.AnalysisGroup getAnalysisGroup() { return null; }
}
