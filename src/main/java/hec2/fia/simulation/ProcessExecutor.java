package hec2.fia.simulation;

// TODO gap: written from its callers; give it its real behaviour
public class ProcessExecutor {
    public ProcessExecutor() {}
    public java.lang.String execute(java.util.ArrayList a0) { return null; }
    public int execute(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return 0; }
}
