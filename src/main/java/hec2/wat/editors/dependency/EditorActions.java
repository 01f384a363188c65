package hec2.wat.editors.dependency;

// TODO gap: written from its callers; give it its real behaviour
public class EditorActions {
    public EditorActions() {}

    public static class HistoryAction extends javax.swing.AbstractAction {
        public HistoryAction() {}
        public HistoryAction(boolean a0) {}
        public void actionPerformed(java.awt.event.ActionEvent a0) {}
    }
}
