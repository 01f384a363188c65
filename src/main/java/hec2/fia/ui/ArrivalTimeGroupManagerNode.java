package hec2.fia.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ArrivalTimeGroupManagerNode {
    public ArrivalTimeGroupManagerNode() {}
}
