/*
 * Graph node that adds a compute status and editor coordinates to the base node's data;
 * setLocation sets both coordinates at once.
 */
package hec2.wat.model;

/**
 * A model alternative's node in a simulation's compute dependency graph: its parents compute
 * first. The compute status is 1 once its compute failed (0 otherwise); x and y place it in the
 * graph editor, -1 when it has no place yet.
 */
public class ComputeDependencyNode<T> extends com.rma.util.Node<T> {
    /**
     * Starts at 0 until set.
     */
    private int computeStatus;
    /**
     * x and y stay -1 until setLocation is called.
     */
    private int x = -1;
    private int y = -1;
    public ComputeDependencyNode() {}
    public ComputeDependencyNode(T data) { setData(data); }
    public void setComputeStatus(int computeStatus) { this.computeStatus = computeStatus; }
    public int getComputeStatus() { return computeStatus; }
    public int getY() { return y; }
    public int getX() { return x; }
    public void setLocation(int x, int y) { this.x = x; this.y = y; }
}
