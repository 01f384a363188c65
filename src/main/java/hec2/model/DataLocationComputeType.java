package hec2.model;

// TODO gap: written from its callers; give it its real behaviour
public class DataLocationComputeType {
    public static hec2.model.DataLocationComputeType Computed;
    public static hec2.model.DataLocationComputeType Known;
    public DataLocationComputeType() {}
    public java.lang.String name() { return null; }
    public static hec2.model.DataLocationComputeType valueOf(java.lang.String a0) { return null; }
    public org.opengis.feature.type.Name name(java.lang.String a0) { return null; }
}
