package hec2.windows;

// TODO gap: written from its callers; give it its real behaviour
public class WindowManager {
    public WindowManager() {}
    public static <R extends hec2.windows.WindowManager> R getDefault() { return null; }
    public <R extends java.awt.Container> R getMainWindow() { return null; }
}
