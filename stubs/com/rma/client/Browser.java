/*
 * Stand-in for a library that no package registry serves: a plain application shell. Creating
 * a Browser with the program arguments makes it the application's browser (getBrowser), builds
 * its frame (createFrame, getBrowserFrame), loads its plug-ins (loadPlugins), opens a project
 * named on the command line (openCommandLineProject) and shows the frame (setFrameVisible)
 * unless _noFrameDisplayed is set. Subclasses name the program, its project words and files;
 * the project file extension is otherwise read from the program's bundle (getProjectFileExtension).
 */
package com.rma.client;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class Browser extends hec.map.appInterface.MapApplicationFrame {
    /** Set before the browser is built to keep its frame hidden (dashboards, batch runs). */
    public static boolean _noFrameDisplayed;
    private static Browser _browser;
    private static BrowserFrame _browserFrame;
    private final List<Object> _listeners = new ArrayList<>();
    private BrowserPreferences _preferences;

    /** For BrowserFrame, which is a window of the browser and not an application. */
    public Browser() {}

    public Browser(java.lang.String[] args) {
        _browser = this;
        BrowserFrame frame = createFrame();
        setBrowserFrame(frame);
        loadPlugins();
        openCommandLineProject(args == null ? new String[0] : args);
        if (!_noFrameDisplayed) {
            setFrameVisible();
        }
    }

    /** Builds the application's frame; subclasses build their own. */
    protected BrowserFrame createFrame() {
        return new BrowserFrame();
    }
    /** Loads the application's plug-ins; subclasses call PlugInLoader with their key. */
    protected void loadPlugins() {}
    /** The menu configuration resource used when the frame names none. */
    protected java.lang.String getAppConfigFileName() { return null; }

    static void setBrowserFrame(BrowserFrame frame) {
        if (frame != null) {
            _browserFrame = frame;
        }
    }
    @SuppressWarnings("unchecked")
    public static <R extends com.rma.client.Browser> R getBrowser() { return (R) _browser; }
    public static com.rma.client.BrowserFrame getBrowserFrame() { return _browserFrame; }
    public static boolean isNoFrameDisplayed() { return _noFrameDisplayed; }

    /** Opens the project file given as the first argument, if there is one. */
    protected void openCommandLineProject(java.lang.String[] args) {
        if (args.length > 0 && new File(args[0]).isFile() && getBrowserFrame() != null) {
            getBrowserFrame().projectOpen(args[0]);
        }
    }
    /** Sizes, places and shows the frame. */
    protected void setFrameVisible() {
        BrowserFrame frame = getBrowserFrame();
        if (frame == null || GraphicsEnvironment.isHeadless()) {
            return;
        }
        frame.setSize(1200, 850);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    protected java.lang.String getTcuFilename(int a0) { return null; }
    public java.lang.String getUser() { return System.getProperty("user.name"); }
    public <R extends hec.appInterface.Workspace> R getWorkspace() {
        @SuppressWarnings("unchecked")
        R r = (R) getCurrentProject();
        return r;
    }
    public com.rma.client.BrowserPreferences getPreferences() {
        Browser b = _browser != null ? _browser : this;
        if (b._preferences == null) {
            b._preferences = new BrowserPreferences(Preferences.userNodeForPackage(b.getClass()).node(b.getClass().getSimpleName()));
        }
        return b._preferences;
    }
    public com.rma.model.Project getCurrentProject() { return com.rma.model.Project.getCurrentProject(); }
    /** Shows an error to the user (logged when there is no frame to show it on). */
    public void postError(java.lang.String title, java.lang.String message) {
        Logger.getLogger(Browser.class.getName()).log(Level.WARNING, "{0}: {1}", new Object[] {title, message});
        BrowserFrame frame = getBrowserFrame();
        if (frame != null && frame.isShowing()) {
            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }
    public java.lang.String getAppType() { return getClass().getSimpleName(); }
    public java.lang.String getShortAppName() { return getAppType(); }
    public java.lang.String getProjectLabel() { return "Project"; }
    public java.lang.String getProjectsLabel() { return "Projects"; }
    /**
     * The program's project file extension: Project.FileExtension of its bundle, named after the
     * program beside its frame (e.g. hec2.wat.client.WAT: gpj); null when that has none.
     */
    public java.lang.String getProjectFileExtension() {
        java.lang.String dir = (getBrowserFrame() != null ? getBrowserFrame().getClass() : getClass()).getPackageName();
        java.lang.String ext = new com.rma.util.I18n("Project.FileExtension", dir + "." + getClass().getSimpleName()).getText();
        return "Project.FileExtension".equals(ext) ? null : ext;
    }
    public java.lang.String getProjectFileExtensionDescription() { return null; }
    public java.lang.String getDefaultProjectSubDirectory() { return null; }
    public java.lang.String getDefaultProjectName() { return "Untitled"; }
    public com.rma.client.SplashInformation getSplashInformation() {
        SplashInformation info = new SplashInformation();
        info.appName = getAppType();
        info.clientAppClass = getClass();
        return info;
    }
    /** Keeps the listener; this shell sends it no events. */
    public void addBrowserListener(java.lang.Object listener) { _listeners.add(listener); }
    public boolean closeProjectAction(com.rma.model.Project project) {
        BrowserFrame frame = getBrowserFrame();
        return frame != null && frame != this && frame.closeProjectAction(project);
    }
}
