/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A dialog whose
 * content pane takes the editor's own components; addPanel puts the editor's panels in a
 * tabbed pane beneath them; OK checks the form (isValidForm), saves it (saveForm) and closes,
 * Apply saves, Cancel closes. fillForm(object) keeps the object saveForm() saves to and shows it
 * in the editor panels added (fillPanel); saveForm(object) saves those panels into it (savePanel).
 */
package hec.gui;

public class PanelEditor extends rma.swing.RmaJDialog {
    public hec.gui.CmdPanel cmdPanel;
    private rma.swing.RmaJTabbedPane _tabs;
    private hec.lang.NamedType _object;
    private boolean _modified;
    private final java.util.List<hec.gui.AbstractEditorPanel> _panels = new java.util.ArrayList<>();
    public PanelEditor() {}
    public PanelEditor(java.awt.Window window) { super(window); build(); }
    public PanelEditor(java.lang.Object owner, boolean modal) { super(owner, (java.lang.Object) Boolean.valueOf(modal)); build(); }
    private void build() {
        getContentPane().setLayout(new java.awt.GridBagLayout());
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        javax.swing.JButton apply = new javax.swing.JButton("Apply");
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        ok.addActionListener(e -> { if (isValidForm() && saveForm()) setVisible(false); });
        apply.addActionListener(e -> { if (isValidForm()) saveForm(); });
        cancel.addActionListener(e -> cancelButtonAction());
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(cancel);
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1000; gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.weightx = 1; gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(buttons, gbc);
        getRootPane().setDefaultButton(ok);
    }
    /** Closes the editor without saving. */
    public void cancelButtonAction() { setVisible(false); }
    protected boolean isValidForm() { return true; }
    public boolean saveForm() { return saveForm(_object); }
    public boolean saveForm(hec.lang.NamedType object) {
        boolean ok = true;
        for (hec.gui.AbstractEditorPanel p : _panels) ok &= p.savePanel(object);
        return ok;
    }
    public void fillForm(hec.lang.NamedType object) {
        _object = object;
        for (hec.gui.AbstractEditorPanel p : _panels) p.fillPanel(object);
    }
    public void setModified(boolean modified) { _modified = modified; }
    public boolean isModified() { return _modified; }
    public void addPanel(java.lang.Object panel) {
        if (!(panel instanceof java.awt.Component)) return;
        java.awt.Component c = (java.awt.Component) panel;
        if (_tabs == null) {
            _tabs = new rma.swing.RmaJTabbedPane();
            java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
            gbc.gridx = 0; gbc.gridy = 500; gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
            gbc.weightx = 1; gbc.weighty = 1; gbc.fill = java.awt.GridBagConstraints.BOTH;
            getContentPane().add(_tabs, gbc);
        }
        if (c instanceof hec.gui.AbstractEditorPanel) {
            _panels.add((hec.gui.AbstractEditorPanel) c);
            if (((hec.gui.AbstractEditorPanel) c).getTabname() != null) {
                _tabs.addTab(((hec.gui.AbstractEditorPanel) c).getTabname(), c);
                return;
            }
        }
        _tabs.addTab(c.getName() != null ? c.getName() : "General", c);
    }
    public void setSnapToDefaultSize(boolean a0) {}
    public rma.swing.RmaJTabbedPane getTabbedPane() { return _tabs; }
    public void setLocationRelativeTo(java.awt.Container relativeTo) { super.setLocationRelativeTo(relativeTo); }
}
