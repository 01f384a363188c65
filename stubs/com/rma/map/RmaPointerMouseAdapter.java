/*
 * Stand-in for a library that no package registry serves: the pointer tool RTS's map panels use
 * (the map panel's pointer tool, hec.map.PointerMouseAdapter).
 */
package com.rma.map;

public class RmaPointerMouseAdapter extends hec.map.PointerMouseAdapter {
    public RmaPointerMouseAdapter(hec.map.MapPanel mapPanel, hec.map.MapCanvas mapCanvas) { super(mapPanel, mapCanvas); }
}
