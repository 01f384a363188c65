/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The
 * constructors make a real JDialog: (owner), (owner, modal or title), (owner, title, modal), the
 * owner a Window or a component inside one. setDefaultSize, setLocation(), registerEnterKey
 * (Enter clicks the root pane's default button), registerEscapeKey (Escape closes the window
 * as the close box does) and getOpenWindowsOfClass (the showing windows of a class) work; the
 * Object-typed overloads pass on to the Swing members. clearForm blanks the text fields, text
 * areas and description fields in the dialog; setDisplayScale keeps a display scale a parameter
 * (currency) for every window, which updateDisplayScale gives the tables in a container;
 * getUnitSystem is the current study's (the unit system its data are kept in); cancel tells
 * whether the dialog, when last shown, was cancelled (closed by its Cancel button, its close
 * box or Escape). Other bodies return defaults (0, false, null) or keep a plain field behind a
 * get/set pair.
 */
package rma.swing;

public class RmaJDialog extends javax.swing.JDialog {
    private boolean modified;
    private boolean ignoreModifiedEvents;
    public RmaJDialog() {}
    public RmaJDialog(java.lang.Object parent, java.lang.Object titleOrModal) {
        super(owner(parent), titleOrModal instanceof String ? (String) titleOrModal : null,
              titleOrModal instanceof Boolean ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
        if (titleOrModal instanceof Boolean) setModal((Boolean) titleOrModal);
    }
    public RmaJDialog(java.lang.Object parent, java.lang.String title, boolean modal) {
        super(owner(parent), title, modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
    }
    public RmaJDialog(java.lang.Object parent) { super(owner(parent)); }
    /** The window for an owner argument: the window itself, or the window a component sits in. */
    private static java.awt.Window owner(java.lang.Object o) {
        if (o instanceof java.awt.Window) return (java.awt.Window) o;
        if (o instanceof java.awt.Component) return javax.swing.SwingUtilities.getWindowAncestor((java.awt.Component) o);
        return null;
    }
    public void setModified(boolean modified) { this.modified = modified; }
    /** Blanks the form: its text fields, text areas and description fields are cleared, and it is no longer modified. */
    public void clearForm() {
        clear(getContentPane());
        setModified(false);
    }
    private static void clear(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof rma.swing.RmaJTextField) ((rma.swing.RmaJTextField) k).clearPerformed();
            else if (k instanceof rma.swing.RmaJTextArea) ((rma.swing.RmaJTextArea) k).clearPerformed();
            else if (k instanceof rma.swing.RmaJDescriptionField) ((rma.swing.RmaJDescriptionField) k).clearPerformed();
            else if (k instanceof java.awt.Container) clear((java.awt.Container) k);
        }
    }
    protected void registerEscapeKey(boolean register) {
        javax.swing.JRootPane rp = getRootPane();
        javax.swing.KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        if (!register) { rp.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks); return; }
        rp.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "RmaJDialog.escape");
        rp.getActionMap().put("RmaJDialog.escape", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispatchEvent(new java.awt.event.WindowEvent(RmaJDialog.this, java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
    }
    protected void registerEnterKey(boolean register) {
        javax.swing.JRootPane rp = getRootPane();
        javax.swing.KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0);
        if (!register) { rp.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).remove(ks); return; }
        rp.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "RmaJDialog.enter");
        rp.getActionMap().put("RmaJDialog.enter", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                javax.swing.JButton b = getRootPane().getDefaultButton();
                if (b != null) b.doClick();
            }
        });
    }
    /** The size the dialog gets when it is shown without having been packed or sized. */
    public void setDefaultSize(int width, int height) { setSize(width, height); }
    public void setTitle(java.lang.Object title) { setTitle(title == null ? null : title.toString()); }
    public void addWindowListener(java.awt.event.WindowAdapter listener) { super.addWindowListener((java.awt.event.WindowListener) listener); }
    /** Centres the dialog on its owner (on the screen when it has none). */
    public void setLocation() { setLocationRelativeTo(getOwner()); }
    public boolean isModified() { return modified; }
    public void setLocationRelativeTo(java.lang.Object component) { setLocationRelativeTo(component instanceof java.awt.Component ? (java.awt.Component) component : null); }
    public void setLayout(java.lang.Object layout) { if (layout == null || layout instanceof java.awt.LayoutManager) setLayout((java.awt.LayoutManager) layout); }
    /** The unit system of the current study's data. */
    public static int getUnitSystem() { return com.rma.model.Project.getCurrentProject().getUnitSystem(); }
    public void setDefaultHeight(int a0) {}
    public void updateUnitSystem(java.lang.Object a0) {}
    /** Gives every table in container the display scales set (setDisplayScale). */
    public void updateDisplayScale(java.lang.Object container) {
        if (!(container instanceof java.awt.Container)) return;
        for (java.awt.Component k : ((java.awt.Container) container).getComponents()) {
            if (k instanceof rma.swing.RmaJTable) DISPLAY_SCALES.forEach(((rma.swing.RmaJTable) k)::setDisplayScaleFactor);
            updateDisplayScale(k);
        }
    }
    /** The windows of that class (or a subclass) that are showing. */
    public static java.util.List getOpenWindowsOfClass(java.lang.Class windowClass) {
        java.util.List<java.awt.Window> open = new java.util.ArrayList<>();
        for (java.awt.Window w : java.awt.Window.getWindows()) if (windowClass.isInstance(w) && w.isShowing()) open.add(w);
        return open;
    }
    public void setIgnoreModifiedEvents(boolean ignoreModifiedEvents) { this.ignoreModifiedEvents = ignoreModifiedEvents; }
    private boolean cancelled;
    /** Whether the dialog, when last shown, was cancelled: its last button pressed reads Cancel, or its close box (or Escape) closed it. */
    public boolean cancel() { return cancelled; }
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            cancelled = false;
            watchButtons(getContentPane());
        }
        super.setVisible(visible);
    }
    private void watchButtons(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) k).getClientProperty(RmaJDialog.class) == null) {
                ((javax.swing.AbstractButton) k).putClientProperty(RmaJDialog.class, this);
                ((javax.swing.AbstractButton) k).addActionListener(e -> cancelled = "Cancel".equals(((javax.swing.AbstractButton) k).getText()));
            } else if (k instanceof java.awt.Container) watchButtons((java.awt.Container) k);
        }
    }
    @Override
    protected void processWindowEvent(java.awt.event.WindowEvent e) {
        if (e.getID() == java.awt.event.WindowEvent.WINDOW_CLOSING) cancelled = true;
        super.processWindowEvent(e);
    }
    /** The display time zone (the time zone display service's). */
    public static java.util.TimeZone getTimeZone() { return rma.services.ServiceLookup.getTimeZoneDisplayService().getTimeZone(); }
    public void remove(rma.swing.RmaJPanel panel) { super.remove((java.awt.Component) panel); }
    public void add(javax.swing.JPanel panel) { super.add((java.awt.Component) panel); }
    public void setGlassPane(java.lang.Object glassPane) { if (glassPane instanceof java.awt.Component) setGlassPane((java.awt.Component) glassPane); }
    public void setSystemClosable(boolean a0) {}
    public static java.util.Vector getOpenWindows() { return null; }
    public void setEditable(boolean a0) {}
    public boolean isIgnoreModifiedEvents() { return ignoreModifiedEvents; }
    public void setComponentsEditable(java.awt.Component[] a0, boolean a1) {}
    private static final java.util.Map<java.lang.Integer, java.lang.Double> DISPLAY_SCALES = new java.util.concurrent.ConcurrentHashMap<>();
    /** The scale values of the parameter (a Parameter id) are shown at, in every window. */
    public static void setDisplayScale(int parameter, double scale) { DISPLAY_SCALES.put(parameter, scale); }
}
