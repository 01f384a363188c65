/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The tic settings of one axis of a viewport,
 * giving that axis.
 */
package hec.gfx2d;

public class AxisTics {
    public AxisTics() {}
    hec.geometry.Axis axis;
    public hec.geometry.Axis getAxis() { return axis; }
    public void setMajorTicLabelsVisible(boolean a0) {}
}
