package hec2.wat.model;

// TODO gap: written from its callers; give it its real behaviour
public class ComputeDependencyNode<T> extends com.rma.util.Node<hec2.plugin.model.ModelAlternative> {
    private int computeStatus;
    public ComputeDependencyNode() {}
    public ComputeDependencyNode(hec2.plugin.model.ModelAlternative a0) {}
    public void setComputeStatus(int a0) { this.computeStatus = a0; }
    public int getComputeStatus() { return computeStatus; }
    public int getY() { return 0; }
    public int getX() { return 0; }
    public void setLocation(int a0, int a1) {}
    public java.util.List getChildren() { return null; }
    public boolean containsChild(hec2.wat.model.ComputeDependencyNode<T> a0) { return false; }
    public void addChild(hec2.wat.model.ComputeDependencyNode<T> a0) {}
    public java.util.List getParents() { return null; }
    public void setData(java.lang.Object a0) {}
}
