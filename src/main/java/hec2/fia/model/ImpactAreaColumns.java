package hec2.fia.model;

// TODO gap: written from its callers; give it its real behaviour
public class ImpactAreaColumns {
    public static hec2.fia.model.ImpactAreaColumns NAME;
    public static com.rma.editors.AbstractEditor DESCRIPTION;
    public static com.rma.editors.AbstractEditor AG_YEAR;
    public static com.rma.editors.AbstractEditor URBAN_YEAR;
    public static com.rma.editors.AbstractEditor AG_PRICE_INDEX;
    public static com.rma.editors.AbstractEditor URBAN_PRICE_INDEX;
    public static com.rma.editors.AbstractEditor POPULATION_ADJUSTMENT;
    public ImpactAreaColumns() {}
    public java.lang.String getName() { return null; }
    public int getSize() { return 0; }
}
