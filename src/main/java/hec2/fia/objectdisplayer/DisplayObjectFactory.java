package hec2.fia.objectdisplayer;

/**
 * Shows an object (a manager, a map or a map file) in the program. The default is the one a
 * service registers (Lookup), else the browser frame's displayer.
 */
public class DisplayObjectFactory {
    private static DisplayObjectFactory _default;

    public DisplayObjectFactory() {}

    /**
     * Does nothing here; the default returned by getDefault does the showing.
     */
    public void displayObject(java.lang.Object a0) {}

    /**
     * Synchronized so concurrent first calls settle on one default. It is resolved once and kept,
     * so a service registered later is not picked up.
     */
    public static synchronized hec2.fia.objectdisplayer.DisplayObjectFactory getDefault() {
        if (_default == null) {
            DisplayObjectFactory registered = org.openide.util.Lookup.getDefault().lookup(DisplayObjectFactory.class);
            _default = registered != null ? registered : new hec2.fia.objectdisplayer.impl.BrowserFrameObjectDisplayer();
        }
        return _default;
    }
}
