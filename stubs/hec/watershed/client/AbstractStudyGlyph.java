/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. A map glyph of a study (its map
 * object and panel kept as any glyph's); other bodies do nothing useful: they return defaults
 * (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public class AbstractStudyGlyph extends hec.map.MapGlyph {
    public java.lang.Object _alignment;
    public java.lang.Object _channelModList;
    public java.lang.Object _leveeList;
    public hec.model.CommonDataList _compPtList;
    public AbstractStudyGlyph() {}
    public AbstractStudyGlyph(hec.map.MapPanel a0, hec.watershed.model.StudyIfc a1) { super(a0, a1); }
    public hec.watershed.model.Condition getSelectedCondition() { return null; }
    public void setComputationLayerOn(hec.watershed.model.ComputationPointLayer a0, boolean a1) {}
    public void clearSelection() {}
    public void selectCompPt(hec.watershed.model.ComputationPoint a0, boolean a1, boolean a2) {}
    public java.lang.String[] getNewProjectName(java.lang.String a0, java.lang.String a1) { return null; }
    public hec.model.StreamElement findStream(hec.watershed.model.ChannelMod a0, hec.map.streamAlignment.StreamAlignmentGlyph a1) { return null; }
    public hec.lang.NamedType findOtherProject(hec.map.WorldPt a0) { return null; }
    public hec.lang.NamedType findChannelMod(hec.map.WorldPt a0, double a1) { return null; }
    public hec.lang.NamedType findReservoir(hec.map.WorldPt a0) { return null; }
    public hec.lang.NamedType findDiversion(hec.map.WorldPt a0, double a1) { return null; }
    public hec.lang.NamedType findLevee(hec.map.WorldPt a0, double a1) { return null; }
    public hec.watershed.model.ComputationPoint findCompPt(hec.map.LocalPt a0) { return null; }
    public hec.watershed.model.OtherProject selectOtherProject(hec.map.LocalPt a0, boolean a1, boolean a2) { return null; }
    public hec.watershed.model.Reservoir selectReservoir(hec.map.LocalPt a0, boolean a1, boolean a2) { return null; }
    public hec.watershed.model.Diversion selectDiversion(hec.map.LocalPt a0, boolean a1, boolean a2) { return null; }
    public void addSelection(hec.model.AbstractDataObject a0, boolean a1, boolean a2) {}
}
