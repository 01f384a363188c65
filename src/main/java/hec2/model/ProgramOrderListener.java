package hec2.model;

// TODO gap: written from its callers; give it its real behaviour
public interface ProgramOrderListener {
    public default boolean programOrderDeleting(hec2.model.ProgramOrder a0) { return false; }
    public default void programOrderDeleted(hec2.model.ProgramOrder a0) {}
    public default void programOrderCreated(hec2.model.ProgramOrder a0) {}
}
