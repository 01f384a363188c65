package hec2.fia.reservoirs.model;

// TODO gap: written from its callers; give it its real behaviour
public class Reservoir {
    private java.lang.String name;
    public Reservoir() {}
    public void setName(java.lang.String a0) { this.name = a0; }
    public java.lang.String getName() { return name; }
    public java.lang.Boolean getIsCorpsProject() { return null; }
    public java.lang.Object getGeometry() { return null; }
}
