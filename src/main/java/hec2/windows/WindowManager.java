package hec2.windows;

/**
 * Gives the program's main window. The default is the one a service registers (Lookup), else a
 * manager whose main window is the browser frame.
 */
public class WindowManager {
    private static WindowManager _default;

    public WindowManager() {}

    @SuppressWarnings("unchecked")
    public static synchronized <R extends hec2.windows.WindowManager> R getDefault() {
        if (_default == null) {
            WindowManager registered = org.openide.util.Lookup.getDefault().lookup(WindowManager.class);
            _default = registered != null ? registered : new WindowManager();
        }
        return (R) _default;
    }

    @SuppressWarnings("unchecked")
    public <R extends java.awt.Container> R getMainWindow() { return (R) com.rma.client.Browser.getBrowserFrame(); }
}
