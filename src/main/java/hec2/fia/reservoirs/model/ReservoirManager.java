package hec2.fia.reservoirs.model;

// TODO gap: written from its callers; give it its real behaviour
public class ReservoirManager extends com.rma.model.AbstractManager implements hec.map.MapObjectInterface {
    public ReservoirManager() {}
    public java.util.List<Reservoir> getReservoirs() { return new java.util.ArrayList<>(); }
}
