package hec2.fia.model;

// TODO gap: written from its callers; give it its real behaviour
public class ImpactAreaColumns {
    public static hec2.fia.model.ImpactAreaColumns NAME;
    public static hec2.fia.model.ImpactAreaColumns DESCRIPTION;
    public static hec2.fia.model.ImpactAreaColumns AG_YEAR;
    public static hec2.fia.model.ImpactAreaColumns URBAN_YEAR;
    public static hec2.fia.model.ImpactAreaColumns AG_PRICE_INDEX;
    public static hec2.fia.model.ImpactAreaColumns URBAN_PRICE_INDEX;
    public static hec2.fia.model.ImpactAreaColumns POPULATION_ADJUSTMENT;
    public ImpactAreaColumns() {}
    public java.lang.String getName() { return null; }
    public int getSize() { return 0; }
}
