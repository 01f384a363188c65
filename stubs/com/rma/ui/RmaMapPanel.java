/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class RmaMapPanel extends hec.map.mapPanel {
    public com.rma.client.MapSchematic _userInterface;
    public com.rma.map.SelectedMapsList _managerGlyphList;
    public hec.map.MapToolSet _currentToolsPanel;
    public RmaMapPanel() {}
    public hec.map.MapToolPanel createDefaultMapTools() { return null; }
    public void showHideScrollbars() {}
    public hec.map.MapToolPanel getMapToolPanel() { return null; }
    public void removeManagerMap(hec.map.MapObjectInterface a0) {}
    public void paintMap() {}
    public void setUserInterface(com.rma.client.MapSchematic a0) {}
    protected void addMaptools(hec.map.MapObjectInterface2 a0) {}
}
