package hec2.client;

// TODO gap: written from its callers; give it its real behaviour
public interface RmiComputeFeedback {
    public default void setStatusMessage(java.lang.String a0) {}
    public default void setModelPosition(int a0) {}
    public default void setComputePosition(int a0) {}
    public default void addLogMessage(java.lang.String a0) {}
    public default void computeComplete(boolean a0) {}
    public default void addMessage(java.lang.String a0) {}
    public default void addWarningMessage(java.lang.String a0) {}
    public default void addErrorMessage(java.lang.String a0) {}
    public default void addImage(java.lang.String a0) {}
}
