package hec2.wat.plugin.hs.hs1.model;

// TODO gap: written from its callers; give it its real behaviour
public class HsHydroArtShpColData {
    private java.lang.String locEP;
    public HsHydroArtShpColData() {}
    public hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData clone() { return null; }
    public java.util.List<hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData> getShpSets() { return null; }
    public void setLocEP(java.lang.String a0) { this.locEP = a0; }
    public java.lang.String getLocEP() { return locEP; }
    public int getShpCount() { return 0; }
    public void getEPErrorIntervals(java.util.List a0, java.util.List a1) {}
    public boolean dataOK(java.lang.String[] a0, java.util.List a1, java.util.Map a2, java.util.Map a3) { return false; }
    public boolean saveData(org.jdom.Element a0) { return false; }
    public boolean loadData(org.jdom.Element a0) { return false; }
    public java.util.List getFilteredShpSets(java.lang.Double a0) { return null; }
}
