/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. What holds a map window's view (a WAT
 * alternative and its schematic): the map window keeps its view and zoom here, then its origin,
 * which saves them; a map window showing it takes the view back.
 */
package com.rma.map;

public interface MapContainer {
    public hec.map.WorldRect getViewRect();
    public void setViewRect(hec.map.WorldRect a0);
    public void setZoom(double a0);
    public void setOrigin(hec.map.WorldPt a0);
}
