package hec2.fia.io.hazus;

// TODO gap: written from its callers; give it its real behaviour
public class HazusDamageFunctionReader {
    public HazusDamageFunctionReader() {}
    public java.util.List getOccupancyTypes(int a0) { return null; }
    public java.util.List getDescription(int a0, java.lang.String a1, java.lang.String a2) { return null; }
}
