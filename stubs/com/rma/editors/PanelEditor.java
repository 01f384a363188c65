/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A dialog showing
 * the editor panels added to it, with a button bar (getButtonCmdPanelButtons: OK 8, Cancel 4,
 * Apply 2). fillForm hands the object to the panels; OK and Apply have each panel save into it
 * and tell the save listeners; OK and Cancel close the dialog, Cancel leaves it canceled.
 */
package com.rma.editors;

public class PanelEditor extends rma.swing.RmaJDialog {
    public static final int OK = 8;
    public static final int CANCEL = 4;
    public static final int APPLY = 2;
    private final java.util.List<java.awt.Component> panels = new java.util.ArrayList<>();
    private final java.util.List<hec.event.SaveEventListener> saveListeners = new java.util.ArrayList<>();
    private final javax.swing.JPanel center = new javax.swing.JPanel(new java.awt.BorderLayout());
    private javax.swing.JPanel buttons;
    private Object object;
    private boolean canceled = true;

    public PanelEditor() { this(null, false); }
    public PanelEditor(java.awt.Window owner, boolean modal) {
        super(owner, modal);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(center, java.awt.BorderLayout.CENTER);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /** The buttons of the bar, as a sum of OK, CANCEL and APPLY. */
    protected int getButtonCmdPanelButtons() { return OK | APPLY | CANCEL; }

    public void fillForm(com.rma.model.AbstractXMLManager manager) {
        object = manager;
        for (java.awt.Component p : panels) {
            if (p instanceof hec.gui.AbstractEditorPanel) ((hec.gui.AbstractEditorPanel) p).fillPanel(manager);
        }
    }
    public void addPanel(java.lang.Object panelObject) {
        java.awt.Component panel = (java.awt.Component) panelObject;
        panels.add(panel);
        if (panels.size() == 1) {
            center.add(panel, java.awt.BorderLayout.CENTER);
        } else {
            if (panels.size() == 2) {
                javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
                center.remove(panels.get(0));
                tabs.add(tabName(panels.get(0)), panels.get(0));
                center.add(tabs, java.awt.BorderLayout.CENTER);
            }
            ((javax.swing.JTabbedPane) center.getComponent(0)).add(tabName(panel), panel);
        }
        if (buttons == null) {
            buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
            int which = getButtonCmdPanelButtons();
            if ((which & OK) != 0) addButton("OK", () -> { if (save()) close(false); });
            if ((which & APPLY) != 0) addButton("Apply", this::save);
            if ((which & CANCEL) != 0) addButton("Cancel", () -> close(true));
            getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        }
    }
    private static String tabName(java.awt.Component p) {
        String name = p instanceof hec.gui.AbstractEditorPanel ? ((hec.gui.AbstractEditorPanel) p).getTabname() : null;
        return name != null ? name : String.valueOf(p.getName());
    }
    private void addButton(String text, Runnable run) {
        javax.swing.JButton b = new javax.swing.JButton(text);
        b.addActionListener(e -> run.run());
        buttons.add(b);
    }
    private boolean save() {
        for (java.awt.Component p : panels) {
            if (p instanceof hec.gui.AbstractEditorPanel
                && !((hec.gui.AbstractEditorPanel) p).savePanel(object instanceof hec.lang.NamedType ? (hec.lang.NamedType) object : null)) {
                return false;
            }
        }
        setModified(false);
        for (hec.event.SaveEventListener l : new java.util.ArrayList<>(saveListeners)) {
            l.saveActionPerformed(this);
        }
        return true;
    }
    private void close(boolean cancel) {
        canceled = cancel;
        setVisible(false);
    }
    public void setVisible(boolean b) {
        if (b) canceled = true;
        super.setVisible(b);
    }
    public void closeDialog() { close(true); dispose(); }
    public boolean isCanceled() { return canceled; }
    public void addSaveListener(hec.event.SaveEventListener listener) { saveListeners.add(listener); }
}
