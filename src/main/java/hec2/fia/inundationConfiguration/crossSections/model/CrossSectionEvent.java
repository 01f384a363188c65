package hec2.fia.inundationConfiguration.crossSections.model;

// TODO gap: written from its callers; give it its real behaviour
public class CrossSectionEvent {
    public CrossSectionEvent() {}
    public CrossSectionEvent(java.lang.String a0) {}
    public java.lang.String getName() { return null; }
}
