package hec2.fia.objectdisplayer;

// TODO gap: written from its callers; give it its real behaviour
public class DisplayObjectFactory {
    public DisplayObjectFactory() {}
    public void displayObject(java.lang.Object a0) {}
    public static hec2.fia.objectdisplayer.DisplayObjectFactory getDefault() { return null; }
}
