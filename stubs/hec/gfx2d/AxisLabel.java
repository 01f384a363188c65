/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The label of a viewport's axis: the text
 * set is drawn beside that axis.
 */
package hec.gfx2d;

public class AxisLabel {
    java.lang.String text;
    public AxisLabel() {}
    public void setText(java.lang.String label) { text = label; }
}
