package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class ScriptJPanel {
    public ScriptJPanel() {}
    public void addActionButton(javax.swing.Action a0) {}
}
