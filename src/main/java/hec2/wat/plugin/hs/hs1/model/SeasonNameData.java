package hec2.wat.plugin.hs.hs1.model;

// TODO gap: written from its callers; give it its real behaviour
public class SeasonNameData {
    public SeasonNameData() {}
    public void setSeasonName(hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons a0, java.lang.String a1) {}
    public java.lang.String getSeasonName(hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons a0) { return null; }
    public void addPropertyChangeListener(java.beans.PropertyChangeListener a0) {}
}
