/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A source of internet map tiles, known by its name.
 */
package org.openstreetmap.gui.jmapviewer.interfaces;

public class TileSource {
    public TileSource() {}
    public java.lang.Object getName() { return null; }
}
