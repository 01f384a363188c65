/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Starts with a (disabled) clipping at each
 * end, which saving a grid layer's display record writes; the other bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class WaterDepthColorContour extends rma.util.ColorContour {
    public WaterDepthColorContour() { setMaxClipping(new rma.util.Clipping()); setMinClipping(new rma.util.Clipping()); }
}
