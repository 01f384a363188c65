/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A glyph with mouse handlers for its objects: the map panel registers them
 * on the map window when the glyph is put on it and removes them when it is taken off.
 */
package com.rma.map;

public interface MapToolsGlyph {
    public default void addMapMouseHandlers(com.rma.client.MapWindow a0) {}
    public default void removeMapMouseHandlers(com.rma.client.MapWindow a0) {}
}
