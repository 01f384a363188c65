/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Most bodies return defaults (0, false, null)
 * or keep a plain field behind a matching get/set pair; getSelectorPanel gives the editor's
 * selector panel; the layout and remove overloads go to the JPanel.
 */
package hec.gui;

public class AbstractEditorPanel extends javax.swing.JPanel implements java.awt.image.ImageObserver {
    private boolean modified;
    public AbstractEditorPanel() {}
    public AbstractEditorPanel(java.awt.LayoutManager layout) { super(layout); }
    public java.lang.String getTabname() { return null; }
    public void fillPanel(hec.lang.NamedType a0) {}
    public void undoEdits() {}
    public boolean savePanel(hec.lang.NamedType a0) { return false; }
    /** Saves the panel's fields into what it edits (savePanel with no object given). */
    public boolean savePanel() { return savePanel((hec.lang.NamedType) null); }
    public java.util.Vector getPanelMenus() { return null; }
    public void setModified(boolean modified) { this.modified = modified; }
    public void cleanup() {}
    public void dssListSelectorClosed(boolean a0, com.rma.editors.DSSListSelector a1) {}
    public void setLayout(java.awt.LayoutManager2 layout) { super.setLayout(layout); }
    public void fillPanel(java.lang.Object a0) {}
    public boolean isModified() { return modified; }
    public void setIgnoreModifiedEvents(boolean a0) {}
    public rma.swing.RmaJDialog getParentWindow() { return null; }
    public boolean isIgnoringModifiedEvents() { return false; }
    /** The selector panel of the editor this panel sits in (null outside one). */
    public hec.gui.SelectorPanel getSelectorPanel() {
        java.awt.Container e = javax.swing.SwingUtilities.getAncestorOfClass(hec.gui.SelectorPanelEditor.class, this);
        return e == null ? null : ((hec.gui.SelectorPanelEditor) e).getSelectorPanel();
    }
    public void remove(rma.swing.RmaJPanel panel) { super.remove(panel); }
}
