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
    public ProjectNotesJDialog(com.rma.client.BrowserFrame a0, boolean a1) {
        super(a0, "Notes", a1);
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
    public void setEditable(boolean a0) { _notes.setEditable(a0); }
    /** The condition whose notes are shown. */
    public void fillForm(hec.watershed.model.Condition a0) { _condition = a0; }
    public void setNotesVisible(boolean a0) { _scroll.setVisible(a0); }
    public void setSelectedProject(hec.watershed.model.Project a0) {
        _selected = a0;
        _project.setText(a0 != null ? a0.getName() + (_condition != null ? " in " + _condition.getName() : "") : "");
        _notes.setText(_condition != null && a0 != null ? _condition.getNotes(a0) : "");
    }
    public void setVisible(boolean a0) {
        if (a0) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(a0);
    }
}
