/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The canvas of a map panel (see MapCanvas), as map tools hold it.
 */
package hec.map;

public class mapCanvas extends hec.map.MapCanvas {
    public mapCanvas() {}
    public mapCanvas(hec.map.MapPanel a0) { super(a0); }
}
