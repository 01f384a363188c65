/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A NewObjectFactory named by an
 * I18n entry (toString() is its text); the panel/create members are defaults that subclasses
 * override. validPanel refuses (IllegalStateException with the message to show) a new-object
 * panel's blank name or one already used (the panel's validName).
 */
package com.rma.factories;

public class AbstractNewObjectFactory implements com.rma.factories.NewObjectFactory {
    private com.rma.util.I18n i18n;
    public AbstractNewObjectFactory() {}
    public AbstractNewObjectFactory(com.rma.util.I18n i18n) { this.i18n = i18n; }
    public boolean isAvailable() { return true; }
    public void validPanel(javax.swing.JComponent panel) throws java.lang.IllegalStateException {
        if (panel instanceof com.rma.ui.GenericNewObjectPanel) ((com.rma.ui.GenericNewObjectPanel) panel).validName();
        else if (panel instanceof com.rma.ui.NewObjectNeedsAlignmentPanel) ((com.rma.ui.NewObjectNeedsAlignmentPanel) panel).validName();
    }
    public javax.swing.JComponent createNewObjectPanel() { return null; }
    public java.lang.Object createObject(javax.swing.JComponent a0) { return null; }
    public javax.swing.JComponent createOpenObjectPanel() { return null; }
    public void openObject(javax.swing.JComponent a0) {}
    public java.lang.String toString() { return i18n != null ? i18n.getText() : getClass().getSimpleName(); }
}
