/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public interface StudyIfc {
    public default java.lang.Object getAlignment() { return null; }
    public default hec.watershed.model.ImpactArea findImpactArea(hec.map.WorldPt a0, double a1) { return null; }
    public default hec.watershed.model.ImpactArea addImpactArea(hec.map.WorldRegion a0) { return null; }
    public default hec.watershed.model.ImpactArea addImpactArea(hec.map.WorldRegion a0, java.lang.String a1, java.lang.String a2) { return null; }
    public default hec.watershed.model.OtherProject addOtherProject(hec.map.WorldPt a0, java.lang.String a1, java.lang.String a2) { return null; }
    public default hec.watershed.model.StoragePool addStoragePool(hec.map.WorldRegion a0, java.lang.String a1, java.lang.String a2) { return null; }
    public default hec.watershed.model.ChannelMod addChannelMod(java.lang.String a0, int a1, int a2, double a3, double a4, java.lang.String a5, java.lang.String a6) { return null; }
    public default hec.watershed.model.Condition getCondition() { return null; }
    public default hec.lang.NamedType findCompPt(hec.map.WorldPt a0, double a1) { return null; }
    public default hec.watershed.model.StudyRegion findRegion(hec.map.WorldPt a0, double a1, java.lang.String a2) { return null; }
    public default hec.model.CommonDataListContainer getCommonDataListContainer() { return null; }
    public default hec.watershed.model.Reservoir findReservoir(hec.map.WorldPt a0) { return null; }
    public default hec.model.Node createNode(hec.map.WorldPt a0) { return null; }
    public default hec.watershed.model.Reservoir createReservoir(hec.map.WorldRegion a0, java.util.List<hec.model.Node> a1, double a2, java.lang.String a3, java.lang.String a4) { return null; }
    public default hec.watershed.model.Diversion createDiversion(hec.model.Node a0, hec.model.Node a1, java.util.List<hec.map.WorldPt> a2, double a3, int a4, java.lang.String a5, java.lang.String a6) { return null; }
}
