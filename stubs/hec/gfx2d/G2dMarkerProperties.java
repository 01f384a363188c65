/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. How a marker line is drawn: its colour,
 * line pattern (G2dLineProperties' patterns) and label, and whether the label is drawn.
 */
package hec.gfx2d;

public class G2dMarkerProperties {
    java.awt.Color lineColor = java.awt.Color.BLACK;
    java.lang.String label;
    boolean drawLabel;
    java.lang.Object linePattern;
    public G2dMarkerProperties() {}
    public void setLineColor(java.awt.Color value) { lineColor = value; }
    public void setLabel(java.lang.String value) { label = value; }
    public void setDrawLabel(boolean value) { drawLabel = value; }
    public void setLinePattern(java.lang.Object value) { linePattern = value; }
}
