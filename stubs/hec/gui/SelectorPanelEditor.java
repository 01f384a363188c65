/*
 * Stand-in for a library that no package registry serves: an editor dialog over a list of
 * objects, written from the project's callers. A selector panel (north) picks the object, the
 * editor panels added sit in tabs (centre), and OK / Apply / Cancel (south) save the panels into
 * the object shown (savePanel; it is then marked modified, to be written with its study), save and
 * close, or close.
 */
package hec.gui;

public class SelectorPanelEditor extends rma.swing.RmaJDialog {
    public hec.gui.SelectorPanel selectorPanel;
    public java.lang.Object _selectedItem;
    public com.rma.client.PropertiesPage cmdPanel;
    private javax.swing.JMenuBar jMenuBar;
    private boolean modified;
    private final rma.swing.RmaJTabbedPane _tabs = new rma.swing.RmaJTabbedPane();
    private final java.util.List<hec.gui.AbstractEditorPanel> _panels = new java.util.ArrayList<>();
    private final javax.swing.JPanel _bottom = new javax.swing.JPanel(new java.awt.BorderLayout());
    private final rma.swing.ButtonCmdPanel _buttons = new rma.swing.ButtonCmdPanel(8 | 2 | 4);
    public SelectorPanelEditor() { this(null, false); }
    public SelectorPanelEditor(java.lang.Object owner, boolean modal) { this(owner, modal, new hec.gui.SelectorPanel()); }
    public SelectorPanelEditor(java.lang.Object owner, boolean modal, hec.gui.SelectorPanel panel) {
        super(owner, (Object) Boolean.valueOf(modal));
        selectorPanel = panel;
        cmdPanel = new com.rma.client.PropertiesPage();
        java.awt.Container c = getContentPane();
        c.setLayout(new java.awt.BorderLayout());
        c.add(selectorPanel, java.awt.BorderLayout.NORTH);
        c.add(_tabs, java.awt.BorderLayout.CENTER);
        _buttons.addCmdPanelListener(e -> {
            if (e.getID() == 8) okButtonAction();
            else if (e.getID() == 2) applyButtonAction();
            else if (e.getID() == 4) { clearForm(); closeDialog(); }
        });
        _bottom.add(cmdPanel, java.awt.BorderLayout.CENTER);
        _bottom.add(_buttons, java.awt.BorderLayout.SOUTH);
        c.add(_bottom, java.awt.BorderLayout.SOUTH);
        selectorPanel.addItemListener(e -> {
            if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED && e.getItem() != _selectedItem) fillForm(e.getItem());
        });
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) { SelectorPanelEditor.this.windowClosing(); }
        });
    }
    /** Each panel saves into the object shown; false when there is none or a panel refuses. */
    public boolean saveForm() {
        if (!(_selectedItem instanceof hec.lang.NamedType)) return false;
        boolean ok = true;
        for (hec.gui.AbstractEditorPanel p : _panels) ok &= p.savePanel((hec.lang.NamedType) _selectedItem);
        if (ok) ((hec.lang.NamedType) _selectedItem).setModified(true);
        setModified(false);
        return ok;
    }
    /** Shows the object in every panel, its description in the selector panel, and makes it the selected one. */
    public void fillForm(hec.lang.NamedType object) {
        _selectedItem = object;
        selectorPanel.setSelectedItem(object);
        selectorPanel.setDescription(object == null ? null : object.getDescription());
        for (hec.gui.AbstractEditorPanel p : _panels) p.fillPanel(object);
        setModified(false);
    }
    public boolean applyButtonAction() { return saveForm(); }
    public void okButtonAction() { if (applyButtonAction()) closeDialog(); }
    protected void windowClosing() { closeDialog(); }
    public void setModified(boolean modified) { this.modified = modified; }
    public void closeDialog() { setVisible(false); dispose(); }
    public hec.gui.SelectorPanel getSelectorPanel() { return selectorPanel; }
    public hec.gui.AbstractEditorPanel getCurrentPanel() {
        java.awt.Component c = _tabs.getSelectedComponent();
        return c instanceof hec.gui.AbstractEditorPanel ? (hec.gui.AbstractEditorPanel) c : null;
    }
    /** The tabs of the editor panels; null while no panel is added (an editor of its own controls). */
    public rma.swing.RmaJTabbedPane getTabbedPane() { return _panels.isEmpty() ? null : _tabs; }
    /** Adds an editor panel as a tab named by its getTabname(). */
    public void addPanel(java.lang.Object panel) {
        hec.gui.AbstractEditorPanel p = (hec.gui.AbstractEditorPanel) panel;
        _panels.add(p);
        _tabs.insertTab(p.getTabname(), null, p, null, _tabs.getTabCount());
    }
    /** Shows the object (null clears); an item of another kind (a name) is left to the editor's own listeners. */
    public void fillForm(java.lang.Object object) { if (object == null || object instanceof hec.lang.NamedType) fillForm((hec.lang.NamedType) object); }
    public void updateUnitSystem(java.awt.Container a0) {}
    public void setJMenuBar(javax.swing.JMenuBar menuBar) { this.jMenuBar = menuBar; super.setJMenuBar(menuBar); }
    public javax.swing.JMenuBar getJMenuBar() { return jMenuBar; }
    public boolean isModified() { return modified; }
    public void setSelectionList(java.util.List selectionList) { selectorPanel.setSelectionList(selectionList); }
    /** The OK / Apply / Cancel buttons (its first component). */
    public com.rma.message.ButtonTabComponent getBottomPanel() {
        return new com.rma.message.ButtonTabComponent() {
            public java.awt.Component[] getComponents() { return new java.awt.Component[] {_buttons}; }
        };
    }
    public void registerEnterKey(boolean register) { super.registerEnterKey(register); }
    public static java.awt.Component getActiveDialog() {
        java.awt.Window w = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w instanceof SelectorPanelEditor ? w : null;
    }
}
