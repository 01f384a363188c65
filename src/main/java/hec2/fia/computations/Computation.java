package hec2.fia.computations;

// TODO gap: written from its callers; give it its real behaviour
public interface Computation {
    public default boolean compute() { return false; }
    public default boolean prepareCompute() { return false; }
    public default boolean postCompute() { return false; }
    public default void addComputeListeners(java.util.List<com.rma.model.ComputeProgressListener> a0) {}
    public default void setComputeListeners(java.util.List<com.rma.model.ComputeProgressListener> a0) {}
    public default void cancelCompute() {}
    public default boolean isCanceled() { return false; }
    public default boolean convergedMC() { return false; }
}
