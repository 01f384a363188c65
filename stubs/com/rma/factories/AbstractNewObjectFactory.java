/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.factories;

public class AbstractNewObjectFactory implements com.rma.factories.NewObjectFactory {
    public AbstractNewObjectFactory() {}
    public AbstractNewObjectFactory(com.rma.util.I18n a0) {}
    public boolean isAvailable() { return false; }
    public void validPanel(javax.swing.JComponent a0) throws java.lang.IllegalStateException {}
    public javax.swing.JComponent createNewObjectPanel() { return null; }
    public java.lang.Object createObject(javax.swing.JComponent a0) { return null; }
    public javax.swing.JComponent createOpenObjectPanel() { return null; }
    public void openObject(javax.swing.JComponent a0) {}
}
