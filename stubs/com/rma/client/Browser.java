/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class Browser extends javax.swing.JFrame {
    public static java.lang.Object _noFrameDisplayed;
    public Browser() {}
    public Browser(java.lang.String[] a0) {}
    protected java.lang.String getTcuFilename(int a0) { return null; }
    public java.lang.String getUser() { return null; }
    protected void openCommandLineProject(java.lang.String[] a0) {}
    protected void setFrameVisible() {}
    public static boolean isNoFrameDisplayed() { return false; }
    public <R extends hec.appInterface.Workspace> R getWorkspace() { return null; }
    public com.rma.client.BrowserPreferences getPreferences() { return null; }
    public com.rma.model.Project getCurrentProject() { return null; }
    public void postError(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getProjectLabel() { return null; }
    public java.lang.String getProjectFileExtension() { return null; }
    public com.rma.client.SplashInformation getSplashInformation() { return null; }
    public java.lang.String getDefaultProjectSubDirectory() { return null; }
    public java.lang.String getDefaultProjectName() { return null; }
    public java.lang.String getAppType() { return null; }
    public void addBrowserListener(java.lang.Object a0) {}
    public static <R extends com.rma.client.Browser> R getBrowser() { return null; }
    public boolean closeProjectAction(com.rma.model.Project a0) { return false; }
    public static com.rma.client.BrowserFrame getBrowserFrame() { return null; }
}
