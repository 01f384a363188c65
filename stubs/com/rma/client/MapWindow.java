/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public interface MapWindow {
    public default hec.map.MapPanel getMapPanel() { return null; }
    public default void addMapMouseHandler(java.lang.Object a0, com.rma.client.MapMouseHandler a1) {}
    public default void removeMapMouseHandler(java.lang.Class a0) {}
    public default java.lang.String getTitle() { return null; }
    public default com.rma.model.AnalysisGroup getAnalysisGroup() { return null; }
}
