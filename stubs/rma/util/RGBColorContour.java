/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Starts with a (disabled) clipping at each
 * end, which saving a grid layer's display record writes; its range and colours are the colour
 * contour's.
 */
package rma.util;

public class RGBColorContour extends rma.util.ColorContour {
    public RGBColorContour() { setMaxClipping(new rma.util.Clipping()); setMinClipping(new rma.util.Clipping()); }
}
