/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class BrowserAction extends javax.swing.AbstractAction implements javax.swing.Action, java.awt.event.ActionListener {
    private boolean needsProject;
    public BrowserAction() {}
    public BrowserAction(java.lang.Object a0, java.lang.Object a1, java.lang.String a2) {}
    public BrowserAction(java.lang.String a0, javax.swing.Icon a1, java.lang.Object a2, java.lang.String a3) {}
    public BrowserAction(java.lang.String a0, java.lang.Object a1) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
    public void projectOpened(com.rma.event.ProjectEvent a0) {}
    public void projectClosed(com.rma.event.ProjectEvent a0) {}
    public void childProjectOpened(com.rma.event.ProjectEvent a0) {}
    public void childProjectClosed(com.rma.event.ProjectEvent a0) {}
    public void projectLoaded(com.rma.event.ProjectEvent a0) {}
    public void projectSaved(com.rma.event.ProjectEvent a0) {}
    public void setNeedsProject(boolean a0) { this.needsProject = a0; }
    public static java.util.List getActionList() { return null; }
    public void setMethodContainer(java.lang.Object a0, java.lang.String a1) {}
    public static <R> R findAction(java.lang.String a0, java.lang.String a1) { return null; }
    public void setBit(int a0, boolean a1) {}
    public boolean getBit(int a0) { return false; }
    public boolean getNeedsProject() { return needsProject; }
    public java.lang.String getName() { return null; }
    public static com.rma.client.BrowserAction getAction(com.rma.util.I18n a0, java.lang.Object a1, java.lang.String a2) { return null; }
    public void setNeedsMapWindow(boolean a0) {}
    public void actionPerformed(java.lang.Object a0) {}
    public void setEnableable(boolean a0) {}
    public void setFfStepSize(int a0) {}
    public void setPlayDelay(int a0) {}
    public void setFfDelay(int a0) {}
    public java.awt.GridBagLayout getLayout() { return null; }
    public void remove(java.awt.Component a0) {}
    public void add(javax.swing.JPanel a0, java.awt.GridBagConstraints a1) {}
    public com.rma.client.NameField getNameField() { return null; }
}
