/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The notes of a study project in a condition:
 * a dialog showing the selected project's notes (in a text area, hidden when the condition keeps
 * none, e.g. the study's own); OK keeps the notes typed in the condition, Cancel drops them.
 */
package hec.watershed.client;

public class ProjectNotesJDialog extends rma.swing.RmaJDialog {
    private final javax.swing.JTextArea _notes = new javax.swing.JTextArea(8, 40);
    private final javax.swing.JLabel _project = new javax.swing.JLabel();
    private final javax.swing.JScrollPane _scroll = new javax.swing.JScrollPane(_notes);
    private hec.watershed.model.Condition _condition;
    private hec.watershed.model.Project _selected;
    public ProjectNotesJDialog() { this(null, false); }
    public ProjectNotesJDialog(com.rma.client.BrowserFrame frame, boolean modal) {
        super(frame, "Notes", modal);
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        javax.swing.JButton ok = new javax.swing.JButton("OK"), cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> {
            if (_condition != null && _selected != null && _scroll.isVisible()) _condition.setNotes(_selected, _notes.getText());
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(_project, java.awt.BorderLayout.NORTH);
        getContentPane().add(_scroll, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    }
    public void setEditable(boolean editable) { _notes.setEditable(editable); }
    /** The condition whose notes are shown. */
    public void fillForm(hec.watershed.model.Condition condition) { _condition = condition; }
    public void setNotesVisible(boolean notesVisible) { _scroll.setVisible(notesVisible); }
    public void setSelectedProject(hec.watershed.model.Project project) {
        _selected = project;
        _project.setText(project != null ? project.getName() + (_condition != null ? " in " + _condition.getName() : "") : "");
        _notes.setText(_condition != null && project != null ? _condition.getNotes(project) : "");
    }
    public void setVisible(boolean visible) {
        if (visible) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
