/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Told by the browser frame which map window
 * became the active one.
 */
package com.rma.map.event;

public interface MapWindowActivatedListener {
    public void mapWindowActivated(com.rma.client.MapWindow a0);
}
