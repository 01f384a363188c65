package hec2.model;

// TODO gap: written from its callers; give it its real behaviour
public class CaviVersion {
    public static hec2.model.CaviVersion Cavi2x;
    public static hec2.model.CaviVersion Cavi3x;
    public CaviVersion() {}
}
