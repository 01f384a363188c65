package hec2.wat.model;

// TODO gap: written from its callers; give it its real behaviour
public class ComputeDependencyNode<T> extends com.rma.util.Node<T> {
    private int computeStatus;
    private int x;
    private int y;
    public ComputeDependencyNode() {}
    public ComputeDependencyNode(T a0) { setData(a0); }
    public void setComputeStatus(int a0) { this.computeStatus = a0; }
    public int getComputeStatus() { return computeStatus; }
    public int getY() { return y; }
    public int getX() { return x; }
    public void setLocation(int a0, int a1) { this.x = a0; this.y = a1; }
}
