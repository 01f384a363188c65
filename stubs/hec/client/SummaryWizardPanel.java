/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The last page of a wizard: a read-only text area showing the
 * summary text it is given.
 */
package hec.client;

public class SummaryWizardPanel extends hec.gui.WizardPanel {
    private final javax.swing.JTextArea text = new javax.swing.JTextArea();
    public SummaryWizardPanel() {
        setLayout(new java.awt.BorderLayout());
        text.setEditable(false);
        add(new javax.swing.JScrollPane(text), java.awt.BorderLayout.CENTER);
    }
    public java.lang.String getPanelName() { return "summary"; }
    public void setSummaryText(java.lang.String a0) { text.setText(a0); text.setCaretPosition(0); }
}
