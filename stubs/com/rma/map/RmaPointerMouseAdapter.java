/*
 * Stand-in for a library that no package registry serves: the pointer tool RTS's map panels use
 * (the map panel's pointer tool, hec.map.PointerMouseAdapter).
 */
package com.rma.map;

public class RmaPointerMouseAdapter extends hec.map.PointerMouseAdapter {
    public RmaPointerMouseAdapter(hec.map.MapPanel a0, hec.map.MapCanvas a1) { super(a0, a1); }
}
