/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A wizard: the panels added (WizardPanel) are shown one at a time,
 * each naming the panel before and after it; Back and Next move along those names (telling the
 * subclass first through changingPanels), Finish on the last panel calls dialogFinished, Cancel
 * hides the dialog. With setValidPanelControlsNextButton(true) Next and Finish are enabled only
 * while the shown panel is valid (setButtonState re-reads it).
 */
package hec.gui;

public class WizardDialog extends javax.swing.JDialog {
    private final java.awt.CardLayout cards = new java.awt.CardLayout();
    private final javax.swing.JPanel panels = new javax.swing.JPanel(cards);
    private final java.util.Map<java.lang.String, WizardPanel> byName = new java.util.LinkedHashMap<>();
    private WizardPanel shown;
    private boolean validControlsNext;
    private javax.swing.JButton back, next, finish, cancel;
    public WizardDialog() { buildControls(); }
    public WizardDialog(java.awt.Frame owner, boolean modal) { super(owner, modal); buildControls(); }
    /** The panel area and the Back, Next, Finish and Cancel buttons; subclasses add their panels. */
    protected void buildControls() {
        back = new javax.swing.JButton("< Back");
        next = new javax.swing.JButton("Next >");
        finish = new javax.swing.JButton("Finish");
        cancel = new javax.swing.JButton("Cancel");
        back.addActionListener(e -> { if (shown != null) goTo(shown.getBackPanelName()); });
        next.addActionListener(e -> { if (shown != null && shown.isValidPanel()) goTo(shown.getNextPanelName()); });
        finish.addActionListener(e -> { if (shown == null || shown.isValidPanel()) dialogFinished(); });
        cancel.addActionListener(e -> setVisible(false));
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(panels, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    }
    /** Adds a WizardPanel under its name; the first one added is shown first. */
    public void addWizardPanel(java.lang.Object panel) {
        if (!(panel instanceof WizardPanel)) return;
        WizardPanel p = (WizardPanel) panel;
        byName.put(p.getPanelName(), p);
        panels.add(p, p.getPanelName());
        if (shown == null) shown = p;
        if (p.getWindowTitle() != null && getTitle() == null) setTitle(p.getWindowTitle());
    }
    private void goTo(java.lang.String name) {
        WizardPanel p = name != null ? byName.get(name) : null;
        if (p == null) return;
        changingPanels(name);
        shown = p;
        cards.show(panels, name);
        setButtonState();
    }
    /** Called before the wizard moves to the named panel. */
    protected void changingPanels(java.lang.String a0) {}
    /** Finish: hides the dialog; subclasses do the wizard's work first. */
    protected void dialogFinished() { setVisible(false); }
    public void setValidPanelControlsNextButton(boolean validPanelControlsNextButton) { validControlsNext = validPanelControlsNextButton; setButtonState(); }
    /** Enables the buttons for the panel shown: Back when it names a panel before it, Next when one after it, Finish on the last. */
    public void setButtonState() {
        if (back == null) return;
        boolean valid = shown == null || !validControlsNext || shown.isValidPanel();
        boolean hasNext = shown != null && byName.get(shown.getNextPanelName()) != null;
        back.setEnabled(shown != null && byName.get(shown.getBackPanelName()) != null);
        next.setEnabled(hasNext && valid);
        finish.setEnabled(!hasNext && valid);
    }
}
