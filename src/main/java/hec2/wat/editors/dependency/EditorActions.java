package hec2.wat.editors.dependency;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Actions of the dependency graph editor.
 */
public class EditorActions {
    public EditorActions() {}

    /**
     * Undo (true) or redo (false) on the undo manager of the graph panel the event comes from.
     */
    public static class HistoryAction extends AbstractAction {
        private boolean _undo;
        /**
         * With no argument, the action undoes.
         */
        public HistoryAction() { this(true); }
        public HistoryAction(boolean undo) { _undo = undo; }
        public void actionPerformed(ActionEvent e) {
            // The source must be a Component inside a graph panel; with no enclosing panel,
            // nothing happens.
            DependencyGraphPanel panel = (DependencyGraphPanel) SwingUtilities.getAncestorOfClass(DependencyGraphPanel.class, (Component) e.getSource());
            if (panel == null) {
                return;
            }
            if (_undo) {
                panel.getUndoManager().undo();
            } else {
                panel.getUndoManager().redo();
            }
        }
    }
}
