package hec2.fia.inundationConfiguration.ccp.model;

// TODO gap: written from its callers; give it its real behaviour
public class CCPEvent implements hec2.fia.inundationConfiguration.model.InundationConfigurationEvent {
    public CCPEvent() {}
    public CCPEvent(java.lang.String a0) {}
    public float getUndefinedValue() { return 0f; }
    public java.lang.String getComputeEventName() { return null; }
}
