package hec2.fia.ui.damagecategory;

// TODO gap: written from its callers; give it its real behaviour
public class DamageCategoryManagerNode {
    public DamageCategoryManagerNode() {}
}
